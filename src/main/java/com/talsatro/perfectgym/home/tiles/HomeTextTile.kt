package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.TextViewDelegate
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.throttledClicks
import io.reactivex.Observable

/**
 * A Home tile of up to three lines of text (each hidden while null) that the user taps. Hidden
 * until a subclass or the screen shows it.
 */
abstract class HomeTextTile(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    protected var label: String? by TextViewDelegate { findViewById(R.id.homeTileLabel) }

    protected var title: String? by TextViewDelegate { findViewById(R.id.homeTileTitle) }

    protected var subtitle: String? by TextViewDelegate { findViewById(R.id.homeTileSubtitle) }

    /**
     * Shared, since each subscription to a view's clicks replaces the previous click listener.
     */
    protected val clicks: Observable<Unit>

    init {
        inflate(R.layout.home_text_tile, true)
        clicks = throttledClicks().share()
        setVisible(false)
    }
}
