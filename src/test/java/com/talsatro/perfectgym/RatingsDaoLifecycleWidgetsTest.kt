/*
 * Robolectric tests of several separate parts of the app. They cover class ratings and visits to
 * rate, failures for a guest, the classes DAO queries against a synced database, and lifecycle
 * events with the current module. They also cover the widgets CompanyView, SadButton, Section,
 * DateInputLayout and ProgressView. App-level tests send AppEvents into TestApp.model and watch
 * its outputs or the views. Widget tests build each view in a bare activity and check its texts,
 * clicks or drawing calls. Any TestApp is closed after each test.
 */
package com.talsatro.perfectgym

import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.*
import android.os.Bundle
import android.view.View
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.room.EmptyResultSetException
import com.talsatro.perfectgym.data.*
import com.talsatro.perfectgym.data.AppEvent.User.Classes.*
import com.talsatro.perfectgym.util.LifecycleCallbackType.*
import com.talsatro.perfectgym.util.*
import com.talsatro.perfectgym.widget.*
import io.reactivex.Maybe
import io.reactivex.rxkotlin.ofType
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
class RatingsDaoLifecycleWidgetsTest {
    /**
     * Set by start, so tearDown can close whichever app the test created.
     */
    private var testApp: TestApp? = null
    private fun start(token: String?) = TestApp(token).also { testApp = it }
    /**
     * Sends the event straight into the app model, bypassing any screen.
     */
    private fun TestApp.send(e: AppEvent) = model.events.accept(e)
    /**
     * Builds a new activity on every read, so tests copy it into a local val first.
     */
    private val activity get() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun tearDown() {
        testApp?.close()
    }

    @Test
    fun ratingAClassMovesItsTypesRating() {
        val app = start("member-token-1")
        val view = app.launch(Screen.Classes).get().window.decorView
        // Rating 3 on top of 4.5 from 2 votes gives (4.5 × 2 + 3) / 3 = 4.0 from 3 votes.
        waitFor { "★ 4.5 (2)" in view.texts() }
        app.send(RateClass(7001, 3))
        waitFor { "★ 4.0 (3)" in view.texts() }
    }

    @Test
    fun dismissAndRefreshTypes() {
        val app = start("member-token-1").apply { launch() }
        // Keeps only the ids of the visits to rate, in list order.
        val toRate = app.model.output.classes.toRateListS.map { list -> list.map { it.id } }.test()
        val both = listOf(7003L, 7001L)
        waitFor { toRate.values().last() == both }
        // Rates visit 7001 on the fake server, outside the app.
        app.server.gym.run { synchronized(this) { rate(memberByToken("member-token-1")!!, 7001, 1) } }
        // A Clubs refresh must not fetch the visits again. The fixed pause gives it time to do so,
        // and the list is then checked unchanged.
        app.send(AppEvent.User.Refresh(RefreshType.Clubs))
        Thread.sleep(1500)
        assertEquals(both, toRate.values().last())
        // A Classes refresh does fetch the visits again, so 7001 drops out.
        app.send(AppEvent.User.Refresh(RefreshType.Classes))
        waitFor { toRate.values().last() == listOf(7003L) }
        // Dismissing the last visit leaves the list empty.
        app.send(DismissRating(7003))
        waitFor { toRate.values().last().isEmpty() }
    }

    @Test
    fun guestRatingFailsAfterASecond() {
        val app = start(null)
        // Taken before the events are sent, so each failure can be timed against it.
        val sent = System.currentTimeMillis()
        // Pairs each failure's message id with whether at least 1000 ms have passed since sending.
        val failures = app.model.output.failureS.map { it.throwable }.ofType<LocalizedException>()
            .map { it.messageId to (System.currentTimeMillis() - sent >= 1000) }.test()
        app.send(RateClass(7001, 3)); app.send(DismissRating(7003))
        waitFor { failures.valueCount() == 2 }
        // Both calls fail as not logged in, and both only after at least a second.
        assertEquals(List(2) { R.string.android_error_not_logged to true }, failures.values())
    }

    @Test
    fun classesDaoQueries() {
        // A guest app, so only the company sync fills the database.
        val db = start(null).db
        val dao = db.classesDao()
        // A window of 30 × 86400 seconds (30 days) from now.
        val (now, to) = Instant.now().let { it to it.plusSeconds(30 * 86400) }
        fun ids(m: Maybe<out List<WithStableId>>) = m.blockingGet().map { it.id }
        // A guest's app syncs company 1 once.
        waitFor { dao.loadAll(1).blockingGet().size == 13 }
        val all = dao.loadAll(1).blockingGet()
        val c = all.first { it.id == 1004L }
        // Class 1011 is marked deleted, with the largest possible timestamp.
        val gone = all.first { it.id == 1011L }.copy(isDeleted = true, timestamp = Long.MAX_VALUE)
        // Replaces 1004 with an attendee limit of 99, adds id 1 in company 2 with no end date, and
        // writes the deleted 1011.
        dao.insertAll(listOf(c.copy(attendeesLimit = 99), c.copy(id = 1, companyId = 2, endDate = null), gone))
        assertEquals(99, dao.load(1004).blockingGet().attendeesLimit)
        // The company-1 list drops the deleted 1011 and leaves out the company-2 row.
        assertEquals(all.map { it.id } - 1011L, dao.loadAll(1).blockingGet().map { it.id })
        // The unscoped loadAll includes company 2's row.
        assertEquals(listOf(1L), dao.loadAll().blockingGet().map { it.id } - all.map { it.id })
        // The deleted row still counts for the maximum timestamp.
        assertEquals(Long.MAX_VALUE, dao.loadMaxTimestamp(1).blockingGet())
        assertEquals((1004L..1010).toList(), ids(dao.load(now, to)))
        // The extra arguments 102 and 11 narrow the window to three classes.
        assertEquals(listOf(1006L, 1008, 1010), ids(dao.load(now, to, 102, 11)))
        assertEquals(listOf(1005L, 1007, 1009), ids(dao.loadFromClubs(now, to, listOf(12, 13))))
        // Of the three ids asked for, only 1004 is returned.
        assertEquals(listOf(1004L), ids(dao.load(now, to, listOf(1001, 1004, 1012))))
        // A deleted id and an unknown id both fail with EmptyResultSetException.
        listOf(1011L, 9).forEach { dao.load(it).test().assertError(EmptyResultSetException::class.java) }

        // Standby bookings get position 2, and all others get null.
        fun booking(classesId: Long, standby: Boolean = false, canceled: Boolean = false) =
            DbBooking(classesId, 0, false, canceled, classesId, standby, if (standby) 2 else null, 1)
        // Each summary's rating is id + 0.5 and its count is id.
        fun summary(id: Long, type: Long, club: Long?, deleted: Boolean = false) =
            DbClassesTypesRatingSummary(id, 0, deleted, type, club, 1, id + 0.5, id.toInt())
        db.memberDao().run {
            upsertBookings(listOf(booking(1004), booking(1006, standby = true), booking(1005, canceled = true)))
            upsertRatingSummaries(listOf(summary(2, 201, 11), summary(3, 201, null), summary(1, 202, 12, true), summary(4, 202, null)))
            upsertFavouriteClassTypes(listOf(DbFavouriteClassType(201, 0, false), DbFavouriteClassType(202, 0, true)))
        }
        // The cancelled booking for 1005 is left out, and 1004 and 1006 remain.
        assertEquals(listOf(1004L, 1006), ids(dao.loadUpcoming(now, 1)))
        // Company 2 has no upcoming bookings.
        assertEquals(0, dao.loadUpcoming(now, 2).blockingGet().size)
        val d = dao.load(now, to).blockingGet().associateBy { it.id }
        // A single load returns the same row as the list query.
        assertEquals(d[1004], dao.load(1004).blockingGet())
        fun row(id: Long) = d.getValue(id).run { listOf(bookingId, bookingIsStandby, standbyPosition, rating, ratingsCount, isFavourite, trainerName) }
        assertEquals(listOf(1004L, false, null, 2.5, 2, true, "Anna Lis"), row(1004))
        assertEquals(listOf(null, null, null, 4.5, 4, false, "Mark Olsen"), row(1005))
        // The standby booking carries its position, 2.
        assertEquals(listOf(1006L, true, 2, 0.0, 0, false, "Eva Novak"), row(1006))

        // Removing the deleted 1011 brings the maximum timestamp back to the synced one.
        dao.clearDeleted()
        assertEquals(all.maxOf { it.timestamp }, dao.loadMaxTimestamp(1).blockingGet())
        // As written (endDate text against a number), it deletes nothing.
        dao.clearOutdated(now.plusSeconds(365 * 86400))
        // 13 rows: the 12 remaining company-1 classes plus id 1.
        assertEquals(13, dao.loadAll().blockingGet().size)
        dao.clear()
        // After clear, the list is empty and the maximum timestamp is null.
        assertTrue(dao.loadAll().blockingGet().isEmpty() && dao.loadMaxTimestamp(1).blockingGet() == null)
    }

    @Test
    fun lifecycleCallbacksAndModule() {
        val app = start(null)
        // Keeps only lifecycle events, as pairs of module and callback type.
        val events = app.model.events.ofType<AppEvent.System.Lifecycle>().map { it.screen.module to it.type }.test()
        val modules = app.model.output.moduleS.test()
        // Home is created first, then Classes, each with only create called so far.
        val home = Robolectric.buildActivity(MainActivity::class.java).create()
        val classes = Robolectric.buildActivity(MainActivity::class.java, app.app.screenIntent(Screen.Classes)).create()
        // Asserts that the controller's activity is the one getCurrentActivity returns.
        fun top(c: ActivityController<*>) = assertSame(c.get(), getCurrentActivity())
        // The current activity follows whichever activity received the latest start or resume.
        top(classes); top(home.start()); top(classes.start()); top(home.resume()); top(classes.resume())
        // Once Home is torn down, Classes is current again.
        home.saveInstanceState(Bundle()).pause().stop().destroy()
        top(classes)
        val (h, c) = Module.HOME to Module.CLASSES
        // saveInstanceState adds no event to the list.
        val expected = listOf(h to CREATE, c to CREATE, h to START, c to START, h to RESUME, c to RESUME, h to PAUSE, h to STOP, h to DESTROY)
        assertEquals(expected, events.values())
        // The module stream emits Home and then Classes only, even though Home events come later.
        assertEquals(listOf(h, c), modules.values())
    }

    @Test
    fun homeHeaderCompanyView() {
        val header = start("member-token-1").launch().get().findViewById<CompanyView>(R.id.homeCompany)
        // The header shows the company name over the change-company hint.
        waitFor { header.texts() == listOf("Pulse Fitness", "Tap to change company") }
        val clicks = header.events.test()
        header.findViewById<View>(R.id.companyViewLayout).performClick()
        // One click gives exactly one event.
        assertEquals(1, clicks.valueCount())
    }

    @Test
    fun sadButtonAndSection() {
        val activity = activity
        val button = SadButton(activity).apply { render(SadButton.State("Retry")) }
        val clicks = button.events.test()
        button.performClick()
        // The button shows its label and turns one click into one event.
        assertTrue(button.texts() == listOf("Retry") && clicks.valueCount() == 1)

        val content = TextView(activity).apply { tag = "section.content"; text = "Body" }
        val section = Section(activity).apply { addView(content); render(SectionState("Name", "About")) }
        val separator = section.findViewById<View>(R.id.descriptionSeparatorView)
        assertSame(section.findViewById(R.id.sectionContent), content.parent)
        assertTrue(section.texts() == listOf("Name", "About", "Body") && separator.visibility == View.VISIBLE)
        // A null state leaves one empty label, keeps the content and hides the separator.
        section.render(null)
        assertTrue(section.texts() == listOf("", "Body") && separator.visibility == View.GONE)
    }

    @Test
    fun dateInputAndProgressRing() {
        val activity = activity
        // The date field opens a DatePickerDialog when clicked.
        val field = DateInputLayout(activity).findViewById<EditText>(R.id.dateEditText)
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months start at 0, so 2 is March.
        picker.updateDate(2024, 2, 5)
        picker.onClick(picker, BUTTON_POSITIVE)
        // Confirming writes the date into the field in the format checked here.
        assertEquals("March 5, 2024", field.text.toString())

        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.pv_backgroundColor, "@color/colorAccent").addAttribute(R.attr.pv_backgroundWidth, "12dp")
            .addAttribute(R.attr.pv_foregroundColor, "@color/colorGray").addAttribute(R.attr.pv_foregroundWidth, "4dp")
            .addAttribute(R.attr.pv_percent, "25").build()
        // circle = true makes the view draw arcs, which the canvas below records.
        val ring = ProgressView(activity, attrs).apply { circle = true }
        val arcs = mutableListOf<Triple<Float, Float, Int>>()
        // A Canvas that records each drawArc call as stroke width, sweep and colour.
        ring.draw(object : Canvas() {
            override fun drawArc(l: Float, t: Float, r: Float, b: Float, from: Float, sweep: Float, c: Boolean, paint: Paint) {
                arcs += Triple(paint.strokeWidth, sweep, paint.color)
            }
        })
        val (accent, gray) = activity.getColor(R.color.colorAccent) to activity.getColor(R.color.colorGray)
        // A white full circle with no stroke width comes first, then a full accent ring 12 wide.
        // The gray arc 4 wide sweeps 90°, which is 25 % of 360°. At the test's density, 12dp and
        // 4dp come out as 12 and 4 pixels.
        assertEquals(listOf(Triple(0f, 360f, Color.WHITE), Triple(12f, 360f, accent), Triple(4f, 90f, gray)), arcs)
    }
}
