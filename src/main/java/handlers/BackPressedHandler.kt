/*
 * Enabled from construction, this callback takes every back press and finishes the hosting
 * activity.
 */
package handlers

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/**
 * Back on the catalog leaves the app instead of returning to the screens before it.
 */
class BackPressedHandler(private val fragment: Fragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.requireActivity().finish()
    }
}
