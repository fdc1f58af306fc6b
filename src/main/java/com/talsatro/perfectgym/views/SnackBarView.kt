/*
 * Renders a message bar from State and reports presses of its button as ButtonClick on the events
 * relay. The layout is inflated into this frame when the view is built, and the bar stays hidden
 * until a state with isVisible true is rendered. Taps within 500 ms of each other give one event.
 */
package com.talsatro.perfectgym.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.SnackBarViewBinding
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

/**
 * A bar with a message and a "Settings" button; the button sends ButtonClick.
 */
class SnackBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    PGView<SnackBarView.State, SnackBarView.Event> {

    data class State(val isVisible: Boolean, val text: String, val backgroundColorRes: Int)

    sealed class Event {
        object ButtonClick : Event()
    }

    override val events: Relay<Event> = PublishRelay.create()

    private val binding: SnackBarViewBinding

    init {
        // attachToRoot true makes the layout's views children of this frame before binding looks
        // them up.
        inflate(R.layout.snack_bar_view, true)
        binding = SnackBarViewBinding.bind(this)
        setVisible(false)
        binding.snackBarButton.throttledClicks()
            .map { Event.ButtonClick }
            .subscribeForever(events)
    }

    /**
     * A null state hides the bar.
     */
    override fun render(state: State?) {
        setVisible(state?.isVisible == true)
        // Visibility is set before this check, so a null state hides the bar and leaves the last
        // text and colour in place.
        state ?: return
        binding.snackBarText.text = state.text
        setBackgroundColor(context.getCompatColor(state.backgroundColorRes))
    }
}
