/*
 * Connects PerfectGymApi calls to PerfectGymDb writes and reads for the app model. The booking,
 * bookings and ratings fetches take token, company and trigger streams. They run one call at a
 * time through concatMapSingle, and a failed call becomes a failure result instead of ending the
 * stream. The other methods return Singles, Maybes and Completables subscribed on scheduler, and
 * most map their errors through toApiError. Each write pushes an item through dbChangeRelay, so
 * subscribers to dbChangeS can re-read through the load methods.
 */
package com.talsatro.perfectgym.data.repo

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.api.BookingResponse
import com.talsatro.perfectgym.api.FavouriteClassTypeParams
import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.api.toApiError
import com.talsatro.perfectgym.appresult.FetchBookingDataFailure
import com.talsatro.perfectgym.appresult.FetchBookingDataResult
import com.talsatro.perfectgym.appresult.FetchBookingDataSuccess
import com.talsatro.perfectgym.appresult.FetchClassBookingFailure
import com.talsatro.perfectgym.appresult.FetchClassBookingResult
import com.talsatro.perfectgym.appresult.FetchClassBookingSuccess
import com.talsatro.perfectgym.appresult.FetchClassesRatingsFailure
import com.talsatro.perfectgym.appresult.FetchClassesRatingsResult
import com.talsatro.perfectgym.appresult.FetchClassesRatingsSuccess
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.ClubClasses
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.StreamingLinkResponse
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.db.RoomConverters
import com.talsatro.perfectgym.entitiesendpoint.RateClassParams
import com.talsatro.perfectgym.util.LocalizedException
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Instant

/**
 * The member's account, their accounts at the companies, and those companies.
 */
data class AccountData(
    val account: DbAccount,
    val remoteAccounts: List<RemoteAccountDetails>,
    val companies: List<DbCompany>
)

/**
 * The app's data: fetches from the server, stores into the database, and loads from it. Every
 * store is followed by one item of dbChangeS. Calls run on scheduler; server refusals come as
 * ApiException with the server's message.
 */
class DataRepo(
    private val api: PerfectGymApi,
    private val db: PerfectGymDb,
    private val scheduler: Scheduler = Schedulers.io()
) {

    /**
     * toSerialized lets stores on different scheduler threads call accept at the same time while
     * subscribers still get items one at a time. A PublishRelay replays nothing, so a subscriber
     * hears only the stores made after it subscribes.
     */
    private val dbChangeRelay: Relay<Unit> = PublishRelay.create<Unit>().toSerialized()

    /**
     * One item after each store into the database.
     */
    val dbChangeS: Observable<Unit> = dbChangeRelay.hide()

    /**
     * Gives normalizeDate the same Instant-to-string form that RoomConverters produces.
     */
    private val converters = RoomConverters()

    // Booking

    /**
     * Books the latest class id on each trigger and stores the booking and the class's new counts.
     */
    fun bookClass(
        userTokenS: Observable<Optional<String>>,
        classIdS: Observable<Long>,
        triggerS: Observable<Unit>
    ): FetchOutputI<Long, FetchClassBookingResult> =
        bookingCall(userTokenS, classIdS, triggerS) { token, classId ->
            api.bookClass(token, classId).map { FetchClassBookingSuccess(classId, it.booking.isStandby) to it }
        }

    /**
     * Cancels the latest booking (bookingId to classesId) on each trigger and stores the result.
     */
    fun unbookClass(
        userTokenS: Observable<Optional<String>>,
        requestS: Observable<Pair<Long, Long>>,
        triggerS: Observable<Unit>
    ): FetchOutputI<Pair<Long, Long>, FetchClassBookingResult> =
        bookingCall(userTokenS, requestS, triggerS) { token, (bookingId, classesId) ->
            api.cancelBooking(token, bookingId).map { FetchClassBookingSuccess(classesId, false) to it }
        }

    /**
     * On each trigger, makes the call with the latest token and request, and stores the booking it
     * answers; without a token, the not-logged failure.
     */
    private fun <T : Any> bookingCall(
        userTokenS: Observable<Optional<String>>,
        requestS: Observable<T>,
        triggerS: Observable<Unit>,
        call: (authorization: String, request: T) -> Single<Pair<FetchClassBookingSuccess, BookingResponse>>
    ): FetchOutputI<T, FetchClassBookingResult> =
        FetchOutput(
            triggerS
                .withLatestFrom(userTokenS, requestS, Function3 { _: Unit, token: Optional<String>, request: T ->
                    token to request
                })
                .concatMapSingle { (token, request) ->
                    val value = token.value
                    // With no token no call is made, and the failure comes out as a result, so the
                    // trigger stream keeps running.
                    if (value == null) Single.just<FetchClassBookingResult>(FetchClassBookingFailure(notLogged()))
                    else call(auth(value), request)
                        .subscribeOn(scheduler)
                        .map { (success, response) ->
                            storeBooking(response)
                            // storeBooking runs inside map, so an exception while storing also
                            // ends in onErrorReturn as a FetchClassBookingFailure. The cast widens
                            // the success so onErrorReturn can supply the other subtype.
                            success as FetchClassBookingResult
                        }
                        .onErrorReturn { FetchClassBookingFailure(it.toApiError()) }
                }
                .share()
        )

    /**
     * On each trigger, replaces the stored bookings with the member's; a guest's are cleared.
     */
    fun fetchBookingsData(
        userTokenS: Observable<Optional<String>>,
        companyIdS: Observable<Optional<Long>>,
        remoteAccountIdS: Observable<Optional<Long>>,
        triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchBookingDataResult> =
        FetchOutput(
            withCompanyData(triggerS, userTokenS, companyIdS, remoteAccountIdS)
                .concatMapSingle { (token, companyData) ->
                    Single
                        .fromCallable {
                            // A guest has no bookings, so the stored ones are removed. dbChangeS
                            // fires only when clearBookings reports that rows were removed.
                            if (token == null) {
                                if (db.memberDao().clearBookings() > 0) notifyDbChange()
                            } else {
                                // await blocks the scheduler thread, so the fetch and the store
                                // stay in one Callable. A server error is rethrown and becomes
                                // FetchBookingDataFailure.
                                val bookings = api.getBookings(auth(token), companyData.companyId).await()
                                // Clear and upsert share one transaction, so a failing upsert
                                // rolls back the clear. A booking the server no longer returns is
                                // gone afterwards.
                                db.runInTransaction(Runnable {
                                    db.memberDao().clearBookings()
                                    db.memberDao().upsertBookings(bookings)
                                })
                                // Unlike the guest branch, this notifies even when the server
                                // returned no bookings.
                                notifyDbChange()
                            }
                            // FetchBookingDataSuccess is used as a single value. The cast gives
                            // the Callable the result type that onErrorReturn also returns.
                            FetchBookingDataSuccess as FetchBookingDataResult
                        }
                        .subscribeOn(scheduler)
                        .onErrorReturn { FetchBookingDataFailure(it.toApiError()) }
                }
                .share()
        )

    /**
     * On each trigger, stores the company's rating summaries and, for a member, the class visits
     * to rate (cleared for a guest).
     */
    fun fetchClassesRatings(
        userTokenS: Observable<Optional<String>>,
        companyIdS: Observable<Optional<Long>>,
        remoteAccountIdS: Observable<Optional<Long>>,
        triggerS: Observable<Unit>
    ): FetchOutputI<CompanyDataI, FetchClassesRatingsResult> =
        FetchOutput(
            withCompanyData(triggerS, userTokenS, companyIdS, remoteAccountIdS)
                .concatMapSingle { (token, companyData) ->
                    Single
                        .fromCallable {
                            val companyId = companyData.companyId
                            // Without a company no summaries are fetched. summaries stays null and
                            // the stored summaries are kept.
                            val summaries = companyId?.let { api.getClassesRatings(it).await() }
                            // Visits are fetched only with a token, even when companyId is null.
                            // For a guest, visits is null, and orEmpty below turns that into
                            // clearing all visits.
                            val visits = token?.let { api.getClassesVisits(auth(it), companyId).await() }
                            db.runInTransaction(Runnable {
                                // Summaries are replaced per company, and only when they were
                                // fetched.
                                if (companyId != null && summaries != null) {
                                    db.memberDao().clearRatingSummaries(companyId)
                                    db.memberDao().upsertRatingSummaries(summaries)
                                }
                                // Visits, unlike summaries, are always replaced as a whole.
                                db.memberDao().clearVisits()
                                // startDate is non-null in DbClassesVisit, so normalizeDate
                                // returns non-null and !! only narrows the type. A malformed date
                                // makes Instant.parse throw, which rolls back the transaction and
                                // becomes a failure result.
                                db.memberDao().insertVisits(
                                    visits.orEmpty().map { it.copy(startDate = normalizeDate(it.startDate)!!) }
                                )
                            })
                            // Notifies even when only the visits were cleared.
                            notifyDbChange()
                            FetchClassesRatingsSuccess as FetchClassesRatingsResult
                        }
                        .subscribeOn(scheduler)
                        .onErrorReturn { FetchClassesRatingsFailure(it.toApiError()) }
                }
                .share()
        )

    // Sync and account

    /**
     * Brings the company's clubs, class types, tags, trainers and classes changed since the newest
     * of each that is stored (all when none), stores them, and drops the deleted classes.
     */
    fun sync(companyId: Long): Completable =
        Completable
            .fromAction {
                val catalog = db.catalogDao()
                // All six fetches finish before anything is written, so a failure in any one of
                // them stores nothing from this sync.
                val clubs = api.getClubs(companyId, catalog.maxClubTimestamp(companyId)).await()
                val types = api.getClassesTypes(companyId, catalog.maxClassesTypeTimestamp(companyId)).await()
                val tags = api.getClassesTags(companyId, catalog.maxClassesTagTimestamp(companyId)).await()
                val typeTags = api.getClassesTypesTags(companyId, catalog.maxClassesTypeTagTimestamp(companyId)).await()
                val trainers = api.getTrainers(companyId, catalog.maxTrainerTimestamp(companyId)).await()
                // The classes DAO returns its newest timestamp as an Rx source, and blockingGet
                // reads it on this thread like the catalogue queries above.
                val classes = api.getClasses(companyId, db.classesDao().loadMaxTimestamp(companyId).blockingGet()).await()
                db.runInTransaction(Runnable {
                    catalog.upsertClubs(clubs.map { it.toDb() })
                    // DbClub has no photo field, so the photos of each club in this batch are
                    // deleted and written again with their list index as position. For example,
                    // photos [a, b] give (id, 0, a) and (id, 1, b). A club with null photosUrls
                    // ends with no photos, and clubs not in the batch keep theirs.
                    clubs.forEach { club ->
                        catalog.deleteClubPhotos(club.id)
                        catalog.insertClubPhotos(club.photosUrls.orEmpty().mapIndexed { i, url -> DbClubPhoto(club.id, i, url) })
                    }
                    catalog.upsertClassesTypes(types)
                    catalog.upsertClassesTags(tags)
                    catalog.upsertClassesTypeTags(typeTags)
                    catalog.upsertTrainers(trainers)
                    // Start and end dates are normalized, and a null date stays null.
                    db.classesDao().insertAll(
                        classes.map { it.copy(startDate = normalizeDate(it.startDate), endDate = normalizeDate(it.endDate)) }
                    )
                    // Runs after insertAll, so classes that arrive deleted in this batch are
                    // dropped too.
                    db.classesDao().clearDeleted()
                })
                // One notification for the whole sync, sent after the transaction.
                notifyDbChange()
            }
            .subscribeOn(scheduler)
            .apiErrors()

    /**
     * The member's account; the companies are stored too.
     */
    fun fetchAccount(token: String): Single<AccountData> =
        api.getAccount(auth(token))
            .subscribeOn(scheduler)
            .doOnSuccess { storeCompanies(it.companies) }
            .apiErrors()

    /**
     * The companies open to a guest; stored too.
     */
    fun fetchCompanies(): Single<List<DbCompany>> =
        api.getCompanies()
            .subscribeOn(scheduler)
            .doOnSuccess { storeCompanies(it) }
            .apiErrors()

    /**
     * Returns the server's list without storing it.
     */
    fun fetchFeatureSettings(companyId: Long): Single<List<DbFeatureSetting>> =
        api.getFeatureSettings(companyId).subscribeOn(scheduler).apiErrors()

    /**
     * Replaces the stored participants of the class with the server's.
     */
    fun fetchParticipants(token: String?, classesId: Long): Completable =
        api.getParticipants(token?.let { auth(it) }, classesId)
            .subscribeOn(scheduler)
            .doOnSuccess { participants ->
                db.runInTransaction(Runnable {
                    db.memberDao().clearParticipants(classesId)
                    // Each participant gets the requested classesId before insert, so the rows
                    // land under the key just cleared.
                    db.memberDao().insertParticipants(participants.map { it.copy(classesId = classesId) })
                })
                notifyDbChange()
            }
            .ignoreElement()
            .apiErrors()

    /**
     * Stores the member's favourite class types; the others stored are marked deleted.
     */
    fun fetchFavouriteClassTypes(token: String): Completable =
        api.getFavouriteClassTypes(auth(token))
            .subscribeOn(scheduler)
            .doOnSuccess { ids ->
                val now = System.currentTimeMillis()
                db.runInTransaction(Runnable {
                    // Every stored favourite is first marked deleted at now, then the server's ids
                    // are upserted back as not deleted. For example, stored {1, 2} and server [2,
                    // 3] leave 1 deleted and 2 and 3 favourite.
                    db.memberDao().markFavouriteClassTypesDeleted(now)
                    db.memberDao().upsertFavouriteClassTypes(ids.map { DbFavouriteClassType(it, now, false) })
                })
                notifyDbChange()
            }
            .ignoreElement()
            .apiErrors()

    /**
     * The database is written only after the server accepts the change. Unfavouriting keeps the
     * row with isDeleted true rather than removing it.
     */
    fun setFavouriteClassType(token: String, classTypeId: Long, isFavourite: Boolean): Completable =
        api.setFavouriteClassType(auth(token), FavouriteClassTypeParams(classTypeId, isFavourite))
            .subscribeOn(scheduler)
            .andThen(Completable.fromAction {
                db.memberDao().upsertFavouriteClassTypes(
                    listOf(DbFavouriteClassType(classTypeId, System.currentTimeMillis(), !isFavourite))
                )
                notifyDbChange()
            })
            .apiErrors()

    /**
     * Returns the server's settings without storing them.
     */
    fun fetchPrivacySettings(token: String): Single<AccountPrivacySettings> =
        api.getPrivacySettings(auth(token)).subscribeOn(scheduler).apiErrors()

    /**
     * Saves on the server only. The database is not written, so dbChangeS does not fire.
     */
    fun savePrivacySettings(token: String, settings: AccountPrivacySettings): Completable =
        api.savePrivacySettings(auth(token), settings).subscribeOn(scheduler).apiErrors()

    // Database loads

    /**
     * The clubs that are neither deleted nor hidden, by name.
     */
    fun loadClubs(): Single<List<DbClub>> = read { db.catalogDao().loadClubs() }

    /**
     * The club, its photos, the tags of the class types of its classes and the trainers of its
     * classes; fails with NoSuchElementException for a club not stored.
     */
    fun loadClubDetails(clubId: Long): Single<ClubDetails> = read {
        val catalog = db.catalogDao()
        // A club that is not stored fails the Single instead of giving partial details.
        val club = catalog.loadClub(clubId) ?: throw NoSuchElementException("No club $clubId")
        ClubDetails(
            club,
            catalog.loadClubPhotos(clubId),
            ClubClasses(clubId, catalog.loadClubTags(clubId)),
            catalog.loadClubTrainers(clubId)
        )
    }

    /**
     * Maybe.fromCallable completes empty when the DAO returns null, so an unknown trainer gives no
     * value rather than an error.
     */
    fun loadTrainer(trainerId: Long): Maybe<DbTrainer> =
        Maybe.fromCallable<DbTrainer> { db.catalogDao().loadTrainer(trainerId) }.subscribeOn(scheduler)

    fun loadParticipants(classesId: Long): Single<List<DbClassesParticipant>> =
        read { db.memberDao().loadParticipants(classesId) }

    /**
     * These are the visits that fetchClassesRatings stores.
     */
    fun loadUnratedClasses(): Single<List<DbClassesVisit>> = read { db.memberDao().loadVisits() }

    /**
     * The bookings that are neither deleted nor cancelled.
     */
    fun loadBookings(): Single<List<DbBooking>> = read { db.memberDao().loadBookings() }

    /**
     * Duplicate ids collapse in the Set.
     */
    fun loadFavouriteClassTypes(): Single<Set<Long>> = read { db.memberDao().loadFavouriteClassTypeIds().toSet() }

    // Calls the classes app model makes directly

    fun apiRateClasses(token: String, params: RateClassParams): Single<EmptyResponse> =
        api.rateClass(auth(token), params).subscribeOn(scheduler).apiErrors()

    /**
     * Only the server call. The stored visit stays until fetchClassesRatings replaces the visits.
     */
    fun apiDismissClassRating(token: String, classVisitId: Long): Single<EmptyResponse> =
        api.dismissClassRating(auth(token), classVisitId).subscribeOn(scheduler).apiErrors()

    /**
     * Not stored. The link comes straight from the server's answer.
     */
    fun apiGenerateStreamingLink(token: String, classId: Long): Single<StreamingLinkResponse> =
        api.generateStreamingLink(auth(token), classId).subscribeOn(scheduler).apiErrors()

    // Helpers

    /**
     * Each trigger, and each token or company once a company is chosen, with the latest token and
     * company data. The remote account id is only a key, so a trigger before it is known goes on
     * without it.
     */
    private fun withCompanyData(
        triggerS: Observable<Unit>,
        userTokenS: Observable<Optional<String>>,
        companyIdS: Observable<Optional<Long>>,
        remoteAccountIdS: Observable<Optional<Long>>
    ): Observable<Pair<String?, CompanyData>> =
        Observable.merge(triggerS, Observables.combineLatest(userTokenS, companyIdS.filterNotNull()).map { Unit })
            .withLatestFrom(
                userTokenS,
                companyIdS,
                remoteAccountIdS.startWith(Optional<Long>(null)),
                Function4 { _: Unit, token: Optional<String>, companyId: Optional<Long>, remoteAccountId: Optional<Long> ->
                    token.value to CompanyData(companyId.value, remoteAccountId.value)
                }
            )

    /**
     * Called from bookingCall's map on the scheduler thread.
     */
    private fun storeBooking(response: BookingResponse) {
        val classes = response.classes
        // The booking and the class counts are written in one transaction, so they are stored
        // together or not at all.
        db.runInTransaction(Runnable {
            db.memberDao().upsertBookings(listOf(response.booking))
            // The counts come from the class in the same response, so the stored class follows the
            // server after booking or cancelling.
            db.memberDao().updateClassesCounts(
                classes.id,
                classes.attendeesCount,
                classes.attendeesLimit,
                classes.attendeesStandbyLimit
            )
        })
        notifyDbChange()
    }

    private fun storeCompanies(companies: List<DbCompany>) {
        // Called in doOnSuccess by fetchAccount and fetchCompanies, so an exception here fails
        // their Single.
        db.memberDao().upsertCompanies(companies)
        notifyDbChange()
    }

    private fun notifyDbChange() = dbChangeRelay.accept(Unit)

    /**
     * The error for a booking call without a token. It carries a string resource, not a server
     * message.
     */
    private fun notLogged() = LocalizedException(R.string.android_error_not_logged)

    /**
     * Wraps the token in PerfectGymApi's bearer form for the authorization argument.
     */
    private fun auth(token: String) = PerfectGymApi.bearer(token)

    /**
     * A server date in the stored form.
     */
    private fun normalizeDate(date: String?): String? = date?.let { converters.instantToString(Instant.parse(it)) }

    /**
     * The query runs on scheduler when the Single is subscribed. Single.fromCallable fails with
     * NullPointerException on null, so the query must return a value.
     */
    private fun <T : Any> read(query: () -> T): Single<T> = Single.fromCallable { query() }.subscribeOn(scheduler)

    /**
     * The value of a call made on the current thread; its error thrown as it came.
     */
    private fun <T : Any> Single<T>.await(): T =
        try {
            blockingGet()
        } catch (e: RuntimeException) {
            // blockingGet wraps checked exceptions, such as an IOException, in a plain
            // RuntimeException. Only that exact class is unwrapped, so toApiError sees the
            // original error, while RuntimeException subclasses pass as they are.
            throw if (e.javaClass == RuntimeException::class.java && e.cause != null) e.cause!! else e
        }

    /**
     * Placed last in each chain, so it converts errors from the call and from doOnSuccess stores
     * alike.
     */
    private fun <T : Any> Single<T>.apiErrors(): Single<T> =
        onErrorResumeNext { e: Throwable -> Single.error<T>(e.toApiError()) }

    /**
     * The Completable form of the same mapping, used by sync, fetchParticipants and the favourite
     * class type calls.
     */
    private fun Completable.apiErrors(): Completable =
        onErrorResumeNext { e: Throwable -> Completable.error(e.toApiError()) }
}
