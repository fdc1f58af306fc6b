package com.talsatro.perfectgym.available

import com.talsatro.perfectgym.data.Location

interface CompanyUnavailable {

    /**
     * isUniversal shows the OK button; otherwise the home club's contact buttons.
     */
    data class State(val isUniversal: Boolean, val companyInfo: CompanyInfo?)

    sealed class Event {
        object OkClicked : Event()
    }
}

/**
 * The company that does not use the app, and how to reach the member's home club.
 */
data class CompanyInfo(
    val companyName: String,
    val homeClubPhone: String?,
    val homeClubEmail: String?,
    val homeClubLocation: Location?
)
