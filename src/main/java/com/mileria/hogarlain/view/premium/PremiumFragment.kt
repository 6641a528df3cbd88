/*
 * Shows the premium screen and leaves for the catalog once BillingManager reports an ACTIVE
 * billing state. onCreateView starts the billing connection if needed, observes billingStateLive
 * and routes the back button to the same catalog navigation. onViewCreated wires the dismiss image
 * to a FileActionListener and feeds skuDetailsLive into a SubscriptionCallback.
 */
package com.mileria.hogarlain.view.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.billing.BillingManager
import app.billing.BillingState
import files.FileActionListener
import minesoft.grandmaescapemod.R
import subscription.SubscriptionCallback

class PremiumFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        BillingManager.startConnectionIfNeeded()
        // LiveData hands its latest value to a new observer once the view is started, so an
        // already ACTIVE state moves the user on at once.
        BillingManager.billingStateLive.observe(viewLifecycleOwner, Observer {
            if (it == BillingState.ACTIVE) {
                navigateToCatalog()
            }
        })

        // While this view exists, back is intercepted and leads to the catalog instead of the
        // previous screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateToCatalog()
                }
            })

        return inflater.inflate(R.layout.premium_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.negative_btn).setOnClickListener(FileActionListener(this, 1))
        BillingManager.skuDetailsLive.observe(
            viewLifecycleOwner,
            Observer(SubscriptionCallback(this))
        )
    }

    fun navigateToCatalog() {
        // The inclusive pop removes fragmentPremium itself. Because of this, back from the catalog
        // does not return to the premium screen.
        findNavController().popBackStack(R.id.fragmentPremium, true)
        findNavController().navigate(R.id.fragmentCatalog)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
