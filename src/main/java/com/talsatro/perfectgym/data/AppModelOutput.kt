/*
 * Bundles the streams the app model exposes, with no logic of its own, into one value per feature
 * plus app-wide streams. Fields ending in S are RxJava Observables: the screens subscribe to them
 * and never push into them. A value that may be absent comes as Optional rather than null. Unit
 * streams carry no data, and each item only marks an event such as a save or a change. The only
 * derived stream is isGuestS, which maps accountS and drops repeats.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.appresult.DeleteActivityFailure
import com.talsatro.perfectgym.appresult.DiscoverRemoteAccountResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchClassBookingResult
import com.talsatro.perfectgym.appresult.OnlineJoinRequestResult
import com.talsatro.perfectgym.checkin.QrCodeData
import com.talsatro.perfectgym.home.HomeClubAppOutput
import com.talsatro.perfectgym.onlinejoin.OnlineJoinAppModelOutput
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.Photo
import io.reactivex.Observable
import org.threeten.bp.Instant

/**
 * Everything the app model gives the screens, one output per feature, then the app-wide streams.
 */
class AppModelOutput(
    val account: AccountAppOutput,
    val activities: ActivitiesAppOutput,
    val auth: AuthAppOutput,
    val appType: AppTypeAppOutput,
    val buyContract: BuyContractAppOutput,
    val buyProducts: BuyProductsAppOutput,
    val checkIn: CheckInAppOutput,
    val classes: ClassesAppOutput,
    val clubGames: ClubGamesAppOutput,
    val clubs: ClubsAppOutput,
    val companies: CompaniesAppOutput,
    val companyAvailable: CompanyAvailableAppOutput,
    val contractFreeze: ContractFreezeAppOutput,
    val contractPayments: ContractPaymentsAppOutput,
    val discountedPrices: DiscountedPricesAppOutput,
    val favouriteClasses: FavouriteClassesAppOutput,
    val favourites: FavouritesSettingsAppOutput,
    val goal: GoalAppOutput,
    val homeClub: HomeClubAppOutput,
    val integrations: IntegrationsAppOutput,
    val notificationsHistory: NotificationsHistoryAppOutput,
    val onlineJoin: OnlineJoinAppModelOutput,
    val perfectScore: PerfectScoreAppOutput,
    val products: ProductsAppOutput,
    val rateApp: RateAppAppOutput,
    val referrals: ReferralsAppOutput,
    val settings: SettingsAppOutput,
    val trainers: TrainersAppOutput,
    val commandS: Observable<AppCommand>,
    val currentTimeS: Observable<Instant>,
    val currentTimeTenMinutesS: Observable<Instant>,
    val currentTimeMinuteS: Observable<Instant>,
    val currentTimeFastS: Observable<Instant>,
    val failureS: Observable<Failure>,
    val isBusyS: Observable<Boolean>,
    val isOnlineS: Observable<Boolean>,
    val locationS: Observable<Optional<Location>>,
    val moduleS: Observable<Module>,
    val logoutS: Observable<Unit>,
    val unitsS: Observable<Units>
)

/**
 * The member's own account, their remote accounts with the selected and active ones, and
 * contracts, charges, photo and member code. Progress flags cover updating, discovering and
 * deleting. accountChangedS and accountDeletedS only signal events. An empty accountS is what
 * isGuestS below reports as true.
 */
class AccountAppOutput(
    val accountS: Observable<Optional<DbAccount>>,
    val remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    val selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
    val activeRemoteAccountsS: Observable<List<RemoteAccountDetails>>,
    val isAccountUpdatingS: Observable<Boolean>,
    val isPhotoUpdatingS: Observable<Boolean>,
    val contractsS: Observable<List<RemoteAccountContract>>,
    val homeClubIdS: Observable<Optional<Long>>,
    val photoS: Observable<Optional<Photo>>,
    val isDiscoveringS: Observable<Boolean>,
    val isDeletingS: Observable<Boolean>,
    val discoverResultS: Observable<DiscoverRemoteAccountResult>,
    val memberCodeS: Observable<String>,
    val accountChangedS: Observable<Unit>,
    val chargesS: Observable<List<DbContractCharge>>,
    val accountDeletedS: Observable<Unit>
)

/**
 * True while no member is signed in.
 */
val AccountAppOutput.isGuestS: Observable<Boolean>
    get() = accountS.map { it.value == null }.distinctUntilChanged()

/**
 * The member's timeline activities and their types, the selected activity, and a progress flag. A
 * failed delete comes on deleteFailureS and a successful one on deletedS.
 */
class ActivitiesAppOutput(
    val activitiesS: Observable<List<TimelineActivityWithStats>>,
    val activityTypesS: Observable<Optional<List<String>>>,
    val selectedActivityS: Observable<Optional<TimelineActivityWithStats>>,
    val isInProgressS: Observable<Boolean>,
    val deleteFailureS: Observable<DeleteActivityFailure>,
    val deletedS: Observable<Unit>
)

/**
 * The sign-in state. userTokenS is empty when there is no token, and errorS carries messages as
 * plain strings.
 */
class AuthAppOutput(
    val isLoggedInS: Observable<Boolean>,
    val emailS: Observable<String>,
    val userTokenS: Observable<Optional<String>>,
    val isInProgressS: Observable<Boolean>,
    val errorS: Observable<String>
)

/**
 * isUniversalS is the only stream here; CompanyAvailableAppOutput also has one with that name.
 */
class AppTypeAppOutput(val isUniversalS: Observable<Boolean>)

/**
 * Whether buying a contract is offered, and whether a purchase is running.
 */
class BuyContractAppOutput(val isEnabledS: Observable<Boolean>, val isInProgressS: Observable<Boolean>)

/**
 * Orders not yet completed, a progress flag, and boughtS, which signals each finished purchase.
 */
class BuyProductsAppOutput(
    val pendingOrdersS: Observable<List<PendingOrder>>,
    val isInProgressS: Observable<Boolean>,
    val boughtS: Observable<Unit>
)

/**
 * The club to check in at, whether check-in is enabled, and the QR code to show; the club and the
 * code are each Optional.
 */
class CheckInAppOutput(
    val checkInClubIdS: Observable<Optional<Long>>,
    val isEnabledS: Observable<Boolean>,
    val qrCodeS: Observable<Optional<QrCodeData>>
)

/**
 * The classes list under currentFilterS, the upcoming list and the visits left to rate. The
 * selected class and its visible participants are included. bookingInProgressS and
 * lastBookingResultS follow the book and unbook calls, and bookingsS holds the stored bookings.
 * ratingsOrBookingS only signals an event.
 */
class ClassesAppOutput(
    val currentListS: Observable<List<ClassesDetails>>,
    val currentFilterS: Observable<ClassesFilter>,
    val selectedClassS: Observable<Optional<ClassesDetails>>,
    val selectedClassesParticipantsS: Observable<List<DbClassesParticipant>>,
    val upcomingListS: Observable<List<ClassesDetails>>,
    val toRateListS: Observable<List<DbClassesVisit>>,
    val ratingsOrBookingS: Observable<Unit>,
    val failureS: Observable<Failure>,
    val bookingInProgressS: Observable<Boolean>,
    val lastBookingResultS: Observable<Optional<FetchClassBookingResult>>,
    val bookingsS: Observable<List<DbBooking>>
)

/**
 * Club games: challenges grouped into active, available and past with the details of one, and
 * competitions with their details, the joined one and a past one. Loading and joining flags are
 * included. The selected game's id and its type pair are Optional until a game is chosen.
 */
class ClubGamesAppOutput(
    val activeChallengesS: Observable<List<ActiveChallenge>>,
    val availableChallengesS: Observable<List<AvailableChallenge>>,
    val pastChallengesS: Observable<List<PastChallenge>>,
    val challengeDetailsS: Observable<Optional<ChallengeDetails>>,
    val isChallengesLoadingS: Observable<Boolean>,
    val isJoiningChallengeS: Observable<Boolean>,
    val competitionsS: Observable<List<DbCompetition>>,
    val competitionDetailsS: Observable<Optional<CompetitionDetails>>,
    val isJoiningCompetitionS: Observable<Boolean>,
    val joinedCompetitionS: Observable<Optional<CompetitionDetails>>,
    val selectedGameIdS: Observable<Optional<Long>>,
    val pastCompetitionS: Observable<Optional<CompetitionDetails>>,
    val selectedGameTypeS: Observable<Optional<Pair<ClubGameType, ClubGameDetailType>>>
)

/**
 * Clubs as several lists: the full current list, the current list, the filtered list, the map list
 * and the favourites. The filter type, search query, selected and home club details, people counts
 * and favourite club ids are included. clubsChangedS only signals a change.
 */
class ClubsAppOutput(
    val currentFullListS: Observable<List<DbClub>>,
    val currentListS: Observable<List<DbClub>>,
    val filteredListS: Observable<List<DbClub>>,
    val filterTypeS: Observable<ClubsFilterType>,
    val mapListS: Observable<List<DbClub>>,
    val favouriteListS: Observable<List<DbClub>>,
    val selectedClubS: Observable<Optional<ClubDetails>>,
    val homeClubDetailsS: Observable<Optional<ClubDetails>>,
    val queryS: Observable<Optional<String>>,
    val peopleInClubsS: Observable<List<PeopleInClubCount>>,
    val favouriteClubS: Observable<Set<Long>>,
    val clubsChangedS: Observable<Unit>
)

/**
 * All companies, the companies the member belongs to, and the selected one, which is not Optional.
 */
class CompaniesAppOutput(
    val companiesS: Observable<List<DbCompany>>,
    val memberCompaniesS: Observable<List<DbCompany>>,
    val selectedCompanyS: Observable<DbCompany>
)

/**
 * Whether a company is available and whether the app is universal.
 */
class CompanyAvailableAppOutput(
    val isCompanyAvailableS: Observable<Boolean>,
    val isUniversalS: Observable<Boolean>
)

/**
 * Whether contract freezing is enabled, and whether a freeze is running.
 */
class ContractFreezeAppOutput(val isEnabledS: Observable<Boolean>, val isInProgressS: Observable<Boolean>)

/**
 * The contract's charges and a loading flag.
 */
class ContractPaymentsAppOutput(val chargesS: Observable<Charges>, val isInProgressS: Observable<Boolean>)

/**
 * The discounted prices as a Set, so each price appears once, and a loading flag.
 */
class DiscountedPricesAppOutput(
    val pricesS: Observable<Set<DiscountedProductPrice>>,
    val isInProgressS: Observable<Boolean>
)

/**
 * The ids of favourite class types as a Set, a progress flag, and changedS after each change.
 */
class FavouriteClassesAppOutput(
    val favouriteClassTypesS: Observable<Set<Long>>,
    val isInProgressS: Observable<Boolean>,
    val changedS: Observable<Unit>
)

/**
 * Which favourite features are switched on, with savedS after each save.
 */
class FavouritesSettingsAppOutput(
    val settingsS: Observable<DbFavouritesSettings>,
    val savedS: Observable<Unit>
)

/**
 * The goal with its progress, or empty without one, plus the tracking services it can use. A
 * progress flag and savedS after each save are included.
 */
class GoalAppOutput(
    val goalS: Observable<Optional<GoalWithProgresses>>,
    val trackingServicesS: Observable<List<TrackingServiceWithConfigurations>>,
    val isInProgressS: Observable<Boolean>,
    val savedS: Observable<Unit>
)

/**
 * The tracking services and the selected one with its configurations. There are separate flags for
 * loading, connecting and disconnecting, whether integrations are enabled, and changedS.
 */
class IntegrationsAppOutput(
    val servicesS: Observable<List<TrackingService>>,
    val selectedServiceS: Observable<Optional<TrackingServiceWithConfigurations>>,
    val isInProgressS: Observable<Boolean>,
    val isConnectingS: Observable<Boolean>,
    val isDisconnectingS: Observable<Boolean>,
    val isEnabledS: Observable<Boolean>,
    val changedS: Observable<Unit>
)

/**
 * Notification history: the list, the selected notification, readS after a notification is marked
 * read, a loading flag, and the count of new ones.
 */
class NotificationsHistoryAppOutput(
    val notificationsS: Observable<List<DbPushNotification>>,
    val selectedNotificationS: Observable<DbPushNotification>,
    val readS: Observable<Unit>,
    val isInProgressS: Observable<Boolean>,
    val newNotificationsCountS: Observable<Int>
)

/**
 * The level types, the member's score and level, which is empty without a level, the score
 * settings, availability, and changedS.
 */
class PerfectScoreAppOutput(
    val levelTypesS: Observable<List<PerfectScoreLevelType>>,
    val scoreS: Observable<Int>,
    val levelS: Observable<Optional<DbPerfectScoreLevel>>,
    val settingsS: Observable<DbPerfectScoreSettings>,
    val isAvailableS: Observable<Boolean>,
    val changedS: Observable<Unit>
)

/**
 * The club whose products are shown, the products bought, the chosen catalogue category, a
 * progress flag, and changedS.
 */
class ProductsAppOutput(
    val clubS: Observable<Optional<DbClub>>,
    val boughtProductsS: Observable<List<BoughtProduct>>,
    val isInProgressS: Observable<Boolean>,
    val changedS: Observable<Unit>,
    val categoryS: Observable<CatalogItem.Category>
)

/**
 * The settings that decide whether the rate-the-app dialog appears, with shownS once it has been
 * shown.
 */
class RateAppAppOutput(
    val dialogSettingsS: Observable<DbRateAppDialogSettings>,
    val shownS: Observable<Unit>
)

/**
 * Referral details, the chosen prize id, which is empty until one is picked, whether referrals are
 * enabled, and sentS after each sent referral.
 */
class ReferralsAppOutput(
    val detailsS: Observable<ReferralsDetails>,
    val selectedPrizeIdS: Observable<Optional<Long>>,
    val isEnabledS: Observable<Boolean>,
    val sentS: Observable<Unit>
)

/**
 * Notification and privacy settings, each empty until loaded and each with its own saving flag,
 * plus the feature switches and the class-reminder dialog setting. savedS signals any save.
 */
class SettingsAppOutput(
    val notificationsSettingsS: Observable<Optional<DbAccountNotificationsSettings>>,
    val isNotificationsSettingsSavingS: Observable<Boolean>,
    val privacySettingsS: Observable<Optional<AccountPrivacySettings>>,
    val isPrivacySettingsSavingS: Observable<Boolean>,
    val featureSettingsS: Observable<List<DbFeatureSetting>>,
    val classReminderDialogSettingsS: Observable<DbClassReminderDialogSettings>,
    val savedS: Observable<Unit>
)

/**
 * The selected trainer, the ids of favourite trainers as a Set, and changedS after each change.
 */
class TrainersAppOutput(
    val selectedTrainerS: Observable<Optional<DbTrainer>>,
    val favouriteTrainersS: Observable<Set<Long>>,
    val changedS: Observable<Unit>
)
