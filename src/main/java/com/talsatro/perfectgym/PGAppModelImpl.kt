/*
 * Builds the app-wide model out of Rx streams. Every AppEvent that comes in through events is
 * shared once and split by type into DataRepo calls, PerfectGymDataStore writes and navigation
 * commands. The user token and the stored company choice drive the account, company,
 * remote-account and sync streams, while database change signals reload clubs, favourites and club
 * details. Subscriptions kept only for their side effects go into a CompositeDisposable that
 * close() disposes. Failed calls become Failure values instead of ending their stream, and all
 * results are gathered into one AppModelOutput at the end of init.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchClassBookingSuccess
import com.talsatro.perfectgym.appresult.RequestFailure
import com.talsatro.perfectgym.classes.classesAppModel
import com.talsatro.perfectgym.data.AccountAppOutput
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.ActivitiesAppOutput
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.AppTypeAppOutput
import com.talsatro.perfectgym.data.AuthAppOutput
import com.talsatro.perfectgym.data.BuyContractAppOutput
import com.talsatro.perfectgym.data.BuyProductsAppOutput
import com.talsatro.perfectgym.data.CheckInAppOutput
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.ClubGamesAppOutput
import com.talsatro.perfectgym.data.ClubsAppOutput
import com.talsatro.perfectgym.data.CompaniesAppOutput
import com.talsatro.perfectgym.data.CompanyAvailableAppOutput
import com.talsatro.perfectgym.data.ContractFreezeAppOutput
import com.talsatro.perfectgym.data.ContractPaymentsAppOutput
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DiscountedPricesAppOutput
import com.talsatro.perfectgym.data.FavouriteClassesAppOutput
import com.talsatro.perfectgym.data.FavouritesSettingsAppOutput
import com.talsatro.perfectgym.data.GoalAppOutput
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.data.IntegrationsAppOutput
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.NotificationsHistoryAppOutput
import com.talsatro.perfectgym.data.PerfectScoreAppOutput
import com.talsatro.perfectgym.data.ProductsAppOutput
import com.talsatro.perfectgym.data.RateAppAppOutput
import com.talsatro.perfectgym.data.ReferralsAppOutput
import com.talsatro.perfectgym.data.RefreshType
import com.talsatro.perfectgym.data.SettingsAppOutput
import com.talsatro.perfectgym.data.ShowDialog
import com.talsatro.perfectgym.data.TrainersAppOutput
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.data.getFormatted
import com.talsatro.perfectgym.data.ofResumedScreen
import com.talsatro.perfectgym.data.ofSelectedClasses
import com.talsatro.perfectgym.data.repo.AccountData
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.datastore.PerfectGymDataStore
import com.talsatro.perfectgym.db.dao.DbClassesDao
import com.talsatro.perfectgym.home.HomeClubAppOutput
import com.talsatro.perfectgym.onlinejoin.OnlineJoinAppModelOutput
import com.talsatro.perfectgym.util.CURRENT_TIME_FAST_INTERVAL
import com.talsatro.perfectgym.util.LocalizedException
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.threeten.bp.Instant

/**
 * The app model: computes every app output from the data layer and the app events, and gives the
 * commands that the platform side carries out. Features with no code in this app give their plain
 * "nothing" value once.
 */
class PGAppModelImpl(
    private val dataRepo: DataRepo = DI.provideDataRepo(),
    private val dataStore: PerfectGymDataStore = DI.providePerfectGymDataStore(),
    private val classesDao: DbClassesDao = DI.providePerfectGymDb().classesDao(),
    private val scheduler: Scheduler = Schedulers.io(),
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread(),
    private val clock: (periodSeconds: Long) -> Observable<Instant> = { period ->
        Observable.interval(0, period, TimeUnit.SECONDS).map { Instant.now() }
    }
) : PGAppModel {

    // Typed Nothing, so no value can ever be accepted and this stream never emits; screens read
    // the model's state through output instead.
    override val states: PublishRelay<Nothing> = PublishRelay.create()
    // The single entry for app events, fed by screen models and by the lifecycle callbacks in
    // PerfectGymApp; every stream built in init derives from it.
    override val events: PublishRelay<AppEvent> = PublishRelay.create()
    // Assigned once, as the last step of init, after every stream it refers to exists.
    override val output: AppModelOutput

    // Holds the subscriptions that exist only for their side effects (syncs, participant and
    // favourite fetches, store writes).
    private val disposables = CompositeDisposable()
    // Collects the failures of this class's own calls and the not-logged errors; it is merged with
    // the classes feature's failures into failureS.
    private val failureRelay = PublishRelay.create<Failure>()

    init {
        // Shared once so that each ofType split below reads the same event stream.
        val eventS = events.shareEventsForever()
        // distinctUntilChanged keeps a repeated identical token from triggering a second account
        // fetch, privacy fetch or favourites fetch.
        val userTokenS = dataStore.userTokenS.distinctUntilChanged().shareStatesForever()

        // Emits only on resume events. Screen.Classes and Screen.ClassesDetails both belong to
        // Module.CLASSES, so going from one to the other emits nothing; only a change of module
        // does.
        val moduleS = eventS.ofType<AppEvent.System.Lifecycle>()
            .filter { it.type == com.talsatro.perfectgym.util.LifecycleCallbackType.RESUME }
            .map { it.screen.module }
            .startWith(Module.HOME)
            .distinctUntilChanged()
            .shareStatesForever()

        // Refreshes of every type; the participant refetch and the sync trigger below read from
        // it.
        val refreshS = eventS.ofType<AppEvent.User.Refresh>().shareEventsForever()
        // Only dashboard refreshes, which refetch the account and are fed to the classes feature
        // as classes refreshes.
        val dashboardRefreshS = refreshS.filter { it.type == RefreshType.Dashboard }.map { Unit }

        // The account and its companies, fetched for each token and again on a dashboard refresh;
        // a guest has none.
        val accountDataS: Observable<Optional<AccountData>> = Observables
            .combineLatest(userTokenS, dashboardRefreshS.startWith(Unit)) { token, _ -> token }
            .switchMap { token ->
                val value = token.value
                // A guest gets an empty value at once, with no request. switchMap drops a fetch
                // still running when the token changes or a dashboard refresh arrives.
                if (value == null) Observable.just(Optional<AccountData>(null))
                else dataRepo.fetchAccount(value).map { it.optional }.toObservable().orFailure()
            }
            .shareStatesForever()

        // Only for a guest: the public company list is fetched instead of the account's companies.
        val publicCompaniesS = accountDataS
            .filter { it.value == null }
            .switchMap { dataRepo.fetchCompanies().toObservable().orFailure() }
        // A member's companies come with the account and a guest's come from the public list, so
        // one of the two sources feeds this at a time.
        val companiesS: Observable<List<DbCompany>> = Observable
            .merge(accountDataS.filterNotNull().map { it.companies }, publicCompaniesS)
            .shareStatesForever()
        // Empty for a guest, unlike companiesS, which holds the public list then.
        val memberCompaniesS = accountDataS.map { it.value?.companies.orEmpty() }.shareStatesForever()
        // Empty for a guest.
        val remoteAccountsS = accountDataS.map { it.value?.remoteAccounts.orEmpty() }.shareStatesForever()

        // The stored choice while it is one of the companies, else the first.
        val selectedCompanyS: Observable<DbCompany> = Observables
            .combineLatest(companiesS, dataStore.selectedCompanyIdS) { companies, storedId ->
                (companies.firstOrNull { it.id == storedId.value } ?: companies.firstOrNull()).optional
            }
            .filterNotNull()
            .distinctUntilChanged()
            .shareStatesForever()
        // Starts empty so that combineLatest users such as activeRemoteAccountsS have a value
        // before any company is known.
        val selectedCompanyIdS = selectedCompanyS.map { it.id.optional }.startWith(Optional(null)).distinctUntilChanged().shareStatesForever()

        // Example: accounts of companies 1 and 2 with company 2 selected leave only the second
        // account.
        val activeRemoteAccountsS = Observables
            .combineLatest(remoteAccountsS, selectedCompanyIdS) { accounts, companyId ->
                accounts.filter { it.companyId == companyId.value }
            }
            .distinctUntilChanged()
            .shareStatesForever()
        // The first account of the selected company is taken as the active one.
        val selectedRemoteAccountS = activeRemoteAccountsS.map { it.firstOrNull().optional }.shareStatesForever()

        // Sync of the selected company's data: on its choice, on entering the classes module and
        // on each refresh.
        val syncInProgressRelay = PublishRelay.create<Boolean>()
        // A sync is requested when a different company is chosen, when the classes module is
        // entered, on any refresh and on an explicit classes refresh.
        val syncTriggerS = Observable.merge(
            selectedCompanyIdS.filterNotNull().distinctUntilChanged().map { Unit },
            moduleS.filter { it == Module.CLASSES }.map { Unit },
            refreshS.map { Unit },
            eventS.ofType<AppEvent.User.Classes.RefreshClasses>().map { Unit }
        )
        // withLatestFrom drops triggers that come before any company is known. switchMap cancels a
        // running sync when a new trigger arrives, and doFinally also runs on that cancel, so the
        // flag goes false before the new sync sets it true.
        disposables.add(
            syncTriggerS.withLatestFrom(selectedCompanyIdS.filterNotNull()) { _, companyId -> companyId }
                .switchMap { companyId ->
                    dataRepo.sync(companyId)
                        .doOnSubscribe { syncInProgressRelay.accept(true) }
                        .doFinally { syncInProgressRelay.accept(false) }
                        .orFailure()
                }
                .subscribe()
        )
        // Starts false so that isBusyS can combine before the first sync.
        val syncInProgressS = syncInProgressRelay.startWith(false).distinctUntilChanged().shareStatesForever()

        // Emits on each change in the local database, as reported by DataRepo.
        val dbChangeS = dataRepo.dbChangeS.shareEventsForever()
        // The leading Unit makes every database-backed load run once before any change happens.
        val dbStateS = dbChangeS.startWith(Unit)

        // A failed load yields an empty club list instead of ending the stream.
        val clubsS = dbStateS.switchMapSingle { dataRepo.loadClubs().onErrorReturnItem(emptyList()) }
            .shareStatesForever()

        // With the default clock, the first time is emitted at subscription and then every 60
        // seconds.
        val currentTimeS = clock(MINUTE_SECONDS).shareStatesForever()
        // 10 * 60 = 600 seconds between ticks.
        val currentTimeTenMinutesS = clock(10 * MINUTE_SECONDS).shareStatesForever()

        // Home's refresh fetches the ratings and visits to rate again, as a classes refresh does.
        val classesEventS = Observable.merge(eventS, dashboardRefreshS.map { AppEvent.User.Refresh(RefreshType.Classes) })
        // The classes feature gets its loaders as lambdas. The upcoming-classes loader answers an
        // empty list without a query when no company is selected, and the DAO loads run on
        // scheduler.
        val classesOutput = classesAppModel(
            classesEventS,
            dataRepo,
            moduleS,
            userTokenS,
            Observable.just(Optional(null)),
            currentTimeTenMinutesS,
            selectedCompanyIdS,
            selectedRemoteAccountS,
            dbChangeS,
            { filter -> loadClassesDetails(filter) },
            { classesId -> classesDao.load(classesId).subscribeOn(scheduler) },
            { minTime, companyId ->
                if (companyId == null) Single.just(emptyList())
                else classesDao.loadUpcoming(minTime, companyId).toSingle(emptyList()).subscribeOn(scheduler)
            },
            { classesId -> dataRepo.loadParticipants(classesId) },
            { dataRepo.loadUnratedClasses() },
            { dataRepo.loadBookings() },
            dataRepo::apiRateClasses,
            dataRepo::apiDismissClassRating,
            dataRepo::apiGenerateStreamingLink,
            scheduler
        )
        // Besides being part of the output, this gives the selected class, the booking results,
        // the booking flag and the failures used below.
        val classes = classesOutput.classesAppOutput

        // The participants of the class chosen, fetched anew each time it is chosen, refreshed or booked.
        val selectedClassesIdS = eventS.ofSelectedClasses()
        // The participants are refetched on a classes refresh and after a booking that succeeded;
        // failed bookings do not cause a refetch.
        val participantsRefetchS = Observable.merge(
            refreshS.filter { it.type == RefreshType.Classes },
            classes.lastBookingResultS.filter { it.value is FetchClassBookingSuccess }
        )
        // A refetch trigger takes the last chosen class; triggers before any choice are dropped.
        // The token is passed as it is, null for a guest, and switchMap discards an earlier fetch
        // when a newer request comes.
        disposables.add(
            selectedClassesIdS.mergeWith(participantsRefetchS.withLatestFrom(selectedClassesIdS) { _, id -> id })
                .withLatestFrom(userTokenS) { classesId, token -> classesId to token.value }
                .switchMap { (classesId, token) ->
                    dataRepo.fetchParticipants(token, classesId).orFailure()
                }
                .subscribe()
        )

        // Reloaded on each database change; a failed load gives an empty set.
        val favouriteClassTypesS = dbStateS
            .switchMapSingle { dataRepo.loadFavouriteClassTypes().onErrorReturnItem(emptySet()) }
            .shareStatesForever()
        // concatMap sends the toggles one at a time in order. A guest gets the not-logged failure
        // instead of a request.
        disposables.add(
            eventS.ofType<AppEvent.User.Classes.ChangeIsFavourite>()
                .withLatestFrom(userTokenS) { event, token -> event to token.value }
                .concatMap { (event, token) ->
                    if (token == null) Observable.just(Unit).doOnNext { notLoggedFailure() }
                    else dataRepo.setFavouriteClassType(token, event.classTypeId, event.isFavourite)
                        .orFailure()
                }
                .subscribe()
        )
        // Fetches the favourites for each signed-in token; switchMap drops the fetch of a replaced
        // token.
        disposables.add(
            userTokenS.filterNotNull()
                .switchMap { token -> dataRepo.fetchFavouriteClassTypes(token).orFailure() }
                .subscribe()
        )

        // Privacy settings: fetched for each token, saved on request, fetched again after a save.
        val privacySavingRelay = PublishRelay.create<Boolean>()
        // Saves one at a time, in order, with the saving flag raised while each runs. A save emits
        // Unit only when it completes, so a failed save triggers no refetch below.
        val privacySavedS = eventS.ofType<AppEvent.User.Settings.SavePrivacySettings>()
            .withLatestFrom(userTokenS) { event, token -> event to token.value }
            .concatMap { (event, token) ->
                if (token == null) Observable.just(Unit).doOnNext { notLoggedFailure() }
                else dataRepo.savePrivacySettings(
                    token,
                    AccountPrivacySettings(event.showUserClassBookings, event.showUserOnPerfectScoreLeaderboard)
                )
                    .doOnSubscribe { privacySavingRelay.accept(true) }
                    .doFinally { privacySavingRelay.accept(false) }
                    .orFailure()
            }
            .shareEventsForever()
        // The leading Unit gives the first fetch; each successful save fetches the settings again.
        val privacySettingsS: Observable<Optional<AccountPrivacySettings>> = Observables
            .combineLatest(userTokenS, privacySavedS.startWith(Unit)) { token, _ -> token }
            .switchMap { token ->
                val value = token.value
                // A guest has no privacy settings, and no request is made.
                if (value == null) Observable.just(Optional<AccountPrivacySettings>(null))
                else dataRepo.fetchPrivacySettings(value).map { it.optional }.toObservable().orFailure()
            }
            .shareStatesForever()
        // Fetched again whenever the selected company changes; a running fetch for the old company
        // is dropped.
        val featureSettingsS = selectedCompanyIdS.filterNotNull()
            .switchMap { companyId -> dataRepo.fetchFeatureSettings(companyId).toObservable().orFailure() }
            .shareStatesForever()
        // Only records in the store that the reminder dialog has been shown.
        disposables.add(
            eventS.ofType<AppEvent.User.Classes.ClassReminderDialogShown>()
                .subscribe { dataStore.setClassReminderDialogShown() }
        )
        // Writes the choice to the store; selectedCompanyS follows through
        // dataStore.selectedCompanyIdS, but only if the id is among the current companies.
        disposables.add(
            eventS.ofType<AppEvent.User.Home.ChangeCompany>()
                .subscribe { dataStore.setSelectedCompanyId(it.companyId) }
        )

        // The trainer of the class shown in detail.
        val selectedTrainerS = classes.selectedClassS
            .map { it.value?.trainerId.optional }
            .distinctUntilChanged()
            .switchMap { trainerId ->
                val id = trainerId.value
                // No trainer id gives none without a call; a trainer missing from the database
                // also gives none, through toSingle's default.
                if (id == null) Observable.just(Optional(null))
                else dataRepo.loadTrainer(id).map { it.optional }.toSingle(Optional(null)).toObservable().orFailure()
            }
            .shareStatesForever()

        // The club shown in detail: the one chosen, or the club details screen that comes on top.
        val selectedClubIdS = Observable.merge(
            eventS.ofType<AppEvent.User.Clubs.ChooseClubDetails>().map { it.clubId },
            eventS.ofResumedScreen<Screen.ClubDetails>().map { it.clubId }
        ).distinctUntilChanged()
        // Reloads the chosen club's details on each database change and starts with none.
        // distinctUntilChanged on the ids means a choose event followed by that club's screen
        // resuming loads it only once.
        val selectedClubS = Observables.combineLatest(selectedClubIdS, dbStateS) { clubId, _ -> clubId }
            .switchMap { clubId -> dataRepo.loadClubDetails(clubId).map { it.optional }.toObservable().orFailure() }
            .startWith(Optional(null))
            .shareStatesForever()

        // Looks up the active account's home club among the loaded clubs. A location is given only
        // when both coordinates are present; a latitude with a null longitude gives none.
        val homeClubS: Observable<Optional<HomeClubInfo>> = Observables
            .combineLatest(selectedRemoteAccountS, clubsS) { account, clubs ->
                clubs.firstOrNull { it.id == account.value?.homeClubId }?.let { club ->
                    HomeClubInfo(
                        club.id,
                        club.name,
                        club.address?.getFormatted().orEmpty(),
                        club.phone,
                        club.email,
                        if (club.latitude != null && club.longitude != null) Location(club.latitude, club.longitude) else null
                    )
                }.optional
            }
            .distinctUntilChanged()
            .shareStatesForever()

        // Emits only when the selected company's isUsingApp value changes.
        val isCompanyAvailableS = selectedCompanyS.map { it.isUsingApp }.distinctUntilChanged().shareStatesForever()

        // Both class-details events navigate to the same details screen. The unavailable dialog is
        // shown each time the selected company's flag turns false. Commands are delivered on
        // mainScheduler.
        val commandS: Observable<AppCommand> = Observable.mergeArray(
            eventS.ofType<AppEvent.User.Open>().map { AppCommand.Navigate(it.screen) },
            eventS.ofType<AppEvent.User.Classes.ChooseClassesDetails>().map { AppCommand.Navigate(Screen.ClassesDetails(it.classesId)) },
            eventS.ofType<AppEvent.User.Classes.ChooseClassesOfTypeDetails>().map { AppCommand.Navigate(Screen.ClassesDetails(it.classId)) },
            eventS.ofType<AppEvent.User.Classes.ChooseClubClasses>().map { AppCommand.Navigate(Screen.Classes) },
            eventS.ofType<AppEvent.User.Clubs.ChooseClubDetails>().map { AppCommand.Navigate(Screen.ClubDetails(it.clubId)) },
            isCompanyAvailableS.filter { !it }.map { AppCommand.Show(ShowDialog.CompanyUnavailable) },
            classesOutput.openStreamingLinkS.map { AppCommand.OpenBrowser(it) }
        )
            .observeOn(mainScheduler)
            .shareEventsForever()

        // True while a sync, a booking or a privacy save runs. For example, false, true, false
        // gives true, and repeats of the same result are not emitted.
        val isBusyS = Observables
            .combineLatest(syncInProgressS, classes.bookingInProgressS, privacySavingRelay.startWith(false)) { sync, booking, saving ->
                sync || booking || saving
            }
            .distinctUntilChanged()
            .shareStatesForever()

        // One failure stream, for the classes feature's failures and this class's own.
        val failureS = Observable.merge(classes.failureS, failureRelay).shareEventsForever()

        // The account inside the account data, or none for a guest.
        val accountS = accountDataS.map { data -> data.value?.account.optional }

        // The arguments are positional and must follow the order of each output class's
        // constructor. Features computed here get the streams built above, and the rest get
        // constant just values or never. AuthAppOutput reports signed in exactly when a token is
        // present.
        output = AppModelOutput(
            AccountAppOutput(
                accountS, remoteAccountsS, selectedRemoteAccountS, activeRemoteAccountsS,
                just(false), just(false), just(emptyList()), selectedRemoteAccountS.map { it.value?.homeClubId.optional },
                just(Optional(null)), just(false), just(false), Observable.never(), Observable.never(),
                Observable.never(), just(emptyList()), Observable.never()
            ),
            ActivitiesAppOutput(just(emptyList()), just(Optional(null)), just(Optional(null)), just(false), Observable.never(), Observable.never()),
            AuthAppOutput(userTokenS.map { it.value != null }, Observable.never(), userTokenS, just(false), Observable.never()),
            AppTypeAppOutput(just(false)),
            BuyContractAppOutput(just(false), just(false)),
            BuyProductsAppOutput(just(emptyList()), just(false), Observable.never()),
            CheckInAppOutput(just(Optional(null)), just(false), just(Optional(null))),
            classes,
            ClubGamesAppOutput(
                just(emptyList()), just(emptyList()), just(emptyList()), just(Optional(null)), just(false), just(false),
                just(emptyList()), just(Optional(null)), just(false), just(Optional(null)), just(Optional(null)),
                just(Optional(null)), just(Optional(null))
            ),
            ClubsAppOutput(
                clubsS, clubsS, clubsS, Observable.never(), clubsS, just(emptyList()), selectedClubS,
                just(Optional(null)), just(Optional(null)), just(emptyList()), just(emptySet()), dbChangeS
            ),
            CompaniesAppOutput(companiesS, memberCompaniesS, selectedCompanyS),
            CompanyAvailableAppOutput(isCompanyAvailableS, just(false)),
            ContractFreezeAppOutput(just(false), just(false)),
            ContractPaymentsAppOutput(Observable.never(), just(false)),
            DiscountedPricesAppOutput(just(emptySet()), just(false)),
            FavouriteClassesAppOutput(favouriteClassTypesS, just(false), dbChangeS),
            FavouritesSettingsAppOutput(dataStore.favouritesSettingsS, Observable.never()),
            GoalAppOutput(just(Optional(null)), just(emptyList()), just(false), Observable.never()),
            HomeClubAppOutput(homeClubS),
            IntegrationsAppOutput(just(emptyList()), just(Optional(null)), just(false), just(false), just(false), just(false), Observable.never()),
            NotificationsHistoryAppOutput(just(emptyList()), Observable.never(), Observable.never(), just(false), just(0)),
            OnlineJoinAppModelOutput(Observable.never(), just(false)),
            PerfectScoreAppOutput(just(emptyList()), just(0), just(Optional(null)), Observable.never(), just(false), Observable.never()),
            ProductsAppOutput(just(Optional(null)), just(emptyList()), just(false), Observable.never(), Observable.never()),
            RateAppAppOutput(Observable.never(), Observable.never()),
            ReferralsAppOutput(Observable.never(), just(Optional(null)), just(false), Observable.never()),
            SettingsAppOutput(
                just(Optional(null)), just(false), privacySettingsS, privacySavingRelay.startWith(false).shareStatesForever(),
                featureSettingsS, dataStore.classReminderDialogSettingsS, Observable.never()
            ),
            TrainersAppOutput(selectedTrainerS, just(emptySet()), Observable.never()),
            commandS,
            currentTimeS,
            currentTimeTenMinutesS,
            currentTimeS,
            clock(CURRENT_TIME_FAST_INTERVAL).shareStatesForever(),
            failureS,
            isBusyS,
            just(true),
            just(Optional<Location>(null)),
            moduleS,
            Observable.never(),
            just(Units())
        )
    }

    /**
     * The DAO query that fits the filter: a tag at one club, some clubs, or all classes.
     */
    private fun loadClassesDetails(filter: ClassesFilter): Single<List<ClassesDetails>> {
        // A null list means no club filter; an empty list still goes to loadFromClubs.
        val clubIds = filter.selectedClubsIds
        // The tag is used only when exactly one club is selected.
        val tag = filter.tag
        // With a tag and clubs [7], the tagged query for club 7 runs. With a tag and clubs [7, 8],
        // loadFromClubs runs and the tag is ignored. With no club list, all classes in the range
        // are loaded, tag or not.
        val query = when {
            tag != null && clubIds?.size == 1 -> classesDao.load(filter.from, filter.to, tag.id, clubIds.first())
            clubIds != null -> classesDao.loadFromClubs(filter.from, filter.to, clubIds)
            else -> classesDao.load(filter.from, filter.to)
        }
        // A query that ends with no value gives an empty list; the query runs on scheduler.
        return query.toSingle(emptyList()).subscribeOn(scheduler)
    }

    // Reports the missing sign-in as a localized request failure instead of making a call.
    private fun notLoggedFailure() =
        failureRelay.accept(RequestFailure(LocalizedException(R.string.android_error_not_logged)))

    /**
     * A failed call ends this inner stream with nothing and shows the failure; the outer stream goes on.
     */
    private fun <T> Observable<T>.orFailure(): Observable<T> =
        onErrorResumeNext { error: Throwable ->
            failureRelay.accept(RequestFailure(error))
            // Completing empty ends only this inner stream, so the switchMap or concatMap around
            // it keeps taking new requests.
            Observable.empty<T>()
        }

    // Emits one Unit on completion, so later steps can react to a success; a failure emits
    // nothing.
    private fun Completable.orFailure(): Observable<Unit> = andThen(Observable.just(Unit)).orFailure()

    // Shorthand for the constant streams given to the output.
    private fun <T> just(value: T): Observable<T> = Observable.just(value)

    // Disposes the side-effect subscriptions added in init.
    override fun close() = disposables.dispose()

    private companion object {
        // Seconds in a minute, the period of the minute clock; ten times it gives 600 for the
        // ten-minute clock.
        const val MINUTE_SECONDS = 60L
    }
}
