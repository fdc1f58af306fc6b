/*
 * Declares the Room queries over the member's local tables, and Room generates their
 * implementation. Every insert uses REPLACE, so a row whose primary key is already stored is
 * replaced rather than failing. Most sets have a clear or mark-deleted query that hides or removes
 * old rows. Loads either skip flagged rows (bookings, favourites) or sort what they return
 * (visits, participants).
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbFavouriteClassType

/**
 * What the member's calls store: bookings, class counts, ratings, class visits to rate,
 * participants, favourite class types and companies.
 */
@Dao
interface MemberDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertBookings(bookings: List<DbBooking>)

    /**
     * Returns how many rows were deleted, and empties the table whatever the rows' flags.
     */
    @Query("DELETE FROM DbBooking")
    fun clearBookings(): Int

    /**
     * Cancelled or deleted bookings stay stored but are left out, since both flags must be 0.
     */
    @Query("SELECT * FROM DbBooking WHERE isDeleted = 0 AND isCanceled = 0")
    fun loadBookings(): List<DbBooking>

    /**
     * Sets a class's counts and keeps its timestamp, so that the next sync still sees every change
     * made since the last one.
     */
    @Query(
        """UPDATE DbClasses SET attendeesCount = :attendeesCount, attendeesLimit = :attendeesLimit,
        attendeesStandbyLimit = :attendeesStandbyLimit WHERE id = :classesId"""
    )
    fun updateClassesCounts(classesId: Long, attendeesCount: Int, attendeesLimit: Int?, attendeesStandbyLimit: Int)

    /**
     * Only this company's summaries are removed, so those of other companies stay.
     */
    @Query("DELETE FROM DbClassesTypesRatingSummary WHERE companyId = :companyId")
    fun clearRatingSummaries(companyId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertRatingSummaries(summaries: List<DbClassesTypesRatingSummary>)

    @Query("DELETE FROM DbClassesVisit")
    fun clearVisits(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVisits(visits: List<DbClassesVisit>)

    /**
     * Newest visit first.
     */
    @Query("SELECT * FROM DbClassesVisit ORDER BY startDate DESC")
    fun loadVisits(): List<DbClassesVisit>

    /**
     * Removes the participants of one class only.
     */
    @Query("DELETE FROM DbClassesParticipant WHERE classesId = :classesId")
    fun clearParticipants(classesId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertParticipants(participants: List<DbClassesParticipant>)

    /**
     * Sorted by first name, with ties broken by last name.
     */
    @Query("SELECT * FROM DbClassesParticipant WHERE classesId = :classesId ORDER BY firstName, lastName")
    fun loadParticipants(classesId: Long): List<DbClassesParticipant>

    /**
     * Soft delete: only rows still active get isDeleted = 1 and the given timestamp, so rows
     * deleted earlier keep their older timestamp. loadFavouriteClassTypeIds then leaves all of
     * them out.
     */
    @Query("UPDATE DbFavouriteClassType SET isDeleted = 1, timestamp = :timestamp WHERE isDeleted = 0")
    fun markFavouriteClassTypesDeleted(timestamp: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertFavouriteClassTypes(favourites: List<DbFavouriteClassType>)

    /**
     * Returns only the ids of favourites that are not marked deleted.
     */
    @Query("SELECT classTypeId FROM DbFavouriteClassType WHERE isDeleted = 0")
    fun loadFavouriteClassTypeIds(): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertCompanies(companies: List<DbCompany>)
}
