/*
 * Drives the details screen's single action button, whose label doubles as its state. The current
 * text is matched against the unpack, install and launch strings, and any other text opens the
 * files dialog. The selection comes from ModStore.selectedMod and the premium check from
 * BillingManager's live state. The dialog's group and the download flag are written to
 * DownloadState before navigating.
 */
package app.ui.handlers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import androidx.navigation.fragment.findNavController
import app.billing.BillingManager
import app.billing.BillingState
import app.state.DownloadState
import com.mileria.hogarlain.view.details.FragmentDetails
import minesoft.grandmaescapemod.R
import store.ModStore

/**
 * Kind 1 is the details screen's button. A premium mod without an active subscription goes to
 * the premium screen. Otherwise the button's label names the step: unpack, install, launch, or
 * else the files dialog for this mod.
 */
class InstallClickHandler(private val fragment: FragmentDetails, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val mod = ModStore.selectedMod
        if (kind != 1 || mod == null) {
            return
        }
        // Any state other than ACTIVE, including one not yet known, sends a premium mod to the
        // premium screen. Free mods skip this check.
        if (mod.isPremium && BillingManager.billingStateLive.value != BillingState.ACTIVE) {
            fragment.findNavController().navigate(R.id.fragmentPremium)
            return
        }
        // Labels are compared as localized strings, so the button text must equal one of these
        // resources exactly for its step to run.
        when (fragment.installButton.text.toString()) {
            fragment.getString(R.string.unpack) -> {
                startProgress()
                fragment.imitateUnpackingProcess()
            }
            fragment.getString(R.string.install) -> {
                startProgress()
                fragment.imitateInstallingProcess()
            }
            fragment.getString(R.string.launch) -> launch()
            else -> {
                DownloadState.currentGroup = mod
                // The last download has ended: its button was shown again.
                DownloadState.downloading = false
                fragment.findNavController().navigate(R.id.dialogFiles)
            }
        }
    }

    private fun startProgress() {
        fragment.updateProgress(0)
        fragment.showProgressViews()
    }

    /**
     * Hands the downloaded file to the app that opens it.
     */
    private fun launch() {
        val file = DownloadState.downloadedFile ?: return
        val context = fragment.requireContext()
        // The authority must match a declared FileProvider. getUriForFile throws
        // IllegalArgumentException when no configured path covers the file.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on the device opens this kind of file.
        }
    }
}
