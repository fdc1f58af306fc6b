/*
 * Draws a horizontal row of up to five round participant icons followed by a "+N" count, and
 * rebuilds every child view on each render that brings a new state. lastState keeps the last
 * rendered state so that an equal state skips the rebuild. icon uses a photo loaded into a circle
 * or, when there is no photo, the uppercased initials on an accent circle. Throttled clicks on the
 * whole row go out as Unit.
 */
package com.talsatro.perfectgym.classes.details.participants

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

/**
 * Participants beyond this count get no icon and are added into the "+N" text.
 */
private const val MAX_ICONS = 5

/**
 * A row of round participant photos (initials when there is no photo), then "+N" for the attendees
 * not shown as icons. Hidden when there is no one to show; a click sends Unit.
 */
class ParticipantsIcons @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs),
    PGView<ParticipantsIcons.State, Unit> {

    data class State(
        val participants: List<DbClassesParticipant>,
        val participantsInfo: Int,
        val attendeesLimit: Int?
    )

    override val events: Relay<Unit> = PublishRelay.create()

    private var lastState: State? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        visibility = View.GONE
        throttledClicks().subscribeForever(events)
    }

    override fun render(state: State?) {
        // An equal state with views already built needs no rebuild; with no children (the first
        // render, or an earlier state that drew nothing) it rebuilds anyway.
        if (state == lastState && childCount > 0) return
        lastState = state
        removeAllViews()
        val participants = state?.participants.orEmpty()
        val shown = participants.take(MAX_ICONS)
        // Attendees without an icon: those the state counts apart and those past the icon limit.
        val more = (state?.participantsInfo ?: 0) + participants.size - shown.size
        setVisible(shown.isNotEmpty() || more > 0)
        val size = 32.toPx(context)
        shown.forEach { addView(icon(it, size), LayoutParams(size, size).apply { marginEnd = 4.toPx(context) }) }
        if (more > 0) {
            addView(TextView(context).apply {
                text = "+$more"
                textSize = 14f
                setTextColor(context.getCompatColor(R.color.colorRegular))
                setPadding(4.toPx(context), 0, 0, 0)
            })
        }
    }

    private fun icon(participant: DbClassesParticipant, size: Int): View {
        val circle = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(context.getCompatColor(R.color.colorAccent))
        }
        return if (participant.photoUrl.isNullOrEmpty()) {
            TextView(context).apply {
                background = circle
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(context.getCompatColor(R.color.colorPrimary))
                // Takes the first letter of each name part that has one, so first name "ann" and
                // last name "lee" give "AL", and an empty name part adds nothing.
                text = listOf(participant.firstName, participant.lastName)
                    .mapNotNull { it.firstOrNull()?.uppercaseChar() }
                    .joinToString("")
            }
        } else {
            ImageView(context).apply {
                background = circle
                scaleType = ImageView.ScaleType.CENTER_CROP
                loadImage(participant.photoUrl, circle = true, centerCrop = true, size = size)
            }
        }
    }
}
