/*
 * Robolectric tests of the classes feature, at two levels. Some tests start a TestApp, open
 * MainActivity screens and click through class boxes and dialogs. Others feed Rx subjects into
 * classesModelImpl, composeClassesFilterS or classesAppModel and assert on TestObserver values.
 * The private Model wraps classesModelImpl and runs it on Schedulers.trampoline(), so each onNext
 * has been fully processed by the time the next line asserts. Any TestApp a test creates is stored
 * in `app` and closed after the test.
 */
package com.talsatro.perfectgym

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.appresult.*
import com.talsatro.perfectgym.classes.*
import com.talsatro.perfectgym.classes.BoxType.*
import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.classes.booking.BookingFlow.Event.*
import com.talsatro.perfectgym.classes.booking.BookingFlow.State.*
import com.talsatro.perfectgym.classes.Classes.Event.*
import com.talsatro.perfectgym.data.*
import com.talsatro.perfectgym.data.AppEvent.User.Classes.*
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable.just
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ClassesJobTest {
    /**
     * Set through `also { app = it }` by every test that creates a TestApp. It stays null for
     * tests that only use Model or the compose functions.
     */
    private var app: TestApp? = null

    /**
     * Runs after each test. The `?.` skips close when the test never created an app.
     */
    @After
    fun tearDown() { app?.close() }

    @Test
    fun memberOpensClassesFromHomeAndBooksOne() {
        // launch() with no screen opens Home, and get() returns its activity.
        val home = TestApp("member-token-1").also { app = it }.launch().get()
        waitFor { "Pulse Fitness" in home.window.decorView.texts() }
        home.findViewById<View>(R.id.bottomBarClasses).performClick()
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        // setup() drives the activity through create, start and resume, so its views are laid out
        // before the searches below.
        val root = Robolectric.buildActivity(MainActivity::class.java, shadowOf(home).nextStartedActivity).setup().get().window.decorView
        // A function rather than a value, so every call searches the current view tree; the box
        // found before the booking may be rebound afterwards.
        fun pilates() = root.box("Pilates")
        waitFor { pilates() != null }
        // Checks that the sign-up button is enabled before clicking it; a click on a disabled
        // button would do nothing and the wait below would time out.
        pilates()!!.findViewById<View>(R.id.classesBoxSignUp).apply { assertTrue(isEnabled) }.performClick()
        waitFor { "Do you want to sign up for this class?" in dialogTexts() }
        // Checks the confirmation dialog. The second check, after confirming, covers the result
        // dialog.
        assertButtonsReadable()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        waitFor { "You are signed up" in dialogTexts() }
        assertButtonsReadable()
        // After the booking, the first text of the Pilates box becomes the signed-up label.
        assertEquals("You are signed up", pilates()!!.texts().first())
    }

    @Test
    fun aClassWithItsReserveListFullIsFullAndAReserveListBookingHasItsPosition() {
        // launch(Screen.Classes) opens the classes list directly, without going through Home.
        val root = TestApp("member-token-1").also { app = it }.launch(Screen.Classes).get().window.decorView
        waitFor { root.box("HIIT") != null && root.box("Body Pump") != null }
        // Of 10 places and 2 on the reserve list: 12 booked (2 on the reserve list) and 11 booked.
        assertEquals("Class is full", root.box("HIIT")!!.texts().first())
        // isShown is false here, so a full class offers no sign-up button.
        assertFalse(root.box("HIIT")!!.findViewById<View>(R.id.classesBoxSignUp).isShown)
        assertEquals("Reserve list only", root.box("Body Pump")!!.texts().first())
        root.box("Body Pump")!!.findViewById<View>(R.id.classesBoxSignUp).performClick()
        waitFor { "Do you want to sign up for this class?" in dialogTexts() }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        waitFor { "You are on the reserve list" in dialogTexts() }
        // Waits rather than asserts, because the box only changes once the list has reloaded after
        // the booking.
        waitFor { root.box("Body Pump")!!.texts().first() == "Reserve list position: 2" }
    }

    /** The box of the class named name, if the list shows it. */
    private fun View.box(name: String) = ArrayList<View>().also { findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
        ?.let { generateSequence(it) { v -> v.parent as? View }.first { v -> v is ClassesDetailsBoxView } }

    /** The shown dialog's buttons are drawn in another colour than its background. */
    private fun assertButtonsReadable() {
        // The latest dialog is the one the preceding wait found showing.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // resolveAttribute with resolveRefs true leaves the final colour int in data, which is
        // then compared with each button's text colour.
        val background = TypedValue().also { dialog.context.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        // Only shown buttons are checked, so a dialog with just a positive button still passes.
        listOf(BUTTON_POSITIVE, BUTTON_NEGATIVE).map(dialog::getButton).filter { it.isShown }
            .forEach { assertNotEquals(background, it.currentTextColor) }
    }

    @Test
    fun bookingInProgressAndLastResultFollowBookRefusalAndClear() {
        // Uses the app model directly, with no activity; events go into model.events and the
        // outputs are observed.
        val m = TestApp("member-token-1").also { app = it }.model
        val progress = m.output.classes.bookingInProgressS.test()
        val last = m.output.classes.lastBookingResultS.test()
        // True once the latest booking result is an instance of the given class and the latest
        // progress value is false. The result is unwrapped through the Optional's value.
        fun settled(result: Class<*>) = result.isInstance(last.values().last().value) && progress.values().last() == false
        // Books class 1007 twice. The first attempt is expected to succeed and the second, for the
        // same class, to come back as FetchClassBookingFailure.
        m.events.accept(Book(1007))
        waitFor { settled(FetchClassBookingSuccess::class.java) }
        // Exactly three values: the initial false, true while the booking runs, and false after
        // it. There must be no repeated values.
        assertEquals(listOf(false, true, false), progress.values())
        m.events.accept(Book(1007))
        waitFor { settled(FetchClassBookingFailure::class.java) }
        // ClearBooking empties the last result; the Optional's value becomes null.
        m.events.accept(ClearBooking)
        waitFor { last.values().last().value == null }
    }

    /**
     * Returns an empty list when there is no dialog or the latest one has been dismissed, so the
     * `in` checks in the waits stay false instead of throwing.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.texts().orEmpty()

    /**
     * A fixed clock keeps the 30-day filter windows and the now-based model inputs deterministic.
     */
    private val now = Instant.parse("2030-01-01T10:00:00Z")
    private val ok = FetchClassBookingSuccess(1, false)

    /**
     * Passes its arguments by position into ClassesDetails and fills every other field with an
     * empty, zero or null value. The order must match the constructor. Without arguments it gives
     * id 1 at club 11.
     */
    private fun cls(
        id: Long = 1, name: String = "", trainer: String? = null, club: Long = 11, n: Int = 0, max: Int? = null,
        sb: Int = 0, b: Long? = null, r: Boolean? = null, t: Long? = null, fav: Boolean = false
    ) = ClassesDetails(
        id, "", "", n, max, sb, null, trainer, null, null, club, 0.0, 0, "", name, null, null, 1, b, false, r, null, false, null, t, fav
    )

    /**
     * Makes a DbClub with the given id and the given co in the fifth position. Model builds clubs
     * 11 and 12 with co 1 and club 21 with co 2.
     */
    private fun club(id: Long, co: Long) = DbClub(id, 0, false, false, co, "", null, null, null, null, null, null, null)

    /**
     * An inner class, so it can use now and club. Every input a test changes mid-test is a
     * BehaviorSubject with a default, so classesModelImpl has a value from each as soon as it
     * subscribes. All other inputs are fixed with just(...).
     */
    private inner class Model(classes: List<ClassesDetails>, module: Module = Module.CLASSES) {
        val events = PublishSubject.create<Classes.Event>()
        val filter = BehaviorSubject.createDefault(ClassesFilter())
        val favourites = BehaviorSubject.createDefault(DbFavouritesSettings())
        val inProgress = BehaviorSubject.createDefault(false)
        val result = BehaviorSubject.createDefault(Optional<FetchClassBookingResult>(null))
        val reminder = BehaviorSubject.createDefault(DbClassReminderDialogSettings())
        // The fixed sets {12} and {301} are what the favourite-clubs and favourite-trainers checks
        // match: class 2 at club 12, and class 1 with t = 301. Trampoline makes each emission run
        // synchronously on the test thread.
        private val m = classesModelImpl(
            events, just(now), just(listOf(club(11, 1), club(12, 1), club(21, 2))), just(classes), filter, just(module),
            just(false), just(listOf(RemoteAccountDetails(5, 1, 11))), just(false), inProgress, result, just(emptyList()),
            reminder, favourites, just(setOf(12L)), just(setOf(301L)), Schedulers.trampoline()
        )
        // Subscribed at construction, so the first state is already recorded. first carries the
        // screen states and second carries the app events the model sends out.
        val states = m.first.test()
        val appEvents = m.second.test()
        // Always the latest state emitted.
        val state get() = states.values().last()
        fun ids() = state.currentList.map { it.id }
        // BookingFlow events are wrapped in Booking. Any other argument must be a Classes.Event,
        // or the cast throws.
        fun send(vararg events: Any) = events.forEach { this.events.onNext(it as? Classes.Event ?: Booking(it as BookingFlow.Event)) }
        // Starts and confirms a booking, then plays the data layer's part: progress goes true, the
        // result arrives, and progress goes false.
        fun book(result: FetchClassBookingResult, start: BookingFlow.Event = StartBooking(cls())) {
            send(start, Answer(true))
            // The order matters. The result is pushed while progress is true, and the false that
            // follows marks completion.
            inProgress.onNext(true)
            this.result.onNext(Optional(result))
            inProgress.onNext(false)
        }
    }

    @Test
    fun boxTypeOrderAndSpotArithmetic() {
        val boxes = listOf(
            cls(b = 1, r = true, n = 12, max = 10, sb = 2), cls(b = 1, n = 12, max = 10, sb = 2), cls(n = 10, max = 10, sb = 2),
            cls(n = 12, max = 10, sb = 2), cls(n = 7, max = 10), cls(n = 6, max = 10), cls(n = 50)
        )
        assertEquals(listOf(SignedOnReserveList, SignedUp, OnlyStandbySpots, Full, LastSpots, Default, Default), boxes.map { it.boxType })
        // drop(4) keeps the last three classes. With max 10, n = 7 gives 3 last spots and n = 6
        // gives "4/10", so both numbers are max minus n. A class with no max gives null for both.
        assertEquals(listOf(3, null, null), boxes.drop(4).map { it.lastSpotsCount })
        assertEquals(listOf(null, "4/10", null), boxes.drop(4).map { it.availableSpots })
    }

    @Test
    fun queryFiltersByNameOrTrainerIgnoringCase() {
        // "yO" matches "Morning YOGA" by name and "Yolanda" by trainer, ignoring case. HIIT with
        // trainer Mark does not match. An empty query brings all three classes back.
        val m = Model(listOf(cls(1, "Morning YOGA"), cls(2, "Spinning", "Yolanda"), cls(3, "HIIT", "Mark")))
        m.send(ChangeQuery("yO"))
        assertEquals(listOf(1L, 2L), m.ids())
        m.send(ChangeQuery(""))
        assertEquals(listOf(1L, 2L, 3L), m.ids())
    }

    @Test
    fun listKeepsCompanyClubsAndFavouritesAndTellsIfFiltered() {
        // Class 3 is at club 21, which Model builds under co 2, so it is left out even though it
        // is marked favourite.
        val classes = listOf(cls(1, t = 301), cls(2, club = 12, fav = true), cls(3, club = 21, fav = true))
        val m = Model(classes)
        // The default filter has no clubs selected, which does not count as filtered.
        assertEquals(listOf(1L, 2L) to false, m.ids() to m.state.hasFilters)
        // Sets only the selected clubs and reads back hasFilters. Trampoline makes the new state
        // available right after onNext.
        fun has(ids: List<Long>?) = m.filter.onNext(ClassesFilter(selectedClubsIds = ids)).let { m.state.hasFilters }
        // Selecting 11 and 12 plus an unknown 99 reads as unfiltered, selecting only 11 reads as
        // filtered, and null reads as unfiltered.
        assertEquals(listOf(false, true, false), listOf(listOf(11L, 12, 99), listOf(11L), null).map(::has))
        // The favourite-classes switch alone keeps class 2 and counts as a filter.
        m.favourites.onNext(DbFavouritesSettings(isFavouriteClassesEnabled = true))
        assertEquals(listOf(2L) to true, m.ids() to m.state.hasFilters)
        m.favourites.onNext(DbFavouritesSettings(isFavouriteTrainersEnabled = true))
        assertEquals(listOf(1L), m.ids())
        m.favourites.onNext(DbFavouritesSettings(isFavouriteClubsEnabled = true))
        assertEquals(listOf(2L), m.ids())
        // Under Module.HOME neither the favourites setting nor the club check narrows the list, so
        // all three ids come back.
        assertEquals(listOf(1L, 2L, 3L), Model(classes, Module.HOME).apply { favourites.onNext(DbFavouritesSettings(true)) }.ids())
    }

    @Test
    fun classesFilterIsThirtyDaysAndAChosenTagAtItsClubUntilLeaving() {
        val module = BehaviorSubject.createDefault(Module.CLASSES)
        val choose = PublishSubject.create<ChooseClubClasses>()
        val filters = composeClassesFilterS(module, choose, just(Optional(listOf(11L, 12L))), just(now)).test()
        // Without a choice, the filter runs from now to now + 30 × 86400 seconds (30 days), with
        // no tag and the clubs from the Optional.
        val all = ClassesFilter(now, now.plusSeconds(30 * 86400L), null, listOf(11L, 12L))
        assertEquals(all, filters.values().last())
        val tag = DbClassesTag(101, 0, false, 1, "Yoga")
        // Choosing a tag at club 12 narrows the filter to that tag and that club alone.
        choose.onNext(ChooseClubClasses(tag, Optional(ClubClasses(12, emptyList()))))
        assertEquals(all.copy(tag = tag, selectedClubsIds = listOf(12L)), filters.values().last())
        // Switching to another module drops the choice and restores the unfiltered window.
        module.onNext(Module.HOME)
        assertEquals(all, filters.values().last())
    }

    @Test
    fun aFailedClassListLoadDoesNotStopTheNextLoad() {
        // A guest TestApp. Only its dataRepo is used, for the rating and streaming calls.
        val repo = TestApp().also { app = it }.dataRepo
        val dbChange = PublishSubject.create<Unit>()
        var loads = 0
        // The first class loader fails on its first call and returns class 7 on every later call.
        // The other loaders return empty lists or never finish.
        val list = classesAppModel(
            PublishSubject.create(), repo, just(Module.CLASSES), just(Optional(null)), just(Optional(null)), just(now),
            just(Optional(null)), just(Optional(null)), dbChange,
            { if (loads++ == 0) Single.error(IllegalStateException()) else Single.just(listOf(cls(7))) },
            { Single.never() }, { _, _ -> Single.just(emptyList()) }, { Single.just(emptyList()) }, { Single.just(emptyList()) },
            { Single.just(emptyList()) }, repo::apiRateClasses, repo::apiDismissClassRating, repo::apiGenerateStreamingLink,
            Schedulers.trampoline()
        ).classesAppOutput.currentListS.test()
        // A database change triggers the second load. The list can only hold class 7 if the first
        // error did not end the stream.
        dbChange.onNext(Unit)
        assertEquals(listOf(7L), list.values().last().map { it.id })
    }

    @Test
    fun successSummaryWaitsForTheListRefreshAndARefusalDoesNot() {
        val m = Model(listOf(cls()))
        m.book(ok)
        // The model sends Book with the id of the default class, 1.
        assertEquals(Book(1), m.appEvents.values().last())
        // A success stays InProgress until the list reload finishes.
        assertEquals(InProgress(cls(), true), m.state.bookingFlowState)
        m.send(ReloadClassesFinished)
        assertEquals(Summary(ok), m.state.bookingFlowState)
        // Answer(false) closes the summary before the next booking starts.
        m.send(Answer(false))
        val refusal = FetchClassBookingFailure(RuntimeException())
        // A refusal reaches Summary without waiting for ReloadClassesFinished.
        m.book(refusal)
        assertEquals(Summary(refusal), m.state.bookingFlowState)
    }

    @Test
    fun reminderFollowsAClosedPlainBookingWhileSettingsSaySoAndIsRecorded() {
        val m = Model(listOf(cls()))
        // Books, finishes the reload, closes the summary and reports whether the reminder dialog
        // is now due.
        fun shown(result: FetchClassBookingResult, start: BookingFlow.Event = StartBooking(cls())): Boolean {
            m.book(result, start)
            m.send(ReloadClassesFinished, Answer(false))
            return m.state.showClassRemindersDialog
        }
        assertEquals(false, shown(FetchClassBookingSuccess(1, true)))
        assertEquals(true, shown(ok))
        // Hiding the dialog clears the flag and sends ClassReminderDialogShown, so the setting can
        // be recorded.
        m.send(HideClassReminderDialog)
        assertEquals(false to ClassReminderDialogShown, m.state.showClassRemindersDialog to m.appEvents.values().last())
        // A booking that is declined with Answer(false) produces no result, so no reminder
        // appears.
        m.send(StartBooking(cls()), Answer(false))
        assertEquals(false, m.state.showClassRemindersDialog)
        // Once the reminder settings are turned off, even a plain success shows nothing.
        m.reminder.onNext(DbClassReminderDialogSettings(false))
        assertEquals(false, shown(ok))
    }
}
