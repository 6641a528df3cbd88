/*
 * Checks the subscription settings screen, which only a subscriber reaches, through the catalog's
 * banner. The billing state and SkuDetails are set through BillingManagerState before any click,
 * so each screen finds them already in place when it opens.
 */
package apptest

import android.content.Intent
import android.widget.TextView
import minesoft.grandmaescapemod.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PremSettingsTest : AppTest() {

    private fun openSettings() {
        BillingManagerState.activate()
        BillingManagerState.details(period = "P1M", price = "$1.99")
        // A subscriber passes the premium screen straight to the catalog.
        click(R.id.buttonDownload)
        assertEquals(R.id.fragmentCatalog, destination)
        click(R.id.textViewPremBanner)
    }

    @Test
    fun showsPeriodAndPriceAndClosesToTheCatalog() {
        openSettings()
        // The full form of P1M gives "1 month", unlike the premium screen's unit-only "month".
        assertEquals("Period: 1 month", view<TextView>(R.id.sub_period).text)
        assertEquals("Price: $1.99", view<TextView>(R.id.sub_price).text)
        click(R.id.imageViewCancel)
        assertEquals(R.id.fragmentCatalog, destination)
    }

    @Test
    fun cancelOpensTheStoresSubscriptionPageOrCloses() {
        openSettings()
        click(R.id.sub_cancel)
        assertEquals(R.id.cancelSubDialog, destination)
        click(R.id.buttonNegative)
        assertEquals(R.id.premSettingsFragment, destination)

        click(R.id.sub_cancel)
        // The positive button opens an ACTION_VIEW page for the subscription's product id and this
        // app's package, and the app stays on the settings screen.
        click(R.id.buttonPositive)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(
            "https://play.google.com/store/account/subscriptions?sku=premium_subscription&package=minesoft.grandmaescapemod",
            page.dataString
        )
        assertEquals(R.id.premSettingsFragment, destination)
    }
}
