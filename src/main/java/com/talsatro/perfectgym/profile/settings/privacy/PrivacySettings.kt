package com.talsatro.perfectgym.profile.settings.privacy

import com.talsatro.perfectgym.data.AccountPrivacySettings

interface PrivacySettings {

    /**
     * The two enabled flags say whether the company offers each setting; disabled ones are hidden.
     */
    data class State(
        val isInProgress: Boolean,
        val isClassesSettingEnabled: Boolean,
        val isPerfectScoreSettingEnabled: Boolean,
        val accountPrivacySettings: AccountPrivacySettings
    )

    sealed class Event {
        data class SaveClicked(
            val showUserClassBookings: Boolean,
            val showUserOnPerfectScoreLeaderboard: Boolean
        ) : Event()
    }
}
