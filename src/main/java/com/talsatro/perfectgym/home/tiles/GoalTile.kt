/*
 * Tile for the member's goal that shows either a prompt to set one or the progress so far. It
 * turns each tap into the event that fits what it last rendered.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import io.reactivex.Observable

sealed class GoalTileEvent {
    object SetGoalClicked : GoalTileEvent()
    object GoalProgressClicked : GoalTileEvent()
}

/**
 * Renders the goal's progress in percent; null means no goal is set yet. The screen decides its
 * visibility.
 */
class GoalTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeTextTile(context, attrs), PGView<Int, GoalTileEvent> {

    /**
     * The last rendered state, which is read on each tap to pick the event.
     */
    private var progress: Int? = null

    /**
     * For example, after render(40) a tap gives GoalProgressClicked, and after render(null) it
     * gives SetGoalClicked.
     */
    override val events: Observable<GoalTileEvent> = clicks.map<GoalTileEvent> {
        if (progress == null) GoalTileEvent.SetGoalClicked else GoalTileEvent.GoalProgressClicked
    }

    init {
        label = DI.translate(R.string.android_home_goal_label)
        // Starts in the no-goal form until the screen renders some progress.
        render(null)
    }

    override fun render(state: Int?) {
        progress = state
        title = if (state == null) DI.translate(R.string.android_home_goal_set)
        else DI.translate(R.string.android_home_goal_progress, null, state)
    }
}
