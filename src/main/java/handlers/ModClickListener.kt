/*
 * Turns a catalog row position into a mod through the fragment's adapter list, then opens it with
 * ModStore.
 */
package handlers

import com.mileria.hogarlain.view.catalog.FragmentCatalog
import store.ModStore

/**
 * Opens the details of the catalog row at a position; a row that is gone (no position) does
 * nothing.
 */
class ModClickListener(private val fragment: FragmentCatalog) {
    fun onItemClick(position: Int) {
        val mod = fragment.adapter.items.getOrNull(position) ?: return
        ModStore.open(fragment, mod)
    }
}
