// Stands in for the gym's server, which this machine cannot reach: the gym's rules, worked in
// memory. Booking, cancelling, the reserve list, ratings and visits to rate change the data as the
// real server would; every change bumps the changed entity's timestamp so that a `since` sync sees it.
package com.talsatro.perfectgym.stub

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class StubGym(data: StubData, private val zone: ZoneId = ZoneId.systemDefault()) {

    private var clock = System.currentTimeMillis()

    val companies = data.companies
    val clubs = data.clubs
    val tags = data.classesTags
    val types = data.classesTypes
    val trainers = data.trainers
    val members = data.members
    val classes = mutableListOf<StubClass>()
    val bookings = mutableListOf<StubBooking>()
    private val typeTags = mutableListOf<StubTypeTag>()
    private val ratings = mutableListOf<StubRating>()
    private var ratingsTimestamp = 0L
    private val handledVisits = mutableSetOf<Long>()
    private val favourites = members.associate { it.id to it.favouriteClassTypeIds.toMutableSet() }

    init {
        val start = tick()
        clubs.forEach { it.timestamp = start }
        tags.forEach { it.timestamp = start }
        types.forEach { it.timestamp = start }
        trainers.forEach { it.timestamp = start }
        types.forEach { type -> type.tagIds.forEach { typeTags += StubTypeTag(type.id * 1000 + it, type.id, it, start) } }
        data.classes.forEach { addClass(it) }
        data.bookings.forEach { bookings += StubBooking(it.id, it.memberId, it.classesId, it.isStandby, timestamp = start) }
        data.ratings.forEach { seed ->
            val booking = seed.bookingId?.let { id -> bookings.first { it.id == id } }
            val visitedClass = booking?.let { classOf(it.classesId) }
            addRating(visitedClass?.classesTypeId ?: seed.classesTypeId, visitedClass?.clubId ?: seed.clubId, seed.rating)
            booking?.let { handledVisits += it.id }
        }
    }

    private fun tick(): Long = ++clock

    // Changes that tests make

    fun addClass(seed: StubClassSeed): StubClass {
        val begin = LocalDate.now(zone).plusDays(seed.dayOffset).atTime(LocalTime.parse(seed.time)).atZone(zone).toInstant()
        val added = StubClass(
            seed.id.takeIf { it != 0L } ?: ((classes.maxOfOrNull { it.id } ?: 1000L) + 1),
            club(seed.clubId).companyId, seed.clubId, seed.classesTypeId, seed.instructorId,
            begin, begin.plusSeconds(seed.durationMinutes * 60), seed.attendeesLimit, seed.attendeesStandbyLimit,
            seed.otherAttendees, seed.isReservationRequired, seed.clubZone, seed.isStreamingAvailable,
            timestamp = tick()
        )
        classes += added
        return added
    }

    fun changeClass(id: Long, change: StubClass.() -> Unit) {
        classOf(id).apply(change).timestamp = tick()
    }

    fun deleteClass(id: Long) = changeClass(id) { isDeleted = true }

    // Public data

    fun company(id: Long) = companies.firstOrNull { it.id == id } ?: throw StubError(404, "This company does not exist.")

    fun features(companyId: Long) = company(companyId).features.let { features ->
        FEATURES.map { mapOf("name" to it, "isEnabled" to (features[it] ?: false)) }
    }

    fun companyJson(company: StubCompany) =
        mapOf("id" to company.id, "name" to company.name, "logoUrl" to company.logoUrl, "isUsingApp" to company.isUsingApp)

    fun clubs(companyId: Long, since: Long?) = clubs.filter { it.companyId == companyId && it.isChanged(since) }
        .map {
            mapOf(
                "id" to it.id, "timestamp" to it.timestamp, "isDeleted" to it.isDeleted, "isHidden" to it.isHidden,
                "companyId" to it.companyId, "name" to it.name, "address" to it.address, "phone" to it.phone,
                "email" to it.email, "latitude" to it.latitude, "longitude" to it.longitude,
                "description" to it.description, "photoUrl" to it.photoUrl, "photosUrls" to it.photosUrls
            )
        }

    fun types(companyId: Long, since: Long?) = types.filter { it.companyId == companyId && it.timestamp.isAfter(since) }
        .map {
            mapOf(
                "id" to it.id, "timestamp" to it.timestamp, "isDeleted" to false, "companyId" to it.companyId,
                "name" to it.name, "description" to it.description, "photoUrl" to it.photoUrl,
                "isAvailableInMobileApp" to it.isAvailableInMobileApp
            )
        }

    fun tags(companyId: Long, since: Long?) = tags.filter { it.companyId == companyId && it.timestamp.isAfter(since) }
        .map { mapOf("id" to it.id, "timestamp" to it.timestamp, "isDeleted" to false, "companyId" to it.companyId, "name" to it.name) }

    fun typeTags(companyId: Long, since: Long?): List<Map<String, Any>> {
        val typeIds = types.filter { it.companyId == companyId }.map { it.id }.toSet()
        return typeTags.filter { it.classesTypeId in typeIds && it.timestamp.isAfter(since) }.map {
            mapOf("id" to it.id, "timestamp" to it.timestamp, "isDeleted" to false, "classesTypeId" to it.classesTypeId, "tagId" to it.tagId)
        }
    }

    fun trainers(companyId: Long, since: Long?) = trainers.filter { it.companyId == companyId && it.timestamp.isAfter(since) }
        .map {
            mapOf(
                "id" to it.id, "timestamp" to it.timestamp, "isDeleted" to false, "companyId" to it.companyId,
                "displayName" to it.displayName, "position" to it.position, "description" to it.description,
                "photoUrl" to it.photoUrl
            )
        }

    fun classes(companyId: Long, since: Long?) =
        classes.filter { it.companyId == companyId && (if (since == null) !it.isDeleted else it.timestamp > since) }
            .map { classJson(it) }

    /**
     * Per class type: a summary for each club and one for the whole company (no clubId).
     */
    fun ratingSummaries(companyId: Long): List<Map<String, Any?>> {
        val companyRatings = ratings.filter { it.companyId == companyId }
        val byClub = companyRatings.groupBy { it.classesTypeId to it.clubId }.map { (key, list) ->
            summaryJson(key.first * 1_000_000 + key.second, key.first, key.second, companyId, list)
        }
        val byCompany = companyRatings.groupBy { it.classesTypeId }.map { (typeId, list) ->
            summaryJson(typeId * 1_000_000, typeId, null, companyId, list)
        }
        return byClub + byCompany
    }

    /**
     * The members booked into the class (not on its reserve list) who let others see it.
     */
    fun participants(classesId: Long) = activeBookings(classOf(classesId).id)
        .filter { !it.isStandby }
        .map { member(it.memberId) }
        .filter { it.privacy.showUserClassBookings }
        .map {
            mapOf("classesId" to classesId, "memberId" to it.id, "firstName" to it.firstName, "lastName" to it.lastName, "photoUrl" to it.photoUrl)
        }

    // A member's data and calls

    fun memberByToken(token: String) = members.firstOrNull { it.token == token }

    fun account(member: StubMember) = mapOf(
        "account" to mapOf(
            "id" to member.id, "firstName" to member.firstName, "lastName" to member.lastName,
            "email" to member.email, "photoUrl" to member.photoUrl
        ),
        "remoteAccounts" to member.remoteAccounts,
        "companies" to member.remoteAccounts.map { companyJson(company(it.companyId)) }
    )

    fun bookings(member: StubMember, companyId: Long?) = bookings
        .filter { it.memberId == member.id && !it.isCanceled && (companyId == null || classOf(it.classesId).companyId == companyId) }
        .map { bookingJson(it) }

    /**
     * Books the class; when it is full, puts the booking on the reserve list while that has room.
     */
    fun book(member: StubMember, classesId: Long): Map<String, Any?> {
        val booked = classOf(classesId)
        if (booked.isDeleted) throw StubError(404, "This class does not exist.")
        if (member.remoteAccounts.none { it.companyId == booked.companyId }) throw StubError(403, "You are not a member of this club.")
        if (!booked.start.isAfter(Instant.now())) throw StubError(409, "This class has already started.")
        if (activeBookings(classesId).any { it.memberId == member.id }) throw StubError(409, "You are already booked for this class.")
        val isFull = booked.attendeesLimit?.let { attendeesCount(booked) >= it } ?: false
        if (isFull && attendeesCount(booked) >= booked.attendeesLimit!! + booked.attendeesStandbyLimit) {
            throw StubError(409, "This class and its reserve list are full.")
        }
        val booking = StubBooking((bookings.maxOfOrNull { it.id } ?: 7000L) + 1, member.id, classesId, isFull, timestamp = tick())
        bookings += booking
        booked.timestamp = tick()
        return mapOf("booking" to bookingJson(booking), "classes" to classJson(booked))
    }

    /**
     * Cancels the booking; a place that comes free goes to the first on the reserve list.
     */
    fun cancel(member: StubMember, bookingId: Long): Map<String, Any?> {
        val booking = bookings.firstOrNull { it.id == bookingId && it.memberId == member.id }
            ?: throw StubError(404, "This booking does not exist.")
        if (booking.isCanceled) throw StubError(409, "This booking is already cancelled.")
        booking.isCanceled = true
        booking.timestamp = tick()
        if (!booking.isStandby) {
            activeBookings(booking.classesId).firstOrNull { it.isStandby }?.let {
                it.isStandby = false
                it.timestamp = tick()
            }
        }
        val booked = classOf(booking.classesId)
        booked.timestamp = tick()
        return mapOf("booking" to bookingJson(booking), "classes" to classJson(booked))
    }

    /**
     * The past classes the member attended and has not rated or dismissed yet.
     */
    fun visitsToRate(member: StubMember, companyId: Long?) = visitBookings(member)
        .filter { companyId == null || classOf(it.classesId).companyId == companyId }
        .map { booking ->
            val visited = classOf(booking.classesId)
            mapOf(
                "id" to booking.id, "classesId" to visited.id, "classTypeId" to visited.classesTypeId,
                "name" to type(visited.classesTypeId).name, "startDate" to format(visited.start),
                "clubName" to club(visited.clubId).name
            )
        }

    fun rate(member: StubMember, classVisitId: Long, rating: Int): Map<String, Any?> {
        if (rating !in 1..5) throw StubError(400, "A rating is from 1 to 5 stars.")
        val visited = classOf(visitToRate(member, classVisitId).classesId)
        addRating(visited.classesTypeId, visited.clubId, rating)
        handledVisits += classVisitId
        return mapOf("message" to "Thank you for rating the class.")
    }

    fun dismissRating(member: StubMember, classVisitId: Long): Map<String, Any?> {
        handledVisits += visitToRate(member, classVisitId).id
        return mapOf("message" to "You will not be asked to rate this class again.")
    }

    fun streamingLink(classesId: Long): Map<String, Any?> {
        val streamed = classOf(classesId)
        if (!streamed.isStreamingAvailable) throw StubError(409, "This class is not streamed.")
        return mapOf("data" to mapOf("streamingLink" to "https://stream.example.com/classes/${streamed.id}"))
    }

    fun favouriteClassTypes(member: StubMember): List<Long> = favourites.getValue(member.id).sorted()

    fun setFavouriteClassType(member: StubMember, classTypeId: Long, isFavourite: Boolean): Map<String, Any?> {
        type(classTypeId)
        favourites.getValue(member.id).apply { if (isFavourite) add(classTypeId) else remove(classTypeId) }
        return mapOf("message" to "Saved.")
    }

    fun privacy(member: StubMember) = member.privacy

    fun savePrivacy(member: StubMember, showUserClassBookings: Boolean, showUserOnPerfectScoreLeaderboard: Boolean): Map<String, Any?> {
        member.privacy.showUserClassBookings = showUserClassBookings
        member.privacy.showUserOnPerfectScoreLeaderboard = showUserOnPerfectScoreLeaderboard
        return mapOf("message" to "Saved.")
    }

    // Helpers

    private fun classOf(id: Long) = classes.firstOrNull { it.id == id } ?: throw StubError(404, "This class does not exist.")

    private fun club(id: Long) = clubs.firstOrNull { it.id == id } ?: throw StubError(404, "This club does not exist.")

    private fun type(id: Long) = types.firstOrNull { it.id == id } ?: throw StubError(404, "This class type does not exist.")

    private fun member(id: Long) = members.first { it.id == id }

    private fun activeBookings(classesId: Long) = bookings.filter { it.classesId == classesId && !it.isCanceled }.sortedBy { it.id }

    /** Everyone booked in, the reserve list included, as the app counts them. */
    private fun attendeesCount(of: StubClass) = of.otherAttendees + activeBookings(of.id).size

    private fun visitBookings(member: StubMember) = bookings.filter {
        it.memberId == member.id && !it.isCanceled && !it.isStandby && it.id !in handledVisits &&
            classOf(it.classesId).let { visited -> !visited.isDeleted && visited.end.isBefore(Instant.now()) }
    }

    private fun visitToRate(member: StubMember, classVisitId: Long) =
        visitBookings(member).firstOrNull { it.id == classVisitId } ?: throw StubError(404, "There is no such class to rate.")

    private fun addRating(classesTypeId: Long, clubId: Long, rating: Int) {
        ratings += StubRating(classesTypeId, clubId, club(clubId).companyId, rating)
        ratingsTimestamp = tick()
    }

    private fun summaryJson(id: Long, typeId: Long, clubId: Long?, companyId: Long, list: List<StubRating>) = mapOf(
        "id" to id, "timestamp" to ratingsTimestamp, "isDeleted" to false, "classTypeId" to typeId, "clubId" to clubId,
        "companyId" to companyId, "rating" to list.map { it.rating }.average(), "ratingsCount" to list.size
    )

    private fun bookingJson(booking: StubBooking): Map<String, Any?> {
        val position = if (booking.isStandby) activeBookings(booking.classesId).filter { it.isStandby }.indexOf(booking) + 1 else null
        return mapOf(
            "id" to booking.id, "timestamp" to booking.timestamp, "isDeleted" to false, "isCanceled" to booking.isCanceled,
            "classesId" to booking.classesId, "isStandby" to booking.isStandby, "standbyPosition" to position,
            "companyId" to classOf(booking.classesId).companyId
        )
    }

    private fun classJson(of: StubClass) = mapOf(
        "id" to of.id, "timestamp" to of.timestamp, "isDeleted" to of.isDeleted,
        "isReservationRequired" to of.isReservationRequired, "startDate" to format(of.start), "endDate" to format(of.end),
        "attendeesCount" to attendeesCount(of), "attendeesLimit" to of.attendeesLimit,
        "attendeesStandbyLimit" to of.attendeesStandbyLimit, "classesTypeId" to of.classesTypeId,
        "instructorId" to of.instructorId, "clubId" to of.clubId, "companyId" to of.companyId,
        "clubZone" to of.clubZone, "isStreamingAvailable" to of.isStreamingAvailable
    )

    private fun StubClub.isChanged(since: Long?) = if (since == null) !isDeleted else timestamp > since

    private fun Long.isAfter(since: Long?) = since == null || this > since

    companion object {
        val FEATURES = listOf("classesRating", "classesPrivacy", "perfectScore", "clubClasses", "clubTrainers")

        private val DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC)

        /** An instant in the form the app stores: UTC, to the second. */
        fun format(instant: Instant): String = DATE_FORMAT.format(instant)
    }
}
