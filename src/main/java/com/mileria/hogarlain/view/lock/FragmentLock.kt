/*
 * Inflates lock_screen as a plain fragment and wires its download button to an ActionClickListener
 * that holds this fragment and code 0. onCreateView supplies the view, and onViewCreated then
 * attaches the listener.
 */
package com.mileria.hogarlain.view.lock

import actions.ActionClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import minesoft.grandmaescapemod.R

class FragmentLock : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<MaterialButton>(R.id.buttonDownload)
            .setOnClickListener(ActionClickListener(this, 0))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.lock_screen, container, false)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
