/*
 * Shows up to six Home tiles, each bound when the view is built to its view id, the event its
 * click sends and a predicate over State that decides whether it is shown. render walks that same
 * list to set each tile's visibility, then hides the whole holder when no predicate holds. Every
 * tile's throttled clicks go to the one shared relay.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

/**
 * The Home screen's feature buttons, each shown only while its flag is true; the holder itself
 * hides when no button is shown.
 */
class HomeTileHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), PGView<HomeTileHolder.State, HomeTileHolder.Event> {

    /**
     * Every flag defaults to false, so State() is the all-hidden state that render uses for null.
     */
    data class State(
        val manageMemberships: Boolean = false,
        val buyProducts: Boolean = false,
        val mobileCheckIn: Boolean = false,
        val personalTraining: Boolean = false,
        val facilityBooking: Boolean = false,
        val familyBooking: Boolean = false
    )

    sealed class Event {
        object ManageMemberships : Event()
        object BuyProducts : Event()
        object MobileCheckIn : Event()
        object PersonalTraining : Event()
        object FacilityBooking : Event()
        object FamilyBooking : Event()
    }

    override val events: Relay<Event> = PublishRelay.create()

    private val tiles: List<Pair<View, (State) -> Boolean>>

    init {
        orientation = VERTICAL
        inflate(R.layout.home_tile_holder, true)
        tiles = listOf(
            tile(R.id.homeTileMemberships, Event.ManageMemberships) { it.manageMemberships },
            tile(R.id.homeTileBuyProducts, Event.BuyProducts) { it.buyProducts },
            tile(R.id.homeTileCheckIn, Event.MobileCheckIn) { it.mobileCheckIn },
            tile(R.id.homeTilePersonalTraining, Event.PersonalTraining) { it.personalTraining },
            tile(R.id.homeTileFacilityBooking, Event.FacilityBooking) { it.facilityBooking },
            tile(R.id.homeTileFamilyBooking, Event.FamilyBooking) { it.familyBooking }
        )
        // Hides all six tiles and the holder until the first real state; it has to come after
        // tiles is assigned, since render reads it.
        render(null)
    }

    /**
     * The id must exist in home_tile_holder, as the found view is subscribed to at once.
     */
    private fun tile(id: Int, event: Event, isShown: (State) -> Boolean): Pair<View, (State) -> Boolean> {
        val view = findViewById<View>(id)
        view.throttledClicks().map { event }.subscribeForever(events)
        return view to isShown
    }

    override fun render(state: State?) {
        val flags = state ?: State()
        tiles.forEach { (view, isShown) -> view.setVisible(isShown(flags)) }
        // E.g. a state with only buyProducts true shows that one tile and keeps the holder
        // visible; all false hides the holder as well.
        setVisible(tiles.any { (_, isShown) -> isShown(flags) })
    }
}
