/*
 * Top-level rating helpers shared by the star click listeners, which all go through selectStars.
 */
package rating

import com.mileria.hogarlain.view.rating.RatingDialog
import minesoft.grandmaescapemod.R
import state.RatingState

/**
 * Finished installs; every second one offers the rating dialog.
 */
var completedInstallCount = 0

/**
 * A star tapped: [count] stars are picked and that many are shown filled.
 */
fun selectStars(dialog: RatingDialog, count: Int) {
    RatingState.selectedStars = count
    dialog.resetStars()
    // Stars are listed first to fifth, so take(count) fills the leftmost count after the reset. A
    // count above five fills all of them.
    listOf(
        dialog.imageViewStarFirst, dialog.imageViewStarSecond, dialog.imageViewStarThird,
        dialog.imageViewStarFourth, dialog.imageViewStarFifth
    ).take(count).forEach { it.setImageResource(R.drawable.star_rated) }
}
