/*
 * Connects billing results to the shared state in BillingManager. After a successful setup it
 * marks the manager initialized and starts two independent lookups: owned subscriptions and the
 * subscription's SkuDetails. They can finish in either order. The purchase callback uses
 * postValue, so it may run off the main thread, while the details are written with value on the
 * main dispatcher. handlePurchases is shared with PurchasesListener, so a restored purchase and a
 * fresh one take the same path.
 */
package app.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.mileria.hogarlain.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import minesoft.grandmaescapemod.R

/**
 * The billing client's connection listener. Once connected it restores the subscription from the
 * store's purchases and looks up its SkuDetails.
 */
class BillingConnectionListener : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        // A failed setup leaves initialized unchanged and starts neither lookup.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }
        BillingManager.initialized = true
        val client = BillingManager.getBillingClient()
        // A failing purchases query posts nothing, so billingStateLive keeps whatever value it
        // already held.
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { purchasesResult, purchases ->
            if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Without a bought subscription (none, pending or expired) the state is inactive.
                if (!handlePurchases(purchases)) {
                    BillingManager.billingStateLive.postValue(BillingState.INACTIVE)
                }
            }
        }
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(subscriptionSku()))
            .setType(BillingClient.SkuType.SUBS)
        // The coroutine waits until the continuation handed to QuerySkuDetailsContinuation is
        // resumed, and only then writes skuDetailsLive on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val details = suspendCoroutine<SkuDetails> { continuation ->
                QuerySkuDetailsContinuation(params, continuation).invokeSuspend(Unit)
            }
            BillingManager.skuDetailsLive.value = details
        }
    }

    override fun onBillingServiceDisconnected() {
        // The next startConnectionIfNeeded connects again.
        BillingManager.initialized = false
    }

    companion object {
        fun subscriptionSku(): String = Application.instance.getString(R.string.subscription_sku)

        /**
         * A purchased subscription makes the state ACTIVE, and each of its purchases that is not
         * acknowledged yet is acknowledged. Pending purchases change nothing. Returns whether one
         * was purchased.
         */
        fun handlePurchases(purchases: List<Purchase>): Boolean {
            // Example: a pending purchase of this sku plus a purchased one of another sku leaves
            // this list empty, so the method returns false.
            val bought = purchases.filter {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && subscriptionSku() in it.skus
            }
            if (bought.isEmpty()) {
                return false
            }
            BillingManager.billingStateLive.postValue(BillingState.ACTIVE)
            // Purchases the store already reports as acknowledged are skipped, so only
            // unacknowledged ones are sent.
            for (purchase in bought.filter { !it.isAcknowledged }) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                AcknowledgePurchaseContinuation(params).invokeSuspend(Unit)
            }
            return true
        }
    }
}
