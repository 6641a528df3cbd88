/*
 * Dispatches clicks for three screens by index, casting target to the screen that index belongs
 * to. The files dialog hands its choice back through the previous back stack entry rather than by
 * a direct call.
 */
package files

import android.view.View
import androidx.navigation.fragment.findNavController
import app.state.DownloadState
import com.mileria.hogarlain.view.files.DialogFiles
import com.mileria.hogarlain.view.premium.PremiumFragment
import com.mileria.hogarlain.view.rating.RatingDialog
import rating.selectStars

/**
 * Index 0 confirms the files dialog: with a file picked, it tells the details screen to download
 * it ("shouldDownload" in the details entry's saved state) and closes. Index 1 closes the premium
 * screen, to the catalog. Index 2 is the rating dialog's first star.
 */
class FileActionListener(private val target: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                val dialog = target as DialogFiles
                if (!DownloadState.selected) {
                    return
                }
                // The flag goes to the entry below the dialog, so the details screen reads it from
                // its own saved state. With no previous entry, nothing is set, but the dialog
                // still closes.
                dialog.findNavController().previousBackStackEntry?.savedStateHandle?.set("shouldDownload", true)
                dialog.dismiss()
            }
            1 -> (target as PremiumFragment).navigateToCatalog()
            2 -> selectStars(target as RatingDialog, 1)
        }
    }
}
