/*
 * An index-dispatched listener for two rating stars, each routed through selectStars with a fixed
 * count. Any other index does nothing.
 */
package rating

import android.view.View
import com.mileria.hogarlain.view.rating.RatingDialog

/**
 * Index 0 is the third star, 1 the fifth.
 */
class StarRatingListener(private val dialog: RatingDialog, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> selectStars(dialog, 3)
            1 -> selectStars(dialog, 5)
        }
    }
}
