/*
 * Bridges the store's callback-style SkuDetails answer into a suspended coroutine by resuming the
 * continuation the listener was built with.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Hands the first SkuDetails that the store found to [continuation]. Without any it is not
 * resumed.
 */
class SkuDetailsListener(private val continuation: Continuation<SkuDetails>) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(result: BillingResult, details: MutableList<SkuDetails>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only index 0 is passed on, so a query for several skus would hand back just one of
            // them.
            details?.firstOrNull()?.let { continuation.resume(it) }
        }
    }
}
