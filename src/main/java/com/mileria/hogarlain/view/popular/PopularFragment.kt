/*
 * Lists PopularStore.popularList in a RecyclerView, sending item selections to a
 * PopularSelectionCallback and cancel-image taps to a ClickHandler with code 2, each given this
 * fragment. onCreateView inflates fragment_popular, and onViewCreated attaches the adapter and
 * handlers to that view.
 */
package com.mileria.hogarlain.view.popular

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import handlers.ClickHandler
import minesoft.grandmaescapemod.R
import popularlist.PopularAdapter
import popularlist.PopularSelectionCallback
import store.PopularStore

class PopularFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.imageViewCancel).setOnClickListener(ClickHandler(this, 2))

        val popularRecycler = view.findViewById<RecyclerView>(R.id.popularRecycler)
        // No layout manager is set in code, and a RecyclerView lays out no items without one. It
        // therefore has to come from the layout's attributes.
        popularRecycler.adapter = PopularAdapter(PopularStore.popularList, PopularSelectionCallback(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_popular, container, false)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
