package com.talsatro.perfectgym.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.talsatro.perfectgym.MainActivity
import com.talsatro.perfectgym.Screen
import java.lang.ref.WeakReference

private const val SCREEN_EXTRA = "screen"

private var currentActivity: WeakReference<Activity>? = null

/**
 * The activity that was last created, started or resumed, if it is still there.
 */
fun getCurrentActivity(): Activity? = currentActivity?.get()

fun Activity.setCurrentActivity() {
    currentActivity = WeakReference(this)
}

/**
 * The screen this activity shows, from its intent; Home when the intent names none (the launcher's).
 */
fun Activity.getScreen(): Screen = intent?.getSerializableExtra(SCREEN_EXTRA) as? Screen ?: Screen.Home

fun Context.screenIntent(screen: Screen): Intent =
    Intent(this, MainActivity::class.java).putExtra(SCREEN_EXTRA, screen)
