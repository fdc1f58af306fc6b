/*
 * Robolectric tests that run the app end to end. One builds every screen and widget with nothing
 * to show. The others start a TestApp against its stub server and check the window's texts, the
 * stored classes or the failure stream. Each test that builds a TestApp keeps it in testApp, so
 * tearDown closes it even when an assertion fails.
 */
package com.talsatro.perfectgym

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.available.CompanyUnavailableView
import com.talsatro.perfectgym.classes.ClassesScreen
import com.talsatro.perfectgym.classes.details.ClassesDetailsScreen
import com.talsatro.perfectgym.clubs.details.ClubDetailsScreen
import com.talsatro.perfectgym.home.HomeScreen
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettingsScreen
import com.talsatro.perfectgym.stub.StubClassSeed
import com.talsatro.perfectgym.widget.CompanyView
import com.talsatro.perfectgym.widget.DateInputLayout
import com.talsatro.perfectgym.widget.ProgressView
import com.talsatro.perfectgym.widget.SadButton
import com.talsatro.perfectgym.widget.Section
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * Stays null in the view-only test, where tearDown then does nothing.
     */
    private var testApp: TestApp? = null

    @After
    fun tearDown() {
        testApp?.close()
    }

    @Test
    fun everyScreenAndWidgetInflatesAndRendersNothing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set before any view is built, so the views inflate with the app theme's
        // attributes.
        activity.setTheme(R.style.AppTheme)
        val views: List<View> = listOf(
            ClassesScreen(activity).apply { render(null) },
            ClassesDetailsScreen(activity).apply { render(null) },
            ClubDetailsScreen(activity).apply { render(null) },
            HomeScreen(activity).apply { render(null) },
            PrivacySettingsScreen(activity).apply { render(null) },
            CompanyUnavailableView(activity).apply { render(null) },
            CompanyView(activity).apply { render(Unit) },
            DateInputLayout(activity),
            ProgressView(activity),
            SadButton(activity).apply { render(null) },
            Section(activity).apply { render(null) }
        )
        // Each view in turn replaces the last as content, which attaches it to the activity's
        // window.
        views.forEach { activity.setContentView(it) }
    }

    @Test
    fun memberStartsOnHomeWithTheCompanyFromTheServer() {
        val testApp = TestApp("member-token-1").also { testApp = it }
        val activity = testApp.launch().get()
        // Waits until the company name served by the stub server appears among the texts of the
        // window's views.
        waitFor { activity.window.decorView.texts().contains("Pulse Fitness") }
    }

    @Test
    fun syncBringsAddedAndChangedClassesAndDropsDeletedOnes() {
        val testApp = TestApp().also { testApp = it }
        val dao = testApp.db.classesDao()
        // A first sync fills the store, so changed can be picked from classes that exist before
        // the added one arrives.
        testApp.dataRepo.sync(1).blockingAwait()
        val added = testApp.server.addClass(StubClassSeed(clubId = 11, classesTypeId = 201, dayOffset = 2, attendeesLimit = 10))
        val changed = dao.loadAll(1).blockingGet().first { it.id != added }
        testApp.server.changeClass(changed.id) { attendeesLimit = 99 }
        testApp.dataRepo.sync(1).blockingAwait()
        val afterChange = dao.loadAll(1).blockingGet()
        assertTrue(afterChange.any { it.id == added })
        assertEquals(99, afterChange.first { it.id == changed.id }.attendeesLimit)

        // Deleting on the server and syncing again must remove the stored row.
        testApp.server.deleteClass(added)
        testApp.dataRepo.sync(1).blockingAwait()
        assertTrue(dao.loadAll(1).blockingGet().none { it.id == added })
    }

    @Test
    fun unknownTokenGivesAFailureNotACrash() {
        val testApp = TestApp("no-such-token").also { testApp = it }
        // Subscribed before launch, so a failure raised during start-up is recorded.
        val failures = testApp.model.output.failureS.test()
        val activity = testApp.launch().get()
        waitFor { failures.values().isNotEmpty() }
        assertTrue(failures.values().first() is Failure)
        // The failure is reported while the activity keeps running.
        assertTrue(!activity.isFinishing)
    }
}
