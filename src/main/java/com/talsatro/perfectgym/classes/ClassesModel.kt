/*
 * Builds the classes screen model by combining user events with app-wide streams (clubs, classes,
 * filter, module, account, bookings, settings, favourites, time) into a stream of Classes.State
 * and a stream of AppEvent. Class lists pass through club availability filtering, then favourites
 * filtering, then the text query. Booking events go to bookingFlowModel, and its successful
 * summaries are held back until a reload finishes after the booking started. A reminder dialog is
 * shown when a non-waiting-list success is followed by a close answer, subject to the reminder
 * settings.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.account.mapToSelectedCompanyId
import com.talsatro.perfectgym.appresult.FetchClassBookingFailure
import com.talsatro.perfectgym.appresult.FetchClassBookingResult
import com.talsatro.perfectgym.appresult.FetchClassBookingSuccess
import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.classes.booking.bookingFlowModel
import com.talsatro.perfectgym.clubs.filterAvailable
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.navigation.shouldFilterByFavourites
import com.talsatro.perfectgym.navigation.shouldFilterByMembership
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.afterEachOneInOrderS
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toLocalDateTime

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function5
import io.reactivex.functions.Function7
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.Instant

/**
 * Picks each needed stream out of AppModelOutput and leaves the scheduler at its computation
 * default.
 */
fun classesModelImpl(
        appModelOutput: AppModelOutput,
        eventS: Observable<Classes.Event>
): Pair<Observable<Classes.State>, Observable<AppEvent>> {
    // Argument order must match the parameter order of the overload below, since several
    // parameters share the same type.
    return classesModelImpl(
            eventS,
            appModelOutput.currentTimeTenMinutesS,
            appModelOutput.clubs.currentFullListS,
            appModelOutput.classes.currentListS,
            appModelOutput.classes.currentFilterS,
            appModelOutput.moduleS,
            appModelOutput.account.isGuestS,
            appModelOutput.account.activeRemoteAccountsS,
            appModelOutput.isBusyS,
            appModelOutput.classes.bookingInProgressS,
            appModelOutput.classes.lastBookingResultS,
            appModelOutput.classes.bookingsS,
            appModelOutput.settings.classReminderDialogSettingsS,
            appModelOutput.favourites.settingsS,
            appModelOutput.clubs.favouriteClubS,
            appModelOutput.trainers.favouriteTrainersS
    )
}

/**
 * The scheduler is used only for the reminder dialog timing; the returned state emits nothing
 * until every stream combined at its end has emitted at least once.
 */
fun classesModelImpl(
        eventS: Observable<Classes.Event>,
        currentTimeS: Observable<Instant>,
        clubsListS: Observable<List<DbClub>>,
        classesListS: Observable<List<ClassesDetails>>,
        classesFilterS: Observable<ClassesFilter>,
        moduleS: Observable<Module>,
        isUserAGuestS: Observable<Boolean>,
        remoteAccountS: Observable<List<RemoteAccountDetails>>,
        isBusyS: Observable<Boolean>,
        bookingInProgressS: Observable<Boolean>,
        lastBookingResultS: Observable<Optional<FetchClassBookingResult>>,
        bookingsS: Observable<List<DbBooking>>,
        classReminderDialogSettingsS: Observable<DbClassReminderDialogSettings>,
        favouritesSettingsS: Observable<DbFavouritesSettings>,
        favouriteClubsIdS: Observable<Set<Long>>,
        favouriteTrainersIdS: Observable<Set<Long>>,
        scheduler: Scheduler = Schedulers.computation()
): Pair<Observable<Classes.State>, Observable<AppEvent>> {
    // Drives whether classesListS is narrowed to available clubs at all.
    val shouldFilterByMembershipS = moduleS.shouldFilterByMembership()

    val selectedCompanyIdS = remoteAccountS.mapToSelectedCompanyId()
    // A null company id from the Optional is handed to filterAvailable as is; distinctUntilChanged
    // stops an identical id list from recomputing the club filter and hasFilters.
    val availableClubIdS = Observable.combineLatest(clubsListS, selectedCompanyIdS, BiFunction<List<DbClub>, Optional<Long>, List<Long>> { clubs, optionalCompanyId ->
        clubs.filterAvailable(optionalCompanyId.value).map { it.id }
    }).distinctUntilChanged()

    // The club filter runs first, so the favourites and query filters only ever see classes from
    // available clubs when the module asks for it.
    val classesByClubS = classesListS.filterClassesByClubs(availableClubIdS, shouldFilterByMembershipS).shareStatesForever()

    // Starting with an empty query lets classesS emit the full list before the user types; without
    // it combineLatest would hold the list back until the first ChangeQuery.
    val queryS = eventS.ofType<Classes.Event.ChangeQuery>()
            .map { it.query.optional }
            .startWith(null.optional)

    // Each favourites setting that is enabled narrows the list further, but only when the module
    // says to filter by favourites.
    val classesByFavouritesS = classesByClubS.filterClassesByFavourites(moduleS.shouldFilterByFavourites(), favouritesSettingsS, favouriteClubsIdS, favouriteTrainersIdS).shareStatesForever()

    // Re-runs the query over the latest list whenever either changes, so a new class list keeps
    // the current query applied.
    val classesS = Observable.combineLatest(
            classesByFavouritesS,
            queryS,
            BiFunction<List<ClassesDetails>, Optional<String>, List<ClassesDetails>> { classes, optionalQuery ->
                classes.filteredByQuery(optionalQuery.value)
            }
    )

    // Unwraps booking events so the booking flow never sees other screen events.
    val bookingFlowEventS = eventS.ofType<Classes.Event.Booking>()
            .map { it.event }

    // Each finished reload becomes a Unit tick used below to gate booking success summaries.
    val screenRefreshedS = eventS.ofType<Classes.Event.ReloadClassesFinished>()
            .map { }
            .shareEventsForever()

    // The booking flow owns dialog state and its own app events; this model only reshapes its
    // Summary states.
    val bookingFlowOutput: Pair<Observable<BookingFlow.State>, Observable<AppEvent>> =
            bookingFlowModel(
                    bookingFlowEventS,
                    isUserAGuestS,
                    bookingInProgressS,
                    lastBookingResultS,
                    bookingsS
            )

    val bookingFlowStateS: Observable<BookingFlow.State> = bookingFlowOutput.first

    val bookingFlowAppEventS: Observable<AppEvent> = bookingFlowOutput.second

    // withLatestFrom drops any ChooseDetails event that arrives before moduleS has emitted.
    val chooseDetailsAppEventS = eventS.ofType<Classes.Event.ChooseDetails>()
            .withLatestFrom(
                    moduleS,
                    BiFunction(::createChooseDetailsAppEvent)
            )

    // One RefreshClasses app event per date: an event carrying three dates yields three app
    // events, and an empty list yields none.
    val classesRefreshS: Observable<AppEvent> = eventS.ofType<Classes.Event.RefreshClasses>()
            .flatMap { Observable.fromIterable(it.dates) }
            .map { AppEvent.User.Classes.RefreshClasses(it) }

    // Recomputed whenever the filter, available clubs or favourites settings change.
    val hasFiltersS = Observable.combineLatest(classesFilterS, availableClubIdS, favouritesSettingsS,
            Function3 { classesFilter: ClassesFilter, availableClubIds: List<Long>, favouritesSettings: DbFavouritesSettings ->
                hasFilters(classesFilter, availableClubIds, favouritesSettings)
            }
    )

    // Non-summary states pass straight through; Summary states are split so failures show at once
    // while successes wait.
    val nonSummaryStateS = bookingFlowStateS.filter { it !is BookingFlow.State.Summary }

    val summaryStateS = bookingFlowStateS.ofType<BookingFlow.State.Summary>()
    val summarySuccessSharedS = summaryStateS.filter { it.result is FetchClassBookingSuccess }.shareEventsForever()
    val summaryFailuresSharedS = bookingFlowStateS.ofType<BookingFlow.State.Summary>().filter { it.result is FetchClassBookingFailure }.shareEventsForever()

    // Any booking event other than Answer counts as a new booking interaction and resets the
    // refresh tracking below.
    val nonAnswerEventS: Observable<BookingFlow.Event> = bookingFlowEventS.filter { it !is BookingFlow.Event.Answer }

    // "screenRefreshAfterBookingStartedS" tracks if screen refreshed after booking started, it emits after booking is started and HAS BEEN refreshed
    val screenRefreshAfterBookingStartedS: Observable<Unit> = nonAnswerEventS.map { false }
            .mergeWith(screenRefreshedS.map { true })
            .startWith(true)
            .distinctUntilChanged()
            .filter { it }
            .map { Unit }

    // "summaryAfterScreenRefreshS" is empty after booking is started and gets a value once the screen is refreshed
    val summaryAfterScreenRefreshS = screenRefreshAfterBookingStartedS.map { it.optional }
            .mergeWith(nonAnswerEventS.map { null.optional })

    // Each success takes the latest value of summaryAfterScreenRefreshS: a non-answer event then a
    // reload sets it to Unit, so a later success passes; a success arriving before the reload
    // meets the null reset and is dropped here.
    val summarySuccessAfterRefreshTriggerS = summarySuccessSharedS.mapToLatestFrom(summaryAfterScreenRefreshS)
            .filterNotNull()

    // " summarySuccessAfterRefreshS" waits with booking success until screen is refreshed
    val summarySuccessAfterRefreshS: Observable<Boolean> = Observable.mergeArray(
            summarySuccessSharedS.map { false },
            screenRefreshAfterBookingStartedS.map { true },
            summarySuccessAfterRefreshTriggerS.map { true }
    )
            .startWith(true)
            .distinctUntilChanged()
            .filter { it }

    // "summarySuccessDistinctS" filters out unnecessary success states if screen refresh was not started or booking summary was not opened
    // it emits only if "screenRefreshAfterBookingStarted && summaryStateS" start is true and drops it after
    val summarySuccessDistinctS = summarySuccessAfterRefreshS
            .mapToLatestFrom(summarySuccessSharedS)
            .map { it.optional }
            .mergeWith(nonAnswerEventS.map { null.optional })
            .distinctUntilChanged()

    // Null resets from new booking interactions are removed so only real success summaries reach
    // the state.
    val summarySuccessNotNullS: Observable<BookingFlow.State.Summary> = summarySuccessDistinctS.filterNotNull()

    // Failures bypass the refresh gate, so an error summary is shown without waiting for a reload.
    val bookingFlowStateSummaryAfterRefreshS: Observable<BookingFlow.State> = Observable.mergeArray(
            nonSummaryStateS,
            summarySuccessNotNullS,
            summaryFailuresSharedS
    )

    // Opening reminder settings is both forwarded as an app event and treated as closing the
    // reminder dialog.
    val openReminderSettingS = eventS
            .ofType<Classes.Event.OpenClassReminderSettings>()
            .map { AppEvent.User.Classes.OpenClassReminderSettings }

    // The earlier filter already guarantees FetchClassBookingSuccess, so the safe cast yields a
    // non-empty Optional here.
    val bookingSuccessOptionalS = summarySuccessSharedS
            .map { (it.result as? FetchClassBookingSuccess).optional }

    // Waiting-list bookings never lead to the reminder dialog.
    val bookingSuccessS = bookingSuccessOptionalS
            .filterNotNull()
            .filter { !it.isWaitingList }
            .map { Unit }

    // Only Answer events flagged isClose count as closing the booking dialog.
    val closeBookingDialogS = bookingFlowEventS
            .ofType<BookingFlow.Event.Answer>()
            .filter { it.isClose }

    // Combines booking successes and dialog closes in that argument order on the given scheduler,
    // then passes the result through filterByOther with the latest reminder settings and their
    // shouldShowDialog flag.
    val showClassReminderDialogS = afterEachOneInOrderS(
            bookingSuccessS,
            closeBookingDialogS,
            scheduler
    )
            .filterByOther(classReminderDialogSettingsS) { it.shouldShowDialog }

    // Hiding the reminder dialog is handled here and is not forwarded to the booking flow.
    val hideClassReminderDialogEventS = eventS.ofType<Classes.Event.HideClassReminderDialog>()

    // Both hiding the dialog and opening its settings close it and record that it was shown.
    val reminderDialogChangeS = Observable.merge(hideClassReminderDialogEventS, openReminderSettingS)

    // Starting with false lets the combined state emit before any dialog event; the most recent
    // show or hide wins.
    val isReminderDialogVisibleS = Observable.merge(
            showClassReminderDialogS.map { true },
            reminderDialogChangeS.map { false }
    ).startWith(false)

    // Emitted on every hide or open-settings event, even if the dialog was already closed.
    val updateClassReminderSettingsS = reminderDialogChangeS.map { AppEvent.User.Classes.ClassReminderDialogShown }

    // Carries no payload into the app event; only the request to choose a filter is forwarded.
    val chooseClassFilterEventS = eventS
            .ofType<Classes.Event.ChooseClassesFilter>()

    // All navigation and data requests leave through this single stream; state changes leave
    // through the other.
    val appEventsS: Observable<AppEvent> = Observable.mergeArray(
            bookingFlowAppEventS,
            classesRefreshS,
            chooseDetailsAppEventS,
            chooseClassFilterEventS.map { AppEvent.User.Classes.ChooseClassesFilter },
            openReminderSettingS,
            updateClassReminderSettingsS
    )

    // Every one of the seven sources must emit once before the first state; after that any change
    // rebuilds the whole state.
    val state = Observable.combineLatest(
            isBusyS,
            classesFilterS,
            classesS,
            currentTimeS,
            hasFiltersS,
            bookingFlowStateSummaryAfterRefreshS,
            isReminderDialogVisibleS,
            Function7 { isBusy: Boolean,
                        filter: ClassesFilter,
                        list: List<ClassesDetails>,
                        now: Instant,
                        areFiltersApplied: Boolean,
                        bookingFlow: BookingFlow.State,
                        isReminderDialogVisible: Boolean ->
                Classes.State(
                        isBusy,
                        filter.tag,
                        list,
                        now.toLocalDateTime().toLocalDate(),
                        areFiltersApplied,
                        bookingFlow,
                        isReminderDialogVisible)
            }
    )

    // Callers get the state stream first and the app event stream second.
    return state to appEventsS
}

/**
 * Same details id, different event depending on whether the current module is CLASSES.
 */
internal fun createChooseDetailsAppEvent(details: Classes.Event.ChooseDetails, module: Module): AppEvent {
    // Any module other than CLASSES, including class-type modules, takes the else branch.
    return if (module == Module.CLASSES) {
        AppEvent.User.Classes.ChooseClassesDetails(details.details.id)
    } else {
        AppEvent.User.Classes.ChooseClassesOfTypeDetails(details.details.id)
    }
}

/**
 * With filtering on, classes at clubs 1 and 4 against available ids [1, 2] leave only the club 1
 * class; with filtering off the list passes unchanged.
 */
private fun Observable<List<ClassesDetails>>.filterClassesByClubs(availableClubIds: Observable<List<Long>>, shouldFilterS: Observable<Boolean>): Observable<List<ClassesDetails>> =
        Observable.combineLatest(this, availableClubIds, shouldFilterS, Function3 { classes: List<ClassesDetails>, clubIds: List<Long>, shouldFilter: Boolean ->
            if (shouldFilter) {
                // contains on a List is a linear scan per class.
                classes.filter { clubIds.contains(it.clubId) }
            } else {
                // The same list instance is returned when filtering is off.
                classes
            }
        })

/**
 * Enabled settings are combined with AND: with clubs {1} and classes enabled, a class at club 1
 * survives only if it is itself marked favourite; a trainer set not containing a class's trainerId
 * removes it when trainer filtering is on.
 */
fun Observable<List<ClassesDetails>>.filterClassesByFavourites(
        shouldFilterS: Observable<Boolean>,
        favouritesSettingsS: Observable<DbFavouritesSettings>,
        favouriteClubsIdS: Observable<Set<Long>>,
        favouriteTrainersIdS: Observable<Set<Long>>
): Observable<List<ClassesDetails>> =
        Observable.combineLatest(
                this,
                shouldFilterS,
                favouritesSettingsS,
                favouriteClubsIdS,
                favouriteTrainersIdS,
                Function5 { classes: List<ClassesDetails>,
                            shouldFilter: Boolean,
                            favouritesSettings: DbFavouritesSettings,
                            favouriteClubsIds: Set<Long>,
                            favouriteTrainersIds: Set<Long> ->
                    if (shouldFilter) {
                        // TODO should we allow classes that don't have trainers (trainerId == null) to be shown, if some trainers
                        // TODO are favourites
                        classes
                                .filter { if (favouritesSettings.isFavouriteClubsEnabled) favouriteClubsIds.contains(it.clubId) else true }
                                .filter { if (favouritesSettings.isFavouriteTrainersEnabled) favouriteTrainersIds.contains(it.trainerId) else true }
                                .filter { if (favouritesSettings.isFavouriteClassesEnabled) it.isFavourite else true }
                    } else {
                        // When filtering is off, the settings and favourite sets are ignored even
                        // though their latest values are still required for emission.
                        classes
                    }
                }
        )

/**
 * Null or blank queries keep the list as is, so whitespace-only input shows everything.
 */
private fun List<ClassesDetails>.filteredByQuery(query: String?): List<ClassesDetails> =
        if (query.isNullOrBlank()) this
        else filter {
            // Case-insensitive match on class name or trainer name using the injected locale;
            // query "yo" matches "Yoga", and a null trainerName never matches.
            it.name.toLowerCase(DI.provideLocale()).contains(query.toLowerCase(DI.provideLocale())) ||
                    it.trainerName?.toLowerCase(DI.provideLocale())
                            ?.contains(query.toLowerCase(DI.provideLocale())) == true
        }

/**
 * True when any one of the three favourites switches is on.
 */
private fun DbFavouritesSettings.isTurnedOn() = isFavouriteClassesEnabled || isFavouriteClubsEnabled || isFavouriteTrainersEnabled

/**
 * Null selection means no club filter; with available [1, 2, 3], selecting [1, 2] counts as
 * filtered, selecting [1, 2, 3, 4] does not unless a favourites switch is on.
 */
private fun hasFilters(classesFilter: ClassesFilter, availableClubs: List<Long>, favouritesSettings: DbFavouritesSettings) =
        (classesFilter.selectedClubsIds != null && !classesFilter.selectedClubsIds.containsAll(availableClubs)) || favouritesSettings.isTurnedOn()
