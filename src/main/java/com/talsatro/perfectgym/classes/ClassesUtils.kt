/*
 * Extension properties on ClassesDetails that turn its start and end dates into display text and
 * its attendee counts into booking-capacity status. The capacity checks build on each other:
 * areFull counts regular plus standby places, haveOnlyStandbySpots means regular places are gone
 * but standby remain, and haveLastSpots needs neither and at least 70% occupancy. When
 * attendeesLimit is set, exactly one of lastSpotsCount and availableSpots is non-null; with no
 * limit, every check is false and both are null.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.util.getDisplayDateWithLocalizedDayOfWeek
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.getDisplayLocalizedDayOfWeek
import com.talsatro.perfectgym.util.getDisplayTime
import com.talsatro.perfectgym.util.toLocalDateTime
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

private const val LAST_SPOTS_THRESHOLD = 0.7

val ClassesDetails.duration: String
    get() {
        val startDateTime = startDate.toLocalDateTime()
        val endDateTime = endDate.toLocalDateTime()
        // Minutes are truncated to whole numbers, so a 90.5-minute class shows as 90 followed by
        // the translated unit.
        return Duration.between(startDateTime, endDateTime).toMinutes().toString() +
            " ${DI.translate(R.string.glossary_min)}"
    }

val ClassesDetails.dayOfWeek: String
    get() = startDate.toLocalDateTime().getDisplayLocalizedDayOfWeek()

val ClassesDetails.date: LocalDate
    get() = startDate.toLocalDateTime().toLocalDate()

val ClassesDetails.displayLocalizedDate: String
    get() = startDate.toLocalDateTime().getDisplayLocalizedDate()

val ClassesDetails.displayDateWithLocalizedDayOfWeek: String
    get() = startDate.toLocalDateTime().getDisplayDateWithLocalizedDayOfWeek()

val ClassesDetails.displayTime: String
    get() = startDate.toLocalDateTime().getDisplayTime()

val ClassesDetails.signedUp: Boolean
    get() = bookingId != null

val ClassesDetails.signedUpOnReserveList: Boolean
    get() = bookingIsStandby == true

/**
 * Standby places count toward fullness, e.g. limit 10, standby 2, count 12 gives 0 remaining, so
 * full.
 */
val ClassesDetails.areFull: Boolean
    get() = attendeesLimit != null &&
        (attendeesLimit + attendeesStandbyLimit - attendeesCount).let { remainingSpots -> remainingSpots <= 0 }

/**
 * Example: limit 10, standby 2, count 8 is not full, has 2 regular places left, and 0.8 ≥ 0.7, so
 * true.
 */
val ClassesDetails.haveLastSpots: Boolean
    get() = attendeesLimit != null &&
        !areFull &&
        !haveOnlyStandbySpots &&
        attendeesCount.toDouble() / attendeesLimit >= LAST_SPOTS_THRESHOLD

/**
 * With the example above this yields 2.
 */
val ClassesDetails.lastSpotsCount: Int?
    get() = if (attendeesLimit != null && haveLastSpots) attendeesLimit - attendeesCount else null

val ClassesDetails.haveOnlyStandbySpots: Boolean
    get() = attendeesLimit != null &&
        !areFull &&
        (attendeesLimit - attendeesCount).let { remainingSpots -> remainingSpots <= 0 }

val ClassesDetails.availableSpots: String?
    get() = if (attendeesLimit != null && !haveLastSpots) "${attendeesLimit - attendeesCount}/$attendeesLimit" else null
