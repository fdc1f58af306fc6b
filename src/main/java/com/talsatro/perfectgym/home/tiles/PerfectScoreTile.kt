/*
 * Tile with a fixed translated label and title whose only output is its taps.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import io.reactivex.Observable

/**
 * The screen decides its visibility; the score itself has no code in this app.
 */
class PerfectScoreTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeTextTile(context, attrs), PGView<PerfectScoreTile.State, Unit> {

    data class State(val isAvailable: Boolean)

    override val events: Observable<Unit> = clicks

    init {
        label = DI.translate(R.string.android_home_perfect_score_label)
        title = DI.translate(R.string.android_home_perfect_score_title)
    }

    /**
     * A state changes nothing on the tile, because isAvailable is not read here. Visibility stays
     * as HomeTextTile or the screen left it.
     */
    override fun render(state: State?) = Unit
}
