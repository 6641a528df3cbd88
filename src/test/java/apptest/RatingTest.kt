/*
 * Robolectric tests of the star rating dialog, each opened over one mod's details through the
 * navigation controller. They read the choice both from RatingState and from which stars show the
 * rated drawable, and check that Rate sends only four or more stars to the store.
 */
package apptest

import android.widget.ImageView
import minesoft.grandmaescapemod.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import state.RatingState

class RatingTest : AppTest() {

    private val stars = listOf(
        R.id.imageViewStarFirst, R.id.imageViewStarSecond, R.id.imageViewStarThird,
        R.id.imageViewStarFourth, R.id.imageViewStarFifth
    )

    /** The dialog as the details open it after every second install. */
    @Before
    fun openRating() {
        openCatalog()
        openMod("Grandma's House")
        nav.navigate(R.id.action_fragmentDetails_to_ratingDialog)
        idle()
    }

    private fun filled(): Int = stars.count {
        shadowOf(view<ImageView>(it).drawable).createdFromResId == R.drawable.star_rated
    }

    @Test
    fun eachStarFillsThatManyStars() {
        // Going from the fifth star down makes each click lower the choice, so stars above the
        // clicked one must empty again: after the fifth, clicking the fourth must leave four
        // filled.
        for ((index, star) in stars.withIndex().reversed()) {
            click(star)
            assertEquals(index + 1, RatingState.selectedStars)
            assertEquals(index + 1, filled())
        }
    }

    @Test
    fun rateOpensTheStoreOnlyFromFourStars() {
        click(R.id.imageViewStarSecond)
        click(R.id.buttonRate)
        assertEquals(R.id.fragmentDetails, destination)
        assertNull(shadowOf(activity).nextStartedActivity)

        nav.navigate(R.id.action_fragmentDetails_to_ratingDialog)
        idle()
        click(R.id.imageViewStarFourth)
        click(R.id.buttonRate)
        assertEquals("market://details?id=minesoft.grandmaescapemod", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(R.id.fragmentDetails, destination)
    }
}
