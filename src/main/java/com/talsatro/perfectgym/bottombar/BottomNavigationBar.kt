package com.talsatro.perfectgym.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

/**
 * A row of three items, Home, Classes and Clubs. The item of the state's module is selected (its
 * icon and text in the accent colour); a module with no item selects none. A tap sends Select.
 */
class BottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), PGView<BottomBar.State, BottomBar.Event> {

    override val events: Relay<BottomBar.Event> = PublishRelay.create()

    private val items: Map<Module, View>

    init {
        orientation = HORIZONTAL
        setBackgroundColor(context.getCompatColor(R.color.colorPrimary))
        elevation = 8.toPx(context).toFloat()
        inflate(R.layout.bottom_navigation_bar, true)
        items = mapOf(
            Module.HOME to findViewById<View>(R.id.bottomBarHome),
            Module.CLASSES to findViewById<View>(R.id.bottomBarClasses),
            Module.CLUBS to findViewById<View>(R.id.bottomBarClubs)
        )
        items.forEach { (module, view) ->
            view.throttledClicks()
                .map { BottomBar.Event.Select(module) }
                .subscribeForever(events)
        }
    }

    override fun render(state: BottomBar.State?) {
        items.forEach { (module, view) -> view.isSelected = module == state?.selected }
    }
}
