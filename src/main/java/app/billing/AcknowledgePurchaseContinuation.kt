package app.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import j6.v_2
import kotlin.coroutines.Continuation

class AcknowledgePurchaseContinuation(
    val acknowledgeParams: AcknowledgePurchaseParams.Builder
) : (v_2, Continuation<Unit>) -> Any? {

    fun invokeSuspend(result: Any?): Any {
        // The empty listener discards the acknowledge response, and this returns before the
        // request completes.
        BillingManager.getBillingClient().acknowledgePurchase(acknowledgeParams.build()) { }
        return Unit
    }

    override fun invoke(p1: v_2, p2: Continuation<Unit>): Any? =
        AcknowledgePurchaseContinuation(acknowledgeParams).invokeSuspend(
            Unit)
}
