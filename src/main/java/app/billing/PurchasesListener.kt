/*
 * Forwards purchase-flow results to BillingConnectionListener.handlePurchases. The one shared
 * instance is exposed as a static field for Java callers.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * The billing client's purchase listener: a subscription bought in the purchase flow becomes
 * ACTIVE and is acknowledged.
 */
class PurchasesListener : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A cancelled or failed flow, or a null list, is ignored, so this listener never sets the
        // state to INACTIVE.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            BillingConnectionListener.handlePurchases(purchases)
        }
    }

    companion object {
        @JvmField
        val instance = PurchasesListener()
    }
}
