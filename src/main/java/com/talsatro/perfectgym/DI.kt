/*
 * Acts as one global registry through which the app gets its platform services, storage, network
 * and repository objects, the app model and a UI model for each screen. Every dependency is held
 * as a function rather than an instance, so callers run the provider on each use, and the assigned
 * function decides whether that builds a new object or returns a shared one. The lateinit
 * providers have no default and must be set before first use, while the var providers start from
 * factories declared outside this object and can be reassigned. The real app model is built lazily
 * and tied to the command executor on first access. A second app model is built eagerly, and every
 * stream in its output is empty.
 */
package com.talsatro.perfectgym

import android.app.Activity
import android.app.Application

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.DeleteActivityFailure
import com.talsatro.perfectgym.appresult.DiscoverRemoteAccountResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchClassBookingResult
import com.talsatro.perfectgym.appresult.OnlineJoinRequestResult
import com.talsatro.perfectgym.available.CompanyUnavailable
import com.talsatro.perfectgym.bottombar.BottomBar
import com.talsatro.perfectgym.checkin.CheckInSelection
import com.talsatro.perfectgym.checkin.QrCodeData
import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCode
import com.talsatro.perfectgym.classes.Classes
import com.talsatro.perfectgym.classes.details.participants.ClassesParticipants
import com.talsatro.perfectgym.classes.rating.RateClass
import com.talsatro.perfectgym.classes.reminder.ReminderManager
import com.talsatro.perfectgym.clubgames.ClubGames
import com.talsatro.perfectgym.clubgames.JoinGame
import com.talsatro.perfectgym.clubgames.challenge.Challenge
import com.talsatro.perfectgym.clubgames.competition.Competition
import com.talsatro.perfectgym.clubs.Clubs
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi
import com.talsatro.perfectgym.clubs.details.OpeningHours
import com.talsatro.perfectgym.clubs.filter.ClubsFilter
import com.talsatro.perfectgym.clubs.map.Map
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.data.AccountAppOutput
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.ActivitiesAppOutput
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.AppTypeAppOutput
import com.talsatro.perfectgym.data.AuthAppOutput
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.data.BuyContractAppOutput
import com.talsatro.perfectgym.data.BuyProductsAppOutput
import com.talsatro.perfectgym.data.CatalogItem
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.Charges
import com.talsatro.perfectgym.data.CheckInAppOutput
import com.talsatro.perfectgym.data.ClassesAppOutput
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.ClubGameDetailType
import com.talsatro.perfectgym.data.ClubGameType
import com.talsatro.perfectgym.data.ClubGamesAppOutput
import com.talsatro.perfectgym.data.ClubsAppOutput
import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.CompaniesAppOutput
import com.talsatro.perfectgym.data.CompanyAvailableAppOutput
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.ContractFreezeAppOutput
import com.talsatro.perfectgym.data.ContractPaymentsAppOutput
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DiscountedPricesAppOutput
import com.talsatro.perfectgym.data.DiscountedProductPrice
import com.talsatro.perfectgym.data.FavouriteClassesAppOutput
import com.talsatro.perfectgym.data.FavouritesSettingsAppOutput
import com.talsatro.perfectgym.data.GoalAppOutput
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.data.IntegrationsAppOutput
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.NotificationsHistoryAppOutput
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.data.PendingOrder
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.data.PerfectScoreAppOutput
import com.talsatro.perfectgym.data.ProductsAppOutput
import com.talsatro.perfectgym.data.RateAppAppOutput
import com.talsatro.perfectgym.data.ReferralsAppOutput
import com.talsatro.perfectgym.data.ReferralsDetails
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.SettingsAppOutput
import com.talsatro.perfectgym.data.ShowDialog
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.data.TrainersAppOutput
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.datastore.PerfectGymDataStore
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.home.Home
import com.talsatro.perfectgym.home.HomeClubAppOutput
import com.talsatro.perfectgym.home.notifications.Notifications
import com.talsatro.perfectgym.home.notifications.details.NotificationDetails
import com.talsatro.perfectgym.login.email.Login
import com.talsatro.perfectgym.login.noPassword.NoPassword
import com.talsatro.perfectgym.login.password.Password
import com.talsatro.perfectgym.login.resetPassword.ResetPassword
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccess
import com.talsatro.perfectgym.membership.Membership
import com.talsatro.perfectgym.membership.find.companies.FindMembershipCompanies
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail
import com.talsatro.perfectgym.membership.find.email.FindMembershipEmail
import com.talsatro.perfectgym.membershipbar.MembershipBar
import com.talsatro.perfectgym.onlinejoin.OnlineJoinAppModelOutput
import com.talsatro.perfectgym.profile.Profile
import com.talsatro.perfectgym.profile.activities.Activities
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails
import com.talsatro.perfectgym.profile.activities.filter.ActivitiesFilter
import com.talsatro.perfectgym.profile.contracts.Contracts
import com.talsatro.perfectgym.profile.contracts.details.ContractDetails
import com.talsatro.perfectgym.profile.edit.EditProfile
import com.talsatro.perfectgym.profile.goal.Goal
import com.talsatro.perfectgym.profile.goal.wizard.GoalWizard
import com.talsatro.perfectgym.profile.integrations.Integrations
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.profile.products.Products
import com.talsatro.perfectgym.profile.products.filter.FilterClub
import com.talsatro.perfectgym.profile.referrals.Referrals
import com.talsatro.perfectgym.profile.referrals.prizedetails.ReferralPrizeDetails
import com.talsatro.perfectgym.profile.settings.SettingsEvent
import com.talsatro.perfectgym.profile.settings.SettingsScreenState
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettings
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminder
import com.talsatro.perfectgym.registration.Registration
import com.talsatro.perfectgym.trainers.details.TrainerDetails
import com.talsatro.perfectgym.util.AlertPresenter
import com.talsatro.perfectgym.util.AppEvaluator
import com.talsatro.perfectgym.util.provideUiModel
import com.talsatro.perfectgym.util.DebugOptions
import com.talsatro.perfectgym.util.EventLogger
import com.talsatro.perfectgym.util.FacebookAuthenticator
import com.talsatro.perfectgym.util.FirebasePerformanceInterceptor
import com.talsatro.perfectgym.util.LocationPublisher
import com.talsatro.perfectgym.util.LocationRequester
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.NetworkStatusPublisher
import com.talsatro.perfectgym.util.Notifier
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.Permission
import com.talsatro.perfectgym.util.PermissionsPublisher
import com.talsatro.perfectgym.util.Photo
import com.talsatro.perfectgym.util.PhotoSource
import com.talsatro.perfectgym.util.PhotosPublisher
import com.talsatro.perfectgym.util.QrCodeUtils
import com.talsatro.perfectgym.util.Translator
import com.talsatro.perfectgym.welcome.Welcome
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

import java.text.Collator
import java.util.Locale

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * Kotlin initializes this object's properties in declaration order when DI is first touched. At
 * that moment dummyAppModel is built and provideUiModel runs once for every screen provider, while
 * the lateinit fields stay unset until code outside this object assigns them.
 */
object DI {

    /**
     * Reading any lateinit provider before it is assigned throws
     * UninitializedPropertyAccessException. Once assigned, the field holds a function, so each
     * call may return a fresh value or a shared one, depending on the function given.
     */
    lateinit var provideApplication: () -> Application

    // util
    lateinit var provideEmailOpenClient: () -> () -> Unit
    /**
     * Providers typed as a function that returns a function are called twice at the use site. The
     * first call gets the action and the second runs it with its argument, as in
     * provideSharer()(text); calling only the provider performs nothing.
     */
    lateinit var provideSharer: () -> (String) -> Unit
    lateinit var provideBrowser: () -> (String) -> Unit
    /**
     * Time zone, locale and collator are reached through providers rather than stored values, so a
     * caller that calls the provider each time sees whatever the currently assigned function
     * returns.
     */
    lateinit var provideTimeZoneId: () -> ZoneId
    lateinit var provideLocale: () -> Locale
    lateinit var provideCollator: () -> Collator
    lateinit var provideTranslator: () -> Translator
    lateinit var provideNetworkStatusPublisher: () -> NetworkStatusPublisher
    lateinit var provideLocationPublisher: () -> LocationPublisher
    lateinit var provideLocationRequester: () -> LocationRequester
    lateinit var providePermissionsPublisher: () -> PermissionsPublisher
    /**
     * The requester takes a list, so a single call can ask for several permissions at once. An
     * empty list is passed through to whatever function was assigned.
     */
    lateinit var providePermissionsRequester: () -> (List<Permission>) -> Unit
    /**
     * provideBoxNotifier yields a Notifier object and provideNotifier yields a bare (String) ->
     * Unit. They are separate fields, so assigning one leaves the other unset.
     */
    lateinit var provideBoxNotifier: () -> Notifier
    lateinit var provideNotifier: () -> (String) -> Unit
    lateinit var providePhotoRequester: () -> (PhotoSource) -> Unit
    lateinit var providePhotosPublisher: () -> PhotosPublisher
    lateinit var provideUserAgentHeader: () -> String
    lateinit var provideFacebookAuthenticator: () -> FacebookAuthenticator
    lateinit var provideFirebaseTokenRequester: () -> () -> Unit
    lateinit var providePerfectGymDataStore: () -> PerfectGymDataStore
    /**
     * The database, API and repository providers are independent fields. Nothing in this object
     * builds one from another, so each must be assigned on its own before code that reads it runs.
     */
    lateinit var providePerfectGymDb: () -> PerfectGymDb
    lateinit var providePerfectGymQrCodeUtils: () -> QrCodeUtils
    lateinit var provideReminderManager: () -> ReminderManager
    lateinit var providePerfectGymApi: () -> PerfectGymApi
    lateinit var provideDataRepo: () -> DataRepo
    lateinit var provideAlertPresenter: () -> AlertPresenter
    /**
     * The navigator function type has no parameter names, so callers pass the Screen and the two
     * Boolean flags by position only. Swapping the two Booleans still compiles.
     */
    lateinit var provideNavigator: () -> (Screen, Boolean, Boolean) -> Unit
    lateinit var provideDialogPresenter: () -> (ShowDialog) -> Unit
    lateinit var provideAppEvaluator: () -> AppEvaluator
    lateinit var provideIntegrationAuthorizer: () -> (String) -> Unit
    /**
     * Read directly or through the config property below, which calls this provider on every
     * access.
     */
    lateinit var provideConfig: () -> Config

    /**
     * A computed property with no backing field. Each read calls provideConfig again, so it
     * reflects a reassigned provider and throws if provideConfig has never been assigned.
     */
    val config: Config
        get() = provideConfig()

    /**
     * Uses the same pattern as config: a shorthand that calls provideTranslator on every read
     * instead of caching one Translator.
     */
    val translate: Translator
        get() = provideTranslator()

    // settings

    var provideDebugOptions: () -> DebugOptions = debugOptionsFactory

    // logs

    var provideLogger: () -> (String, LogLevel) -> Unit = loggerFactory

    /**
     * Defaults to apiPerformanceLoggerFactory, so it works without setup. As a var it can be
     * replaced at run time, and the replacement affects only calls made after the assignment.
     */
    var provideApiPerformanceLogger: () -> FirebasePerformanceInterceptor =
        apiPerformanceLoggerFactory

    /**
     * Unlike the zero-argument providers, this one takes the Activity to log from. It is a val, so
     * the factory assigned at initialization cannot be swapped later.
     */
    val provideEventLogger: (activity: Activity) -> EventLogger = eventLoggerFactory

    // app model

    var provideAppModel: () -> PGAppModel = appModelFactory
    /**
     * Built by realAppModelFactory on first read and then cached. `by lazy` is synchronized by
     * default, so concurrent first reads still create one instance and subscribe once. Inside
     * apply, output.commandS is subscribed to the command executor, so every AppCommand the model
     * emits is run. Laziness also settles ordering: provideAppCommandExecutor is declared below
     * and is still null while earlier properties initialize, but this block runs only after the
     * whole object is ready.
     */
    internal val realAppModel: PGAppModelImpl by lazy { realAppModelFactory().apply { output.commandS.subscribe(provideAppCommandExecutor()) } }
    /**
     * Private and not a var, so code outside DI cannot swap the executor. Its only reader in this
     * object is the realAppModel initializer, which calls it once to get the function passed to
     * subscribe.
     */
    private val provideAppCommandExecutor: () -> (AppCommand) -> Unit = appCommandExecutorFactory

    // app model outputs

    val dummyAppModel: PGAppModel = object : PGAppModel {
        // Does nothing, because this model opens no subscriptions or resources. The relays below
        // are not terminated by it.
        override fun close() = Unit
        // Declared without an initializer and assigned once at the end of init, after all the
        // feature groups are built.
        override val output: AppModelOutput
        // A relay of Nothing can never emit, since Nothing has no values. A PublishRelay also
        // never completes, so subscribers to states receive no signal at all.
        override val states: PublishRelay<Nothing> = PublishRelay.create()
        // Accepts AppEvent values through the relay, but nothing in this object reads or forwards
        // them.
        override val events: PublishRelay<AppEvent> = PublishRelay.create()

        // Builds one output group per feature, with Observable.empty for every stream. An empty
        // Observable completes at once without emitting, so anything bound to this model gets no
        // data, only a completion signal.
        init {
            // Arguments are positional and must match the AccountAppOutput constructor's order.
            // The explicit type arguments make a misplaced slot fail to compile when the types
            // differ. Adjacent slots of the same type, such as the two Boolean pairs here, can be
            // swapped silently.
            val account = AccountAppOutput(
                Observable.empty<Optional<DbAccount>>(),
                Observable.empty<List<RemoteAccountDetails>>(),
                Observable.empty<Optional<RemoteAccountDetails>>(),
                Observable.empty<List<RemoteAccountDetails>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>(),
                Observable.empty<List<RemoteAccountContract>>(),
                Observable.empty<Optional<Long>>(),
                Observable.empty<Optional<Photo>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>(),
                Observable.empty<DiscoverRemoteAccountResult>(),
                Observable.empty<String>(),
                Observable.empty<Unit>(),
                Observable.empty<List<DbContractCharge>>(),
                Observable.empty<Unit>()
            )
            // If ActivitiesAppOutput gains or loses a parameter, this call stops compiling, which
            // marks where this stub must change together with the constructor.
            val activities = ActivitiesAppOutput(
                Observable.empty<List<TimelineActivityWithStats>>(),
                Observable.empty<Optional<List<String>>>(),
                Observable.empty<Optional<TimelineActivityWithStats>>(),
                Observable.empty<Boolean>(),
                Observable.empty<DeleteActivityFailure>(),
                Observable.empty<Unit>()
            )
            val auth = AuthAppOutput(
                Observable.empty<Boolean>(),
                Observable.empty<String>(),
                Observable.empty<Optional<String>>(),
                Observable.empty<Boolean>(),
                Observable.empty<String>()
            )
            // A single-stream group. Because the Boolean stream is empty, a subscriber receives
            // completion and never a true or false value, so it cannot tell the app type from this
            // model.
            val appType = AppTypeAppOutput(
                Observable.empty<Boolean>()
            )
            val buyContract = BuyContractAppOutput(
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>()
            )
            val buyProducts = BuyProductsAppOutput(
                Observable.empty<List<PendingOrder>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Unit>()
            )
            val checkIn = CheckInAppOutput(
                Observable.empty<Optional<Long>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Optional<QrCodeData>>()
            )
            // Eleven streams, two of them List<ClassesDetails>, in the first and fifth slots.
            // Since they share a type, only their position tells them apart, and the compiler
            // would not catch a swap.
            val classes = ClassesAppOutput(
                Observable.empty<List<ClassesDetails>>(),
                Observable.empty<ClassesFilter>(),
                Observable.empty<Optional<ClassesDetails>>(),
                Observable.empty<List<DbClassesParticipant>>(),
                Observable.empty<List<ClassesDetails>>(),
                Observable.empty<List<DbClassesVisit>>(),
                Observable.empty<Unit>(),
                Observable.empty<Failure>(),
                Observable.empty<Boolean>(),
                Observable.empty<Optional<FetchClassBookingResult>>(),
                Observable.empty<List<DbBooking>>()
            )
            // Three slots carry Optional<CompetitionDetails>, at the eighth, tenth and twelfth
            // positions. Only their order distinguishes them, so keep it aligned with the
            // ClubGamesAppOutput constructor when editing.
            val clubGames = ClubGamesAppOutput(
                Observable.empty<List<ActiveChallenge>>(),
                Observable.empty<List<AvailableChallenge>>(),
                Observable.empty<List<PastChallenge>>(),
                Observable.empty<Optional<ChallengeDetails>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>(),
                Observable.empty<List<DbCompetition>>(),
                Observable.empty<Optional<CompetitionDetails>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Optional<CompetitionDetails>>(),
                Observable.empty<Optional<Long>>(),
                Observable.empty<Optional<CompetitionDetails>>(),
                Observable.empty<Optional<Pair<ClubGameType, ClubGameDetailType>>>()
            )
            // Five of the twelve slots are List<DbClub> (first, second, third, fifth and sixth).
            // Only the ClubsFilterType in fourth place breaks that run, so reordering among the
            // list slots would compile unchanged.
            val clubs = ClubsAppOutput(
                Observable.empty<List<DbClub>>(),
                Observable.empty<List<DbClub>>(),
                Observable.empty<List<DbClub>>(),
                Observable.empty<ClubsFilterType>(),
                Observable.empty<List<DbClub>>(),
                Observable.empty<List<DbClub>>(),
                Observable.empty<Optional<ClubDetails>>(),
                Observable.empty<Optional<ClubDetails>>(),
                Observable.empty<Optional<String>>(),
                Observable.empty<List<PeopleInClubCount>>(),
                Observable.empty<Set<Long>>(),
                Observable.empty<Unit>()
            )
            // The third slot takes a bare DbCompany, not a list. An empty stream here means no
            // company value ever arrives, as opposed to an empty list.
            val companies = CompaniesAppOutput(
                Observable.empty<List<DbCompany>>(),
                Observable.empty<List<DbCompany>>(),
                Observable.empty<DbCompany>()
            )
            val companyAvailable = CompanyAvailableAppOutput(
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>()
            )
            val contractFreeze = ContractFreezeAppOutput(
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>()
            )
            val contractPayments = ContractPaymentsAppOutput(
                Observable.empty<Charges>(),
                Observable.empty<Boolean>()
            )
            val discountedPrices = DiscountedPricesAppOutput(
                Observable.empty<Set<DiscountedProductPrice>>(),
                Observable.empty<Boolean>()
            )
            val favouriteClasses = FavouriteClassesAppOutput(
                Observable.empty<Set<Long>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Unit>()
            )
            val favouritesSettings = FavouritesSettingsAppOutput(
                Observable.empty<DbFavouritesSettings>(),
                Observable.empty<Unit>()
            )
            val goal = GoalAppOutput(
                Observable.empty<Optional<GoalWithProgresses>>(),
                Observable.empty<List<TrackingServiceWithConfigurations>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Unit>()
            )
            val homeClub = HomeClubAppOutput(
                Observable.empty<Optional<HomeClubInfo>>()
            )
            val integrations = IntegrationsAppOutput(
                Observable.empty<List<TrackingService>>(),
                Observable.empty<Optional<TrackingServiceWithConfigurations>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>(),
                Observable.empty<Unit>()
            )
            // The last stream is an Int. Being empty, it emits no count at all, not zero, so a
            // consumer that needs a number must supply its own default.
            val notificationsHistory = NotificationsHistoryAppOutput(
                Observable.empty<List<DbPushNotification>>(),
                Observable.empty<DbPushNotification>(),
                Observable.empty<Unit>(),
                Observable.empty<Boolean>(),
                Observable.empty<Int>()
            )
            val onlineJoin = OnlineJoinAppModelOutput(
                Observable.empty<OnlineJoinRequestResult>(),
                Observable.empty<Boolean>()
            )
            // The second slot is an Int stream that, like the one in notificationsHistory, yields
            // no number at all.
            val perfectScore = PerfectScoreAppOutput(
                Observable.empty<List<PerfectScoreLevelType>>(),
                Observable.empty<Int>(),
                Observable.empty<Optional<DbPerfectScoreLevel>>(),
                Observable.empty<DbPerfectScoreSettings>(),
                Observable.empty<Boolean>(),
                Observable.empty<Unit>()
            )
            val products = ProductsAppOutput(
                Observable.empty<Optional<DbClub>>(),
                Observable.empty<List<BoughtProduct>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Unit>(),
                Observable.empty<CatalogItem.Category>()
            )
            val rateApp = RateAppAppOutput(
                Observable.empty<DbRateAppDialogSettings>(),
                Observable.empty<Unit>()
            )
            val referrals = ReferralsAppOutput(
                Observable.empty<ReferralsDetails>(),
                Observable.empty<Optional<Long>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Unit>()
            )
            val settings = SettingsAppOutput(
                Observable.empty<Optional<DbAccountNotificationsSettings>>(),
                Observable.empty<Boolean>(),
                Observable.empty<Optional<AccountPrivacySettings>>(),
                Observable.empty<Boolean>(),
                Observable.empty<List<DbFeatureSetting>>(),
                Observable.empty<DbClassReminderDialogSettings>(),
                Observable.empty<Unit>()
            )
            // The trainer group mixes an Optional of one trainer with a Set<Long> stream, and all
            // of them are empty like the other groups.
            val trainers = TrainersAppOutput(
                Observable.empty<Optional<DbTrainer>>(),
                Observable.empty<Set<Long>>(),
                Observable.empty<Unit>()
            )

            // Takes the 28 feature groups followed by twelve ungrouped streams, all by position.
            // The four Instant slots in a row and the two Boolean slots can be reordered without a
            // compile error, so their order must be checked against AppModelOutput's constructor
            // by hand. The AppCommand slot is empty, and unlike realAppModel this model is never
            // subscribed to the command executor, so it triggers no commands.
            output = AppModelOutput(
                account,
                activities,
                auth,
                appType,
                buyContract,
                buyProducts,
                checkIn,
                classes,
                clubGames,
                clubs,
                companies,
                companyAvailable,
                contractFreeze,
                contractPayments,
                discountedPrices,
                favouriteClasses,
                favouritesSettings,
                goal,
                homeClub,
                integrations,
                notificationsHistory,
                onlineJoin,
                perfectScore,
                products,
                rateApp,
                referrals,
                settings,
                trainers,
                Observable.empty<AppCommand>(),
                Observable.empty<Instant>(),
                Observable.empty<Instant>(),
                Observable.empty<Instant>(),
                Observable.empty<Instant>(),
                Observable.empty<Failure>(),
                Observable.empty<Boolean>(),
                Observable.empty<Boolean>(),
                Observable.empty<Optional<Location>>(),
                Observable.empty<Module>(),
                Observable.empty<Unit>(),
                Observable.empty<Units>()
            )
        }
    }

    // modules

    var provideWelcomeModel: () -> PGModel<Welcome.State, Welcome.Event> = provideUiModel(welcomeModelFactory)
    /**
     * Each screen provider holds the value provideUiModel returns for that screen's factory,
     * computed once when DI initializes. The field is a var, so a different provider can be
     * assigned, and reads after that assignment get the new one.
     */
    var provideHomeModel: () -> PGModel<Home.State, Home.Event> = provideUiModel(homeModelFactory)
    var provideRegistrationModel: () -> PGModel<Registration.State, Registration.Event> = provideUiModel(registrationModelFactory)
    var provideEmailModel: () -> PGModel<Login.State, Login.Event> = provideUiModel(emailModelFactory)
    var providePasswordModel: () -> PGModel<Password.State, Password.Event> = provideUiModel(passwordModelFactory)
    var provideResetPasswordModel: () -> PGModel<ResetPassword.State, ResetPassword.Event> = provideUiModel(resetPasswordModelFactory)
    var provideNoPasswordModel: () -> PGModel<NoPassword.State, NoPassword.Event> = provideUiModel(noPasswordModelFactory)
    var provideResetPasswordSuccessModel: () -> PGModel<ResetPasswordSuccess.State, ResetPasswordSuccess.Event> = provideUiModel(resetPasswordSuccessModelFactory)
    var provideMembershipModel: () -> PGModel<Membership.State, Membership.Event> = provideUiModel(membershipModelFactory)
    /**
     * Map here is the imported clubs.map.Map. An explicit import takes precedence over Kotlin's
     * default imports, so in this file it shadows kotlin.collections.Map.
     */
    var provideMapModel: () -> PGModel<Map.State, Map.Event> = provideUiModel(mapModelFactory)
    var provideClubGamesModel: () -> PGModel<ClubGames.State, ClubGames.Event> = provideUiModel(clubGamesModelFactory)
    var provideChallengeModel: () -> PGModel<Challenge.State, Challenge.Event> = provideUiModel(challengeModelFactory)
    /**
     * Has no declared type, so it takes whatever type provideUiModel returns for
     * clubGameDetailModelFactory. Changing that factory's type changes this field's type and
     * affects every caller that relies on it.
     */
    var provideClubGameDetailModel = provideUiModel(clubGameDetailModelFactory)
    /**
     * The challenge join and competition join providers share the JoinGame State and Event types
     * but come from separate factories, so reassigning one leaves the other as it was.
     */
    var provideChallengeJoinModel: () -> PGModel<JoinGame.State, JoinGame.Event> = provideUiModel(challengeJoinModelFactory)
    var provideCompetitionModel: () -> PGModel<Competition.State, Competition.Event> = provideUiModel(competitionModelFactory)
    var provideCompetitionJoinModel: () -> PGModel<JoinGame.State, JoinGame.Event> = provideUiModel(competitionJoinModelFactory)
    var provideClassesModel: () -> PGModel<Classes.State, Classes.Event> = provideUiModel(classesModelFactory)
    /**
     * Fully qualified names are needed because ClassesDetails and ClassesFilter are already
     * imported from the data package under those short names. Without qualification, these screen
     * types from the classes.details and classes.filter packages would clash with them.
     */
    var provideClassesDetailsModel: () -> PGModel<com.talsatro.perfectgym.classes.details.ClassesDetails.State, com.talsatro.perfectgym.classes.details.ClassesDetails.Event> = provideUiModel(classesDetailsModelFactory)
    /**
     * Qualified for the same reason as the line above, since the data package's ClassesFilter owns
     * the short name in this file.
     */
    var provideClassesFilterModel: () -> PGModel<com.talsatro.perfectgym.classes.filter.ClassesFilter.State, com.talsatro.perfectgym.classes.filter.ClassesFilter.Event> = provideUiModel(classesFilterModelFactory)
    var provideClassesParticipantsModel: () -> PGModel<ClassesParticipants.State, ClassesParticipants.Event> = provideUiModel(classesParticipantsModelFactory)
    var provideClubDetailsModel: () -> PGModel<ClubDetailsUi.State, ClubDetailsUi.Event> = provideUiModel(clubDetailsModelFactory)
    var provideClubsModel: () -> PGModel<Clubs.State, Clubs.Event> = provideUiModel(clubsModelFactory)
    var provideClubsFilterModel: () -> PGModel<ClubsFilter.State, ClubsFilter.Event> = provideUiModel(clubsFilterModelFactory)
    var provideOpeningHoursModel: () -> PGModel<OpeningHours.State, OpeningHours.Event> = provideUiModel(openingHoursModelFactory)
    var provideProfileModel: () -> PGModel<Profile.State, Profile.Event> = provideUiModel(profileModelFactory)
    var provideRateClassModel: () -> PGModel<RateClass.State, RateClass.Event> = provideUiModel(rateClassModelFactory)
    var provideEditProfileModel: () -> PGModel<EditProfile.State, EditProfile.Event> = provideUiModel(editProfileModelFactory)
    /**
     * The only screen provider whose state and event types are standalone classes,
     * SettingsScreenState and SettingsEvent, rather than nested State and Event types.
     */
    var provideSettingsModel: () -> PGModel<SettingsScreenState, SettingsEvent> = provideUiModel(settingsModelFactory)
    var provideNotificationsSettingsModel: () -> PGModel<NotificationsSettings.State, NotificationsSettings.Event> = provideUiModel(notificationsSettingsModelFactory)
    var providePrivacySettingsModel: () -> PGModel<PrivacySettings.State, PrivacySettings.Event> = provideUiModel(privacySettingsModelFactory)
    var provideClassReminderModel: () -> PGModel<ClassReminder.State, ClassReminder.Event> = provideUiModel(classReminderModelFactory)
    var provideIntegrationsModel: () -> PGModel<Integrations.State, Integrations.Event> = provideUiModel(integrationsModelFactory)
    var provideGoalModel: () -> PGModel<Goal.State, Goal.Event> = provideUiModel(goalModelFactory)
    var provideContractsModel: () -> PGModel<Contracts.State, Contracts.Event> = provideUiModel(contractsModelFactory)
    var provideContractDetailsModel: () -> PGModel<ContractDetails.State, ContractDetails.Event> = provideUiModel(contractDetailsModelFactory)
    var provideProductsModel: () -> PGModel<Products.State, Products.Event> = provideUiModel(productsModelFactory)
    var provideReferralsModel: () -> PGModel<Referrals.State, Referrals.Event> = provideUiModel(referralsModelFactory)
    var provideReferralPrizeDetailsModel: () -> PGModel<ReferralPrizeDetails.State, ReferralPrizeDetails.Event> = provideUiModel(referralPrizeDetailsModelFactory)
    var provideGoalWizardModel: () -> PGModel<GoalWizard.State, GoalWizard.Event> = provideUiModel(goalWizardModelFactory)
    var provideIntegrationDetailsModel: () -> PGModel<IntegrationDetails.State, IntegrationDetails.Event> = provideUiModel(integrationDetailsModelFactory)
    var provideActivitiesModel: () -> PGModel<Activities.State, Activities.Event> = provideUiModel(activitiesModelFactory)
    var provideActivityDetailsModel: () -> PGModel<ActivityDetails.State, ActivityDetails.Event> = provideUiModel(activityDetailsModelFactory)
    var provideActivitiesFilterModel: () -> PGModel<ActivitiesFilter.State, ActivitiesFilter.Event> = provideUiModel(activitiesFilterModelFactory)
    /**
     * Like provideClubGameDetailModel, its type is inferred from
     * provideUiModel(fullscreenPhotoModelFactory) rather than written out, so it follows any
     * change in that factory's type.
     */
    var provideFullscreenPhotoModel = provideUiModel(fullscreenPhotoModelFactory)
    var provideCheckInSelectionModel: () -> PGModel<CheckInSelection.State, CheckInSelection.Event> = provideUiModel(checkInSelectionModelFactory)
    var provideCheckInQrCodeModel: () -> PGModel<CheckInQrCode.State, CheckInQrCode.Event> = provideUiModel(checkInQrCodeModelFactory)
    var providePerfectScoreModel: () -> PGModel<PerfectScore.State, PerfectScore.Event> = provideUiModel(perfectScoreModelFactory)
    var provideFilterClubModel: () -> PGModel<FilterClub.State, FilterClub.Event> = provideUiModel(filterClubModelFactory)
    var provideBottomBarModel: () -> PGModel<BottomBar.State, BottomBar.Event> = provideUiModel(bottomBarModelFactory)
    var provideMembershipBarModel: () -> PGModel<MembershipBar.State, MembershipBar.Event> = provideUiModel(membershipBarModelFactory)
    var provideFindMembershipCompaniesModel: () -> PGModel<FindMembershipCompanies.State, FindMembershipCompanies.Event> = provideUiModel(findMembershipCompaniesModelFactory)
    var provideFindMembershipEmailModel: () -> PGModel<FindMembershipEmail.State, FindMembershipEmail.Event> = provideUiModel(findMembershipEmailModelFactory)
    var provideFindMembershipConfirmEmailModel: () -> PGModel<FindMembershipConfirmEmail.State, FindMembershipConfirmEmail.Event> = provideUiModel(findMembershipConfirmEmailModelFactory)
    var provideCompanyUnavailableModel: () -> PGModel<CompanyUnavailable.State, CompanyUnavailable.Event> = provideUiModel(companyUnavailableModelFactory)
    var provideNotificationsHistoryModel: () -> PGModel<Notifications.State, Notifications.Event> = provideUiModel(notificationsHistoryModelFactory)
    var provideNotificationDetailsModel: () -> PGModel<NotificationDetails.State, NotificationDetails.Event> = provideUiModel(notificationDetailsModelFactory)
    /**
     * Adding a screen means adding a field of the same shape: a factory declared outside this
     * object, wrapped by provideUiModel, with the State and Event types written out so callers get
     * a fixed type.
     */
    var provideTrainerDetailsModel: () -> PGModel<TrainerDetails.State, TrainerDetails.Event> = provideUiModel(trainerDetailsModelFactory)
}
