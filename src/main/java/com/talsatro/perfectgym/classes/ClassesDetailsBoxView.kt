/*
 * Turns a ClassesDetails into the display state of a ClassesDetailsBoxView. The boxType extension
 * picks one BoxType from the class's flags. Private helpers map that type to the background,
 * header text, colours and icon. asBoxState, asDialogBoxState and upcomingBoxState differ in which
 * buttons and rating they show, and upcomingBoxState also drops the header. All three go through
 * createBoxState, which yields null for a null ClassesDetails.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.util.isNull
import com.talsatro.perfectgym.util.orFalse

/**
 * Full and only-standby boxes get the gray gradient, and every other type gets the blue one.
 */
private fun getBackground(boxType: BoxType) = when (boxType) {
    BoxType.OnlyStandbySpots, BoxType.Full -> R.drawable.gray_gradient_background
    else -> R.drawable.blue_gradient_background
}

/**
 * For Default the text is null when availableSpots is null, and since Default has no icon,
 * createBoxState then drops the header. LastSpots passes the count twice: once to pick the plural
 * form and once as the format argument.
 */
private fun headerText(boxType: BoxType, lastSpotsCount: Int, standbyPosition: Int?, availableSpots: String?) = when (boxType) {
    BoxType.SignedUp -> DI.translate(R.string.android_classes_details_box_signed_up)
    BoxType.Full -> DI.translate(R.string.android_classes_details_box_class_is_full)
    BoxType.OnlyStandbySpots -> DI.translate(R.string.android_classes_details_box_reservation_list)
    BoxType.LastSpots -> DI.translate(R.plurals.android_classes_details_box_last_spots, lastSpotsCount, lastSpotsCount)
    BoxType.SignedOnReserveList -> signedOnReserveListHeaderText(standbyPosition)
    BoxType.Default -> availableSpots?.let { DI.translate(R.string.android_classes_details_box_available_spots, null, it) }
}

/**
 * With no standby position the generic reserve-list text is used; otherwise the position, for
 * example 3, fills the format argument.
 */
private fun signedOnReserveListHeaderText(standbyPosition: Int?) =
        if (standbyPosition.isNull()) DI.translate(R.string.android_classes_signed_up_reserve_list)
        else DI.translate(R.string.android_classes_position_on_reserve_list, null, standbyPosition!!)

private fun getHeaderTextColor(boxType: BoxType) = when (boxType) {
    BoxType.LastSpots, BoxType.SignedOnReserveList -> R.color.colorSecondaryAccent
    BoxType.SignedUp -> R.color.colorGreen
    BoxType.Default -> R.color.colorAccent
    else -> R.color.colorPrimary
}

private fun getHeaderBackground(boxType: BoxType) = when (boxType) {
    BoxType.OnlyStandbySpots -> R.color.colorAccent
    BoxType.Full -> R.color.colorSecondaryAccent
    else -> R.color.colorPrimary
}

private fun getHeaderIcon(boxType: BoxType) = when (boxType) {
    BoxType.OnlyStandbySpots -> R.drawable.ic_clock
    BoxType.LastSpots -> R.drawable.ic_last_spots
    else -> null
}

private fun getHeaderIconTint(boxType: BoxType): Int? = when (boxType) {
    BoxType.OnlyStandbySpots -> R.color.colorPrimary
    else -> null
}

/**
 * The checks run in order and the first true flag wins. A class that is both signedUp and areFull
 * is SignedUp, and reserve-list sign-up outranks every other flag.
 */
val ClassesDetails.boxType
    get() = when {
        signedUpOnReserveList -> BoxType.SignedOnReserveList
        signedUp -> BoxType.SignedUp
        haveOnlyStandbySpots -> BoxType.OnlyStandbySpots
        areFull -> BoxType.Full
        haveLastSpots -> BoxType.LastSpots
        else -> BoxType.Default
    }

/**
 * Sign-up shows only when the class is not full and not signed up on either list. Cancel shows
 * when it is signed up on either list. Join streaming needs streaming plus either no reservation
 * requirement or signedUp. A reserve-list sign-up alone does not count as signedUp for streaming.
 */
fun ClassesDetails?.asBoxState(
    withButton: Boolean = true,
    isRatingVisible: Boolean,
    isFavouriteEnabled: Boolean = false
): ClassesDetailsBoxView.State? = createBoxState(
    classes = this,
    isSignUpVisible = withButton && this != null && !signedUp && !signedUpOnReserveList && !areFull,
    isCancelVisible = withButton && this != null && (signedUp || signedUpOnReserveList),
    isRatingVisible = this != null && isRatingVisible,
    isJoinStreamingVisible = this != null && isStreamingAvailable && ((isReservationRequired && signedUp) || !isReservationRequired),
    isSignUpToJoinStreamingVisible = this != null && isStreamingAvailable && isReservationRequired && !signedUp,
    isFavouriteEnabled = isFavouriteEnabled
)

/**
 * Keeps the same content but shows no buttons, no rating and no favourite toggle.
 */
fun ClassesDetails?.asDialogBoxState(): ClassesDetailsBoxView.State? = createBoxState(
    classes = this,
    isSignUpVisible = false,
    isCancelVisible = false,
    isRatingVisible = false,
    isJoinStreamingVisible = false,
    isSignUpToJoinStreamingVisible = false,
    isFavouriteEnabled = false
)

// The header is kept only for classes signed up on the reserve list.
fun ClassesDetails?.upcomingBoxState(ratingVisible: Boolean): ClassesDetailsBoxView.State? = createBoxState(
    classes = this,
    isSignUpVisible = false,
    isCancelVisible = false,
    isRatingVisible = ratingVisible,
    isJoinStreamingVisible = false,
    isSignUpToJoinStreamingVisible = false,
    isFavouriteEnabled = false
).let { if (this?.boxType != BoxType.SignedOnReserveList) it?.copy(headerState = null) else it }

private fun createBoxState(
    classes: ClassesDetails?,
    isSignUpVisible: Boolean,
    isCancelVisible: Boolean,
    isRatingVisible: Boolean,
    isJoinStreamingVisible: Boolean,
    isSignUpToJoinStreamingVisible: Boolean,
    isFavouriteEnabled: Boolean
) = classes?.let {
    val boxType = classes.boxType
    // A missing count becomes 0, and only the LastSpots plural text reads it.
    val lastSpotsCount = classes.lastSpotsCount ?: 0
    // The header is kept only if it has text or an icon. signUpEnabled is false whenever a
    // reservation is required, even when signUpVisible is true.
    ClassesDetailsBoxView.State(
        headerState = ClassesDetailsBoxView.HeaderState(
            text = headerText(boxType, lastSpotsCount, classes.standbyPosition, classes.availableSpots),
            textColorRes = getHeaderTextColor(boxType),
            icon = getHeaderIcon(boxType),
            iconTint = getHeaderIconTint(boxType),
            backgroundRes = getHeaderBackground(boxType)
        ).takeIf { it.text != null || it.icon != null },
        name = classes.name,
        club = classes.clubName,
        time = classes.displayTime,
        duration = classes.duration,
        date = classes.displayDateWithLocalizedDayOfWeek,
        trainer = classes.trainerName ?: DI.translate(R.string.android_classes_details_trainer_name_placeholder),
        trainerPhotoUrl = classes.trainerPhotoUrl,
        rating = classes.rating,
        ratingCount = classes.ratingsCount,
        isShowRatingVisible = isRatingVisible,
        signUpEnabled = !classes.isReservationRequired,
        signUpVisible = isSignUpVisible,
        cancelVisible = isCancelVisible,
        isInProgress = false,
        backgroundRes = getBackground(boxType),
        clubZone = classes.clubZone,
        joinStreamingVisible = isJoinStreamingVisible,
        signUpToJoinStreamingVisible = isSignUpToJoinStreamingVisible,
        isFavourite = classes.isFavourite.orFalse(),
        isFavouriteEnabled = isFavouriteEnabled
    )
}
