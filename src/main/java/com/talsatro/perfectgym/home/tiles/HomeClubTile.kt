/*
 * Tile that shows the home club's name and address and reports taps on it.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.util.setVisible
import io.reactivex.Observable

/**
 * The member's home club, name and address; hidden when there is none.
 */
class HomeClubTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeTextTile(context, attrs), PGView<HomeClubInfo, Unit> {

    override val events: Observable<Unit> = clicks

    /**
     * A null state hides the tile and clears its title and subtitle. The label is translated again
     * on every render.
     */
    override fun render(state: HomeClubInfo?) {
        setVisible(state != null)
        label = DI.translate(R.string.android_home_home_club_label)
        title = state?.name
        subtitle = state?.address
    }
}
