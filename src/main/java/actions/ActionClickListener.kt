/*
 * Routes two unrelated button clicks by index. The target is cast to the screen that index belongs
 * to, so a mismatched pair throws ClassCastException on the first click.
 */
package actions

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.navigation.fragment.findNavController
import com.mileria.hogarlain.view.lock.FragmentLock
import com.mileria.hogarlain.view.premium.settings.CancelSubDialog
import minesoft.grandmaescapemod.R

/**
 * Index 0 is the lock screen's download button, to the premium screen. Index 1 confirms the
 * cancel-subscription dialog: the store's page of this subscription opens and the dialog closes.
 */
class ActionClickListener(private val target: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> (target as FragmentLock).findNavController().navigate(R.id.fragmentPremium)
            1 -> {
                val dialog = target as CancelSubDialog
                val context = dialog.requireContext()
                // The page is built from the subscription sku string resource and this app's
                // package name, so changing either one changes which store entry opens.
                val page = "https://play.google.com/store/account/subscriptions?sku=" +
                        context.getString(R.string.subscription_sku) + "&package=" + context.packageName
                dialog.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page)))
                // The dialog is dismissed only after startActivity, because startActivity and
                // requireContext need the fragment still attached.
                dialog.dismiss()
            }
        }
    }
}
