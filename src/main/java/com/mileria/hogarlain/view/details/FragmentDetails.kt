/*
 * Shows the details screen for the mod held in ModStore.selectedMod: its title, its HTML
 * description, a cancel control and an install button whose look depends on premium status and
 * billing state. Click handlers and a saved-state observer receive this fragment and call back
 * into its public views and methods. The two imitate methods advance the progress bar in timed,
 * randomly sized steps, each tick scheduling the next until max is reached, then restore the
 * button with a new label. All ticks run under the shared scope Job, which onDestroyView cancels
 * while clearing ModStore's details state.
 */
package com.mileria.hogarlain.view.details

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.details.DownloadConfirmLambda
import app.ui.handlers.InstallClickHandler
import app.ui.handlers.ViewClickHandler
import app.ui.links.LinkClickListener
import app.billing.BillingManager
import app.billing.BillingState
import com.mileria.hogarlain.Application
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import minesoft.grandmaescapemod.R
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView
import rating.completedInstallCount
import store.ModStore

class FragmentDetails : Fragment() {

    /**
     * Parent Job for every progress tick coroutine; cancelling its children in onDestroyView stops
     * pending ticks so none of them touches views after those views are gone.
     */
    private val scope = Job()

    companion object {
        // Total duration in milliseconds for one pass, drawn afresh on every tick, so the delay
        // and step size vary from tick to tick.
        private val imitationTiming = 800L..6000L
        private val progressStepRange = 20..50

        // Static so that code holding only a fragment reference can reset the views; the lateinit
        // views must already be assigned in onViewCreated, or this throws.
        fun showInstallButtonOnly(fragment: FragmentDetails) {
            fragment.installButton.visibility = View.VISIBLE
            fragment.installProgressBar.visibility = View.GONE
            fragment.statusTextView.visibility = View.GONE
        }
    }

    /**
     * Public and lateinit because the handlers and the companion reach them through the fragment;
     * they are assigned at the start of onViewCreated, before the null-mod check.
     */
    lateinit var modTitleView: TextView
    lateinit var descriptionView: HtmlTextView
    lateinit var cancelImageView: ImageView
    lateinit var installButton: MaterialButton
    lateinit var installProgressBar: ProgressBar
    lateinit var statusTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.details_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bannerLayout = view.findViewById<FrameLayout>(R.id.bannerLayout)

        modTitleView = view.findViewById(R.id.textViewDetailsModName)
        descriptionView = view.findViewById(R.id.htmlTextViewDetails)
        cancelImageView = view.findViewById(R.id.imageViewDetailsCancel)
        installButton = view.findViewById(R.id.buttonDetailsDownload)
        installProgressBar = view.findViewById(R.id.progressBarInstall)
        statusTextView = view.findViewById(R.id.textViewDetailsStatus)

        val mod = ModStore.selectedMod

        // Without a selected mod, the screen navigates up and returns before any listener or
        // observer is attached; isAdded guards findNavController against a detached fragment.
        if (mod == null) {
            if (isAdded) {
                findNavController().navigateUp()
            }
            return
        }

        modTitleView.text = mod.name
        descriptionView.isClickable = false
        descriptionView.setOnClickATagListener(LinkClickListener)
        descriptionView.setHtml(mod.description, HtmlHttpImageGetter(descriptionView))
        cancelImageView.setOnClickListener(
            ViewClickHandler(this, 1)
        )
        if (mod.isPremium) {
            // A null billing state also counts as not ACTIVE, so the subscription label shows
            // until billing reports ACTIVE, and nothing in this method updates it later.
            if (BillingManager.billingStateLive.value != BillingState.ACTIVE) {
                installButton.setText(R.string.need_subscription)
                installButton.backgroundTintList =
                    ColorStateList.valueOf(
                        ResourcesCompat.getColor(Application.instance.resources, R.color.purple, null)
                    )
            }
        }
        installButton.setOnClickListener(
            InstallClickHandler(this, 1)
        )
        findNavController().currentBackStackEntry?.let { navBackStackEntry ->
            val savedStateHandle = navBackStackEntry.savedStateHandle

            val liveData = savedStateHandle.getLiveData<Boolean>("shouldDownload")

            // Observing with viewLifecycleOwner ties the observer to this view, so a value stored
            // under shouldDownload in this entry's saved state reaches DownloadConfirmLambda only
            // while the view exists.
            liveData.observe(viewLifecycleOwner, Observer(DownloadConfirmLambda(this)))
        }

        bannerLayout.visibility = View.GONE
    }

    fun imitateInstallingProcess() {
        val timeOfDelay = imitationTiming.random()
        val stepTotal = progressStepRange.random()
        // Example: 3000 ms over 30 steps gives a 100 ms delay; if max is 100, integer division
        // makes maxStep 3, so the bar needs 34 ticks and the last one requests 102.
        val delayStep = timeOfDelay / stepTotal
        val maxStep = installProgressBar.max / stepTotal

        // The delay runs on IO, then the view update switches to Main; each tick launches the next
        // one from its own Main block, so ticks run one after another.
        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(delayStep)
            withContext(Dispatchers.Main) {
                updateProgress(installProgressBar.progress + maxStep)

                // Progress is read back from the bar, so the end test uses the value the bar
                // stored rather than the requested sum.
                if (installProgressBar.progress < installProgressBar.max)
                    imitateInstallingProcess()
                else {
                    // Offer the rating dialog after every second finished install
                    if (++completedInstallCount % 2 == 0) {
                        findNavController().navigate(R.id.action_fragmentDetails_to_ratingDialog)
                    }

                    installButton.text = getString(R.string.launch)
                    showInstallButtonOnly(this@FragmentDetails)
                }
            }
        }
    }

    fun imitateUnpackingProcess() {
        val timeOfDelay = imitationTiming.random()
        val stepTotal = progressStepRange.random()
        val delayStep = timeOfDelay / stepTotal
        val maxStep = installProgressBar.max / stepTotal

        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(delayStep)
            withContext(Dispatchers.Main) {
                updateProgress(installProgressBar.progress + maxStep)

                if (installProgressBar.progress < installProgressBar.max)
                    imitateUnpackingProcess()
                else {
                    // Unpacking ends on the install label, while installing ends on the launch
                    // label and counts toward the rating prompt.
                    installButton.text = getString(R.string.install)
                    showInstallButtonOnly(this@FragmentDetails)
                }
            }
        }
    }

    fun showProgressViews() {
        installButton.visibility = View.GONE
        installProgressBar.visibility = View.VISIBLE
        statusTextView.visibility = View.VISIBLE
    }

    fun updateProgress(newProgress: Int) = with(installProgressBar) {
        progress = newProgress
        statusTextView.text = "$newProgress%"
    }

    override fun onDestroyView() {
        // Resetting ModStore state here means other code sees the details screen as closed once
        // this view is destroyed.
        ModStore.isDetailsOpened = false
        ModStore.detailsExtra = null
        scope.cancelChildren()
        super.onDestroyView()
    }

}
