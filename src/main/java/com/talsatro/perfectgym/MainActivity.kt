/*
 * Each activity instance hosts one screen, chosen in onCreate. bind subscribes that screen, and
 * the bottom bar if there is one, to their models; the models and subscriptions last until
 * onDestroy, which disposes the subscriptions before closing the models. Failure alerts have a
 * shorter lifespan, subscribed in onResume and disposed in onPause. The options menu reads
 * classesScreen, which onCreate sets only for the Classes screen.
 */
package com.talsatro.perfectgym

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.classes.Classes
import com.talsatro.perfectgym.classes.ClassesScreen
import com.talsatro.perfectgym.classes.details.ClassesDetailsScreen
import com.talsatro.perfectgym.clubs.details.ClubDetailsScreen
import com.talsatro.perfectgym.home.HomeScreen
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettingsScreen
import com.talsatro.perfectgym.util.getScreen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The one activity: shows the screen its intent names (Home from the launcher), bound to the
 * screen's model from DI, with its toolbar and bottom bar.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Holds every subscription that bind makes, so onDestroy can dispose them in one call.
     */
    private val disposables = CompositeDisposable()
    private val models = mutableListOf<AutoCloseable>()
    /**
     * The failure-alert subscription, made again on each resume.
     */
    private var failures: Disposable? = null
    private var classesScreen: ClassesScreen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Triple holds the bound view, an optional toolbar and an optional bottom bar; a new
        // Screen type needs its own branch here.
        val (view, toolbar, bottomBar) = when (val screen = getScreen()) {
            Screen.Home -> HomeScreen(this).let { Triple(bind(it, DI.provideHomeModel()), null, it.bottomNavigation) }
            // Keeps the Classes screen so onCreateOptionsMenu can add its filter button.
            Screen.Classes -> ClassesScreen(this).let { classesScreen = it; Triple(bind(it, DI.provideClassesModel()), it.getToolbar(), it.getBottomNavigation()) }
            is Screen.ClassesDetails -> ClassesDetailsScreen(this).let { Triple(bind(it, DI.provideClassesDetailsModel()), null, it.getBottomNavigationBar()) }
            is Screen.ClubDetails -> ClubDetailsScreen(this).let { Triple(bind(it, DI.provideClubDetailsModel()), it.getToolbar(), it.getBottomNavigation()) }
            // The cast gives the null a type, so the third component of the Triple infers as
            // BottomNavigationBar? across all branches.
            Screen.PrivacySettings -> PrivacySettingsScreen(this).let { Triple(bind(it, DI.providePrivacySettingsModel()), it.toolbar, null as BottomNavigationBar?) }
        }
        setContentView(view)
        // Home and ClassesDetails pass no toolbar, so they get no support action bar.
        toolbar?.let { setUpToolbar(it) }
        bottomBar?.let { bind(it, DI.provideBottomBarModel()) }
    }

    private fun setUpToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        // The up arrow shows only when this activity is not the root of its task, that is, when
        // there is an activity below it.
        supportActionBar?.setDisplayHomeAsUpEnabled(!isTaskRoot)
    }

    /**
     * States go to render on the main thread, the view's events to the model, until destroy.
     */
    private fun <S, E, V> bind(view: V, model: PGModel<S, E>): V where V : View, V : PGView<S, E> {
        models.add(model)
        // Rendering moves to the main thread because states may be emitted from other threads.
        disposables.add(model.states.observeOn(AndroidSchedulers.mainThread()).subscribe { view.render(it) })
        disposables.add(view.events.subscribe(model.events))
        return view
    }

    /**
     * The classes list's filter button; the filter screen is not in this app, so it only sends its event.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only the Classes screen gets the filter item. A click pushes ChooseClassesFilter into
        // that screen's events as if the view had sent it, and returns true to consume the click.
        classesScreen?.let { screen ->
            menu.add(R.string.android_classes_filter).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener { screen.events.accept(Classes.Event.ChooseClassesFilter); true }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Only the activity on top tells of failures.
        failures = DI.provideAppModel().output.failureS
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { DI.provideAlertPresenter().show(it.toMessage()) }
    }

    override fun onPause() {
        // Disposing before super.onPause means a failure emitted after this point raises no alert
        // in this activity.
        failures?.dispose()
        super.onPause()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves like Back, returning to the activity below.
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Subscriptions are disposed before the models close, so no state reaches a view from a
        // closing model.
        disposables.dispose()
        models.forEach { it.close() }
        super.onDestroy()
    }

    /**
     * Uses the throwable's message, or the translated unknown-error text when it has none.
     */
    private fun Failure.toMessage(): String =
        throwable.message ?: DI.translate(R.string.android_error_unknown)
}
