// Starts the app as Android would, under Robolectric (its host here), against the stand-in for the
// gym's server of stubs/, and writes what the screen shows to target/start/. Not a test: run it with
// the README's start command.
package com.talsatro.perfectgym.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.MainActivity
import com.talsatro.perfectgym.PerfectGymApp
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.stub.StubServer
import com.talsatro.perfectgym.util.screenIntent
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        System.getProperty("perfectgym.token")?.takeIf { it.isNotBlank() }
            ?.let { DI.providePerfectGymDataStore().setUserToken(it) }
        val screen = screen(System.getProperty("perfectgym.screen") ?: "home")
        val intent = if (screen == Screen.Home) Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        else ApplicationProvider.getApplicationContext<PerfectGymApp>().screenIntent(screen)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Unlike Android, where the main looper runs by itself, Robolectric's paused main looper
        // runs posted work only when idled, so the app gets just these 60 rounds, about six
        // seconds, and work posted later never reaches the screen.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val root = controller.get().window.decorView
        // Lays the window out at a fixed 1080 by 1920 pixels, not at a device's own screen size as
        // Android would.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, WIDTH, HEIGHT)
        val out = File("target/start").apply { mkdirs() }
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        File(out, "screen.txt").writeText("Screen: $screen\n" + texts.joinToString("\n") + "\n")
        try {
            val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Throwable) {
            println("No picture: ${e.message}")
        }
        println(File(out, "screen.txt").readText())
        controller.pause().stop().destroy()
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }

    private fun screen(name: String): Screen {
        val (kind, id) = name.split(":").let { it[0] to it.getOrNull(1)?.toLong() }
        return when (kind) {
            "classes" -> Screen.Classes
            "classes-details" -> Screen.ClassesDetails(id!!)
            "club-details" -> Screen.ClubDetails(id!!)
            "privacy" -> Screen.PrivacySettings
            else -> Screen.Home
        }
    }

    companion object {
        private const val WIDTH = 1080
        private const val HEIGHT = 1920

        /**
         * Runs before Robolectric creates the application, so the app is pointed at the stub.
         */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            System.setProperty(PerfectGymApp.API_URL_PROPERTY, StubServer.start().url)
        }
    }
}
