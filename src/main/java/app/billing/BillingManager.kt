/*
 * Holds a single billing client for the app, created on first use and wired to the shared
 * purchases listener with pending purchases enabled, together with LiveData for SKU details and
 * billing state, which starts INACTIVE. startConnectionIfNeeded connects only while initialized is
 * false. formatDuration turns a period code into localized duration text.
 */
package app.billing

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.mileria.hogarlain.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import minesoft.grandmaescapemod.R

object BillingManager {

    private var billingClient: BillingClient? = null
    var initialized = false

    val skuDetailsLive = MutableLiveData<SkuDetails>(null)
    val billingStateLive = MutableLiveData<BillingState>(BillingState.INACTIVE)

    fun startConnectionIfNeeded() {
        if (!initialized) {
            getBillingClient().startConnection(BillingConnectionListener())
        }
    }

    /**
     * Builds the client on the first call and returns that same instance on every later call.
     */
    fun getBillingClient(): BillingClient {
        if (billingClient == null) {
            billingClient =
                    BillingClient.newBuilder(Application.instance)
                        .setListener(PurchasesListener.instance)
                        .enablePendingPurchases()
                        .build()
        }
        return billingClient!!
    }

    fun formatDuration(activity: Activity, duration: String, isOne: Boolean): String {

        // Parses the characters between the first and last as the count, e.g. "P3M" gives 3; an
        // empty or non-numeric middle, as in "P1Y2M", makes the method return "".
        val count = duration.drop(1).dropLast(1).toIntOrNull() ?: return ""

        // The last character picks the unit, and any unknown unit falls back to days. When isOne
        // is true and the count is 1, the singular word is used; otherwise the plural resource
        // gets the count, e.g. "P2W" gives the week plural for 2.
        return when (duration.last().toString()) {
            "D" -> {
                if (count == 1 && isOne) activity.getString(R.string.day)
                else activity.resources.getQuantityString(R.plurals.day_plurals, count, count)
            }
            "W" -> {
                if (count == 1 && isOne) activity.getString(R.string.week)
                else activity.resources.getQuantityString(R.plurals.week_plurals, count, count)
            }
            "M" -> {
                if (count == 1 && isOne) activity.getString(R.string.month)
                else activity.resources.getQuantityString(R.plurals.month_plurals, count, count)
            }
            else -> {
                if (count == 1 && isOne) activity.getString(R.string.day)
                else activity.resources.getQuantityString(R.plurals.day_plurals, count, count)
            }
        }
    }
}
