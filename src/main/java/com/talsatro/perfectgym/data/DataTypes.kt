package com.talsatro.perfectgym.data

import org.threeten.bp.Instant

/**
 * Which classes to list: those ending between from and to, of the tag (any when null), at the clubs
 * (any when null).
 */
data class ClassesFilter(
    val from: Instant = Instant.EPOCH,
    val to: Instant = Instant.EPOCH,
    val tag: DbClassesTag? = null,
    val selectedClubsIds: List<Long>? = null
)

/**
 * A club's class tags, the choices of its classes tab.
 */
data class ClubClasses(val clubId: Long, val tags: List<DbClassesTag>)

/**
 * A club with what its details screen shows.
 */
data class ClubDetails(
    val club: DbClub,
    val photosUrls: List<String>,
    val classes: ClubClasses,
    val trainers: List<DbTrainer>
)

data class DbAccount(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val email: String,
    val photoUrl: String?
)

/**
 * The member's account at one company.
 */
data class RemoteAccountDetails(
    val remoteId: Long,
    val companyId: Long,
    val homeClubId: Long?
)

data class DbFavouritesSettings(
    val isFavouriteClassesEnabled: Boolean = false,
    val isFavouriteClubsEnabled: Boolean = false,
    val isFavouriteTrainersEnabled: Boolean = false
)

data class DbClassReminderDialogSettings(val shouldShowDialog: Boolean = true)

data class AccountPrivacySettings(
    val showUserClassBookings: Boolean,
    val showUserOnPerfectScoreLeaderboard: Boolean
)

/**
 * A feature the company switches on or off for the app, by name.
 */
data class DbFeatureSetting(val name: String, val isEnabled: Boolean)

data class Location(val latitude: Double, val longitude: Double)

/**
 * The member's home club, as the home tile and the company-unavailable dialog show it.
 */
data class HomeClubInfo(
    val clubId: Long,
    val name: String,
    val address: String,
    val phone: String?,
    val email: String?,
    val location: Location?
)

/**
 * A trainer as the class details screen shows it.
 */
data class TrainerItem(
    val id: Long,
    val name: String,
    val position: String?,
    val photoUrl: String?
)

data class EmptyResponse(val message: String?)

data class StreamingLinkResponse(val data: StreamingLink)

data class StreamingLink(val streamingLink: String)

// Declared for the outputs of features whose code is not in this app.
class ActiveChallenge
class AvailableChallenge
class PastChallenge
class ChallengeDetails
class CompetitionDetails
class DbCompetition
class ClubGameType
class ClubGameDetailType
class ClubsFilterType
class PeopleInClubCount
class Charges
class DbContractCharge
class DiscountedProductPrice
class GoalWithProgresses
class TrackingService
class TrackingServiceWithConfigurations
class DbPushNotification
class DbPerfectScoreLevel
class DbPerfectScoreSettings
class BoughtProduct
class CatalogItem {
    class Category
}
class DbRateAppDialogSettings
class ReferralsDetails
class DbAccountNotificationsSettings
class RemoteAccountContract
class TimelineActivityWithStats
class PendingOrder
class Units
