/*
 * Turns the home screen layout into a single view that reports user actions and draws dashboard
 * state. In its constructor it maps each child widget's clicks, tile events and pull-to-refresh
 * into Home.Event values and pushes them into one events relay. Rendering runs the other way:
 * render takes a possibly null Home.State and hands pieces of it to each child. The company list
 * is shared between render and the RecyclerView adapter. The company drawer can only be opened
 * when DI.config.multiCompany is set.
 */
package com.talsatro.perfectgym.home

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.databinding.CompanyItemBinding
import com.talsatro.perfectgym.databinding.HomeScreenBinding
import com.talsatro.perfectgym.home.tiles.GoalTileEvent
import com.talsatro.perfectgym.home.tiles.ReferralsTile
import com.talsatro.perfectgym.home.tiles.UpcomingClassesTile
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.applyGradient
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.widget.HomeTileHolder
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class HomeScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs),
    PGView<Home.State, Home.Event> {

    /**
     * A PublishRelay passes each event only to subscribers present at that moment and never ends
     * with an error, so forwarding streams into it cannot close it.
     */
    override val events: Relay<Home.Event> = PublishRelay.create()

    /**
     * The adapter holds this exact list instance, so render changes its contents in place and
     * never assigns a new list.
     */
    private val companiesItems = mutableListOf<Home.CompanyItem>()

    private val binding: HomeScreenBinding

    val bottomNavigation: BottomNavigationBar
        get() = binding.bottomNavigation

    init {
        // The layout must be inflated into this view before HomeScreenBinding.bind runs, because
        // bind looks up the child views inside this.
        inflate(R.layout.home_screen, true)
        binding = HomeScreenBinding.bind(this)

        // With a single company the drawer is locked closed, so a swipe cannot open it;
        // setDrawerOpen applies the same config check.
        binding.homeDrawer.setDrawerLockMode(
            if (DI.config.multiCompany) DrawerLayout.LOCK_MODE_UNLOCKED
            else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )

        binding.homeYourMemberships.applyGradient()

        // Each company item is shown with the company_item layout and a CompanyHolder. Stable ids
        // are off, so every notifyDataSetChanged rebinds all visible rows.
        binding.homeCompaniesRecycler.adapter = basicAdapterWithConstructors(companiesItems) {
            R.layout.company_item to ::CompanyHolder
        }.apply { setHasStableIds(false) }

        // Without multiple companies the header shows no subtitle, because the drawer it would
        // point to can never open.
        binding.homeCompany.subtitle =
            if (DI.config.multiCompany) DI.translate(R.string.android_home_change_company)
            else null

        // Tapping the company header asks for the drawer; with a single company setDrawerOpen does
        // nothing.
        subscribeForever(binding.homeCompany.events) {
            setDrawerOpen(true)
        }

        // ofType splits the tile holder's events by subclass and maps each of the six handled
        // kinds to a navigation event. Event kinds not listed here are dropped.
        subscribeForever(
            binding.homeTileHolder.events.let { tileEvents ->
                Observable.mergeArray(
                    tileEvents.ofType(HomeTileHolder.Event.ManageMemberships::class.java)
                        .map { Home.Event.ChooseMemberships },
                    tileEvents.ofType(HomeTileHolder.Event.BuyProducts::class.java)
                        .map { Home.Event.ChooseBuyProducts },
                    tileEvents.ofType(HomeTileHolder.Event.MobileCheckIn::class.java)
                        .map { Home.Event.ChooseCheckIn },
                    tileEvents.ofType(HomeTileHolder.Event.PersonalTraining::class.java)
                        .map { Home.Event.ChoosePersonalTraining },
                    tileEvents.ofType(HomeTileHolder.Event.FacilityBooking::class.java)
                        .map { Home.Event.ChooseFacilityBooking },
                    tileEvents.ofType(HomeTileHolder.Event.FamilyBooking::class.java)
                        .map { Home.Event.ChooseFamilyBooking }
                )
            },
            events
        )

        // A class click carries the class id through into ChooseClassesDetails; the book button
        // carries no data.
        subscribeForever(
            binding.upcomingClassesTile.events.let { upcomingClassesEvents ->
                Observable.merge(
                    upcomingClassesEvents.ofType(UpcomingClassesTile.Event.ClassClicked::class.java)
                        .map { event -> Home.Event.ChooseClassesDetails(event.id) },
                    upcomingClassesEvents.ofType(UpcomingClassesTile.Event.BookClassesClicked::class.java)
                        .map { Home.Event.ChooseClasses }
                )
            },
            events
        )

        subscribeForever(
            binding.homeGoalGauge.events.let {
                Observable.merge(
                    it.ofType(GoalTileEvent.SetGoalClicked::class.java)
                        .map { Home.Event.OpenSetGoalScreen },
                    it.ofType(GoalTileEvent.GoalProgressClicked::class.java)
                        .map { Home.Event.OpenGoalScreen }
                )
            },
            events
        )

        subscribeForever(
            binding.referralsTile.events
                .map { Home.Event.SendReferralCode },
            events
        )

        subscribeForever(
            binding.homeScreenSwipeToRefresh.refreshes()
                .map { Home.Event.RefreshDashboard },
            events
        )

        subscribeForever(
            binding.notificationsButton.throttledClicks()
                .map { Home.Event.ChoosePushNotificationHistory },
            events
        )

        // doAfterNext closes the drawer only after AddNewMemberships has been delivered to events,
        // so subscribers see the event while the drawer is still open.
        subscribeForever(
            binding.homeAddNewMemberships.throttledClicks()
                .map { Home.Event.AddNewMemberships }
                .doAfterNext { setDrawerOpen(false) },
            events
        )

        subscribeForever(
            binding.homeClassesRating.events
                .map { Home.Event.ChooseRateClasses },
            events
        )

        subscribeForever(
            binding.homeHomeClub.events
                .map { Home.Event.ChooseHomeClubDetails },
            events
        )

        subscribeForever(
            binding.homePerfectScore.events
                .map { Home.Event.ChoosePerfectScore },
            events
        )
    }

    fun isDrawerOpen() =
        binding.homeDrawer.isDrawerOpen(Gravity.START)

    /**
     * Does nothing when the drawer is already in the requested state or when only one company
     * exists. Because value differs from isDrawerOpen() at this point, checking isDrawerOpen()
     * picks the same branch as checking !value. For example, with the drawer closed,
     * setDrawerOpen(true) opens it.
     */
    fun setDrawerOpen(value: Boolean) {
        if (isDrawerOpen() != value && DI.config.multiCompany)
            if (isDrawerOpen()) binding.homeDrawer.closeDrawer(Gravity.START)
            else binding.homeDrawer.openDrawer(Gravity.START)
    }

    /**
     * A null state still renders: the list is cleared, the refresh spinner stops, and the company
     * header, goal gauge, score tile and notification counter are hidden.
     */
    override fun render(state: Home.State?) {

        // The list is refilled first and the adapter is told about it further down with
        // notifyDataSetChanged, because the RecyclerView reads this same list.
        companiesItems.replaceWith(state?.companiesItems.orEmpty())
        renderGoal(state)
        renderNotifications(state)
        renderPerfectScore(state)

        with(binding) {
            // The spinner shows only when isInProgress is exactly true; a null state counts as not
            // refreshing.
            homeScreenSwipeToRefresh.isRefreshing = state?.isInProgress == true
            referralsTile.render(ReferralsTile.State(state?.referralsEnabled.orFalse()))

            homeCompany.also {
                it.title = state?.selectedCompanyName
                it.logoUrl = state?.selectedCompanyPhotoUrl
                // The header is hidden whenever no company name is selected, even if a logo URL is
                // present.
                it.setVisible(state?.selectedCompanyName != null)
            }

            homeCompaniesRecycler.adapter?.notifyDataSetChanged()
            homeTileHolder.render(state.toTileHolderState())
            homeClassesRating.render(state?.ratingItem)
            homeHomeClub.render(state?.homeClubInfo)
            upcomingClassesTile.render(state.toUpcomingClassesState())
        }
    }

    private fun renderGoal(state: Home.State?) {
        binding.homeGoalGauge.also { tile ->
            tile.setVisible(state?.goalEnabled == true)
            tile.render(state?.goalProgress)
        }
    }

    private fun renderPerfectScore(state: Home.State?) {
        binding.homePerfectScore.also { tile ->
            tile.setVisible(state?.perfectScoreAvailable.orFalse())
            tile.render(state.toPerfectScoreState())
        }
    }

    private fun renderNotifications(state: Home.State?) {
        binding.newNotificationsCounter.also {
            // A null or zero count hides the badge. The badge text is capped: 5 shows "5", 99
            // shows "99" and 150 shows "+99".
            it.setVisible((state?.newNotifications ?: 0) > 0)
            it.text = getNotificationsNumber(state?.newNotifications ?: 0)
        }
    }

    private fun getNotificationsNumber(number: Int) =
        if (number <= 99) number.toString() else "+99"

    /**
     * This is an inner class so that bound rows can push into the screen's events relay and close
     * its drawer.
     */
    inner class CompanyHolder(itemView: View) : ViewHolderBinder<Home.CompanyItem>(itemView) {

        private val binding: CompanyItemBinding = CompanyItemBinding.bind(itemView)

        override fun bind(item: Home.CompanyItem) {
            binding.root.also { companyItemView ->
                renderItem(companyItemView, item)
                // The view's tag holds the subscription of its previous binding
                (companyItemView.tag as? Disposable)?.dispose()
                // The new subscription is stored in the tag so that the next bind of this recycled
                // view disposes it. Without this, an old row subscription could still emit
                // ChangeCompany for an item the view no longer shows.
                companyItemView.tag = companyItemView.events
                    .map { Home.Event.ChangeCompany(item) }
                    .doAfterNext { setDrawerOpen(false) }
                    .subscribe(events)
            }
        }
    }
}
