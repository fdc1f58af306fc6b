/*
 * Holds one class session's dates, attendance counts and limits, trainer, club, rating and booking
 * fields as an immutable record that exposes its id through WithStableId.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * As a data class, equality compares every field, so two instances with the same id differ if any
 * field changes; dates stay unparsed strings.
 */
data class ClassesDetails(
    override val id: Long,
    val startDate: String,
    val endDate: String,
    val attendeesCount: Int,
    val attendeesLimit: Int?,
    val attendeesStandbyLimit: Int,
    val trainerPhotoUrl: String?,
    val trainerName: String?,
    val trainerPosition: String?,
    val trainerDescription: String?,
    val clubId: Long,
    val rating: Double,
    val ratingsCount: Int,
    val clubName: String,
    val name: String,
    val description: String?,
    val photoUrl: String?,
    val classTypeId: Long,
    val bookingId: Long?,
    val isReservationRequired: Boolean,
    val bookingIsStandby: Boolean?,
    val clubZone: String?,
    val isStreamingAvailable: Boolean,
    val standbyPosition: Int?,
    val trainerId: Long?,
    val isFavourite: Boolean
) : WithStableId
