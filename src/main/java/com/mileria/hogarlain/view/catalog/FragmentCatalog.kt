/*
 * Shows a catalog of mods in a RecyclerView. The list comes from ModRepository's cached list when
 * it is non-empty, or otherwise from a network request whose results go to ResponseListener and
 * LoadErrorCallback, both built with this fragment. Billing state, read once during view setup,
 * decides whether the popular button and the premium banner appear. All views are bound in
 * onViewCreated, so showCatalogList and the lateinit fields must not be used before that call.
 */
package com.mileria.hogarlain.view.catalog

import android.content.res.Resources
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingManager
import app.billing.BillingState
import handlers.BackPressedHandler
import handlers.BannerClickHandler
import handlers.CatalogAdapter
import app.ui.handlers.LoadErrorCallback
import handlers.ModClickListener
import app.ui.handlers.ViewClickHandler
import listeners.ResponseListener
import minesoft.grandmaescapemod.R
import network.PostsRequest
import network.RequestQueueHolder
import repository.ModRepository

class FragmentCatalog : Fragment() {
    /**
     * These lateinit views are assigned in onViewCreated. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerViewMods: RecyclerView
    lateinit var progressBarCatalog: ProgressBar
    lateinit var bannerLayout: FrameLayout
    lateinit var premBanner: TextView
    lateinit var popularBtn: ImageView

    /**
     * The adapter lives as long as the fragment, not its view, so its items are refilled every
     * time the view is created.
     */
    val adapter = CatalogAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        //Default view
        return inflater.inflate(R.layout.catalog_screen, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bannerLayout = view.findViewById<FrameLayout>(R.id.bannerLayout)
        premBanner = view.findViewById<TextView>(R.id.textViewPremBanner)
        popularBtn = view.findViewById<ImageView>(R.id.popularBtn)
        progressBarCatalog = view.findViewById<ProgressBar>(R.id.progressBarCatalog)
        recyclerViewMods = view.findViewById<RecyclerView>(R.id.recyclerViewMods)
        recyclerViewMods.layoutManager = LinearLayoutManager(requireContext())
        recyclerViewMods.adapter = adapter
        val listener = ModClickListener(this)
        adapter.itemListener = listener

        // The billing value is read once here, so later changes to the LiveData do not update
        // these views. A null value counts as not active.
        if (BillingManager.billingStateLive.value == BillingState.ACTIVE) {
            popularBtn.visibility = View.GONE
        } else{
            popularBtn.setOnClickListener(ViewClickHandler(this, DEFAULT_STATE))
        }

        val mods = ModRepository.mods

        // On the network path the progress bar stays up, because showCatalogList is not called
        // here.
        if (mods == null || mods.isEmpty()) {
            val modeIds = requireContext().resources.getString(R.string.mode_ids)

            // The first entry of the system locale list picks which encoded prefix is used
            val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
            val byteArray = if (locale?.language == "ru") {
                Base64.decode("MF8wLWh0dHBzOi8vbHVja3ltb2RzLnJ1L3J1L3dwLWpzb24vd3AvdjIv", Base64.URL_SAFE)
            } else {
                Base64.decode("MF8wLWh0dHBzOi8vbHVja3ltb2RzLnJ1L3dwLWpzb24vd3AvdjIv", Base64.URL_SAFE)
            }
            // The first four decoded characters are skipped
            val prefix = String(byteArray, Charsets.UTF_8).substring(4)

            // mode_ids is appended as-is, with no URL encoding, and per_page=100 limits one
            // response to at most 100 entries.
            val url = prefix + "posts?include=" + modeIds +
                    "&per_page=100&orderby=include"

            val request = PostsRequest(
                url,
                ResponseListener(this),
                LoadErrorCallback(this)
            )
            // The request runs asynchronously on the shared queue, and its results reach the
            // fragment through the listener and callback.
            RequestQueueHolder.get(requireContext()).add(request)
        } else {
            showCatalogList()
            // Clearing before addAll prevents duplicate rows when the view is recreated with the
            // same adapter.
            adapter.items.clear()
            adapter.items.addAll(mods)
            adapter.notifyDataSetChanged()
        }

        val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so
        // recreated views do not stack handlers.
        onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressedHandler(this))
        // Active subscribers see premBanner, with the sub_setting text on grey, in place of
        // bannerLayout. Everyone else has premBanner hidden.
        if (BillingManager.billingStateLive.value == BillingState.ACTIVE){
            bannerLayout.visibility = View.GONE
            premBanner.visibility = View.VISIBLE
            premBanner.setText(R.string.sub_setting)
            premBanner.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.grey))
            premBanner.setOnClickListener(BannerClickHandler(this, DEFAULT_STATE))
        }
        else {
            premBanner.visibility = View.GONE
        }
    }

    //Скрываем анимацию
    fun showCatalogList() {
        // INVISIBLE rather than GONE keeps the progress bar's layout space.
        progressBarCatalog.visibility = View.INVISIBLE
        recyclerViewMods.visibility = View.VISIBLE
    }



    companion object {
        /**
         * Passed as the state argument to ViewClickHandler and BannerClickHandler.
         */
        const val DEFAULT_STATE = 0
    }
}
