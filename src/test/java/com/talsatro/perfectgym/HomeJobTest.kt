/*
 * Robolectric tests of the Home screen. Two tests drive a full TestApp: they click Home's tiles,
 * check the screen extra of each intent started, and refresh after changing data on the fake
 * server. The others build HomeScreen in a bare activity and render Home.State values by hand.
 * pullToRefresh plays the end of a swipe gesture, and settled advances the drawer's slide so its
 * open state can be read. Tests that replace DI.provideConfig put it back in a finally block.
 */
package com.talsatro.perfectgym

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.home.Home
import com.talsatro.perfectgym.home.HomeScreen
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {

    /**
     * Closed after each test if one was created.
     */
    private var testApp: TestApp? = null

    @After
    fun tearDown() {
        testApp?.close()
    }

    /**
     * Fails with a NullPointerException if the id is missing, rather than returning null.
     */
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    /**
     * Collects the texts from the subtree of the view with this id.
     */
    private fun View.texts(id: Int) = find<View>(id).texts()

    /**
     * Takes the next started intent off the queue and returns its "screen" extra, or null if
     * nothing was started.
     */
    private fun AppCompatActivity.nextScreen() =
        shadowOf(this).nextStartedActivity?.getSerializableExtra("screen")

    /** Moves the drawer's slide on, as drawing frames would. */
    private fun settled(drawer: DrawerLayout) = drawer.apply { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); computeScroll() }

    /**
     * Builds a HomeScreen in a themed activity and makes it the content view, so it is attached
     * and laid out.
     */
    private fun homeScreen(): HomeScreen {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        return HomeScreen(activity).also { activity.setContentView(it) }
    }

    @Test
    fun memberStartShowsCompanyHomeClubAndBookedClassesAndRefreshes() {
        val testApp = TestApp("member-token-1").also { testApp = it }
        val activity = testApp.launch().get()
        val root = activity.window.decorView
        waitFor { root.texts(R.id.upcomingClassesList).contains("Yoga Flow") && root.texts().contains("Pulse Fitness") }
        assertTrue(root.texts(R.id.homeHomeClub).contains("Pulse Downtown"))
        val book = root.find<Button>(R.id.upcomingClassesBook)
        // The Book button's text colour must differ from its background tint in its current
        // drawable state.
        assertNotEquals(book.backgroundTintList!!.getColorForState(book.drawableState, 0), book.currentTextColor)

        // The first upcoming class opens the details screen for class 1004.
        root.find<ViewGroup>(R.id.upcomingClassesList).getChildAt(0).performClick()
        waitFor { activity.nextScreen() == Screen.ClassesDetails(1004) }
        book.performClick()
        waitFor { activity.nextScreen() == Screen.Classes }
        root.find<View>(R.id.homeHomeClub).performClick()
        waitFor { activity.nextScreen() == Screen.ClubDetails(11) }

        // The spinner the gesture starts stops once the app is not busy.
        val refresh = pullToRefresh(root)
        // Without this wait, a refresh stuck in progress would go unnoticed.
        waitFor { !refresh.isRefreshing }
    }

    /** A pull on Home, as the gesture ends: the spinner runs and a refresh is sent. */
    private fun pullToRefresh(root: View) = root.find<SwipeRefreshLayout>(R.id.homeScreenSwipeToRefresh).also { refresh ->
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // The spinner is switched on first, as the real gesture would do. The listener is then
        // called through the private mListener field, which SwipeRefreshLayout otherwise calls
        // only from its touch handling.
        refresh.isRefreshing = true
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun refreshAndChoosingACompanyInTheDrawerFetchTheVisitsToRateAndBookingsAgain() {
        val testApp = TestApp("member-token-4").also { testApp = it }
        val activity = testApp.launch().get()
        val root = activity.window.decorView
        val drawer = root.find<DrawerLayout>(R.id.homeDrawer)
        val rating = root.find<View>(R.id.homeClassesRating)
        // Waits for both the booked class and the rating tile to show.
        waitFor { root.texts(R.id.upcomingClassesList).contains("Pilates") && rating.visibility == View.VISIBLE }
        // The company header carries the change-company subtitle.
        assertTrue(root.texts(R.id.homeCompany).contains(activity.getString(R.string.android_home_change_company)))

        // Outside the app, the member rates the visit and books a class at the other company.
        testApp.server.gym.let { gym -> synchronized(gym) { gym.memberByToken("member-token-4")!!.let { gym.rate(it, 7010, 5); gym.book(it, 1015) } } }
        // Without the refresh, the app would keep showing the visit to rate from before.
        pullToRefresh(root)
        // The visit has been rated outside the app, so the rating tile goes away after the
        // refresh.
        waitFor { rating.visibility == View.GONE }

        root.find<View>(R.id.homeCompany).find<View>(R.id.companyViewLayout).performClick()
        // settled advances the slide animation on each poll, so isDrawerOpen becomes true.
        waitFor { settled(drawer).isDrawerOpen(Gravity.START) }
        val companies = root.find<RecyclerView>(R.id.homeCompaniesRecycler)
        // Waits until the drawer lists both of the member's companies.
        waitFor { companies.childCount == 2 }
        companies.getChildAt(1).find<View>(R.id.companyViewLayout).performClick()
        // Choosing the second company reloads the home club for that company.
        waitFor { root.texts(R.id.homeHomeClub).contains("Nordic Old Town") }
        waitFor { !settled(drawer).isDrawerOpen(Gravity.START) }
        // The choice is stored: the data store's selected company becomes 3.
        assertEquals(3L, DI.providePerfectGymDataStore().selectedCompanyIdS.blockingFirst().value)
        assertTrue(root.texts(R.id.homeCompany).contains("Nordic Strength"))
        // The refresh also brings in the booking made at the other company.
        waitFor { root.texts(R.id.upcomingClassesList).containsAll(listOf("Kettlebells", "Boxing")) }
    }

    @Test
    fun withoutTheMultiCompanySettingTheDrawerStaysLockedAndHasNoSubtitle() {
        // Kept here so the finally block can restore it and later tests see the usual config.
        val config = DI.provideConfig
        DI.provideConfig = { Config(multiCompany = false, apiUrl = "") }
        try {
            val screen = homeScreen()
            screen.render(Home.State(selectedCompanyName = "Pulse Fitness", companiesItems = listOf(Home.CompanyItem(1, "Pulse Fitness", null, true))))
            val drawer = screen.find<DrawerLayout>(R.id.homeDrawer)
            // With multiCompany off, the drawer is locked closed.
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START))
            // The header shows only the company name, with no subtitle.
            assertEquals(listOf("Pulse Fitness"), screen.texts(R.id.homeCompany))
            screen.find<View>(R.id.companyViewLayout).performClick()
            // Clicking the header does not open the drawer.
            assertFalse(settled(drawer).isDrawerOpen(Gravity.START))
        } finally {
            DI.provideConfig = config
        }
    }

    @Test
    fun tilesAndBadgeFollowTheState() {
        val screen = homeScreen()
        val tiles = listOf(
            R.id.upcomingClassesTile, R.id.homeClassesRating, R.id.homeHomeClub, R.id.homeGoalGauge,
            R.id.referralsTile, R.id.homePerfectScore, R.id.homeTileHolder
        )
        // Filters by each tile's own visibility, keeping the tiles in list order.
        fun shown() = tiles.filter { screen.find<View>(it).visibility == View.VISIBLE }
        val badge = screen.find<TextView>(R.id.newNotificationsCounter)

        // A default state shows only the upcoming classes tile, and a count of 0 hides the badge.
        screen.render(Home.State(newNotifications = 0))
        assertEquals(listOf(R.id.upcomingClassesTile), shown())
        assertEquals(View.GONE, badge.visibility)

        screen.render(
            Home.State(
                isInProgress = true,
                ratingItem = DbClassesVisit(1, 1004, 201, "Yoga Flow", "2026-01-01", "Pulse Downtown"),
                homeClubInfo = HomeClubInfo(11, "Pulse Downtown", "12 Market Street", null, null, null),
                newNotifications = 99, referralsEnabled = true, perfectScoreAvailable = true,
                goalEnabled = true, checkInEnabled = true
            )
        )
        // With every flag and item set, all seven tiles show.
        assertEquals(tiles, shown())
        assertEquals(View.VISIBLE to "99", badge.visibility to badge.text.toString())
        // isInProgress drives the refresh spinner.
        assertTrue(screen.find<SwipeRefreshLayout>(R.id.homeScreenSwipeToRefresh).isRefreshing)

        screen.render(Home.State(newNotifications = 150))
        // Counts above 99 are shown as "+99".
        assertEquals("+99", badge.text.toString())
        // A state without isInProgress stops the spinner again.
        assertFalse(screen.find<SwipeRefreshLayout>(R.id.homeScreenSwipeToRefresh).isRefreshing)
    }

    @Test
    fun guestHomeRendersWithoutCompanyHeaderOrMemberTiles() {
        // No token, so the app runs as a guest.
        val testApp = TestApp().also { testApp = it }
        val companies = testApp.model.output.companies.selectedCompanyS.test()
        val activity = testApp.launch().get()
        val root = activity.window.decorView
        waitFor { companies.values().isNotEmpty() && root.find<View>(R.id.upcomingClassesTile).visibility == View.GONE }
        // Pauses so that late updates reach the views before the emptiness checks below.
        Thread.sleep(200)
        waitFor { true }
        // A guest sees no text anywhere under the swipe-refresh area: no company header and no
        // member tiles.
        assertEquals(emptyList<String>(), root.texts(R.id.homeScreenSwipeToRefresh))
        // The bottom bar lists only Home, Classes and Clubs.
        assertEquals(listOf("Home", "Classes", "Clubs"), root.texts(R.id.bottomNavigation))
    }
}
