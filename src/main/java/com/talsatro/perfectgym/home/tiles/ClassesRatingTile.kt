/*
 * Tile that shows a class visit waiting for a rating and reports taps on it.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.util.setVisible
import io.reactivex.Observable

/**
 * Asks to rate a past class visit; hidden when there is none.
 */
class ClassesRatingTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeTextTile(context, attrs), PGView<DbClassesVisit, Unit> {

    /**
     * Emits Unit for each throttled tap.
     */
    override val events: Observable<Unit> = clicks

    override fun render(state: DbClassesVisit?) {
        setVisible(state != null)
        // The translated title takes the visit's name as its argument, and a null state clears
        // both title and subtitle.
        title = state?.let { DI.translate(R.string.android_home_rate_class_title, null, it.name) }
        subtitle = state?.clubName
    }
}
