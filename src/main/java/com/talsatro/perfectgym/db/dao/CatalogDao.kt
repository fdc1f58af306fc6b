/*
 * Writes go in by primary key with REPLACE, so a row sent again overwrites the stored one. The max
 * timestamp queries give, per company and table, the newest timestamp stored, counting deleted
 * rows, and null when there are none. The club, tag and trainer loads skip rows flagged isDeleted,
 * and the single-row loads return null when nothing matches.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.data.DbTrainer

/**
 * A company's clubs, class types, tags and trainers: stored by the sync, read by the club screens.
 * Rows the server deleted stay flagged isDeleted, so that the newest timestamp keeps growing.
 */
@Dao
interface CatalogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertClubs(clubs: List<DbClub>)

    /**
     * Photos are replaced per club: delete all of the club's rows first, then call
     * insertClubPhotos, so photos missing from the new list do not linger.
     */
    @Query("DELETE FROM DbClubPhoto WHERE clubId = :clubId")
    fun deleteClubPhotos(clubId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertClubPhotos(photos: List<DbClubPhoto>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertClassesTypes(types: List<DbClassesType>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertClassesTags(tags: List<DbClassesTag>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertClassesTypeTags(typeTags: List<DbClassesTypeTag>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertTrainers(trainers: List<DbTrainer>)

    /**
     * MAX over no rows is NULL in SQL, hence Long?. A company with no clubs stored yet yields
     * null.
     */
    @Query("SELECT MAX(timestamp) FROM DbClub WHERE companyId = :companyId")
    fun maxClubTimestamp(companyId: Long): Long?

    @Query("SELECT MAX(timestamp) FROM DbClassesType WHERE companyId = :companyId")
    fun maxClassesTypeTimestamp(companyId: Long): Long?

    @Query("SELECT MAX(timestamp) FROM DbClassesTag WHERE companyId = :companyId")
    fun maxClassesTagTimestamp(companyId: Long): Long?

    @Query(
        """SELECT MAX(DbClassesTypeTag.timestamp) FROM DbClassesTypeTag
        JOIN DbClassesType ON DbClassesType.id = DbClassesTypeTag.classesTypeId
        WHERE DbClassesType.companyId = :companyId"""
    )
    /**
     * A type tag is tied to a company through its class type. The inner join leaves out type tags
     * whose class type is not stored.
     */
    fun maxClassesTypeTagTimestamp(companyId: Long): Long?

    @Query("SELECT MAX(timestamp) FROM DbTrainer WHERE companyId = :companyId")
    fun maxTrainerTimestamp(companyId: Long): Long?

    @Query("SELECT * FROM DbClub WHERE isDeleted = 0 AND isHidden = 0 ORDER BY name")
    fun loadClubs(): List<DbClub>

    /**
     * Hidden clubs are still found by id here, though loadClubs leaves them out. A deleted or
     * unknown id gives null.
     */
    @Query("SELECT * FROM DbClub WHERE id = :clubId AND isDeleted = 0")
    fun loadClub(clubId: Long): DbClub?

    @Query("SELECT url FROM DbClubPhoto WHERE clubId = :clubId ORDER BY position")
    fun loadClubPhotos(clubId: Long): List<String>

    /**
     * The tags of the class types that have classes at the club.
     */
    @Query(
        """SELECT DISTINCT DbClassesTag.* FROM DbClassesTag
        JOIN DbClassesTypeTag ON DbClassesTypeTag.tagId = DbClassesTag.id AND DbClassesTypeTag.isDeleted = 0
        JOIN DbClassesType ON DbClassesType.id = DbClassesTypeTag.classesTypeId
            AND DbClassesType.isDeleted = 0 AND DbClassesType.isAvailableInMobileApp = 1
        JOIN DbClasses ON DbClasses.classesTypeId = DbClassesType.id AND DbClasses.isDeleted = 0
        WHERE DbClasses.clubId = :clubId AND DbClassesTag.isDeleted = 0
        ORDER BY DbClassesTag.name"""
    )
    /**
     * DISTINCT collapses repeats: a tag on a type with three classes at the club joins to three
     * rows and comes back once. Deleted classes, types, type links and tags, and types not
     * available in the mobile app, are all left out.
     */
    fun loadClubTags(clubId: Long): List<DbClassesTag>

    /**
     * The trainers who lead classes at the club.
     */
    @Query(
        """SELECT DISTINCT DbTrainer.* FROM DbTrainer
        JOIN DbClasses ON DbClasses.instructorId = DbTrainer.id AND DbClasses.isDeleted = 0
        WHERE DbClasses.clubId = :clubId AND DbTrainer.isDeleted = 0
        ORDER BY DbTrainer.displayName"""
    )
    /**
     * DISTINCT keeps one row per trainer, however many of the club's classes they lead. Deleted
     * classes and deleted trainers are left out.
     */
    fun loadClubTrainers(clubId: Long): List<DbTrainer>

    @Query("SELECT * FROM DbTrainer WHERE id = :trainerId AND isDeleted = 0")
    fun loadTrainer(trainerId: Long): DbTrainer?
}
