/*
 * Robolectric tests for club details, privacy settings and the dialog for a company without the
 * app. Some tests start a full TestApp, follow the activities it starts, and check what the fake
 * server has stored. Others build ClubDetailsScreen, PrivacySettingsScreen or
 * CompanyUnavailableView inside a bare themed activity and call render on them directly. next()
 * turns the app's last started intent into a MainActivity. find walks the view tree looking for an
 * exact text.
 */
package com.talsatro.perfectgym

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.talsatro.perfectgym.available.CompanyInfo
import com.talsatro.perfectgym.available.CompanyUnavailable
import com.talsatro.perfectgym.available.CompanyUnavailableView
import com.talsatro.perfectgym.classes.composeClassesFilterS
import com.talsatro.perfectgym.clubs.details.ClubDetailsScreen
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.Classes.ChooseClubClasses
import com.talsatro.perfectgym.data.ClubClasses
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettingsScreen
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class ClubPrivacyCompanyJobTest {

    /**
     * Holds the TestApp that start created, so tearDown can close it.
     */
    private var testApp: TestApp? = null

    @After
    fun tearDown() {
        testApp?.close()
    }

    /**
     * Every test that needs a TestApp gets it here, which records it for tearDown.
     */
    private fun start(token: String) = TestApp(token).also { testApp = it }

    /** Creates the activity that the app started last. */
    private fun next(): MainActivity {
        // Reads the shadow of the Application, so the intents it sees include activities started
        // through the application context.
        val app = shadowOf(testApp!!.app)
        var intent: android.content.Intent? = null
        // nextStartedActivity removes the intent from the queue. The also keeps the intent once it
        // is non-null, which is what ends the wait.
        waitFor { app.nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * The theme is set after setup, so only views built afterwards with this activity inflate with
     * AppTheme.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .apply { setTheme(R.style.AppTheme) }

    /**
     * Depth-first search in child order. Only a TextView whose full text equals the given text
     * matches; any other leaf gives null.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /**
     * Checks only the view's own visibility and ignores its parents, unlike isShown.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Club 11 under company 1. Phone and latitude vary per test, and longitude is fixed at 21.0.
     */
    private fun club(phone: String?, latitude: Double?) =
        DbClub(11, 0, false, false, 1, "Club", null, phone, null, latitude, 21.0, null, null)

    /**
     * Builds a ClubDetailsUi.State with the given details and flags, false in the first position
     * and an empty list.
     */
    private fun clubState(details: ClubDetails?, classes: Boolean, trainers: Boolean) =
        ClubDetailsUi.State(false, details, emptyList(), classes, trainers)

    @Test
    fun memberOpensHomeClubAndItsClassesOfATag() {
        val home = start("member-token-1").launch().get()
        val tile = home.findViewById<View>(R.id.homeHomeClub)
        // The home club tile becomes visible only after the member's data has loaded.
        waitFor { tile.isShown }
        tile.performClick()
        val details = next()
        val root = details.window.decorView
        waitFor {
            // Waits until both the toolbar title and the address line show.
            details.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title == "Pulse Downtown" &&
                "12 Market Street, 00-950 Warsaw, Poland" in root.texts()
        }
        // Selects the second tab, where the class tag Yoga is then looked for.
        details.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor { root.find("Yoga")?.isShown == true }
        root.find("Yoga")!!.performClick()
        // Clicking the tag starts another MainActivity, filtered to that tag at this club.
        val classes = next()
        waitFor {
            classes.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title == "Yoga" &&
                "Yoga Flow" in classes.window.decorView.texts()
        }
        // Pilates is a Yoga class at the other club, Spinning is not a Yoga class.
        assertFalse(classes.window.decorView.texts().any { it == "Pilates" || it == "Spinning" })
    }

    @Test
    fun memberSavesAFlippedPrivacySwitchOnTheServer() {
        val testApp = start("member-token-2")
        val screen = testApp.launch(Screen.PrivacySettings).get().window.decorView
        val classBookings = screen.findViewById<View>(R.id.privacySettingsClassBookings)
        // Waits until the settings view and the class-bookings switch are both visible.
        waitFor { screen.shown(R.id.privacySettingsView) && screen.shown(R.id.privacySettingsClassBookings) }
        // Company 1 offers the class bookings setting only; the hidden one is sent as stored.
        assertFalse(screen.shown(R.id.privacySettingsPerfectScore))
        // Flips the class-bookings switch, then saves.
        classBookings.performClick()
        screen.findViewById<View>(R.id.privacySettingsSaveButton).performClick()
        // The saved values are read back from the fake server's member. Class bookings is now off,
        // and perfect score keeps its stored true.
        val privacy = testApp.server.gym.memberByToken("member-token-2")!!.privacy
        waitFor { !privacy.showUserClassBookings }
        assertTrue(privacy.showUserOnPerfectScoreLeaderboard)
    }

    @Test
    fun memberChoosingACompanyThatDoesNotUseTheAppSeesTheDialog() {
        val testApp = start("member-token-2")
        testApp.launch()
        // Sends the company change straight into the model, without going through the drawer.
        testApp.model.events.accept(AppEvent.User.Home.ChangeCompany(2))
        waitFor {
            // Only a dialog that is still showing counts.
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            dialog != null && "Harbour Athletic Club" in dialog.findViewById<TextView>(R.id.companyUnavailableDescription).text &&
                dialog.shown(R.id.companyUnavailablePhone)
        }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(dialog.shown(R.id.companyUnavailableEmail) && dialog.shown(R.id.companyUnavailableMap))
        assertFalse(dialog.shown(R.id.companyUnavailableOkButton))
    }

    @Test
    fun clubTabsDisabledByTheCompanyAreHiddenAndSetUpOnlyOnce() {
        // Company 2 is selected in the data store before the model is built, so the first state
        // already comes from that company.
        DI.providePerfectGymDataStore().setSelectedCompanyId(2)
        // Builds the club details model with no UI events; first carries its states.
        val states = clubDetailsModelFactory(start("member-token-2").model.output, Observable.never()).first.test()
        waitFor { states.valueCount() > 0 }
        val screen = ClubDetailsScreen(activity())
        // The first render comes from the model and the second enables both tabs. The assertion
        // below shows that tabs were set up only on the first render.
        screen.render(states.values().first())
        screen.render(clubState(null, classes = true, trainers = true))
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        // Only two tabs, since company 2 has the classes and trainers tabs turned off.
        assertEquals(listOf("About", "Contacts"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        val content = screen.findViewById<ViewGroup>(R.id.oneOfLayout)
        // With the second tab selected, only the fourth child of the content layout is visible.
        assertEquals(listOf(false, false, false, true), (0 until content.childCount).map { content.getChildAt(it).visibility == View.VISIBLE })
    }

    @Test
    fun clubPhotosAndContactRowsShowOnlyWhenKnown() {
        val screen = ClubDetailsScreen(activity())
        // A club with no phone, no latitude and no photos.
        val unknown = ClubDetails(club(null, null), emptyList(), ClubClasses(11, emptyList()), emptyList())
        screen.render(clubState(unknown, classes = true, trainers = true))
        assertEquals(listOf(false, false, false, false), listOf(R.id.photosView, R.id.phoneRow, R.id.emailRow, R.id.mapRow).map { screen.shown(it) })
        // Adds the phone " 1 ", latitude 52.0 and one photo. The email row stays hidden because
        // the club's email field is still null.
        screen.render(clubState(unknown.copy(club(" 1 ", 52.0), listOf("a.png")), classes = true, trainers = true))
        assertEquals(listOf(true, true, false, true), listOf(R.id.photosView, R.id.phoneRow, R.id.emailRow, R.id.mapRow).map { screen.shown(it) })
    }

    @Test
    fun choosingAClubTagFiltersToThatTagAtThatClubUntilAnotherModule() {
        val now = Instant.parse("2030-01-01T10:00:00Z")
        val yoga = DbClassesTag(101, 0, false, 1, "Yoga")
        val module = PublishSubject.create<Module>()
        val choose = PublishSubject.create<ChooseClubClasses>()
        val filters = composeClassesFilterS(module, choose, Observable.just(Optional(listOf(11L, 12L))), Observable.just(now)).test()
        // The choice arrives before any module. The filter below is read only after the module has
        // been sent.
        choose.onNext(ChooseClubClasses(yoga, Optional(ClubClasses(12, listOf(yoga)))))
        module.onNext(Module.CLASSES)
        val chosen = filters.values().last()
        // The chosen filter keeps the tag and club 12, and its end is 30 days after now.
        assertEquals(listOf(yoga, listOf(12L), now.plus(30, ChronoUnit.DAYS)), listOf(chosen.tag, chosen.selectedClubsIds, chosen.to))
        module.onNext(Module.HOME)
        // Leaving for Home clears the tag and restores both company clubs.
        assertEquals(null to listOf(11L, 12L), filters.values().last().let { it.tag to it.selectedClubsIds })
    }

    @Test
    fun privacySaveBeforeBothSwitchesHaveAValueSendsNothingAndANullStateHidesTheView() {
        val screen = PrivacySettingsScreen(activity())
        // Records every event the screen emits.
        val saves = screen.events.test()
        // With a null state, the switches have no value to send.
        screen.render(null)
        screen.findViewById<View>(R.id.privacySettingsClassBookings).performClick()
        screen.findViewById<View>(R.id.privacySettingsSaveButton).performClick()
        // Both clicks produced no event, since the switches never received a state.
        saves.assertNoValues()
        assertFalse(screen.shown(R.id.privacySettingsView))
    }

    @Test
    fun companyUnavailableRowsFollowTheHomeClubAndUniversalShowsOkAlone() {
        val view = CompanyUnavailableView(activity())
        val ids = listOf(R.id.companyUnavailablePhone, R.id.companyUnavailableEmail, R.id.companyUnavailableMap,
            R.id.companyUnavailableButtonsLay, R.id.companyUnavailableOkButton)
        // Not universal, with only a phone: the phone row and the buttons layout show, and the OK
        // button is hidden.
        view.render(CompanyUnavailable.State(false, CompanyInfo("Harbour", "1", null, null)))
        assertEquals(listOf(true, false, false, true, false), ids.map { view.shown(it) })
        // Universal, with email and location but no phone: the email and map rows and the lone OK
        // button show, and the buttons layout is hidden.
        view.render(CompanyUnavailable.State(true, CompanyInfo("Harbour", null, "a@b.c", Location(1.0, 2.0))))
        assertEquals(listOf(false, true, true, false, true), ids.map { view.shown(it) })
    }
}
