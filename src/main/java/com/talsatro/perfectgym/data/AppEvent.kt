package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.util.LifecycleCallbackType
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType
import org.threeten.bp.LocalDate

/**
 * What happens to the app: the system's events and the user's, sent by the screens' models to the
 * app model.
 */
sealed class AppEvent {

    sealed class System : AppEvent() {
        data class Lifecycle(val screen: Screen, val type: LifecycleCallbackType) : System()
    }

    sealed class User : AppEvent() {
        data class Refresh(val type: RefreshType) : User()
        data class Open(val screen: Screen) : User()

        sealed class Classes : User() {
            data class Book(val classesId: Long) : Classes()
            data class Unbook(val bookingId: Long, val classesId: Long) : Classes()
            object ClearBooking : Classes()
            data class RateClass(val id: Long, val rating: Int) : Classes()
            data class DismissRating(val classVisitId: Long) : Classes()
            data class GenerateStreamingLink(val classId: Long) : Classes()
            data class ChooseClassesDetails(val classesId: Long) : Classes()
            data class ChooseClassesOfTypeDetails(val classId: Long) : Classes()
            data class ChooseClubClasses(val classesType: DbClassesTag, val classes: Optional<ClubClasses>) : Classes()
            data class RefreshClasses(val date: LocalDate) : Classes()
            data class ChangeIsFavourite(val classTypeId: Long, val isFavourite: Boolean) : Classes()
            object OpenClassReminderSettings : Classes()
            object ClassReminderDialogShown : Classes()
            object ChooseClassesFilter : Classes()
            object ChooseParticipants : Classes()
            object ChooseRateClasses : Classes()
        }

        sealed class Clubs : User() {
            data class ChooseClubDetails(val clubId: Long) : Clubs()
            data class ChoosePhoto(val url: String) : Clubs()
            data class ChooseTrainer(val trainerId: Long) : Clubs()
        }

        sealed class Home : User() {
            data class ChangeCompany(val companyId: Long) : Home()
            object ChooseMemberships : Home()
            object AddNewMemberships : Home()
            object ChooseBuyProducts : Home()
            object ChooseCheckIn : Home()
            object ChoosePersonalTraining : Home()
            object ChooseFacilityBooking : Home()
            object ChooseFamilyBooking : Home()
            object OpenSetGoalScreen : Home()
            object OpenGoalScreen : Home()
            object SendReferralCode : Home()
            object ChoosePushNotificationHistory : Home()
            object ChoosePerfectScore : Home()
        }

        sealed class Settings : User() {
            data class SavePrivacySettings(
                val showUserClassBookings: Boolean,
                val showUserOnPerfectScoreLeaderboard: Boolean
            ) : Settings()
        }

        object CompanyUnavailableConfirmed : User()
    }
}

/**
 * What a Refresh event asks to fetch again.
 */
sealed class RefreshType {
    object Classes : RefreshType()
    object Dashboard : RefreshType()
    object Clubs : RefreshType()
    object Settings : RefreshType()
}

/**
 * The ids of the classes the user chooses to see in detail, and of the class details screen that
 * comes back on top.
 */
fun Observable<AppEvent>.ofSelectedClasses(): Observable<Long> =
    Observable.merge(
        ofType<AppEvent.User.Classes.ChooseClassesDetails>().map { it.classesId },
        ofResumedScreen<Screen.ClassesDetails>().map { it.classesId }
    )

/**
 * The screens of type T as each comes on top (is resumed), so that going back to a screen selects
 * again what it shows.
 */
inline fun <reified T : Screen> Observable<AppEvent>.ofResumedScreen(): Observable<T> =
    ofType<AppEvent.System.Lifecycle>()
        .filter { it.type == LifecycleCallbackType.RESUME }
        .map { it.screen }
        .ofType<T>()
