/*
 * Covers the premium screen and the BillingManager callbacks. Tests that need a client put a
 * Mockito BillingClient into BillingManager's private static billingClient field by reflection.
 * realClient clears that field and the initialized flag after every test, since BillingManager
 * outlives the test. Listener callbacks are called by hand with chosen response codes and
 * purchases, and the LiveData results are read after idling.
 */
package apptest

import android.widget.TextView
import app.billing.BillingConnectionListener
import app.billing.BillingManager
import app.billing.BillingState
import app.billing.PurchasesListener
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import minesoft.grandmaescapemod.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.ArgumentCaptor
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.anyString
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify

class PremiumTest : AppTest() {

    /**
     * BillingManager's field is static, so set(null, ...) writes the single shared client.
     */
    private val clientField = BillingManager::class.java.getDeclaredField("billingClient").apply { isAccessible = true }

    @After
    fun realClient() {
        clientField.set(null, null)
        BillingManager.initialized = false
    }

    private fun fakeClient(): BillingClient = mock(BillingClient::class.java).also { clientField.set(null, it) }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * Each Purchase is built from JSON with an empty signature; the token, state and acknowledged
     * flag vary per call.
     */
    private fun purchase(token: String, state: Int, acknowledged: Boolean) = Purchase(
        """{"productId": "premium_subscription", "purchaseToken": "$token", "purchaseState": $state,
        "acknowledged": $acknowledged}""", ""
    )

    @Test
    fun theLockScreenOpensThePremiumScreenWithoutAStore() {
        // No client is installed here, so opening the premium screen leaves billing INACTIVE and
        // uninitialized.
        click(R.id.buttonDownload)
        assertEquals(R.id.fragmentPremium, destination)
        assertEquals(BillingState.INACTIVE, BillingManager.billingStateLive.value)
        assertFalse(BillingManager.initialized)

        // Back from the premium screen lands on the catalog, not on the lock screen.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.fragmentCatalog, destination)
    }

    @Test
    fun theSkuDetailsFillPriceAndPeriodAndSubscribeStartsThePurchase() {
        val client = fakeClient()
        click(R.id.buttonDownload)
        // The details arrive after the screen is open, so the price text is filled by the callback
        // rather than when the screen is created.
        BillingManagerState.details(period = "P1M", price = "$1.99")
        idle()
        assertEquals("$1.99 / month", view<TextView>(R.id.textViewPremiumPrice).text)
        // Subscribe must hand the purchase to the installed client's launchBillingFlow.
        click(R.id.buttonSubscribe)
        verify(client).launchBillingFlow(any(), any())
    }

    @Test
    fun anActiveSubscriptionGoesToTheCatalog() {
        click(R.id.buttonDownload)
        // Activating while the premium screen is showing moves straight on to the catalog.
        BillingManagerState.activate()
        idle()
        assertEquals(R.id.fragmentCatalog, destination)
    }

    @Test
    fun theConnectionRestoresPurchasesAndLooksUpTheSkuDetails() {
        val client = fakeClient()
        // An OK setup marks BillingManager initialized and queries both purchases and SkuDetails
        // on the installed client.
        BillingConnectionListener().onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK))
        assertTrue(BillingManager.initialized)

        val purchases = ArgumentCaptor.forClass(PurchasesResponseListener::class.java)
        verify(client).queryPurchasesAsync(anyString(), purchases.capture())
        // A pending purchase that is already acknowledged still leaves the state INACTIVE.
        purchases.value.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), listOf(purchase("t", 4, true)))
        idle()
        assertEquals(BillingState.INACTIVE, BillingManager.billingStateLive.value)

        val skus = ArgumentCaptor.forClass(SkuDetailsResponseListener::class.java)
        verify(client).querySkuDetailsAsync(any(), skus.capture())
        val details = SkuDetails("""{"productId": "premium_subscription", "type": "subs", "price": "$2"}""")
        // The SkuDetails from an OK response is published unchanged to skuDetailsLive.
        skus.value.onSkuDetailsResponse(result(BillingClient.BillingResponseCode.OK), mutableListOf(details))
        idle()
        assertEquals(details, BillingManager.skuDetailsLive.value)

        // A disconnect resets initialized to false.
        BillingConnectionListener().onBillingServiceDisconnected()
        assertFalse(BillingManager.initialized)
    }

    @Test
    fun onlyABoughtSubscriptionIsActiveAndOnlyAnUnacknowledgedOneIsAcknowledged() {
        val client = fakeClient()
        // purchaseState 4 is a pending purchase.
        PurchasesListener.instance.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), mutableListOf(purchase("p", 4, false)))
        // A non-OK response is ignored, even when it carries a purchase in state 0.
        PurchasesListener.instance.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), mutableListOf(purchase("e", 0, false)))
        idle()
        assertEquals(BillingState.INACTIVE, BillingManager.billingStateLive.value)

        // A state-0 purchase in an OK update makes the state ACTIVE. Only the unacknowledged one,
        // token "new", is acknowledged, and only once.
        PurchasesListener.instance.onPurchasesUpdated(
            result(BillingClient.BillingResponseCode.OK),
            mutableListOf(purchase("new", 0, false), purchase("old", 0, true))
        )
        idle()
        assertEquals(BillingState.ACTIVE, BillingManager.billingStateLive.value)
        val acknowledged = ArgumentCaptor.forClass(AcknowledgePurchaseParams::class.java)
        verify(client).acknowledgePurchase(acknowledged.capture(), any())
        assertEquals("new", acknowledged.value.purchaseToken)
    }
}
