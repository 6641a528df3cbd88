/*
 * Shows the subscription period and price from BillingManager.skuDetailsLive, and wires a close
 * image to a ClickHandler with code 3. The LiveData value is read once in onViewCreated rather
 * than observed, so details that arrive later are not shown until the view is rebuilt.
 */
package com.mileria.hogarlain.view.premium.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.billing.BillingManager
import app.ui.handlers.ClickActionListener
import handlers.ClickHandler
import minesoft.grandmaescapemod.R

class PremSettingsFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val periodText = view.findViewById<TextView>(R.id.sub_period)
        val priceText = view.findViewById<TextView>(R.id.sub_price)
        val cancelSub = view.findViewById<TextView>(R.id.sub_cancel)
        val closeImage = view.findViewById<ImageView>(R.id.imageViewCancel)
        // If no details have loaded yet, both texts keep their layout values and the cancel text
        // gets no listener.
        val subDetails = BillingManager.skuDetailsLive.value

        closeImage.setOnClickListener(ClickHandler(this, 3))

        if (subDetails != null) {
            // The period text comes from BillingManager.formatDuration, given the activity as
            // context and the subscription period from the same details.
            periodText.text = getString(R.string.sub_setting_period, BillingManager.formatDuration(requireActivity(), subDetails.subscriptionPeriod, false))
            priceText.text = getString(R.string.sub_setting_price, subDetails.price)
            // The cancel action receives the same details object that supplied the shown period
            // and price.
            cancelSub.setOnClickListener(ClickActionListener(this, subDetails, 1))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_prem_settings, container, false)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
