package com.talsatro.perfectgym.api

import com.google.gson.Gson
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.DbAddress
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.StreamingLinkResponse
import com.talsatro.perfectgym.data.repo.AccountData
import com.talsatro.perfectgym.entitiesendpoint.RateClassParams
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The gym's server. Lists that take `since` give only the rows changed after that timestamp (all
 * live rows without it). Member calls send the session token as `Authorization: Bearer <token>`;
 * an error answer carries `{"message": "..."}`.
 */
interface PerfectGymApi {

    @GET("companies")
    fun getCompanies(): Single<List<DbCompany>>

    @GET("companies/{companyId}/features")
    fun getFeatureSettings(@Path("companyId") companyId: Long): Single<List<DbFeatureSetting>>

    @GET("companies/{companyId}/clubs")
    fun getClubs(@Path("companyId") companyId: Long, @Query("since") since: Long?): Single<List<ApiClub>>

    @GET("companies/{companyId}/classesTypes")
    fun getClassesTypes(@Path("companyId") companyId: Long, @Query("since") since: Long?): Single<List<DbClassesType>>

    @GET("companies/{companyId}/classesTags")
    fun getClassesTags(@Path("companyId") companyId: Long, @Query("since") since: Long?): Single<List<DbClassesTag>>

    @GET("companies/{companyId}/classesTypesTags")
    fun getClassesTypesTags(@Path("companyId") companyId: Long, @Query("since") since: Long?): Single<List<DbClassesTypeTag>>

    @GET("companies/{companyId}/trainers")
    fun getTrainers(@Path("companyId") companyId: Long, @Query("since") since: Long?): Single<List<DbTrainer>>

    @GET("companies/{companyId}/classes")
    fun getClasses(@Path("companyId") companyId: Long, @Query("since") since: Long?): Single<List<DbClasses>>

    /**
     * The class types' rating summaries: per club, and for the whole company (no clubId).
     */
    @GET("companies/{companyId}/classesRatings")
    fun getClassesRatings(@Path("companyId") companyId: Long): Single<List<DbClassesTypesRatingSummary>>

    /**
     * The members booked into the class who let others see it. The token may be left out.
     */
    @GET("classes/{classesId}/participants")
    fun getParticipants(
        @Header(AUTHORIZATION) authorization: String?,
        @Path("classesId") classesId: Long
    ): Single<List<DbClassesParticipant>>

    @GET("account")
    fun getAccount(@Header(AUTHORIZATION) authorization: String): Single<AccountData>

    /**
     * The member's bookings that are not cancelled, of the company when given.
     */
    @GET("account/bookings")
    fun getBookings(
        @Header(AUTHORIZATION) authorization: String,
        @Query("companyId") companyId: Long?
    ): Single<List<DbBooking>>

    /**
     * Books the class, or puts the booking on its reserve list when the class is full.
     */
    @POST("classes/{classesId}/bookings")
    fun bookClass(
        @Header(AUTHORIZATION) authorization: String,
        @Path("classesId") classesId: Long
    ): Single<BookingResponse>

    @POST("bookings/{bookingId}/cancel")
    fun cancelBooking(
        @Header(AUTHORIZATION) authorization: String,
        @Path("bookingId") bookingId: Long
    ): Single<BookingResponse>

    /**
     * The past classes the member attended and has not rated or dismissed yet.
     */
    @GET("account/classesVisits")
    fun getClassesVisits(
        @Header(AUTHORIZATION) authorization: String,
        @Query("companyId") companyId: Long?
    ): Single<List<DbClassesVisit>>

    @POST("account/classesRatings")
    fun rateClass(
        @Header(AUTHORIZATION) authorization: String,
        @Body params: RateClassParams
    ): Single<EmptyResponse>

    @POST("account/classesVisits/{classVisitId}/dismiss")
    fun dismissClassRating(
        @Header(AUTHORIZATION) authorization: String,
        @Path("classVisitId") classVisitId: Long
    ): Single<EmptyResponse>

    @POST("classes/{classesId}/streamingLink")
    fun generateStreamingLink(
        @Header(AUTHORIZATION) authorization: String,
        @Path("classesId") classesId: Long
    ): Single<StreamingLinkResponse>

    @GET("account/favouriteClassesTypes")
    fun getFavouriteClassTypes(@Header(AUTHORIZATION) authorization: String): Single<List<Long>>

    @POST("account/favouriteClassesTypes")
    fun setFavouriteClassType(
        @Header(AUTHORIZATION) authorization: String,
        @Body params: FavouriteClassTypeParams
    ): Completable

    @GET("account/privacySettings")
    fun getPrivacySettings(@Header(AUTHORIZATION) authorization: String): Single<AccountPrivacySettings>

    @PUT("account/privacySettings")
    fun savePrivacySettings(
        @Header(AUTHORIZATION) authorization: String,
        @Body settings: AccountPrivacySettings
    ): Completable

    companion object {
        const val AUTHORIZATION = "Authorization"

        fun bearer(token: String): String = "Bearer $token"

        /**
         * The API at baseUrl, which must end with "/".
         */
        fun create(baseUrl: String): PerfectGymApi =
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PerfectGymApi::class.java)
    }
}

/**
 * A club as the server sends it: the stored club and its photos.
 */
data class ApiClub(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isHidden: Boolean,
    val companyId: Long,
    val name: String,
    val address: DbAddress?,
    val phone: String?,
    val email: String?,
    val latitude: Double?,
    val longitude: Double?,
    val description: String?,
    val photoUrl: String?,
    val photosUrls: List<String>?
) {
    fun toDb(): DbClub = DbClub(
        id, timestamp, isDeleted, isHidden, companyId, name, address, phone, email,
        latitude, longitude, description, photoUrl
    )
}

/**
 * The booking made or cancelled, and its class with the new counts.
 */
data class BookingResponse(val booking: DbBooking, val classes: DbClasses)

data class FavouriteClassTypeParams(val classTypeId: Long, val isFavourite: Boolean)

/**
 * A refusal of the server, with the message it gave.
 */
class ApiException(val code: Int, message: String) : RuntimeException(message)

/**
 * An HTTP error answer as an ApiException carrying the server's message; other errors as they are.
 */
fun Throwable.toApiError(): Throwable =
    if (this is HttpException) {
        val serverMessage = try {
            response()?.errorBody()?.string()?.let { Gson().fromJson(it, EmptyResponse::class.java)?.message }
        } catch (e: Exception) {
            null
        }
        ApiException(code(), serverMessage ?: message())
    } else {
        this
    }
