/*
 * Models the outcome of each app operation as a sealed class with one success subclass and one
 * failure subclass, so a `when` over the result must handle both cases. Every failure subclass
 * also implements Failure and exposes its throwable, which lets error handling treat all of them
 * the same way. RequestFailure is the one Failure that belongs to no sealed result. Successes
 * either carry the fetched data or, as objects, carry nothing.
 */
package com.talsatro.perfectgym.appresult

import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesVisit

/**
 * A result that tells of something that went wrong; the app shows it to the user.
 */
interface Failure {
    /**
     * The cause of the failure. BookingDialog turns it into the summary text: it uses a
     * LocalizedException's translated messageId first, then the throwable's message.
     */
    val throwable: Throwable
}

sealed class FetchClassBookingResult
/**
 * BookingDialog's summary uses isWaitingList to choose between the reserve-list title and the
 * signed-up title.
 */
data class FetchClassBookingSuccess(val classesId: Long, val isWaitingList: Boolean) : FetchClassBookingResult()
data class FetchClassBookingFailure(override val throwable: Throwable) : FetchClassBookingResult(), Failure

sealed class FetchBookingDataResult
/**
 * An object, because this success carries no data; every success of this kind is the same
 * instance.
 */
object FetchBookingDataSuccess : FetchBookingDataResult()
data class FetchBookingDataFailure(override val throwable: Throwable) : FetchBookingDataResult(), Failure

sealed class FetchClassesRatingsResult
object FetchClassesRatingsSuccess : FetchClassesRatingsResult()
data class FetchClassesRatingsFailure(override val throwable: Throwable) : FetchClassesRatingsResult(), Failure

sealed class RateClassesResult
data class RateClassesSuccess(val message: String) : RateClassesResult()
data class RateClassesFailure(override val throwable: Throwable) : RateClassesResult(), Failure

sealed class DismissClassRatingResult
data class DismissClassRatingSuccess(val message: String) : DismissClassRatingResult()
data class DismissClassRatingFailure(override val throwable: Throwable) : DismissClassRatingResult(), Failure

sealed class GenerateStreamingLinkResult
data class GenerateStreamingLinkSuccess(val streamingLink: String) : GenerateStreamingLinkResult()
data class GenerateStreamingLinkFailure(override val throwable: Throwable) : GenerateStreamingLinkResult(), Failure

sealed class LoadBookingsResult
data class LoadBookingsSuccess(val bookings: List<DbBooking>) : LoadBookingsResult()
data class LoadBookingsFailure(override val throwable: Throwable) : LoadBookingsResult(), Failure

sealed class LoadClassDetailsResult
data class LoadClassDetailsSuccess(val classesDetails: ClassesDetails) : LoadClassDetailsResult()
data class LoadClassDetailsFailure(override val throwable: Throwable) : LoadClassDetailsResult(), Failure

sealed class LoadClassesDetailsResult
data class LoadClassesDetailsSuccess(val classesList: List<ClassesDetails>) : LoadClassesDetailsResult()
/**
 * The only failure here that carries a nullable message alongside its throwable.
 */
data class LoadClassesDetailsFailure(val message: String?, override val throwable: Throwable) : LoadClassesDetailsResult(), Failure

sealed class LoadClassesParticipantsResult
data class LoadClassesParticipantsSuccess(val classesParticipants: List<DbClassesParticipant>) : LoadClassesParticipantsResult()
data class LoadClassParticipantsFailure(override val throwable: Throwable) : LoadClassesParticipantsResult(), Failure

sealed class LoadClassesToRateResult
data class LoadClassesToRateSuccess(val classesVisits: List<DbClassesVisit>) : LoadClassesToRateResult()
data class LoadClassesToRateFailure(override val throwable: Throwable) : LoadClassesToRateResult(), Failure

/**
 * A failure of a call that the rest of the app makes (sync, account, settings, favourites).
 */
data class RequestFailure(override val throwable: Throwable) : Failure

// Declared for the outputs of features whose code is not in this app.
class DeleteActivityFailure
class DiscoverRemoteAccountResult
class OnlineJoinRequestResult
