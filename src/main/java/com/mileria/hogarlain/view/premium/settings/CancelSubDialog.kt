/*
 * A dialog built from cancel_sub_screen that holds no state of its own. The positive button goes
 * to an ActionClickListener with code 1, and the negative button goes to a ViewClickHandler with
 * code 2, both given this dialog.
 */
package com.mileria.hogarlain.view.premium.settings

import actions.ActionClickListener
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.ui.handlers.ViewClickHandler
import minesoft.grandmaescapemod.R

class CancelSubDialog : DialogFragment(R.layout.cancel_sub_screen) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val buttonPositive = view.findViewById<Button>(R.id.buttonPositive)
        val buttonNegative = view.findViewById<Button>(R.id.buttonNegative)
        buttonPositive.setOnClickListener(ActionClickListener(this, 1))
        buttonNegative.setOnClickListener(ViewClickHandler(this, 2))
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
