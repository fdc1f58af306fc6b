package com.talsatro.perfectgym.home

import android.graphics.Color
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.home.tiles.PerfectScoreTile
import com.talsatro.perfectgym.home.tiles.UpcomingClassesTile
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.widget.CompanyView
import com.talsatro.perfectgym.widget.HomeTileHolder

interface Home {

    /**
     * The defaults are what the screen shows before the app model has said anything: no company,
     * no classes, every optional tile hidden.
     */
    data class State(
        val isInProgress: Boolean = false,
        val isGuest: Boolean = false,
        val selectedCompanyName: String? = null,
        val selectedCompanyPhotoUrl: String? = null,
        val companiesItems: List<CompanyItem> = emptyList(),
        val upcomingClasses: List<ClassesDetails> = emptyList(),
        val ratingItem: DbClassesVisit? = null,
        val homeClubInfo: HomeClubInfo? = null,
        val newNotifications: Int? = null,
        val referralsEnabled: Boolean = false,
        val perfectScoreAvailable: Boolean = false,
        val goalEnabled: Boolean = false,
        val goalProgress: Int? = null,
        val checkInEnabled: Boolean = false
    )

    sealed class Event {
        object ChooseMemberships : Event()
        object ChooseBuyProducts : Event()
        object ChooseCheckIn : Event()
        object ChoosePersonalTraining : Event()
        object ChooseFacilityBooking : Event()
        object ChooseFamilyBooking : Event()
        data class ChooseClassesDetails(val id: Long) : Event()
        object ChooseClasses : Event()
        object OpenSetGoalScreen : Event()
        object OpenGoalScreen : Event()
        object SendReferralCode : Event()
        object RefreshDashboard : Event()
        object ChoosePushNotificationHistory : Event()
        object AddNewMemberships : Event()
        object ChooseRateClasses : Event()
        object ChooseHomeClubDetails : Event()
        object ChoosePerfectScore : Event()
        data class ChangeCompany(val item: CompanyItem) : Event()
    }

    /**
     * One company of the member in the drawer.
     */
    data class CompanyItem(
        val id: Long,
        val name: String,
        val logoUrl: String?,
        val isSelected: Boolean
    )
}

/**
 * Only check-in has a flag that the app model gives; the other tiles' features have no code here.
 */
fun Home.State?.toTileHolderState(): HomeTileHolder.State =
    HomeTileHolder.State(mobileCheckIn = this?.checkInEnabled == true)

/**
 * Null, which hides the tile, for a guest, who has no bookings.
 */
fun Home.State?.toUpcomingClassesState(): UpcomingClassesTile.State? =
    this?.takeIf { !it.isGuest }?.let { UpcomingClassesTile.State(it.upcomingClasses) }

fun Home.State?.toPerfectScoreState(): PerfectScoreTile.State =
    PerfectScoreTile.State(this?.perfectScoreAvailable == true)

/**
 * The selected company gets a gray background; the others none.
 */
fun renderItem(view: CompanyView, item: Home.CompanyItem) {
    view.title = item.name
    view.subtitle = null
    view.logoUrl = item.logoUrl
    view.isSelected = item.isSelected
    view.setBackgroundColor(
        if (item.isSelected) view.context.getCompatColor(R.color.colorPrimaryDark) else Color.TRANSPARENT
    )
}

