/*
 * Tile that invites the member to refer others, shown only while referrals are enabled.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.setVisible
import io.reactivex.Observable

class ReferralsTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeTextTile(context, attrs), PGView<ReferralsTile.State, Unit> {

    data class State(val isEnabled: Boolean)

    override val events: Observable<Unit> = clicks

    init {
        // The texts are fixed, so they are set once at creation.
        label = DI.translate(R.string.android_home_referrals_label)
        title = DI.translate(R.string.android_home_referrals_title)
    }

    override fun render(state: State?) {
        // The tile is hidden for a null state as well as when isEnabled is false.
        setVisible(state?.isEnabled == true)
    }
}
