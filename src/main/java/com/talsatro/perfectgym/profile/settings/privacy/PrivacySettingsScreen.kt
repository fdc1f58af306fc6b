/*
 * A custom view that shows two privacy toggles and turns a save tap into an event carrying both
 * toggles' current values. The init block builds one stream per toggle, combines the two, and on
 * each throttled save click pushes Event.SaveClicked with the latest pair into events. render
 * works the other way, writing the state's flags and stored settings back into the toggles. User
 * edits therefore reach events only through the save button, never through render.
 */
package com.talsatro.perfectgym.profile.settings.privacy

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.PrivacySettingsScreenBinding
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettings.Event
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettings.State
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.rxkotlin.Observables

/**
 * Emits events only from the save button; render changes only the views.
 */
class PrivacySettingsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), PGView<State, Event> {

    override val events: Relay<Event> = PublishRelay.create()

    private val binding: PrivacySettingsScreenBinding

    val toolbar: Toolbar get() = binding.toolbar

    init {
        inflate(R.layout.privacy_settings_screen, attachToRoot = true)
        binding = PrivacySettingsScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_settings_privacy_title)
        // Each toggle stream starts with its checked value at construction time and re-reads
        // isChecked on every toggle event. combineLatest emits only once both sources have
        // emitted, so without startWith no pair would exist until both toggles had been touched.
        val showMeOnClassBookingsS = binding.privacySettingsClassBookings.events
                .map { binding.privacySettingsClassBookings.isChecked.getOptional() }
                .startWith(binding.privacySettingsClassBookings.isChecked.getOptional())
        val showMeOnPerfectScoreLeaderboardS = binding.privacySettingsPerfectScore.events
                .map { binding.privacySettingsPerfectScore.isChecked.getOptional() }
                .startWith(binding.privacySettingsPerfectScore.isChecked.getOptional())
        // Pair order is (class bookings, perfect score), and the destructuring at the save click
        // relies on that order.
        val privacySettings = Observables.combineLatest(
                showMeOnClassBookingsS.filterNotNull(),
                showMeOnPerfectScoreLeaderboardS.filterNotNull()
        )
        // Each throttled click takes the most recent combined pair, so the event carries whatever
        // the toggles show at that moment.
        binding.privacySettingsSaveButton.throttledClicks()
                .mapToLatestFrom(privacySettings)
                .map { (showMeOnClassBookings, showMeOnPerfectScoreLeaderboard) ->
                    Event.SaveClicked(showMeOnClassBookings, showMeOnPerfectScoreLeaderboard)
                }
                .subscribeForever(events)
    }

    /**
     * A null state hides the whole settings panel and leaves the loader and toggles untouched. A
     * non-null state sets each toggle's visibility from its enabled flag and its checked value
     * from the stored account privacy settings.
     */
    override fun render(state: State?) = with(binding) {
        privacySettingsView.setVisible(state != null)

        if (state != null) {
            loader.roundLoader.setVisible(state.isInProgress)

            privacySettingsClassBookings.apply {
                setVisible(state.isClassesSettingEnabled)
                isChecked = state.accountPrivacySettings.showUserClassBookings
            }

            privacySettingsPerfectScore.apply {
                setVisible(state.isPerfectScoreSettingEnabled)
                isChecked = state.accountPrivacySettings.showUserOnPerfectScoreLeaderboard
            }
        }
    }
}
