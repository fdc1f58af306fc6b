/*
 * Wires the classes feature as a reactive graph. User events from eventS are split by type into
 * booking, unbooking, rating, dismissing, class selection and streaming-link requests, and each
 * becomes a stream of results from the repository, the injected database loaders or the API
 * functions. Database loads re-run on dbChangeS, and successful API results trigger refetches of
 * booking data and ratings. composeClassesAppOutput collects the results and the selected Failure
 * cases into a ClassesAppOutput, giving each state a starting value. Streaming links leave
 * separately through ClassesAppModelOutput.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.DismissClassRatingFailure
import com.talsatro.perfectgym.appresult.DismissClassRatingResult
import com.talsatro.perfectgym.appresult.DismissClassRatingSuccess
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchBookingDataResult
import com.talsatro.perfectgym.appresult.FetchBookingDataSuccess
import com.talsatro.perfectgym.appresult.FetchClassBookingResult
import com.talsatro.perfectgym.appresult.FetchClassBookingSuccess
import com.talsatro.perfectgym.appresult.FetchClassesRatingsResult
import com.talsatro.perfectgym.appresult.FetchClassesRatingsSuccess
import com.talsatro.perfectgym.appresult.GenerateStreamingLinkFailure
import com.talsatro.perfectgym.appresult.GenerateStreamingLinkResult
import com.talsatro.perfectgym.appresult.GenerateStreamingLinkSuccess
import com.talsatro.perfectgym.appresult.LoadBookingsFailure
import com.talsatro.perfectgym.appresult.LoadBookingsResult
import com.talsatro.perfectgym.appresult.LoadBookingsSuccess
import com.talsatro.perfectgym.appresult.LoadClassDetailsFailure
import com.talsatro.perfectgym.appresult.LoadClassDetailsResult
import com.talsatro.perfectgym.appresult.LoadClassDetailsSuccess
import com.talsatro.perfectgym.appresult.LoadClassParticipantsFailure
import com.talsatro.perfectgym.appresult.LoadClassesDetailsFailure
import com.talsatro.perfectgym.appresult.LoadClassesDetailsResult
import com.talsatro.perfectgym.appresult.LoadClassesDetailsSuccess
import com.talsatro.perfectgym.appresult.LoadClassesParticipantsResult
import com.talsatro.perfectgym.appresult.LoadClassesParticipantsSuccess
import com.talsatro.perfectgym.appresult.LoadClassesToRateFailure
import com.talsatro.perfectgym.appresult.LoadClassesToRateResult
import com.talsatro.perfectgym.appresult.LoadClassesToRateSuccess
import com.talsatro.perfectgym.appresult.RateClassesFailure
import com.talsatro.perfectgym.appresult.RateClassesResult
import com.talsatro.perfectgym.appresult.RateClassesSuccess
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.Classes.Book
import com.talsatro.perfectgym.data.AppEvent.User.Classes.ChooseClassesOfTypeDetails
import com.talsatro.perfectgym.data.AppEvent.User.Classes.ChooseClubClasses
import com.talsatro.perfectgym.data.AppEvent.User.Classes.ClearBooking
import com.talsatro.perfectgym.data.AppEvent.User.Classes.DismissRating
import com.talsatro.perfectgym.data.AppEvent.User.Classes.GenerateStreamingLink
import com.talsatro.perfectgym.data.AppEvent.User.Classes.RateClass
import com.talsatro.perfectgym.data.AppEvent.User.Classes.Unbook
import com.talsatro.perfectgym.data.ClassesAppOutput
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.RefreshType
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.StreamingLinkResponse
import com.talsatro.perfectgym.data.ofSelectedClasses
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.data.repo.FetchOutputI
import com.talsatro.perfectgym.entitiesendpoint.RateClassParams
import com.talsatro.perfectgym.util.CLASSES_BOOKING_PERIOD_DAYS
import com.talsatro.perfectgym.util.LocalizedException
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.isNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * Data sources come in as functions returning Single, so each trigger below runs one database load
 * or API call through switchMapSingle or flatMapSingle. The scheduler is passed only to
 * rateClasses and dismissClassesRating, where it times the delayed not-logged-in failure.
 * generateStreamingLink falls back to its own default scheduler.
 */
fun classesAppModel(
    eventS: Observable<AppEvent>,
    dataRepo: DataRepo,
    moduleS: Observable<Module>,
    userTokenS: Observable<Optional<String>>,
    selectedClubsIdsS: Observable<Optional<List<Long>>>,
    currentTimeS: Observable<Instant>,
    selectedCompanyIdS: Observable<Optional<Long>>,
    selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
    dbChangeS: Observable<Unit>,
    dbLoadClassesDetails: (ClassesFilter) -> Single<List<ClassesDetails>>,
    dbLoadClassDetails: (classesId: Long) -> Single<ClassesDetails>,
    dbLoadUpcomingClassesDetails: (minTime: Instant, companyId: Long?) -> Single<List<ClassesDetails>>,
    dbLoadParticipantsOfClasses: (classesId: Long) -> Single<List<DbClassesParticipant>>,
    dbLoadUnratedClasses: () -> Single<List<DbClassesVisit>>,
    dbLoadBookings: () -> Single<List<DbBooking>>,
    apiRateClasses: (accessToken: String, classes: RateClassParams) -> Single<EmptyResponse>,
    apiDismissClassRating: (accessToken: String, classesId: Long) -> Single<EmptyResponse>,
    apiGenerateStreamingLink: (accessToken: String, classMeetingId: Long) -> Single<StreamingLinkResponse>,
    scheduler: Scheduler
): ClassesAppModelOutput {
    // Book events fan out into two streams, the class ids and a plain Unit tick, and both go to
    // the repository's bookClass together with the token stream.
    val bookS = eventS.ofType<Book>()

    val bookClassIdS = bookS.map { it.classesId }
    val bookClassUnitS = bookS.map { Unit }

    // streamS carries both successes and failures. Only successes feed the booking-data refetch;
    // failures reach failureS.
    val bookResultS: Observable<FetchClassBookingResult> =
        dataRepo.bookClass(userTokenS, bookClassIdS, bookClassUnitS).streamS
    val bookSuccessS = bookResultS.ofType<FetchClassBookingSuccess>()

    val unbookS = eventS.ofType<Unbook>()
    // An unbook request needs both ids, so they travel as a bookingId-to-classesId pair.
    val unbookRequestS = unbookS.map { it.bookingId to it.classesId }
    // This shared stream has three consumers: unbookClassUnitS, the repository's unbookClass and
    // bookingInProgressS.
    val sharedUnbookRequestS = unbookRequestS.shareEventsForever()
    val unbookClassUnitS = sharedUnbookRequestS.map { Unit }

    val unbookResultS: Observable<FetchClassBookingResult> =
        dataRepo.unbookClass(userTokenS, sharedUnbookRequestS, unbookClassUnitS).streamS
    val unbookSuccessS = unbookResultS.ofType<FetchClassBookingSuccess>()

    // Reduces the selected account to its remoteId, giving an empty Optional when no account or no
    // remoteId is present.
    val selectedRemoteAccountIdS = selectedRemoteAccountS.map { it.value?.remoteId.optional }.shareStatesForever()

    // Any successful book or unbook makes this fetchBookingsData call run again.
    val fetchBookClassDataTriggerS =
        Observable.merge(bookSuccessS, unbookSuccessS).map { Unit }

    // This output's streamS feeds failureS and the ratingsOrBookingS tick. It is separate from the
    // second fetchBookingsData call in streamS further down.
    val bookingsDataOutput: FetchOutputI<CompanyDataI, FetchBookingDataResult> =
        dataRepo.fetchBookingsData(
            userTokenS,
            selectedCompanyIdS,
            selectedRemoteAccountIdS,
            fetchBookClassDataTriggerS
        )

    val chooseClubS = eventS.ofType<ChooseClubClasses>()
    // The filter changes with the module, ChooseClubClasses events, the selected clubs and the
    // current time.
    val classesFilterS =
        composeClassesFilterS(moduleS, chooseClubS, selectedClubsIdsS, currentTimeS)

    // Reloaded on every filter change and on every database change, using the latest filter.
    val classesDetailsS =
        loadClassesDetails(classesFilterS, dbChangeS, dbLoadClassesDetails).shareEventsForever()

    // Loaded only when dbChangeS emits, so the output shows an empty list until the first database
    // change.
    val unratedClassesS = loadUnratedClasses(dbLoadUnratedClasses, dbChangeS).shareStatesForever()

    val upcomingClassesDetailsS = loadUpcomingClassesDetails(
        currentTimeS,
        selectedCompanyIdS,
        dbChangeS,
        dbLoadUpcomingClassesDetails
    )
        .shareStatesForever()

    // A class can be selected through the generic selection events or through
    // ChooseClassesOfTypeDetails; both give a class id.
    val selectedClassesIdS = eventS.ofSelectedClasses()
    val chooseClassesOfTypeDetailsS = eventS.ofType<ChooseClassesOfTypeDetails>()

    // startWithNull gives subscribers a "nothing selected" state first. The loaders below use
    // filterNotNull, so they never query with that null.
    val selectedClassesIdWithTypeS = selectedClassesIdS
        .mergeWith(
            chooseClassesOfTypeDetailsS
                .map { it.classId }
        )
        .startWithNull()
        .logAny(
            "classes.selectedClassesIdS",
            level = LogLevel.VERBOSE
        )
        .shareStatesForever()

    // Participants are reloaded for each selected id, and again on database changes for the latest
    // id.
    val participantsOfClassesS = loadParticipantsOfClasses(
        selectedClassesIdWithTypeS.filterNotNull(),
        dbLoadParticipantsOfClasses,
        dbChangeS
    ).shareEventsForever()

    // A details request fires on each non-null selection and on each database change.
    val selectedClassesDetailsRequestS = selectedClassesIdWithTypeS.filterNotNull()
        .map { Unit }
        .mergeWith(dbChangeS)

    // Each request resolves to the latest selected id. switchMapSingle drops the result of an
    // older load when a newer request arrives. Only successes reach the output, through
    // selectedClassS; failures here are not merged into failureS.
    val selectedClassesDetailsResultS =
        selectedClassesDetailsRequestS
            .mapToLatestFrom(selectedClassesIdWithTypeS.filterNotNull())
            .switchMapSingle { classId ->
                dbLoadClassDetails(classId)
                    .map { LoadClassDetailsSuccess(it) as LoadClassDetailsResult }
                    .onErrorReturn { LoadClassDetailsFailure(it) }
            }

    val rateClassS = eventS.ofType<RateClass>()
    // The result stream is shared because both failureS and the ratings refetch trigger read it.
    val rateClassesResultS = rateClasses(
        userTokenS,
        rateClassS.shareEventsForever(),
        apiRateClasses,
        scheduler
    )
        .shareEventsForever()

    val dismissRatingS = eventS.ofType<DismissRating>()
    // Dismissal results, like rating results, feed both failureS and the ratings refetch trigger.
    val dismissRatingResultS = dismissClassesRating(
        userTokenS,
        dismissRatingS.shareEventsForever(),
        apiDismissClassRating,
        scheduler
    )
        .shareEventsForever()

    // Ratings are fetched again after a successful rating, after a successful dismissal, and on a
    // Refresh event whose type is RefreshType.Classes.
    val refreshRatingsTriggerS =
        Observable.merge(
            rateClassesResultS.ofType<RateClassesSuccess>(),
            eventS.ofType<AppEvent.User.Refresh>()
                .filter { it.type is RefreshType.Classes },
            dismissRatingResultS.ofType<DismissClassRatingSuccess>()
        )
            .map { Unit }

    val fetchClassesRatingsOutput: FetchOutputI<CompanyDataI, FetchClassesRatingsResult> =
        dataRepo.fetchClassesRatings(
            userTokenS,
            selectedCompanyIdS,
            selectedRemoteAccountIdS,
            refreshRatingsTriggerS.shareEventsForever()
        )

    // ClearBooking becomes an empty Optional, which resets lastBookingResultS to "no result".
    val clearBookingS = eventS.ofType<ClearBooking>()
        .map { null.optional }
    val bookingResultS: Observable<FetchClassBookingResult> =
        Observable.merge(bookResultS, unbookResultS)
    // Holds the latest book or unbook result. It is empty at the start and after each
    // ClearBooking.
    val lastBookingResultS = bookingResultS
        .startWithNull()
        .mergeWith(clearBookingS)
        .logAny(
            "classes.lastBookingResultS",
            level = LogLevel.VERBOSE
        )
        .shareStatesForever()

    // Each emission of lastBookingResultS, including the initial empty value and each clear,
    // triggers the fetch below. The leading Unit adds one more trigger at subscription.
    val fetchBookingsTriggerS = lastBookingResultS
        .map { Unit }
        .startWith(Unit)

    // This fetch's results are used only to clear bookingInProgressS; its failures are not part of
    // failureS.
    val streamS: Observable<FetchBookingDataResult> =
        dataRepo
            .fetchBookingsData(
                userTokenS,
                selectedCompanyIdS,
                selectedRemoteAccountIdS,
                fetchBookingsTriggerS.shareEventsForever()
            )
            .streamS

    // Bookings are read from the database only when dbChangeS emits.
    val loadBookingsS = loadBookings(dbLoadBookings, dbChangeS)

    // distinctUntilChanged stops an unchanged booking list from being pushed again after an
    // unrelated database change.
    val dbBookingS = loadBookingsS
        .ofType<LoadBookingsSuccess>()
        .map { it.bookings }
        .distinctUntilChanged()
        .shareStatesForever()

    // Trace for a Book event: the flag turns true at once. The booking result then reaches
    // lastBookingResultS, which triggers the fetch in streamS, and that fetch's result sets the
    // flag back to false. So the flag stays true until booking data has been fetched after the
    // booking itself.
    val bookingInProgressS = Observable.merge(
        bookS.map { true },
        sharedUnbookRequestS.map { true },
        streamS.map { false }
    )
        .startWith(false)
        .distinctUntilChanged()
        .logAny(
            "classes.bookingInProgressS",
            level = LogLevel.VERBOSE
        )
        .shareStatesForever()

    val requestOpenStreamingLinkS = eventS.ofType<GenerateStreamingLink>()
    // Shared with shareStatesForever because both failureS and openStreamingLinkS read it.
    val openStreamingLinkResultS =
        generateStreamingLink(
            requestOpenStreamingLinkS.shareEventsForever(),
            userTokenS,
            apiGenerateStreamingLink
        )
            .shareStatesForever()

    // Only successful links leave the model, as plain link values; failures go to failureS.
    val openStreamingLinkS =
        openStreamingLinkResultS
            .ofType<GenerateStreamingLinkSuccess>()
            .map { it.streamingLink }

    // Ten sources are merged here. Upcoming classes, unrated classes, selected class details and
    // the second booking-data fetch are not among them.
    val failureS =
        Observable.mergeArray(
            bookResultS.ofType<Failure>(),
            unbookResultS.ofType<Failure>(),
            classesDetailsS.ofType<Failure>(),
            participantsOfClassesS.ofType<Failure>(),
            bookingsDataOutput.streamS.ofType<Failure>(),
            fetchClassesRatingsOutput.streamS.ofType<Failure>(),
            rateClassesResultS.ofType<Failure>(),
            dismissRatingResultS.ofType<Failure>(),
            openStreamingLinkResultS.ofType<Failure>(),
            loadBookingsS.ofType<Failure>()
        )

    // Raw result streams go in; composeClassesAppOutput turns them into states with starting
    // values.
    val classesAppOutput = composeClassesAppOutput(
        classesFilterS = classesFilterS,
        loadClassesDetailsResultS = classesDetailsS,
        selectedClassesIdResultS = selectedClassesDetailsResultS,
        loadUpcomingClassesDetailsResultS = upcomingClassesDetailsS,
        loadParticipantsOfClassesResultS = participantsOfClassesS,
        loadClassesToRateResults = unratedClassesS,
        fetchBookingDataResultS = bookingsDataOutput.streamS,
        fetchClassesRatingsResultS = fetchClassesRatingsOutput.streamS,
        failureS = failureS,
        bookingInProgressS = bookingInProgressS,
        lastBookingResultS = lastBookingResultS,
        bookingS = dbBookingS
    )

    // The streaming link goes out beside the output state rather than inside ClassesAppOutput.
    return ClassesAppModelOutput(
        classesAppOutput,
        openStreamingLinkS
    )
}

/**
 * Each request is paired with the latest token. flatMapSingle lets overlapping requests all
 * finish, whereas rateClasses and dismissClassesRating use switchMapSingle, which drops an earlier
 * pending result.
 */
private fun generateStreamingLink(
    generateStreamingLinkRequestS: Observable<GenerateStreamingLink>,
    userTokenS: Observable<Optional<String>>,
    apiGenerateStreamingLink: (accessToken: String, classMeetingId: Long) -> Single<StreamingLinkResponse>,
    scheduler: Scheduler = Schedulers.io()
): Observable<GenerateStreamingLinkResult> = generateStreamingLinkRequestS
    .map { it.classId }
    .pairWithLatestFrom(userTokenS)
    .flatMapSingle { (classId, token) ->
        when {
            // With no token, no API call is made. A not-logged-in failure is emitted after a
            // one-second timer and observed on the scheduler.
            token.isNull() -> Single.timer(1, TimeUnit.SECONDS, scheduler)
                .map {
                    GenerateStreamingLinkFailure(LocalizedException(R.string.android_error_not_logged)) as GenerateStreamingLinkResult
                }
                .observeOn(scheduler)
            else -> apiGenerateStreamingLink(token.value!!, classId)
                .map { response -> GenerateStreamingLinkSuccess(response.data.streamingLink) as GenerateStreamingLinkResult }
                .onErrorReturn {
                    // The API error becomes a Failure value. In RxJava an error would otherwise
                    // terminate the stream and stop all later link requests.
                    GenerateStreamingLinkFailure(it)
                }
        }
    }


/**
 * A database change reuses the latest filter, so a change seen before any filter produces no load.
 * switchMapSingle drops a result that is still pending when a newer trigger arrives. A failure
 * keeps both the message and the throwable.
 */
private fun loadClassesDetails(
    classesFilterS: Observable<ClassesFilter>,
    dbChangeS: Observable<Unit>,
    dbLoadClassesDetails: (ClassesFilter) -> Single<List<ClassesDetails>>
): Observable<LoadClassesDetailsResult> =
    classesFilterS.let { classesFilterS ->
        Observable
            .merge(
                classesFilterS,
                dbChangeS
                    .mapToLatestFrom(classesFilterS)
            )
    }
        .switchMapSingle { classesFilter ->
            dbLoadClassesDetails(classesFilter)
                .map { classesDetails -> LoadClassesDetailsSuccess(classesDetails) as LoadClassesDetailsResult }
                .onErrorReturn { LoadClassesDetailsFailure(it.message, it) }
        }

/**
 * combineLatest needs a time and a company value before anything loads, and every clock tick
 * re-queries. The company may be null when its Optional is empty. switchMap over toObservable
 * drops an outdated query's result just as switchMapSingle does elsewhere.
 */
private fun loadUpcomingClassesDetails(
    currentTimeS: Observable<Instant>,
    companyIdS: Observable<Optional<Long>>,
    dbChangeS: Observable<Unit>,
    dbLoadUpcomingClassesDetails: (minTime: Instant, companyId: Long?) -> Single<List<ClassesDetails>>
): Observable<LoadClassesDetailsResult> =
    Observables.combineLatest(currentTimeS, companyIdS)
        .let { paramsOnTimeChangeS ->
            Observable
                .merge(
                    paramsOnTimeChangeS,
                    dbChangeS
                        .mapToLatestFrom(paramsOnTimeChangeS)
                )
        }
        .switchMap { (currentTime, selectedCompanyId) ->
            dbLoadUpcomingClassesDetails(currentTime, selectedCompanyId.value)
                .toObservable()
                .map { LoadClassesDetailsSuccess(it) as LoadClassesDetailsResult }
                .onErrorReturn { LoadClassesDetailsFailure(it.message, it) }
        }


/**
 * Has no trigger other than dbChangeS, so nothing loads until the database reports a change.
 */
private fun loadUnratedClasses(
    dbLoadClassesToRate: () -> Single<List<DbClassesVisit>>,
    dbChangeS: Observable<Unit>
): Observable<LoadClassesToRateResult> =
    dbChangeS
        .switchMapSingle {
            // An error becomes LoadClassesToRateFailure, so later database changes still reload.
            dbLoadClassesToRate()
                .map { LoadClassesToRateSuccess(it) as LoadClassesToRateResult }
                .onErrorReturn { LoadClassesToRateFailure(it) }
        }

/**
 * triggerS decides when bookings reload; the model passes dbChangeS.
 */
private fun loadBookings(
    dbLoadBookings: () -> Single<List<DbBooking>>,
    triggerS: Observable<Unit>
): Observable<LoadBookingsResult> =
    triggerS
        .switchMapSingle {
            // An error is wrapped as LoadBookingsFailure so the trigger stream stays alive.
            dbLoadBookings()
                .map { LoadBookingsSuccess(it) as LoadBookingsResult }
                .onErrorReturn { LoadBookingsFailure(it) }
        }

/**
 * Loads participants for each incoming class id. A database change reloads the latest id, but only
 * after at least one id has arrived.
 */
fun loadParticipantsOfClasses(
    selectedClassesIdS: Observable<Long>,
    dbLoadParticipantsOfClasses: (classesId: Long) -> Single<List<DbClassesParticipant>>,
    dbChangeS: Observable<Unit>
): Observable<LoadClassesParticipantsResult> =
    selectedClassesIdS.let { selectedClassesIdS ->
        Observable
            .merge(
                selectedClassesIdS,
                dbChangeS
                    .mapToLatestFrom(selectedClassesIdS)
            )
    }
        .switchMapSingle { classesId ->
            dbLoadParticipantsOfClasses(classesId)
                .map { LoadClassesParticipantsSuccess(it) as LoadClassesParticipantsResult }
                .onErrorReturn { LoadClassParticipantsFailure(it) }
        }

/**
 * withLatestFrom drops rating requests made before the token stream has emitted at all. An empty
 * Optional token does pass through, as null. switchMapSingle means that rating twice quickly
 * delivers only the second result.
 */
private fun rateClasses(
    tokenS: Observable<Optional<String>>,
    rateClassesRequestsS: Observable<RateClass>,
    apiRateClasses: (accessToken: String, ratingParams: RateClassParams) -> Single<EmptyResponse>,
    scheduler: Scheduler
): Observable<RateClassesResult> =
    rateClassesRequestsS
        .map { it.toRequestParams() }
        .withLatestFrom(tokenS) { rate, token -> token.value to rate }
        .switchMapSingle { (token, rate) ->
            when (token) {
                // With a null token, no call is made; a not-logged-in failure arrives after one
                // second on the given scheduler.
                null -> Single.timer(1, TimeUnit.SECONDS, scheduler)
                    .map {
                        RateClassesFailure(LocalizedException(R.string.android_error_not_logged)) as RateClassesResult
                    }
                else -> apiRateClasses(token, rate)
                    .map { RateClassesSuccess(it.message ?: "") as RateClassesResult }
                    .onErrorReturn { RateClassesFailure(it) }
            }
        }

/**
 * Mirrors rateClasses, but sends the classVisitId of a DismissRating event. A success carries the
 * response message, or an empty string when the message is null.
 */
private fun dismissClassesRating(
    userTokenS: Observable<Optional<String>>,
    dismissRequestsS: Observable<DismissRating>,
    apiDismissClassRating: (accessToken: String, classesId: Long) -> Single<EmptyResponse>,
    scheduler: Scheduler
): Observable<DismissClassRatingResult> =
    dismissRequestsS
        .map { it.classVisitId }
        .withLatestFrom(userTokenS) { classVisitId, token -> token.value to classVisitId }
        .switchMapSingle { (token, classVisitId) ->
            when (token) {
                // The same delayed not-logged-in failure as in rateClasses, of the dismiss result
                // type.
                null -> Single.timer(1, TimeUnit.SECONDS, scheduler)
                    .map {
                        DismissClassRatingFailure(LocalizedException(R.string.android_error_not_logged)) as DismissClassRatingResult
                    }
                else -> apiDismissClassRating(token, classVisitId)
                    .map { DismissClassRatingSuccess(it.message ?: "") as DismissClassRatingResult }
                    .onErrorReturn { DismissClassRatingFailure(it) }
            }
        }

/**
 * Copies only id and rating from the event into the API parameters.
 */
private fun RateClass.toRequestParams() =
    RateClassParams(id, rating)

/**
 * Builds the class list filter from two competing sources of class type and club ids, then spans
 * it from the current time over CLASSES_BOOKING_PERIOD_DAYS.
 */
fun composeClassesFilterS(
    moduleS: Observable<Module>,
    chooseClubClassesAppEventS: Observable<ChooseClubClasses>,
    selectedClubIdListS: Observable<Optional<List<Long>>>,
    currentTimeS: Observable<Instant>
): Observable<ClassesFilter> {
    // Starts with an empty tag, and emits an empty tag again each time the module changes to
    // anything other than CLASSES. Leaving the classes module therefore clears any type chosen
    // through ChooseClubClasses.
    val nullTagS = moduleS
        .filter { it != Module.CLASSES }
        .map { Optional<DbClassesTag>(null) }
        .startWith(null.optional)

    // Pairs the empty tag with the selected clubs. distinctUntilChanged keeps a re-sent identical
    // club list from producing a new pair.
    val typeAndClubIdsOfChooseS =
        Observables.combineLatest(
            nullTagS,
            selectedClubIdListS.distinctUntilChanged()
        )

    // A club choice sets a type and a single club id; the id is -1 when the event's classes value
    // or its clubId is null.
    val nonNullTypeAndSingleClubIdS = chooseClubClassesAppEventS
        .map { event ->
            Optional(event.classesType) to
                    Optional(listOf(event.classes.value?.clubId ?: -1L))
        }

    // Whichever source emitted last wins. Trace: choosing type T at club 5 gives (T, [5]). Leaving
    // the classes module gives (empty, the selected clubs) again.
    val typeAndClubIdsS = Observable
        .merge(
            typeAndClubIdsOfChooseS,
            nonNullTypeAndSingleClubIdS
        )

    // Classes are shown for the next 30 days from the current time
    return Observables
        .combineLatest(typeAndClubIdsS, currentTimeS) { (classesTypeOpt, clubIdsOpt), currentTime ->
            ClassesFilter(
                currentTime,
                currentTime.plus(CLASSES_BOOKING_PERIOD_DAYS, ChronoUnit.DAYS),
                classesTypeOpt.value,
                clubIdsOpt.value
            )
        }
        .distinctUntilChanged()
        .shareStatesForever()
}

/**
 * Turns result streams into states. Each state keeps only its successes and starts with an empty
 * or default value, so subscribers always have something to render.
 */
private fun composeClassesAppOutput(
    classesFilterS: Observable<ClassesFilter>,
    loadClassesDetailsResultS: Observable<LoadClassesDetailsResult>,
    selectedClassesIdResultS: Observable<LoadClassDetailsResult>,
    loadUpcomingClassesDetailsResultS: Observable<LoadClassesDetailsResult>,
    loadParticipantsOfClassesResultS: Observable<LoadClassesParticipantsResult>,
    loadClassesToRateResults: Observable<LoadClassesToRateResult>,
    fetchBookingDataResultS: Observable<FetchBookingDataResult>,
    fetchClassesRatingsResultS: Observable<FetchClassesRatingsResult>,
    failureS: Observable<Failure>,
    bookingInProgressS: Observable<Boolean>,
    lastBookingResultS: Observable<Optional<FetchClassBookingResult>>,
    bookingS: Observable<List<DbBooking>>
): ClassesAppOutput {
    // A failed load keeps the previous list, since only successes pass.
    val classesListResultS = loadClassesDetailsResultS
        .ofType<LoadClassesDetailsSuccess>()
        .map { it.classesList }
        .startWith(emptyList<ClassesDetails>())

    val classesListS =
        classesListResultS.logAny(
            "classes.classesListS",
            level = LogLevel.VERBOSE
        )
            .shareStatesForever()

    // ClassesFilter() is shown until the first real filter arrives.
    val classesFilterWithDefaultS = classesFilterS
        .startWith(ClassesFilter())
        .logAny(
            "classes.classesFilterS",
            level = LogLevel.VERBOSE
        )
        .shareStatesForever()

    // Empty until the first successful load. After that, a failed load leaves the last selected
    // class in place.
    val selectedClassS = selectedClassesIdResultS
        .ofType<LoadClassDetailsSuccess>()
        .map { it.classesDetails.optional }
        .startWith(null.optional)
        .shareStatesForever()

    // Starts as an empty list; failed participant loads keep the previous list.
    val selectedClassesParticipantsS = loadParticipantsOfClassesResultS
        .ofType<LoadClassesParticipantsSuccess>()
        .map { it.classesParticipants }
        .startWith(emptyList<DbClassesParticipant>())
        .logAny(
            "classes.selectedClassesParticipantsS",
            level = LogLevel.VERBOSE
        )
        .shareStatesForever()

    val classesUpcomingListS = loadUpcomingClassesDetailsResultS
        .ofType<LoadClassesDetailsSuccess>()
        .map { it.classesList }
        .startWith(emptyList<ClassesDetails>())
        .logAny(
            "classes.classesUpcomingS",
            level = LogLevel.VERBOSE
        )
        .shareStatesForever()

    // Stays empty until dbChangeS triggers the first unrated-classes load.
    val classesToRateListS = loadClassesToRateResults
        .ofType<LoadClassesToRateSuccess>()
        .map { it.classesVisits }
        .startWith(emptyList<DbClassesVisit>())
        .shareStatesForever()

    // Ticks on any successful booking-data or ratings fetch without carrying their data; only the
    // first fetchBookingsData call feeds it.
    val ratingsOrBookingS: Observable<Unit> =
        Observable.merge(
            fetchBookingDataResultS.ofType<FetchBookingDataSuccess>(),
            fetchClassesRatingsResultS.ofType<FetchClassesRatingsSuccess>()
        )
            .map { Unit }


    // Failures, the in-progress flag, the last booking result and the bookings list pass through
    // unchanged.
    return ClassesAppOutput(
        classesListS,
        classesFilterWithDefaultS,
        selectedClassS,
        selectedClassesParticipantsS,
        classesUpcomingListS,
        classesToRateListS,
        ratingsOrBookingS,
        failureS,
        bookingInProgressS,
        lastBookingResultS,
        bookingS
    )
}
