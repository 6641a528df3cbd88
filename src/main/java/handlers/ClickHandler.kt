/*
 * An index-dispatched click handler shared by three screens. Any other index does nothing.
 */
package handlers

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mileria.hogarlain.view.rating.RatingDialog
import rating.selectStars

/**
 * Index 2 closes the popular list and 3 the premium settings, back to the catalog; 4 is the
 * rating dialog's fourth star. `target` must be the screen of that index.
 */
class ClickHandler(private val target: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            // popBackStack returns to whatever lies below on the stack, which is the catalog when
            // these screens were opened from it.
            2, 3 -> (target as Fragment).findNavController().popBackStack()
            4 -> selectStars(target as RatingDialog, 4)
        }
    }
}
