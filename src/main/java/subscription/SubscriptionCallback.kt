/*
 * Works as a plain function of type (SkuDetails?) -> Unit, so it can be passed wherever such a
 * callback is taken. Each call re-reads the fragment's view and activity, so it only has an effect
 * while that view exists. Price, period and the purchase all come from the one SkuDetails it was
 * called with.
 */
package subscription

import android.widget.TextView
import app.billing.BillingManager
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.mileria.hogarlain.view.premium.PremiumFragment
import minesoft.grandmaescapemod.R

/**
 * Fills the premium screen with the subscription's price and period, and makes its subscribe
 * button start the purchase flow with these SkuDetails.
 */
class SubscriptionCallback(private val fragment: PremiumFragment) : (SkuDetails?) -> Unit {
    override fun invoke(details: SkuDetails?) {
        val view = fragment.view
        // Null details or a destroyed view make the call a no-op, and a later call with both
        // present still fills the screen.
        if (details == null || view == null) {
            return
        }
        val activity = fragment.requireActivity()
        // The true flag asks for the unit-only form, so P1M gives "month" and the price reads like
        // "$1.99 / month".
        val period = BillingManager.formatDuration(activity, details.subscriptionPeriod, true)
        view.findViewById<TextView>(R.id.textViewPremiumPrice).text =
            fragment.getString(R.string.premium_price, details.price, period)
        // The listener captures these details and this activity, and a later call replaces it with
        // one for its own details.
        view.findViewById<TextView>(R.id.buttonSubscribe).setOnClickListener {
            val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
            BillingManager.getBillingClient().launchBillingFlow(activity, params)
        }
    }
}
