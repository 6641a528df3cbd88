package androidx.fragment.app

import a1.n0_2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * The billing client's purchase listener: a subscription bought in the purchase flow becomes
 * ACTIVE and is acknowledged.
 */
class m_2 : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            n0_2.handlePurchases(purchases)
        }
    }

    companion object {
        @JvmField
        val b = m_2()
    }
}
