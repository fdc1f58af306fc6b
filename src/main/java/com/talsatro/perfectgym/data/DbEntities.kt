package com.talsatro.perfectgym.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

// The tables of PerfectGymDb. Each synced row carries the server's timestamp of its last change
// and a deleted flag, so that a sync since the newest timestamp also brings deletions.

@Entity
data class DbClasses(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isReservationRequired: Boolean,
    val startDate: String?,
    val endDate: String?,
    val attendeesCount: Int,
    val attendeesLimit: Int?,
    val attendeesStandbyLimit: Int,
    val classesTypeId: Long,
    val instructorId: Long?,
    val clubId: Long,
    val companyId: Long,
    val clubZone: String?,
    val isStreamingAvailable: Boolean
)

@Entity
data class DbClassesType(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val companyId: Long,
    val name: String,
    val description: String?,
    val photoUrl: String?,
    val isAvailableInMobileApp: Boolean
)

@Entity
data class DbClassesTag(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val companyId: Long,
    val name: String
)

@Entity
data class DbClassesTypeTag(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val classesTypeId: Long,
    val tagId: Long
)

@Entity
data class DbClub(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isHidden: Boolean,
    val companyId: Long,
    val name: String,
    @Embedded(prefix = "address_") val address: DbAddress?,
    val phone: String?,
    val email: String?,
    val latitude: Double?,
    val longitude: Double?,
    val description: String?,
    val photoUrl: String?
)

data class DbAddress(
    val line1: String?,
    val line2: String?,
    val postalCode: String?,
    val city: String?,
    val country: String?
)

/**
 * The address as one line: the street lines, then postal code and city, then the country; missing
 * parts are left out.
 */
fun DbAddress.getFormatted(): String =
    listOf(line1, line2, listOfNotNull(postalCode, city).joinToString(" "), country)
        .filterNot { it.isNullOrBlank() }
        .joinToString(", ")

@Entity
data class DbTrainer(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val companyId: Long,
    val displayName: String,
    val position: String?,
    val description: String?,
    val photoUrl: String?
)

@Entity
data class DbBooking(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isCanceled: Boolean,
    val classesId: Long,
    val isStandby: Boolean,
    val standbyPosition: Int?,
    val companyId: Long
)

@Entity
data class DbClassesTypesRatingSummary(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val classTypeId: Long,
    val clubId: Long?,
    val companyId: Long,
    val rating: Double,
    val ratingsCount: Int
)

@Entity
data class DbFavouriteClassType(
    @PrimaryKey val classTypeId: Long,
    val timestamp: Long,
    val isDeleted: Boolean
)

/**
 * A member booked into a class who lets others see it.
 */
@Entity(primaryKeys = ["classesId", "memberId"])
data class DbClassesParticipant(
    val classesId: Long,
    val memberId: Long,
    val firstName: String,
    val lastName: String,
    val photoUrl: String?
)

/**
 * A past class the member attended and has not yet rated or dismissed.
 */
@Entity
data class DbClassesVisit(
    @PrimaryKey val id: Long,
    val classesId: Long,
    val classTypeId: Long,
    val name: String,
    val startDate: String,
    val clubName: String
)

@Entity
data class DbCompany(
    @PrimaryKey val id: Long,
    val name: String,
    val logoUrl: String?,
    val isUsingApp: Boolean
)

/**
 * One photo of a club; position orders a club's photos.
 */
@Entity(primaryKeys = ["clubId", "position"])
data class DbClubPhoto(
    val clubId: Long,
    val position: Int,
    val url: String
)
