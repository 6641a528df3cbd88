/*
 * Writes BillingManager's LiveData values with setValue, so callers must be on the main thread.
 * details builds SkuDetails JSON from its arguments and defaults to a one-month period priced at
 * $1.99.
 */
package apptest

import app.billing.BillingManager
import app.billing.BillingState
import com.android.billingclient.api.SkuDetails

/** A test's own subscription: the store is absent here, so only tests set these. */
object BillingManagerState {
    fun activate() {
        BillingManager.billingStateLive.value = BillingState.ACTIVE
    }

    fun details(period: String = "P1M", price: String = "$1.99") {
        BillingManager.skuDetailsLive.value = SkuDetails(
            """{"productId": "premium_subscription", "type": "subs", "price": "$price", "subscriptionPeriod": "$period"}"""
        )
    }
}
