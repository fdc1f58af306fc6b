/*
 * Tests for the class details flow. The first three drive a TestApp with the stub gym server
 * through the model's event relay and wait on screen texts, stored data and the selected class.
 * The next two call the model and participant-loader functions directly with hand-made streams and
 * check what they emit. The last renders the screen with fixed data. start closes any earlier
 * TestApp before keeping the new one, so a test can move from a guest session to a member session
 * and tearDown still closes the last one.
 */
package com.talsatro.perfectgym

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talsatro.perfectgym.appresult.LoadClassParticipantsFailure
import com.talsatro.perfectgym.appresult.LoadClassesParticipantsSuccess
import com.talsatro.perfectgym.classes.details.ClassesDetails
import com.talsatro.perfectgym.classes.details.ClassesDetailsScreen
import com.talsatro.perfectgym.classes.details.participants.ParticipantsIcons
import com.talsatro.perfectgym.classes.loadParticipantsOfClasses
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.AppEvent.User
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.RefreshType
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.stub.StubClassSeed
import com.talsatro.perfectgym.util.Optional
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.talsatro.perfectgym.data.ClassesDetails as ClassesDetailsData

@RunWith(RobolectricTestRunner::class)
class ClassDetailsJobTest {

    private var testApp: TestApp? = null

    @After
    fun tearDown() {
        testApp?.close()
    }

    private fun start(token: String?) = TestApp(token).also { testApp?.close(); testApp = it }

    /**
     * blockingFirst takes the current value of the selected-class stream; the result can be null,
     * hence the ?. in the checks.
     */
    private fun TestApp.selectedClass() = model.output.classes.selectedClassS.blockingFirst().value

    @Test
    fun memberOpensAClassSeesItsParticipantsAndTrainerUnfavouritesItsTypeAndRefreshes() {
        val testApp = start("member-token-1")
        // Launches straight onto the details of class 1004.
        val root = testApp.launch(Screen.ClassesDetails(1004)).get().window.decorView
        // 7 attendees, of whom Jamie (photo) and Priya (initials) allow being shown.
        waitFor { root.texts().containsAll(listOf("Yoga Flow", "PS", "+5", "Anna Lis", "Yoga instructor")) }
        // The class's type starts as a favourite, so the click below turns that off.
        waitFor { testApp.selectedClass()?.isFavourite == true }

        root.findViewById<View>(R.id.classesBoxFavourite).performClick()
        val member = testApp.server.gym.memberByToken("member-token-1")!!
        // The change has to reach three places: the server's favourite types for this member, the
        // stored favourite types, and the selected class's flag.
        waitFor {
            201L !in testApp.server.gym.favouriteClassTypes(member) &&
                201L !in testApp.dataRepo.loadFavouriteClassTypes().blockingGet() &&
                testApp.selectedClass()?.isFavourite == false
        }

        // Priya cancels: a refresh fetches the participants again.
        testApp.server.gym.let { gym -> synchronized(gym) { gym.cancel(gym.memberByToken("member-token-2")!!, 7006) } }
        // After the second member cancels on the server, this refresh makes the screen fetch
        // participants again, and that member's initials icon goes away.
        testApp.model.events.accept(User.Refresh(RefreshType.Classes))
        waitFor { "PS" !in root.texts() }
    }

    @Test
    fun detailsOfAClassNotYetStoredShowItOnceSyncedAndTheNextChoiceShowsItsOwn() {
        val testApp = start("member-token-1")
        val root = testApp.launch(Screen.ClassesDetails(1099)).get().window.decorView
        // Waits for the first sync, so the store holds classes while 1099 is still unknown to both
        // the store and the server.
        waitFor { testApp.db.classesDao().loadAll(1).blockingGet().isNotEmpty() }
        // Class 1099 appears on the server only after the screen opened on it; the refresh syncs
        // it in and the screen then shows its type.
        testApp.server.addClass(StubClassSeed(id = 1099, clubId = 12, classesTypeId = 205, dayOffset = 4, attendeesLimit = 10))
        testApp.model.events.accept(User.Refresh(RefreshType.Classes))
        waitFor { "HIIT" in root.texts() }
        // Choosing another class must move the selection away from 1099.
        testApp.model.events.accept(User.Classes.ChooseClassesDetails(1004))
        waitFor { testApp.selectedClass()?.id == 1004L }
    }

    @Test
    fun favouriteAndStreamingLinkNeedASessionAndTheLinkOpensInTheBrowser() {
        // A null token starts a guest session.
        val guest = start(null)
        val notLogged = DI.translate(R.string.android_error_not_logged)
        // Only failures whose message is the not-logged-in text are counted, one for each of the
        // two actions below.
        val failures = guest.model.output.failureS.filter { it.throwable.message == notLogged }.test()
        guest.model.events.accept(User.Classes.ChangeIsFavourite(202, true))
        guest.model.events.accept(User.Classes.GenerateStreamingLink(1005))
        waitFor { failures.valueCount() == 2 }

        val member = start("member-token-1")
        member.model.events.accept(User.Classes.GenerateStreamingLink(1005))
        // With a session, the generated link is the data of the next started activity.
        waitFor { shadowOf(member.app).nextStartedActivity?.dataString == "https://stream.example.com/classes/1005" }
    }

    @Test
    fun detailsStateFollowsPrivacyFeaturesAndTrainerAndEventsCarryTheClass() {
        val eventS = PublishRelay.create<ClassesDetails.Event>()
        // A BehaviorSubject hands its first privacy value to the model at subscription, and the
        // later onNext yields a second state.
        val privacyS = BehaviorSubject.createDefault(Optional(AccountPrivacySettings(false, false)))
        // The inputs given as just(...) stay fixed, so only the privacy stream changes the state
        // in this test.
        val (stateS, appEventS) = classesDetailsModelImpl(
            eventS, Observable.just(false), Observable.just(Optional(details(7))), Observable.just(listOf(participant(1))),
            privacyS, Observable.just(listOf(DbFeatureSetting("classesRating", true))),
            Observable.just(Optional(DbTrainer(301, 0, false, 1, "Anna Lis", "Yoga instructor", null, null))),
            Observable.just(false), Observable.just(false), Observable.just(Optional(null)), Observable.just(emptyList()),
            Observable.just(DbClassReminderDialogSettings())
        )
        val states = stateS.map { listOf(it.notifyProfileHidden, it.showParticipants, it.classesRatingEnabled, it.trainer) }.test()
        val appEvents = appEventS.test()
        privacyS.onNext(Optional(AccountPrivacySettings(true, false)))
        val trainer = TrainerItem(301, "Anna Lis", "Yoga instructor", null)
        // Settings (false, false) give notifyProfileHidden true and hidden participants; after
        // (true, false) both flip, while the rating flag from the classesRating feature and the
        // trainer built from DbTrainer 301 stay the same.
        assertEquals(listOf(listOf(true, false, true, trainer), listOf(false, true, true, trainer)), states.values())

        listOf(
            ClassesDetails.Event.ShowTrainerDetails, ClassesDetails.Event.ChangeIsFavourite(true),
            ClassesDetails.Event.JoinStream, ClassesDetails.Event.OpenPrivacySettings
        ).forEach(eventS::accept)
        // Each screen event becomes an app event carrying data of the shown class: trainer 301,
        // type 201 with the new favourite flag, class 1004, and the privacy settings screen.
        assertEquals(
            listOf(
                User.Clubs.ChooseTrainer(301), User.Classes.ChangeIsFavourite(201, true),
                User.Classes.GenerateStreamingLink(1004), User.Open(Screen.PrivacySettings)
            ),
            appEvents.values()
        )
    }

    @Test
    fun participantsLoadForTheChosenClassAgainOnEachDbChangeAndFailuresComeAsResults() {
        val idS = PublishSubject.create<Long>()
        val dbChangeS = PublishSubject.create<Unit>()
        val results = loadParticipantsOfClasses(idS, { id ->
            if (id == 0L) Single.error(IllegalStateException()) else Single.just(listOf(participant(id)))
        }, dbChangeS).test()
        // A DB change before any id loads nothing.
        dbChangeS.onNext(Unit)
        idS.onNext(1)
        idS.onNext(2)
        // Reloads the current id, 2.
        dbChangeS.onNext(Unit)
        idS.onNext(0)
        val loaded = results.values().map { (it as? LoadClassesParticipantsSuccess)?.classesParticipants?.single()?.classesId }
        // Ids 1 and 2 load; the second DB change reloads 2; id 0 hits the failing loader and
        // arrives as a LoadClassParticipantsFailure item rather than an error ending the stream,
        // which gives 1, 2, 2, null.
        assertEquals(listOf(1L, 2L, 2L, null), loaded)
        assert(results.values().last() is LoadClassParticipantsFailure)
    }

    @Test
    fun participantsInfoCountsTheAttendeesWithoutAnIcon() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val screen = ClassesDetailsScreen(activity)
        val icons = screen.findViewById<ParticipantsIcons>(R.id.participantsIcons)
        val info = screen.findViewById<View>(R.id.classesDetailsParticipantsInfo)
        // Returns the icon count, the last text among the icons and the info view's visibility;
        // e.g. 12 attendees with 7 listed gives 5 icons plus +7, from 2 more listed and 5 not
        // listed.
        fun render(attendees: Int, listed: Int, show: Boolean = true): List<Any> {
            val participants = (1..listed).map { participant(it.toLong()) }
            screen.render(ClassesDetails.State(classesDetails = details(attendees), participants = participants, showParticipants = show))
            return listOf(icons.childCount, icons.texts().lastOrNull().orEmpty(), info.visibility)
        }
        // 5 icons at most; the others listed and the attendees not listed make the count.
        assertEquals(listOf(6, "+7", View.VISIBLE), render(12, 7))
        // With showParticipants false none are listed, so a single icon carries all 12 attendees.
        assertEquals(listOf(1, "+12", View.VISIBLE), render(12, 7, show = false))
        // With fewer attendees than listed participants, only the 2 listed ones beyond the 5 icons
        // are counted.
        assertEquals(listOf(6, "+2", View.VISIBLE), render(1, 7))
        // No attendees and none listed: no icons, and the info view is GONE.
        assertEquals(listOf(0, "", View.GONE), render(0, 0))
    }

    /**
     * The id fills both of the first two fields, so classesId equals it, as the loader test
     * checks.
     */
    private fun participant(id: Long) = DbClassesParticipant(id, id, "Jo", "Doe", null)

    /**
     * A fixed class 1004 of type 201 with trainer 301, where only the attendee count varies.
     */
    private fun details(attendees: Int) = ClassesDetailsData(
        1004, "2030-01-01T07:00:00Z", "2030-01-01T08:00:00Z", attendees, 12, 3, null, "Anna Lis", null, null, 11,
        4.5, 2, "Pulse Downtown", "Yoga Flow", null, null, 201, null, true, null, null, false, null, 301, false
    )
}
