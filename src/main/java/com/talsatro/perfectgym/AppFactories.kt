/*
 * Each value is a function that yields one app-wide service when it is called, so a caller
 * normally gets a fresh instance per call. appModelFactory is the exception: it returns whatever
 * DI.realAppModel holds, while realAppModelFactory builds a new PGAppModelImpl. The command
 * executor routes each AppCommand to the DI provider for navigation, dialogs or the browser.
 */
package com.talsatro.perfectgym

import android.app.Activity
import android.util.Log
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.util.DebugOptions
import com.talsatro.perfectgym.util.EventLogger
import com.talsatro.perfectgym.util.FirebasePerformanceInterceptor
import com.talsatro.perfectgym.util.LogLevel

// The defaults of DI's replaceable providers.

val debugOptionsFactory: () -> DebugOptions = { DebugOptions() }

/**
 * The outer call builds a logger. That logger maps each LogLevel to the android.util.Log call of
 * the same priority, all under the tag "PerfectGym".
 */
val loggerFactory: () -> (String, LogLevel) -> Unit = {
    { message, level ->
        when (level) {
            LogLevel.VERBOSE -> Log.v("PerfectGym", message)
            LogLevel.DEBUG -> Log.d("PerfectGym", message)
            LogLevel.INFO -> Log.i("PerfectGym", message)
            LogLevel.WARN -> Log.w("PerfectGym", message)
            LogLevel.ERROR -> Log.e("PerfectGym", message)
        }
    }
}

val apiPerformanceLoggerFactory: () -> FirebasePerformanceInterceptor = { FirebasePerformanceInterceptor() }

val eventLoggerFactory: (Activity) -> EventLogger = { EventLogger() }

/**
 * Builds no model of its own; callers share the instance that DI.realAppModel returns.
 */
val appModelFactory: () -> PGAppModel = { DI.realAppModel }

val realAppModelFactory: () -> PGAppModelImpl = { PGAppModelImpl() }

/**
 * Carries out the app model's commands through the platform providers of DI.
 */
val appCommandExecutorFactory: () -> (AppCommand) -> Unit = {
    { command ->
        when (command) {
            is AppCommand.Navigate -> DI.provideNavigator()(command.screen, command.clearStack, command.animate)
            is AppCommand.Show -> DI.provideDialogPresenter()(command.dialog)
            is AppCommand.OpenBrowser -> DI.provideBrowser()(command.url)
        }
    }
}
