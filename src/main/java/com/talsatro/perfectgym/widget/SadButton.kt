/*
 * A FrameLayout button that inflates its own label layout and shows a State in it. The state's
 * label becomes the text and its optional icon becomes the start drawable. Throttled clicks on the
 * button are published as Unit events through a relay for PGView observers.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.SadButtonBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.withStyledAttrArray
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

typealias SadButtonState = SadButton.State
typealias SadButtonEvent = Unit

class SadButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = R.style.SadButton)
    : FrameLayout(context, attrs, defStyle, defStyleRes),
        PGView<SadButtonState, SadButtonEvent> {

    /**
     * A PublishRelay replays nothing, so only subscribers attached when a click happens receive
     * it.
     */
    override val events: Relay<SadButtonEvent> = PublishRelay.create()

    private val binding: SadButtonBinding = run {
        inflate(R.layout.sad_button, true)
        SadButtonBinding.bind(this)
    }

    data class State(val label: String, @DrawableRes val icon: Int? = null)

    init {
        withStyledAttrArray(attrs, R.styleable.SadButton, defStyle, defStyleRes) {}
        /**
         * Clicks on the whole button, throttled, are fed into events.
         */
        throttledClicks().subscribeForever(events)
    }

    override fun render(state: SadButtonState?) = with(binding.labelView) {
        text = state?.label
        // A null state or a null icon passes 0, which clears the start drawable. The top, end and
        // bottom drawables are always cleared.
        setCompoundDrawablesRelativeWithIntrinsicBounds(state?.icon ?: 0, 0, 0, 0)
    }

}
