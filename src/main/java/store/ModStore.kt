/*
 * Holds the details screen's selection as process-wide state. open both sets it and navigates, and
 * the isDetailsOpened flag prevents a double navigation.
 */
package store

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import minesoft.grandmaescapemod.R
import repository.Mod

/**
 * The mod that the details screen shows. FragmentDetails clears the flag and the extra when its
 * view goes.
 */
object ModStore {
    var selectedMod: Mod? = null
    var isDetailsOpened = false
    var detailsExtra: android.os.Bundle? = null

    /**
     * Opens the details of [mod] from [fragment]; a second tap before they open does nothing.
     */
    fun open(fragment: Fragment, mod: Mod) {
        if (isDetailsOpened) {
            return
        }
        selectedMod = mod
        isDetailsOpened = true
        // The bundle carries the mod's id as a Long under modId and is also kept in detailsExtra.
        detailsExtra = bundleOf("modId" to mod.id)
        fragment.findNavController().navigate(R.id.fragmentDetails, detailsExtra)
    }
}
