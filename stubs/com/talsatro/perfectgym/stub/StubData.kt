// Stands in for the gym's server, which this machine cannot reach: the data of stub-data.json as
// the stub holds it in memory. Every field has a default so that Gson fills what the file leaves out.
package com.talsatro.perfectgym.stub

import java.time.Instant

class StubData(
    val companies: List<StubCompany> = emptyList(),
    val clubs: List<StubClub> = emptyList(),
    val classesTags: List<StubTag> = emptyList(),
    val classesTypes: List<StubClassesType> = emptyList(),
    val trainers: List<StubTrainer> = emptyList(),
    val members: List<StubMember> = emptyList(),
    val classes: List<StubClassSeed> = emptyList(),
    val bookings: List<StubBookingSeed> = emptyList(),
    val ratings: List<StubRatingSeed> = emptyList()
)

class StubCompany(
    val id: Long = 0,
    val name: String = "",
    val logoUrl: String? = null,
    val isUsingApp: Boolean = true,
    /** By feature name: classesRating, classesPrivacy, perfectScore, clubClasses, clubTrainers. */
    val features: Map<String, Boolean> = emptyMap()
)

class StubAddress(
    val line1: String? = null,
    val line2: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val country: String? = null
)

class StubClub(
    val id: Long = 0,
    val companyId: Long = 0,
    var name: String = "",
    val address: StubAddress? = null,
    val phone: String? = null,
    val email: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val description: String? = null,
    val photoUrl: String? = null,
    val photosUrls: List<String> = emptyList(),
    val isHidden: Boolean = false,
    var isDeleted: Boolean = false,
    var timestamp: Long = 0
)

class StubTag(
    val id: Long = 0,
    val companyId: Long = 0,
    val name: String = "",
    var timestamp: Long = 0
)

class StubClassesType(
    val id: Long = 0,
    val companyId: Long = 0,
    val name: String = "",
    val description: String? = null,
    val photoUrl: String? = null,
    val isAvailableInMobileApp: Boolean = true,
    val tagIds: List<Long> = emptyList(),
    var timestamp: Long = 0
)

/** A link of a class type to a tag, made from the types' tagIds. */
class StubTypeTag(val id: Long, val classesTypeId: Long, val tagId: Long, val timestamp: Long)

class StubTrainer(
    val id: Long = 0,
    val companyId: Long = 0,
    val displayName: String = "",
    val position: String? = null,
    val description: String? = null,
    val photoUrl: String? = null,
    var timestamp: Long = 0
)

class StubRemoteAccount(val remoteId: Long = 0, val companyId: Long = 0, val homeClubId: Long? = null)

class StubPrivacy(
    var showUserClassBookings: Boolean = true,
    var showUserOnPerfectScoreLeaderboard: Boolean = true
)

class StubMember(
    val id: Long = 0,
    val token: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val photoUrl: String? = null,
    val remoteAccounts: List<StubRemoteAccount> = emptyList(),
    val privacy: StubPrivacy = StubPrivacy(),
    val favouriteClassTypeIds: List<Long> = emptyList()
)

/**
 * A class as the file gives it: its day counted from today, its local start time (HH:mm) and its
 * length. otherAttendees are people booked outside the app, those on its reserve list included.
 */
class StubClassSeed(
    val id: Long = 0,
    val clubId: Long = 0,
    val classesTypeId: Long = 0,
    val instructorId: Long? = null,
    val dayOffset: Long = 0,
    val time: String = "12:00",
    val durationMinutes: Long = 60,
    val attendeesLimit: Int? = null,
    val attendeesStandbyLimit: Int = 0,
    val otherAttendees: Int = 0,
    val isReservationRequired: Boolean = false,
    val clubZone: String? = null,
    val isStreamingAvailable: Boolean = false
)

/** A class as the stub holds it, with its times fixed. */
class StubClass(
    val id: Long,
    val companyId: Long,
    var clubId: Long,
    var classesTypeId: Long,
    var instructorId: Long?,
    var start: Instant,
    var end: Instant,
    var attendeesLimit: Int?,
    var attendeesStandbyLimit: Int,
    var otherAttendees: Int,
    var isReservationRequired: Boolean,
    var clubZone: String?,
    var isStreamingAvailable: Boolean,
    var isDeleted: Boolean = false,
    var timestamp: Long = 0
)

class StubBookingSeed(
    val id: Long = 0,
    val memberId: Long = 0,
    val classesId: Long = 0,
    val isStandby: Boolean = false
)

class StubBooking(
    val id: Long,
    val memberId: Long,
    val classesId: Long,
    var isStandby: Boolean,
    var isCanceled: Boolean = false,
    var timestamp: Long = 0
)

/**
 * A rating: of a member's booking (that visit is then rated), or of a class type at a club by
 * someone outside the app.
 */
class StubRatingSeed(
    val bookingId: Long? = null,
    val classesTypeId: Long = 0,
    val clubId: Long = 0,
    val rating: Int = 5
)

class StubRating(val classesTypeId: Long, val clubId: Long, val companyId: Long, val rating: Int)

/** A refusal: answered with this HTTP code and {"message": ...}. */
class StubError(val code: Int, message: String) : RuntimeException(message)
