package com.talsatro.perfectgym.db

import androidx.room.TypeConverter
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Stores an Instant as UTC text of one fixed width, yyyy-MM-dd'T'HH:mm:ss'Z', so that comparing the
 * texts compares the times. The stored startDate and endDate of classes take the same form.
 */
class RoomConverters {

    @TypeConverter
    fun instantToString(instant: Instant?): String? =
        instant?.let { FORMAT.format(it.truncatedTo(ChronoUnit.SECONDS)) }

    @TypeConverter
    fun stringToInstant(value: String?): Instant? = value?.let { Instant.parse(it) }

    companion object {
        private val FORMAT: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC)
    }
}
