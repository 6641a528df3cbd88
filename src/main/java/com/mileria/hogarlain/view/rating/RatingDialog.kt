/*
 * A five-star rating dialog. onViewCreated caches the five star images and two buttons in lateinit
 * fields and sets RatingState.selectedStars back to INITIAL_INDEX (0). It then gives each view a
 * listener built from this dialog and a code. resetStars sets every star image back to
 * star_unrated and needs those fields, so it works only after onViewCreated.
 */
package com.mileria.hogarlain.view.rating

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import files.FileActionListener
import handlers.ClickHandler
import app.ui.handlers.ViewClickHandler
import minesoft.grandmaescapemod.R
import rating.RatingActionListener
import rating.StarRatingListener
import state.RatingState

class RatingDialog : DialogFragment(R.layout.rating_screen) {

    /**
     * These are lateinit, so touching them before onViewCreated, for example by calling resetStars
     * early, throws UninitializedPropertyAccessException.
     */
    lateinit var imageViewStarFirst: ImageView
    lateinit var imageViewStarSecond: ImageView
    lateinit var imageViewStarThird: ImageView
    lateinit var imageViewStarFourth: ImageView
    lateinit var imageViewStarFifth: ImageView

    lateinit var buttonRate: MaterialButton
    lateinit var buttonCancel: MaterialButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        imageViewStarFirst  = view.findViewById(R.id.imageViewStarFirst)
        imageViewStarSecond = view.findViewById(R.id.imageViewStarSecond)
        imageViewStarThird  = view.findViewById(R.id.imageViewStarThird)
        imageViewStarFourth = view.findViewById(R.id.imageViewStarFourth)
        imageViewStarFifth  = view.findViewById(R.id.imageViewStarFifth)

        buttonRate   = view.findViewById(R.id.buttonRate)
        buttonCancel = view.findViewById(R.id.buttonCancel)

        // Starting at 0 means no star counts as chosen each time the dialog opens, whatever an
        // earlier showing left in the shared RatingState.
        RatingState.selectedStars = INITIAL_INDEX

        // Each star gets a listener made only from this dialog and a code, with no star index
        // passed. The listener class and code pair chosen here is therefore the only thing that
        // tells which star was tapped.
        imageViewStarFirst .setOnClickListener(FileActionListener(this, 2))
        imageViewStarSecond.setOnClickListener(RatingActionListener(this, 0))
        imageViewStarThird .setOnClickListener(StarRatingListener(this, 0))
        imageViewStarFourth.setOnClickListener(ClickHandler(this, 4))
        imageViewStarFifth .setOnClickListener(StarRatingListener(this, 1))
        buttonRate.setOnClickListener(ViewClickHandler(this, 3))
        buttonCancel.setOnClickListener(RatingActionListener(this, 1))
    }

    /**
     *  blank out drawables
     */
     fun resetStars() {
        // Only the images change. RatingState.selectedStars keeps its value, so callers that need
        // a cleared count must reset it separately.
        imageViewStarFirst .setImageResource(R.drawable.star_unrated)
        imageViewStarSecond.setImageResource(R.drawable.star_unrated)
        imageViewStarThird .setImageResource(R.drawable.star_unrated)
        imageViewStarFourth.setImageResource(R.drawable.star_unrated)
        imageViewStarFifth .setImageResource(R.drawable.star_unrated)
     }

    companion object {
       const val INITIAL_INDEX = 0
    }
}
