/*
 * Shows up to three of the member's upcoming classes as boxes, and merges their taps and the
 * booking button's taps into one event relay. The screen pushes a State through render. The boxes
 * are rebuilt only when the first three classes change, and each rebuilt box subscribes its clicks
 * to the relay for good.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesDetailsBoxView
import com.talsatro.perfectgym.classes.upcomingBoxState
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

private const val MAX_SHOWN = 3

/**
 * The member's next classes, each in a box that opens its details, and a button to book more. A
 * null state (a guest) hides the tile.
 */
class UpcomingClassesTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), PGView<UpcomingClassesTile.State, UpcomingClassesTile.Event> {

    data class State(val classes: List<ClassesDetails>)

    sealed class Event {
        data class ClassClicked(val id: Long) : Event()
        object BookClassesClicked : Event()
    }

    /**
     * All box and book-button clicks feed this relay, and a subscriber gets only the events sent
     * after it subscribes.
     */
    override val events: Relay<Event> = PublishRelay.create()

    private val list: LinearLayout

    private val empty: View

    /**
     * The classes last turned into boxes. This is null until the first render, so even an empty
     * list counts as a change once.
     */
    private var shownClasses: List<ClassesDetails>? = null

    init {
        inflate(R.layout.upcoming_classes_tile, true)
        list = findViewById(R.id.upcomingClassesList)
        empty = findViewById(R.id.upcomingClassesEmpty)
        findViewById<View>(R.id.upcomingClassesBook).throttledClicks()
            .map { Event.BookClassesClicked }
            .subscribeForever(events)
        // Hidden until the first render with a non-null state.
        setVisible(false)
    }

    override fun render(state: State?) {
        setVisible(state != null)
        // For example, five classes give the first three. A null state gives an empty list, which
        // shows the empty view.
        val classes = state?.classes.orEmpty().take(MAX_SHOWN)
        empty.setVisible(classes.isEmpty())
        // The boxes are built again only when the classes change, not on every state.
        if (classes == shownClasses) return
        shownClasses = classes
        list.removeAllViews()
        classes.forEach { classesDetails ->
            val box = ClassesDetailsBoxView(context)
            box.render(classesDetails.upcomingBoxState(false))
            // The captured classesDetails makes each tap report the class its box was built for.
            box.throttledClicks()
                .map { Event.ClassClicked(classesDetails.id) }
                .subscribeForever(events)
            list.addView(
                box,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { bottomMargin = 8.toPx(context) }
            )
        }
    }
}
