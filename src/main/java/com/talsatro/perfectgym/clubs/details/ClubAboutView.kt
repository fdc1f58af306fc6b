/*
 * Shows the club's description in the about tab as a single text view, with a translated
 * placeholder when the club has none; it sends no events.
 */
package com.talsatro.perfectgym.clubs.details

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClubAboutViewBinding
import com.talsatro.perfectgym.util.inflate
import io.reactivex.Observable

/**
 * The about tab: the club's description.
 */
class ClubAboutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    PGView<ClubAboutView.State, ClubDetailsUi.Event> {

    data class State(val description: String?)

    // Nothing here to tap.
    override val events: Observable<ClubDetailsUi.Event> = Observable.never()

    private val binding: ClubAboutViewBinding

    init {
        inflate(R.layout.club_about_view, true)
        binding = ClubAboutViewBinding.bind(this)
    }

    /**
     * A null state clears the text; a club without a description says so.
     */
    override fun render(state: State?) {
        // A blank description, such as one of only spaces, counts as missing and shows the
        // placeholder, while a null state empties the text instead.
        binding.descriptionView.text = when {
            state == null -> ""
            state.description.isNullOrBlank() -> DI.translate(R.string.android_club_details_no_description)
            else -> state.description
        }
    }
}
