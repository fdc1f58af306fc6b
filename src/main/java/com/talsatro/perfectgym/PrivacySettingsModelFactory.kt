package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettings
import com.talsatro.perfectgym.util.ModelFactory
import com.talsatro.perfectgym.util.filterNotNull
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

/**
 * No state until the account's privacy settings are known. The company's "classesPrivacy" and
 * "perfectScore" features offer the two switches.
 */
val privacySettingsModelFactory: ModelFactory<PrivacySettings.State, PrivacySettings.Event> = { output, eventS ->
    val stateS = Observables.combineLatest(
        output.settings.privacySettingsS.filterNotNull(),
        output.settings.isPrivacySettingsSavingS,
        output.settings.featureSettingsS
    ) { privacySettings, isSaving, featureSettings ->
        PrivacySettings.State(
            isInProgress = isSaving,
            isClassesSettingEnabled = featureSettings.isFeatureSwitchedOn("classesPrivacy"),
            isPerfectScoreSettingEnabled = featureSettings.isFeatureSwitchedOn("perfectScore"),
            accountPrivacySettings = privacySettings
        )
    }
    val appEventS = eventS.ofType<PrivacySettings.Event.SaveClicked>()
        .map<AppEvent> { AppEvent.User.Settings.SavePrivacySettings(it.showUserClassBookings, it.showUserOnPerfectScoreLeaderboard) }
    stateS to appEventS
}
