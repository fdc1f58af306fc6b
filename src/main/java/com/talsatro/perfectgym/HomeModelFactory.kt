/*
 * Builds the Home screen's model from the app model's streams. Each input stream becomes a
 * function that rewrites one part of the state, and scan applies these in arrival order to the
 * previous state. Company data is first combined with the guest flag, so a guest's company fields
 * are cleared together. Screen events become app events through a plain mapping, except the home
 * club details choice, which reads the latest home club.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.data.RefreshType
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.home.Home
import com.talsatro.perfectgym.util.ModelFactory
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

/**
 * Passes the streams by name, so two streams of the same type, such as the several Boolean flags,
 * cannot be swapped by argument order.
 */
val homeModelFactory: ModelFactory<Home.State, Home.Event> = { output, eventS ->
    homeModelImpl(
        eventS = eventS,
        isBusyS = output.isBusyS,
        isGuestS = output.account.isGuestS,
        memberCompaniesS = output.companies.memberCompaniesS,
        selectedCompanyS = output.companies.selectedCompanyS,
        upcomingClassesS = output.classes.upcomingListS,
        toRateS = output.classes.toRateListS,
        homeClubS = output.homeClub.homeClubS,
        newNotificationsS = output.notificationsHistory.newNotificationsCountS,
        referralsEnabledS = output.referrals.isEnabledS,
        perfectScoreAvailableS = output.perfectScore.isAvailableS,
        goalS = output.goal.goalS,
        checkInEnabledS = output.checkIn.isEnabledS
    )
}

/**
 * The Home screen's states and the app events its events become. The first state is the default
 * one, so the screen renders before (or without) any stream emitting; each stream then changes
 * its part of the state.
 */
fun homeModelImpl(
    eventS: Observable<Home.Event>,
    isBusyS: Observable<Boolean>,
    isGuestS: Observable<Boolean>,
    memberCompaniesS: Observable<List<DbCompany>>,
    selectedCompanyS: Observable<DbCompany>,
    upcomingClassesS: Observable<List<ClassesDetails>>,
    toRateS: Observable<List<DbClassesVisit>>,
    homeClubS: Observable<Optional<HomeClubInfo>>,
    newNotificationsS: Observable<Int>,
    referralsEnabledS: Observable<Boolean>,
    perfectScoreAvailableS: Observable<Boolean>,
    goalS: Observable<Optional<GoalWithProgresses>>,
    checkInEnabledS: Observable<Boolean>
): Pair<Observable<Home.State>, Observable<AppEvent>> {

    // A guest has no company header and no companies to switch between.
    val companiesS = Observables.combineLatest(
        isGuestS.startWith(false),
        selectedCompanyS.map { it.optional }.startWith(Optional(null)),
        memberCompaniesS.startWith(emptyList<DbCompany>())
    ) { isGuest, selected, companies ->
        Triple(isGuest, selected.value.takeUnless { isGuest }, if (isGuest) emptyList() else companies)
    }

    // scan emits Home.State() itself first, and each change keeps every field it does not name.
    // For example, isBusyS emitting true and then checkInEnabledS emitting false gives a state
    // with isInProgress true, then a copy that also has checkInEnabled false. ratingItem is null
    // when there is nothing to rate, and goalEnabled is true only while a goal is present.
    // distinctUntilChanged drops changes that leave the state equal, such as a repeated busy flag.
    val stateS = Observable.mergeArray(
        isBusyS.change { copy(isInProgress = it) },
        companiesS.change { (isGuest, selected, companies) ->
            copy(
                isGuest = isGuest,
                selectedCompanyName = selected?.name,
                selectedCompanyPhotoUrl = selected?.logoUrl,
                companiesItems = companies.map { Home.CompanyItem(it.id, it.name, it.logoUrl, it.id == selected?.id) }
            )
        },
        upcomingClassesS.change { copy(upcomingClasses = it) },
        toRateS.change { copy(ratingItem = it.firstOrNull()) },
        homeClubS.change { copy(homeClubInfo = it.value) },
        newNotificationsS.change { copy(newNotifications = it) },
        referralsEnabledS.change { copy(referralsEnabled = it) },
        perfectScoreAvailableS.change { copy(perfectScoreAvailable = it) },
        goalS.change { copy(goalEnabled = it.value != null) },
        checkInEnabledS.change { copy(checkInEnabled = it) }
    )
        .scan(Home.State()) { state, change -> change(state) }
        .distinctUntilChanged()

    // ChooseHomeClubDetails takes only the first branch: toAppEvent returns null for it and
    // listOfNotNull drops the null. It yields one ChooseClubDetails, or none while the latest home
    // club is empty.
    val appEventS = Observable.merge<AppEvent>(
        eventS.ofType<Home.Event.ChooseHomeClubDetails>()
            .mapToLatestFrom(homeClubS)
            .filterNotNull()
            .map { AppEvent.User.Clubs.ChooseClubDetails(it.clubId) },
        eventS.concatMapIterable { listOfNotNull(it.toAppEvent()) }
    )

    return stateS to appEventS
}

/**
 * Wraps each value as a state-rewriting function, so streams of different types merge into one
 * stream of changes for scan.
 */
private fun <T> Observable<T>.change(update: Home.State.(T) -> Home.State): Observable<(Home.State) -> Home.State> =
    map { value -> { state: Home.State -> state.update(value) } }

/**
 * Null for ChooseHomeClubDetails, which needs the home club's id from the app model.
 */
private fun Home.Event.toAppEvent(): AppEvent? = when (this) {
    // The when has no else branch, so adding a Home.Event without a case here stops the code from
    // compiling.
    Home.Event.ChooseMemberships -> AppEvent.User.Home.ChooseMemberships
    Home.Event.ChooseBuyProducts -> AppEvent.User.Home.ChooseBuyProducts
    Home.Event.ChooseCheckIn -> AppEvent.User.Home.ChooseCheckIn
    Home.Event.ChoosePersonalTraining -> AppEvent.User.Home.ChoosePersonalTraining
    Home.Event.ChooseFacilityBooking -> AppEvent.User.Home.ChooseFacilityBooking
    Home.Event.ChooseFamilyBooking -> AppEvent.User.Home.ChooseFamilyBooking
    is Home.Event.ChooseClassesDetails -> AppEvent.User.Classes.ChooseClassesDetails(id)
    Home.Event.ChooseClasses -> AppEvent.User.Open(Screen.Classes)
    Home.Event.OpenSetGoalScreen -> AppEvent.User.Home.OpenSetGoalScreen
    Home.Event.OpenGoalScreen -> AppEvent.User.Home.OpenGoalScreen
    Home.Event.SendReferralCode -> AppEvent.User.Home.SendReferralCode
    Home.Event.RefreshDashboard -> AppEvent.User.Refresh(RefreshType.Dashboard)
    Home.Event.ChoosePushNotificationHistory -> AppEvent.User.Home.ChoosePushNotificationHistory
    Home.Event.AddNewMemberships -> AppEvent.User.Home.AddNewMemberships
    Home.Event.ChooseRateClasses -> AppEvent.User.Classes.ChooseRateClasses
    Home.Event.ChooseHomeClubDetails -> null
    Home.Event.ChoosePerfectScore -> AppEvent.User.Home.ChoosePerfectScore
    is Home.Event.ChangeCompany -> AppEvent.User.Home.ChangeCompany(item.id)
}
