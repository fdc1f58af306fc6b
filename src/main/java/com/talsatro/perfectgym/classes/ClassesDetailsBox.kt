/*
 * BoxType lists how a class can stand for the member; nothing in this file reads it.
 * ClassesDetailsBoxView inflates its layout and binds it. It then merges the throttled clicks of
 * five buttons into one events relay. render copies each State field onto its view and hides the
 * sign-up and cancel buttons while a request is in progress. The favourite click builds its event
 * from the isFavourite flag of the last render.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassesDetailsBoxBinding
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import java.util.Locale

/**
 * How a class stands for the member, which picks the box's header and colours.
 */
enum class BoxType { SignedUp, Full, OnlyStandbySpots, LastSpots, SignedOnReserveList, Default }

/**
 * One class as a box: header, name, time, place, trainer, rating and its buttons. A null state
 * hides the box.
 */
class ClassesDetailsBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    PGView<ClassesDetailsBoxView.State, ClassesDetailsBoxView.Event> {

    /**
     * Colours, icon and background are resource ids, resolved at render. A null icon hides the
     * icon, and a null tint clears any earlier tint.
     */
    data class HeaderState(
        val text: String?,
        val textColorRes: Int,
        val icon: Int?,
        val iconTint: Int?,
        val backgroundRes: Int
    )

    /**
     * signUpVisible hides the sign-up button, while signUpEnabled only disables and dims it. The
     * rating is printed with one decimal.
     */
    data class State(
        val headerState: HeaderState?,
        val name: String,
        val club: String,
        val time: String,
        val duration: String,
        val date: String,
        val trainer: String,
        val trainerPhotoUrl: String?,
        val rating: Double,
        val ratingCount: Int,
        val isShowRatingVisible: Boolean,
        val signUpEnabled: Boolean,
        val signUpVisible: Boolean,
        val cancelVisible: Boolean,
        val isInProgress: Boolean,
        val backgroundRes: Int,
        val clubZone: String?,
        val joinStreamingVisible: Boolean,
        val signUpToJoinStreamingVisible: Boolean,
        val isFavourite: Boolean,
        val isFavouriteEnabled: Boolean
    )

    sealed class Event {
        object Confirm : Event()
        object Cancel : Event()
        object JoinStream : Event()
        object SignUpToJoinStream : Event()
        data class ChangeIsFavourite(val isFavourite: Boolean) : Event()
    }

    /**
     * A PublishRelay keeps no history, so a subscriber gets only the clicks that happen after it
     * subscribes.
     */
    override val events: Relay<Event> = PublishRelay.create()

    private val binding: ClassesDetailsBoxBinding
    /**
     * The favourite flag of the last render. The star click sends its negation: after a render
     * with true, a tap sends ChangeIsFavourite(false). The flag changes only on render, so two
     * taps between renders both send the same value.
     */
    private var isFavourite = false

    init {
        inflate(R.layout.classes_details_box, true)
        // Binding is done after inflating into this view, because bind looks up the child views on
        // this.
        binding = ClassesDetailsBoxBinding.bind(this)
        with(binding) {
            Observable.mergeArray(
                classesBoxSignUp.throttledClicks().map { Event.Confirm },
                classesBoxCancel.throttledClicks().map { Event.Cancel },
                classesBoxJoinStream.throttledClicks().map { Event.JoinStream },
                classesBoxSignUpToJoinStream.throttledClicks().map { Event.SignUpToJoinStream },
                classesBoxFavourite.throttledClicks().map { Event.ChangeIsFavourite(!isFavourite) }
            ).subscribeForever(events)
        }
    }

    override fun render(state: State?) {
        setVisible(state != null)
        // The box is hidden before returning, so a null state changes no field and the views keep
        // their old content.
        state ?: return
        isFavourite = state.isFavourite
        with(binding) {
            classesBoxContainer.setBackgroundResource(state.backgroundRes)
            renderHeader(state.headerState)
            classesBoxName.text = state.name
            classesBoxTime.text = "${state.time} · ${state.duration}"
            classesBoxDate.text = state.date
            classesBoxClub.text = state.club
            classesBoxZone.text = state.clubZone
            // The zone line shows only when the zone is neither null nor blank.
            classesBoxZone.setVisible(!state.clubZone.isNullOrBlank())
            classesBoxTrainer.text = state.trainer
            classesBoxTrainerPhoto.setVisible(state.trainerPhotoUrl != null)
            // The photo loads only when a URL is given. With no URL the view is hidden, but its
            // old image is left in place.
            state.trainerPhotoUrl?.let { classesBoxTrainerPhoto.loadImage(it, circle = true, centerCrop = true, size = 32.toPx(context)) }
            // Locale.US keeps a dot as the decimal separator whatever the device locale. For
            // example, 4.67 with 12 ratings passes "4.7" and 12 to the translation.
            classesBoxRating.text = DI.translate(
                R.string.android_classes_details_box_rating, null, String.format(Locale.US, "%.1f", state.rating), state.ratingCount
            )
            classesBoxRating.setVisible(state.isShowRatingVisible)
            classesBoxFavourite.setVisible(state.isFavouriteEnabled)
            classesBoxFavourite.setImageResource(
                if (state.isFavourite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
            )
            classesBoxProgress.setVisible(state.isInProgress)
            // While isInProgress is true, the progress view replaces the sign-up and cancel
            // buttons, whatever their own flags say.
            classesBoxSignUp.setVisible(state.signUpVisible && !state.isInProgress)
            classesBoxSignUp.isEnabled = state.signUpEnabled
            // A disabled sign-up button is drawn at half opacity so it looks inactive.
            classesBoxSignUp.alpha = if (state.signUpEnabled) 1f else 0.5f
            classesBoxCancel.setVisible(state.cancelVisible && !state.isInProgress)
            classesBoxJoinStream.setVisible(state.joinStreamingVisible)
            classesBoxSignUpToJoinStream.setVisible(state.signUpToJoinStreamingVisible)
        }
    }

    private fun renderHeader(header: HeaderState?) = with(binding) {
        classesBoxHeader.setVisible(header != null)
        // A null header leaves the rest of the header untouched once it is hidden.
        header ?: return@with
        classesBoxHeader.setBackgroundResource(header.backgroundRes)
        classesBoxHeaderText.text = header.text
        classesBoxHeaderText.setTextColor(context.getCompatColor(header.textColorRes))
        classesBoxHeaderIcon.setVisible(header.icon != null)
        header.icon?.let { classesBoxHeaderIcon.setImageResource(it) }
        // Clearing the filter when there is no tint stops a reused box from keeping the previous
        // class's icon colour.
        header.iconTint?.let { classesBoxHeaderIcon.setColorFilter(context.getCompatColor(it)) }
            ?: classesBoxHeaderIcon.clearColorFilter()
    }
}
