/*
 * An index-dispatched listener for the rating dialog. Any other index does nothing.
 */
package rating

import android.view.View
import com.mileria.hogarlain.view.rating.RatingDialog

/**
 * Index 0 is the second star; 1 cancels the rating, back to the details.
 */
class RatingActionListener(private val dialog: RatingDialog, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> selectStars(dialog, 2)
            1 -> dialog.dismiss()
        }
    }
}
