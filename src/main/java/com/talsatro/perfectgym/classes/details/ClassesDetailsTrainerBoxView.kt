/*
 * Shows a class's trainer in a box with a round photo, a name and a position, and turns throttled
 * clicks on the whole box into a request for the trainer's details. toTrainerBoxState maps a
 * TrainerItem that may be missing to the box's state, so a class without a trainer gives null and
 * render hides the box. The box starts hidden and stays hidden until a non-null state is rendered.
 */
package com.talsatro.perfectgym.classes.details

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.databinding.ClassesDetailsTrainerBoxBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

/**
 * The trainer of the shown class: photo, name and position. A click asks for the trainer's details.
 */
class ClassesDetailsTrainerBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    PGView<ClassesDetailsTrainerBoxView.State, ClassesDetailsTrainerBoxView.Event> {

    data class State(val name: String, val position: String?, val photoUrl: String?)

    sealed class Event {
        object ShowTrainerDetails : Event()
    }

    override val events: Relay<Event> = PublishRelay.create()

    private val binding: ClassesDetailsTrainerBoxBinding

    init {
        inflate(R.layout.classes_details_trainer_box, true)
        binding = ClassesDetailsTrainerBoxBinding.bind(this)
        // Hidden from the start so that an empty box does not flash before the first render.
        setVisible(false)
        throttledClicks()
            .map { Event.ShowTrainerDetails }
            .subscribeForever(events)
    }

    /**
     * A null state hides the box.
     */
    override fun render(state: State?) {
        setVisible(state != null)
        state ?: return
        with(binding) {
            trainerBoxName.text = state.name
            trainerBoxPosition.text = state.position
            // The position text is set even when it is null, but the view collapses for null or
            // empty, so a trainer without a position shows only the name.
            trainerBoxPosition.setVisible(!state.position.isNullOrEmpty())
            trainerBoxPhoto.loadImage(state.photoUrl, circle = true, centerCrop = true, size = 48.toPx(context))
        }
    }
}

fun TrainerItem?.toTrainerBoxState(): ClassesDetailsTrainerBoxView.State? =
    this?.let { ClassesDetailsTrainerBoxView.State(it.name, it.position, it.photoUrl) }
