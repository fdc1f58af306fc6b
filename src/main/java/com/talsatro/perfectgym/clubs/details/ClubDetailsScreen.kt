/*
 * Hosts the club details screen: it inflates the layout, sets up the collapsing toolbar, the photo
 * strip and the tab selector, and merges refresh and child-view events into the `events` relay.
 * `render` pushes one `ClubDetailsUi.State` into the header, tabs, child views and photo list. Tab
 * titles are fixed by the first render, because later renders skip tab setup. Photo clicks are
 * emitted straight from each view holder into the same relay.
 */
package com.talsatro.perfectgym.clubs.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.data.getFormatted
import com.talsatro.perfectgym.databinding.ClubDetailsScreenBinding
import com.talsatro.perfectgym.databinding.PhotoItemBinding
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toPx
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ClubDetailsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CoordinatorLayout(context, attrs, defStyle), PGView<ClubDetailsUi.State, ClubDetailsUi.Event> {

    override val events: Relay<ClubDetailsUi.Event> = PublishRelay.create()
    /**
     * Backing list handed to the photo adapter; it is changed in place so the adapter keeps seeing
     * the same list.
     */
    private val photosUrls = mutableListOf<String>()
    private val binding: ClubDetailsScreenBinding
    /**
     * Set by the first `render`. After that, the tab titles are never rebuilt.
     */
    private var setupTabLayoutSelectionsDone = false

    init {
        inflate(R.layout.club_details_screen, true)
        binding = ClubDetailsScreenBinding.bind(this)
        setupToolbar()
        // Wires the tabs with no titles here; the first render wires them again with titles.
        setupTabLayoutSelections()
        with(binding) {
            // Every photo URL is shown with the `photo_item` layout and bound by
            // `PhotoItemViewHolderBinder`.
            photosView.adapter = photosUrls.basicAdapterWithConstructors {
                R.layout.photo_item to { view: View -> PhotoItemViewHolderBinder(view) }
            }
            with(swipeToRefresh) {
                // Pull-to-refresh becomes `Refresh`; events from the four section views pass
                // through unchanged.
                Observable.mergeArray(
                        throttledRefreshes()
                                .map { ClubDetailsUi.Event.Refresh },
                        clubContactsView.events,
                        clubClassesView.events,
                        clubTrainersView.events,
                        clubAboutView.events)
                        .subscribeForever(events)
            }
        }
    }

    private fun setupToolbar() {
        with(binding) {
            toolbar.applyGradientToTitle()
            collapsingToolbar.applyGradientToTitle()
            // Pull-to-refresh only works while the app bar is fully expanded
            appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                swipeToRefresh.isEnabled = verticalOffset == 0
            })
        }
    }

    override fun render(state: ClubDetailsUi.State?) {
        // A disabled section becomes a null entry. For example, `isClassesEnabled == false` gives
        // `[about, null, trainers, contacts]`. A null state or null flags keep all four entries.
        setupTabLayoutSelectionsOnlyOnce(listOf(
                R.string.android_club_details_about,
                R.string.android_club_details_classes.takeIf { state?.isClassesEnabled != false },
                R.string.android_club_details_trainers.takeIf { state?.isTrainersEnabled != false },
                R.string.android_club_details_contacts
        ))
        // The spinner shows only when the state says work is in progress.
        binding.swipeToRefresh.isRefreshing = state?.isInProgress == true
        renderClubDetails(state)
    }

    private fun renderClubDetails(state: ClubDetailsUi.State?) {
        with(binding) {
            // The title and address fall back to empty text when club data is missing.
            collapsingToolbar.title = state?.clubDetails?.club?.name ?: ""
            addressView.text = state?.clubDetails?.club?.address?.getFormatted() ?: ""
            clubAboutView.render(state?.toAboutState())
            clubClassesView.render(state?.clubDetails)
            clubTrainersView.render(state?.trainers)
            clubContactsView.render(state?.clubDetails)
            renderPhotos(state?.clubDetails?.photosUrls)
        }
    }

    private fun renderPhotos(photosUrls: List<String>?) {
        // Null URLs clear the list. The strip is hidden when there are no photos, then the adapter
        // is told to redraw everything.
        this.photosUrls.replaceWith(photosUrls ?: emptyList())
        binding.photosView.setVisible(this.photosUrls.isNotEmpty())
        binding.photosView.adapter?.notifyDataSetChanged()
    }

    private fun setupTabLayoutSelections(selectionNames: List<Int?> = emptyList()) {
        // Each setup call adds a subscription that re-lays out `oneOfLayout` whenever the tab
        // selection changes.
        with(binding) {
            tabLayout.setupSelectionsWith(oneOfLayout, selectionNames)
                    .subscribeForever { oneOfLayout.requestLayout() }
        }
    }

    private fun setupTabLayoutSelectionsOnlyOnce(selectionNames: List<Int?>) {
        if (setupTabLayoutSelectionsDone) return
        setupTabLayoutSelections(selectionNames)
        setupTabLayoutSelectionsDone = true
    }

    fun getToolbar(): Toolbar = binding.toolbar

    fun getBottomNavigation(): BottomNavigationBar = binding.bottomNavigation

    /**
     * Declared `inner` so clicks can post to the enclosing screen's `events`.
     */
    inner class PhotoItemViewHolderBinder(view: View) : ViewHolderBinder<String>(view) {

        private val binding = PhotoItemBinding.bind(view)

        override fun bind(item: String) {
            // The holder is kept out of recycling. Each bind subscribes to clicks and emits
            // `ChoosePhoto` with this holder's URL.
            setIsRecyclable(false)
            with(binding.photoView) {
                loadImage(item, null, false, true, false, 110.toPx(context))
                throttledClicks()
                        .map { ClubDetailsUi.Event.ChoosePhoto(item) }
                        .subscribeForever(events)
            }
        }
    }
}
