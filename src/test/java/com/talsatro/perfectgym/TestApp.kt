package com.talsatro.perfectgym

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.stub.StubServer
import com.talsatro.perfectgym.util.screenIntent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Joins the app as PerfectGymApp does, but against a new stub server and a new database, so that
 * each test starts from the stub's data: DI gets a new data repo and a new app model whose commands
 * go to the app's executor. token: the stored session, none for a guest.
 */
class TestApp(token: String? = null) {
    val server: StubServer = StubServer.start()
    val app: PerfectGymApp = ApplicationProvider.getApplicationContext()
    val db: PerfectGymDb = Room.inMemoryDatabaseBuilder(app, PerfectGymDb::class.java).allowMainThreadQueries().build()
    val dataRepo = DataRepo(PerfectGymApi.create(server.url), db)
    val model: PGAppModelImpl

    init {
        DI.providePerfectGymDataStore().apply { if (token != null) setUserToken(token) else clearUserToken() }
        DI.providePerfectGymDb = { db }
        DI.provideDataRepo = { dataRepo }
        model = PGAppModelImpl()
        DI.provideAppModel = { model }
        model.output.commandS.subscribe(appCommandExecutorFactory())
    }

    fun launch(screen: Screen = Screen.Home): ActivityController<MainActivity> =
        Robolectric.buildActivity(
            MainActivity::class.java,
            if (screen == Screen.Home) Intent(app, MainActivity::class.java) else app.screenIntent(screen)
        ).setup()

    fun close() {
        model.close()
        server.stop()
        db.close()
    }
}

/**
 * Runs the main looper until condition holds (the app works on background threads too).
 */
fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(20)
    }
}

/**
 * The texts of the visible text views under view.
 */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
