/*
 * Receives parsed posts from the request and fans them out to the shared stores before touching
 * the UI.
 */
package listeners

import app.state.DownloadState
import com.android.volley.Response
import com.mileria.hogarlain.view.catalog.FragmentCatalog
import repository.Mod
import repository.ModRepository
import store.PopularStore

/**
 * Stores the answered posts for the catalog, the popular list and the files dialog, then lists
 * them on the catalog if its view still stands.
 */
class ResponseListener(private val fragment: FragmentCatalog) : Response.Listener<List<Mod>> {
    override fun onResponse(mods: List<Mod>) {
        ModRepository.mods = mods
        PopularStore.popularList = mods.filter { it.isPopular }
        DownloadState.groups = mods
        // The stores are filled even when the catalog's view is gone, so other screens still get
        // the data. Only the list update needs the view.
        if (fragment.view == null) {
            return
        }
        fragment.adapter.items.clear()
        fragment.adapter.items.addAll(mods)
        fragment.adapter.notifyDataSetChanged()
        fragment.showCatalogList()
    }
}
