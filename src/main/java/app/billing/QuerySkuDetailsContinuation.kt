package app.billing

import b6.r_2
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import j6.v_2
import kotlin.coroutines.Continuation

class QuerySkuDetailsContinuation(
    val queryParams: SkuDetailsParams.Builder,
    val continuation: r_2<SkuDetails>
) : (v_2, Continuation<Unit>) -> Any? {

    fun invokeSuspend(result: Any?): Any {
        // This returns at once; results reach continuation only later, through SkuDetailsListener.
        BillingManager.getBillingClient().querySkuDetailsAsync(queryParams.build(), SkuDetailsListener(continuation))
        return Unit
    }

    /**
     * Each call runs a fresh copy with the same params and continuation; p1 and p2 are unused.
     */
    override fun invoke(p1: v_2, p2: Continuation<Unit>): Any? =
        QuerySkuDetailsContinuation(queryParams,
                                    continuation).invokeSuspend(
            Unit)
}
