/*
 * Each tap asks the fragment's NavController to go to the premium settings destination. That
 * destination must be reachable from the current one, or navigate throws IllegalArgumentException.
 */
package handlers

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import minesoft.grandmaescapemod.R

/**
 * The subscribers' settings banner on the catalog: opens the premium settings.
 */
class BannerClickHandler(private val fragment: Fragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.findNavController().navigate(R.id.premSettingsFragment)
    }
}
