/*
 * Acknowledges a purchase through the shared billing client when run as a coroutine block. invoke
 * builds a fresh instance and calls invokeSuspend, which sends the request with an empty callback
 * and returns Unit without waiting for the outcome.
 */
package app.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class AcknowledgePurchaseContinuation(
    val acknowledgeParams: AcknowledgePurchaseParams.Builder
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    fun invokeSuspend(result: Any?): Any {
        BillingManager.getBillingClient().acknowledgePurchase(acknowledgeParams.build()) { }
        return Unit
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        AcknowledgePurchaseContinuation(acknowledgeParams).invokeSuspend(
            Unit)
}
