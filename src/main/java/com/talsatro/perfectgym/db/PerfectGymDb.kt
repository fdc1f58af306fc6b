/*
 * Declares the app's Room database over thirteen entity tables, at schema version 1, with no
 * schema export. Room generates catalogDao and memberDao. classesDao hands out one
 * DbClassesDao_Impl, built on this database the first time it is asked for.
 */
package com.talsatro.perfectgym.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.db.dao.CatalogDao
import com.talsatro.perfectgym.db.dao.DbClassesDao
import com.talsatro.perfectgym.db.dao.DbClassesDao_Impl
import com.talsatro.perfectgym.db.dao.MemberDao

@Database(
    entities = [
        DbClasses::class,
        DbClassesType::class,
        DbClassesTag::class,
        DbClassesTypeTag::class,
        DbClub::class,
        DbClubPhoto::class,
        DbTrainer::class,
        DbBooking::class,
        DbClassesTypesRatingSummary::class,
        DbFavouriteClassType::class,
        DbClassesParticipant::class,
        DbClassesVisit::class,
        DbCompany::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Registering RoomConverters here applies its conversions to every entity and DAO of this
 * database.
 */
@TypeConverters(RoomConverters::class)
abstract class PerfectGymDb : RoomDatabase() {

    /**
     * by lazy builds the DAO on first use, after the database exists. It is synchronized by
     * default, so concurrent callers share one instance.
     */
    private val classesDaoImpl: DbClassesDao by lazy { DbClassesDao_Impl(this) }

    /**
     * The hand-written classes DAO. Not abstract, so Room generates none for it.
     */
    fun classesDao(): DbClassesDao = classesDaoImpl

    abstract fun catalogDao(): CatalogDao

    abstract fun memberDao(): MemberDao
}
