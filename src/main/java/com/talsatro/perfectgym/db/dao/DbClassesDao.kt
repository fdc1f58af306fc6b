package com.talsatro.perfectgym.db.dao

import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.DbClasses
import io.reactivex.Maybe
import io.reactivex.Single
import org.threeten.bp.Instant

/**
 * The classes table and the class details joined from the other tables; DbClassesDao_Impl is the
 * implementation. The list loads take classes whose endDate lies between from and to.
 */
@JvmSuppressWildcards
interface DbClassesDao {
    fun insertAll(classes: List<DbClasses>)
    fun clear()
    fun clearDeleted()
    fun clearOutdated(currentTime: Instant)
    fun loadAll(): Maybe<List<DbClasses>>
    fun loadAll(companyId: Long): Maybe<List<DbClasses>>
    fun load(from: Instant, to: Instant): Maybe<List<ClassesDetails>>
    fun load(from: Instant, to: Instant, classesTagId: Long, clubId: Long): Maybe<List<ClassesDetails>>
    fun loadFromClubs(from: Instant, to: Instant, clubsIds: List<Long>): Maybe<List<ClassesDetails>>
    fun load(from: Instant, to: Instant, classesIds: List<Long>): Maybe<List<ClassesDetails>>
    fun loadUpcoming(currentTime: Instant, companyId: Long): Maybe<List<ClassesDetails>>
    fun load(classId: Long): Single<ClassesDetails>
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>
}
