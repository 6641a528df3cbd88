/*
 * Starts an asynchronous SKU details query through the shared billing client when run as a
 * coroutine block. invoke rebuilds an instance with the same params and continuation.
 * invokeSuspend then hands that continuation to a SkuDetailsListener and returns Unit at once, so
 * the query's result reaches the caller only through that listener.
 */
package app.billing

import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class QuerySkuDetailsContinuation(
    val queryParams: SkuDetailsParams.Builder,
    val continuation: Continuation<SkuDetails>
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    fun invokeSuspend(result: Any?): Any {
        BillingManager.getBillingClient().querySkuDetailsAsync(queryParams.build(), SkuDetailsListener(continuation))
        return Unit
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        QuerySkuDetailsContinuation(queryParams,
                                    continuation).invokeSuspend(
            Unit)
}
