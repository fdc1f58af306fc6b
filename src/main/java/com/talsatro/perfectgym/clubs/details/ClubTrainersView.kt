/*
 * Lists a club's trainers in the trainers tab, one inflated row per trainer with photo, display
 * name and position, and sends ChooseTrainer with the id of the tapped trainer. Each render clears
 * and rebuilds every row, and the empty-state text appears only for a list that is given but
 * empty, so a null state shows neither.
 */
package com.talsatro.perfectgym.clubs.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.databinding.ClubListViewBinding
import com.talsatro.perfectgym.databinding.ClubTrainerItemBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

/**
 * The trainers tab: photo, name and position of each trainer; a tap asks for the trainer.
 */
class ClubTrainersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    PGView<List<DbTrainer>, ClubDetailsUi.Event> {

    override val events: Relay<ClubDetailsUi.Event> = PublishRelay.create()

    private val binding: ClubListViewBinding

    init {
        inflate(R.layout.club_list_view, true)
        binding = ClubListViewBinding.bind(this)
        binding.emptyView.text = DI.translate(R.string.android_club_details_no_trainers)
    }

    /**
     * Rows are rebuilt on each render. A null state shows nothing.
     */
    override fun render(state: List<DbTrainer>?) = with(binding) {
        listView.removeAllViews()
        state.orEmpty().forEach { trainer ->
            val row = ClubTrainerItemBinding.inflate(LayoutInflater.from(context), listView, false)
            row.nameView.text = trainer.displayName
            row.positionView.text = trainer.position
            // A trainer with a blank position shows only the name.
            row.positionView.setVisible(!trainer.position.isNullOrBlank())
            row.photoView.loadImage(trainer.photoUrl, null, true, true, false, 48.toPx(context))
            // Each row's listener captures its own trainer, so a tap sends that row's id.
            row.root.setOnClickListener { events.accept(ClubDetailsUi.Event.ChooseTrainer(trainer.id)) }
            listView.addView(row.root)
        }
        emptyView.setVisible(state != null && state.isEmpty())
    }
}
