/*
 * Lists a club's class tags in the classes tab, one inflated text row per tag. A tap sends
 * ChooseClubClasses with the tapped tag and the whole ClubClasses it belongs to. Each render
 * clears and rebuilds the rows, and the empty-state text appears only for a known club with no
 * tags.
 */
package com.talsatro.perfectgym.clubs.details

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.databinding.ClubListViewBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

/**
 * The classes tab: one row per class tag of the club; a tap asks for the club's classes of that tag.
 */
class ClubClassesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    PGView<ClubDetails, ClubDetailsUi.Event> {

    override val events: Relay<ClubDetailsUi.Event> = PublishRelay.create()

    private val binding: ClubListViewBinding

    init {
        inflate(R.layout.club_list_view, true)
        binding = ClubListViewBinding.bind(this)
        binding.emptyView.text = DI.translate(R.string.android_club_details_no_classes)
    }

    /**
     * Rows are rebuilt on each render. A null state shows nothing.
     */
    override fun render(state: ClubDetails?) = with(binding) {
        // Clearing first keeps rows from piling up across renders; a null state leaves the list
        // empty.
        listView.removeAllViews()
        state?.classes?.let { classes ->
            classes.tags.forEach { tag ->
                val row = listView.inflate(R.layout.club_classes_item) as TextView
                row.text = tag.name
                row.setOnClickListener { events.accept(ClubDetailsUi.Event.ChooseClubClasses(tag, classes)) }
                listView.addView(row)
            }
        }
        // A null state also hides the empty text, so a club that is not yet known shows neither
        // rows nor the no-classes message.
        emptyView.setVisible(state != null && state.classes.tags.isEmpty())
    }
}
