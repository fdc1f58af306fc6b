/*
 * Turns stored ISO instants into local date-times in the zone DI provides, and formats them for
 * display in DI's locale.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.format.TextStyle

/**
 * Stored dates are UTC instants in ISO form (see RoomConverters); shown in the app's time zone.
 */
fun String.toLocalDateTime(): LocalDateTime = Instant.parse(this).toLocalDateTime()

/**
 * The zone is read from DI on each call rather than once.
 */
fun Instant.toLocalDateTime(): LocalDateTime = LocalDateTime.ofInstant(this, DI.provideTimeZoneId())

fun LocalDateTime.getDisplayLocalizedDayOfWeek(): String =
    dayOfWeek.getDisplayName(TextStyle.FULL, DI.provideLocale())

fun LocalDateTime.getDisplayLocalizedDate(): String =
    format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(DI.provideLocale()))

/**
 * For example, a full day name, a comma and a space, then the medium date.
 */
fun LocalDateTime.getDisplayDateWithLocalizedDayOfWeek(): String =
    "${getDisplayLocalizedDayOfWeek()}, ${getDisplayLocalizedDate()}"

/**
 * Always 24-hour hours and minutes, whatever the locale's own style.
 */
fun LocalDateTime.getDisplayTime(): String =
    format(DateTimeFormatter.ofPattern("HH:mm", DI.provideLocale()))

fun LocalDate.getDisplayLocalizedLongDate(): String =
    format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(DI.provideLocale()))
