/*
 * Builds the company-unavailable screen's model inline. Its state combines the universal-app flag,
 * the selected company's name and the home club's contacts, and its OK click becomes the
 * confirmation app event.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.available.CompanyInfo
import com.talsatro.perfectgym.available.CompanyUnavailable
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.ModelFactory
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

val companyUnavailableModelFactory: ModelFactory<CompanyUnavailable.State, CompanyUnavailable.Event> = { output, eventS ->
    val stateS = Observables.combineLatest(
        output.appType.isUniversalS,
        output.companies.selectedCompanyS,
        output.homeClub.homeClubS
    ) { isUniversal, company, homeClub ->
        val club = homeClub.value
        // Phone, email and location are all null when there is no home club.
        CompanyUnavailable.State(isUniversal, CompanyInfo(company.name, club?.phone, club?.email, club?.location))
    }
    val appEventS = eventS.ofType<CompanyUnavailable.Event.OkClicked>()
        .map<AppEvent> { AppEvent.User.CompanyUnavailableConfirmed }
    stateS to appEventS
}
