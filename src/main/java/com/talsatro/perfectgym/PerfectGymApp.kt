/*
 * Builds the app's shared objects at startup: the config, the data store, the Room database, the
 * API and the repository over them. It then fills DI's providers with lambdas that return those
 * same instances. Navigation, dialogs, toasts and the browser are routed through the current
 * activity, or through the application context when there is none. Activity lifecycle callbacks
 * are turned into AppEvents for the app model.
 */
package com.talsatro.perfectgym

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.room.Room
import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.available.CompanyUnavailable
import com.talsatro.perfectgym.available.CompanyUnavailableView
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ShowDialog
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.datastore.PerfectGymDataStore
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.util.AlertPresenter
import com.talsatro.perfectgym.util.AppLifecycleCallbacks
import com.talsatro.perfectgym.util.ResourcesTranslator
import com.talsatro.perfectgym.util.getCurrentActivity
import com.talsatro.perfectgym.util.screenIntent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.ofType
import java.text.Collator
import java.util.Locale
import org.threeten.bp.ZoneId

/**
 * Sets up DI's providers and sends the activities' lifecycle events to the app model.
 */
class PerfectGymApp : Application() {

    /**
     * The providers must be set here, before any code asks DI for them.
     */
    override fun onCreate() {
        super.onCreate()
        val translator = ResourcesTranslator(this)
        // The system property, when set, replaces the URL built from BuildConfig.APP_LINK; the
        // built URL ends with "/" as create requires.
        val config = Config(
            multiCompany = true,
            apiUrl = System.getProperty(API_URL_PROPERTY) ?: "https://${BuildConfig.APP_LINK}/"
        )
        val dataStore = PerfectGymDataStore(this)
        // One database instance for the whole process, handed out by DI.
        val db = Room.databaseBuilder(this, PerfectGymDb::class.java, "perfectgym.db").build()
        val api = PerfectGymApi.create(config.apiUrl)
        // The repository works over this api and this database.
        val dataRepo = DataRepo(api, db)

        DI.provideApplication = { this }
        DI.provideTranslator = { translator }
        DI.provideLocale = { Locale.getDefault() }
        DI.provideTimeZoneId = { ZoneId.systemDefault() }
        DI.provideCollator = { Collator.getInstance(Locale.getDefault()) }
        DI.provideConfig = { config }
        DI.providePerfectGymDataStore = { dataStore }
        DI.providePerfectGymDb = { db }
        DI.providePerfectGymApi = { api }
        DI.provideDataRepo = { dataRepo }
        DI.provideNavigator = { ::navigate }
        DI.provideDialogPresenter = { ::showDialog }
        DI.provideAlertPresenter = {
            object : AlertPresenter {
                override fun show(message: String) = Toast.makeText(this@PerfectGymApp, message, Toast.LENGTH_LONG).show()
            }
        }
        // The flag is needed because the activity is started from the application context.
        DI.provideBrowser = { { url -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } }

        // Read at each event, so that the events reach whichever app model DI provides then.
        Observable.create<AppEvent> { registerActivityLifecycleCallbacks(AppLifecycleCallbacks(it)) }
            .subscribe { DI.provideAppModel().events.accept(it) }
    }

    /**
     * With no current activity, or when asked to clear the stack, the screen opens as a new task
     * with the old one cleared. Otherwise it is pushed onto the current activity's stack.
     */
    private fun navigate(screen: Screen, clearStack: Boolean, animate: Boolean) {
        val activity = getCurrentActivity()
        val intent = screenIntent(screen)
        if (clearStack || activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (!animate) intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        (activity ?: this).startActivity(intent)
    }

    private fun showDialog(dialog: ShowDialog) {
        // With no activity in front, nothing is shown.
        val activity: Activity = getCurrentActivity() ?: return
        when (dialog) {
            ShowDialog.CompanyUnavailable -> {
                val view = CompanyUnavailableView(activity)
                val model = DI.provideCompanyUnavailableModel()
                val disposables = CompositeDisposable()
                val alert = AlertDialog.Builder(activity)
                    .setView(view)
                    .setOnDismissListener {
                        disposables.dispose()
                        model.close()
                    }
                    .show()
                // Render calls are moved to the main thread; the alert already exists here, so the
                // OK subscription can dismiss it.
                disposables.add(model.states.observeOn(AndroidSchedulers.mainThread()).subscribe { view.render(it) })
                disposables.add(view.events.subscribe(model.events))
                // A tap on OK dismisses the dialog, which runs the dismiss listener above.
                disposables.add(view.events.ofType<CompanyUnavailable.Event.OkClicked>().subscribe { alert.dismiss() })
            }
        }
    }

    companion object {
        /**
         * The system property that points the app at another server, such as the stub of a run.
         */
        const val API_URL_PROPERTY = "perfectgym.apiUrl"
    }
}
