/*
 * Persists class rows and reads them back, either as plain DbClasses entities or as ClassesDetails
 * rows joined with trainer, class type, club, rating summary, booking and favourite data. Each
 * write runs inside its own transaction, and the three delete methods reuse a
 * SharedSQLiteStatement that is acquired before and released after that transaction. Each read
 * binds its arguments into a RoomSQLiteQuery at call time and returns a Maybe or Single whose
 * callable runs the query on every subscription, maps cursor rows field by field and closes the
 * cursor. Instant arguments pass through one shared RoomConverters instance before being bound.
 */
package com.talsatro.perfectgym.db.dao;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talsatro.perfectgym.data.ClassesDetails;
import com.talsatro.perfectgym.data.DbClasses;
import com.talsatro.perfectgym.db.RoomConverters;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.Instant;

/**
 * Implements DbClassesDao against a single RoomDatabase and holds no per-call state beyond the
 * cached delete statements. Acquire and release on those statements keep two concurrent callers
 * from binding into the same compiled statement, so one instance can serve several threads.
 */
public final class DbClassesDao_Impl implements DbClassesDao {
  /**
   * Database that owns every transaction begun here and that DBUtil.query reads from; the adapter
   * and all shared statements below are created against it, so they only ever touch this database.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE statement and calls bind once per entity that insertAll
   * passes in.
   */
  private final EntityInsertionAdapter<DbClasses> __insertionAdapterOfDbClasses;

  /**
   * Cached delete-all statement; every acquire must be matched by a release, which clear does in
   * its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Cached statement that removes only rows flagged isDeleted = 1, used by clearDeleted with the
   * same acquire and release pairing.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearDeleted;

  /**
   * Cached statement with one placeholder for the current time; clearOutdated binds that
   * placeholder on every call before executing, so no value carries over from an earlier caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearOutdated;

  /**
   * One converter instance per DAO, used only to turn Instant arguments into the strings bound
   * into the time filters of the deletes and joined loaders.
   */
  private final RoomConverters __roomConverters = new RoomConverters();

  /**
   * Only builds the adapter and the three delete statements; no SQL runs here, it runs when a
   * method inserts or acquires a statement.
   */
  public DbClassesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter is tied to __db; its createQuery text is compiled when first needed
    // and the compiled statement is reused for each entity in a batch.
    this.__insertionAdapterOfDbClasses = new EntityInsertionAdapter<DbClasses>(__db) {
      @Override
      public String createQuery() {
        // The fifteen column names and the fifteen placeholders must stay in the same order as the
        // bind indexes 1 to 15 below. OR REPLACE means a new row that conflicts with an existing
        // one on a uniqueness constraint deletes the old row and writes the new one, so inserting
        // a class again overwrites its stored values instead of failing.
        return "INSERT OR REPLACE INTO `DbClasses` (`id`,`timestamp`,`isDeleted`,`isReservationRequired`,`startDate`,`endDate`,`attendeesCount`,`attendeesLimit`,`attendeesStandbyLimit`,`classesTypeId`,`instructorId`,`clubId`,`companyId`,`clubZone`,`isStreamingAvailable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbClasses value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        final int _tmp;
        // Booleans are written as 1 or 0. Every reader in this DAO turns a stored integer back
        // into a boolean with != 0, so 1 round-trips as true and 0 as false. A soft-deleted entity
        // is stored with isDeleted 1, stays in the table, and is hidden from the readers until
        // clearDeleted removes it.
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isReservationRequired() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // A null startDate is sent as SQL NULL through bindNull instead of being handed to
        // bindString. The same null check guards endDate and clubZone, and the readers get these
        // values back as plain text.
        if (value.getStartDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndDate());
        }
        // attendeesCount, attendeesStandbyLimit, classesTypeId, clubId and companyId are bound
        // without a null check; the readers likewise fetch them with getInt or getLong and no
        // isNull test.
        stmt.bindLong(7, value.getAttendeesCount());
        // attendeesLimit may be absent, and in that case NULL is written. The readers restore a
        // null Integer through their isNull test, so a stored limit of 0 and a missing limit stay
        // distinct.
        if (value.getAttendeesLimit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAttendeesLimit());
        }
        stmt.bindLong(9, value.getAttendeesStandbyLimit());
        stmt.bindLong(10, value.getClassesTypeId());
        // A null instructorId is stored as NULL. The joined loaders reach DbTrainer through a LEFT
        // JOIN, so such a class is still listed, with null trainer name, photo, position,
        // description and trainerId.
        if (value.getInstructorId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getInstructorId());
        }
        stmt.bindLong(12, value.getClubId());
        stmt.bindLong(13, value.getCompanyId());
        if (value.getClubZone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getClubZone());
        }
        final int _tmp_2;
        _tmp_2 = value.isStreamingAvailable() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every DbClasses row, whatever its company or isDeleted flag.
        final String _query = "DELETE FROM DbClasses";
        return _query;
      }
    };
    this.__preparedStmtOfClearDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Hard-deletes only rows already marked isDeleted = 1. Rows with isDeleted = 0 remain and
        // stay visible to loadAll and the joined loaders, all of which filter on
        // DbClasses.isDeleted = 0.
        final String _query = "DELETE FROM DbClasses WHERE isDeleted = 1";
        return _query;
      }
    };
    this.__preparedStmtOfClearOutdated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder receives the current time, and SQL subtracts 604800000 from it, which is
        // seven days in milliseconds (7 × 24 × 3600 × 1000). The bound value is converter text,
        // and SQLite's arithmetic treats it as a number. If the text reads as 1000000000, the
        // cutoff becomes 395200000, and rows whose endDate compares at or below that cutoff are
        // deleted.
        final String _query = "DELETE FROM DbClasses WHERE endDate <= (? - 604800000)";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<DbClasses> classes) {
    // Fails fast when called from inside a suspending Room transaction, which this blocking
    // transaction cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbClasses.insert(classes);
      // Marks the work for commit only after every insert has returned. If an exception skips this
      // line, endTransaction in the finally block rolls the whole batch back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, but the count is discarded, so
      // callers cannot tell whether anything was removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally marks the cached statement free again. Without it, every later
      // acquire would find the cache in use and compile a fresh statement each time.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void clearDeleted() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDeleted.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearDeleted.release(_stmt);
    }
  }

  @Override
  public void clearOutdated(final Instant currentTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOutdated.acquire();
    final String _tmp;
    _tmp = __roomConverters.instantToString(currentTime);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is returned only after endTransaction, so it is never handed to another
      // caller while this delete could still be rolled back.
      __preparedStmtOfClearOutdated.release(_stmt);
    }
  }

  @Override
  public Maybe<List<DbClasses>> loadAll() {
    final String _sql = "SELECT * FROM DbClasses WHERE isDeleted = 0";
    // The query takes no arguments. The pooled query object is captured by the callable below and
    // goes back to Room's pool only from that callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the query until subscription. A null return would complete the Maybe
    // empty, but this callable always returns a list, so an empty table produces an emitted empty
    // list rather than no value.
    return Maybe.fromCallable(new Callable<List<DbClasses>>() {
      @Override
      @Nullable
      public List<DbClasses> call() throws Exception {
        // Runs on whatever thread subscribes. The false argument asks DBUtil for the cursor as is
        // rather than a copy, and the null means no cancellation signal is watched.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run. getColumnIndexOrThrow throws when
          // a name is missing from the result, so a renamed table column surfaces as an error on
          // subscription rather than as wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfIsReservationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isReservationRequired");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAttendeesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesCount");
          final int _cursorIndexOfAttendeesLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesLimit");
          final int _cursorIndexOfAttendeesStandbyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesStandbyLimit");
          final int _cursorIndexOfClassesTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "classesTypeId");
          final int _cursorIndexOfInstructorId = CursorUtil.getColumnIndexOrThrow(_cursor, "instructorId");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
          final int _cursorIndexOfClubZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clubZone");
          final int _cursorIndexOfIsStreamingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamingAvailable");
          // The list is presized to the row count so that adding every row never regrows it.
          final List<DbClasses> _result = new ArrayList<DbClasses>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once,
          // including the first. With no rows the body never runs and the empty list is returned.
          while(_cursor.moveToNext()) {
            final DbClasses _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
            // isDeleted is always 0 here because of the WHERE clause, but it is still converted by
            // != 0 like every other stored boolean.
            _tmpIsDeleted = _tmp != 0;
            final boolean _tmpIsReservationRequired;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsReservationRequired);
            _tmpIsReservationRequired = _tmp_1 != 0;
            final String _tmpStartDate;
            // Start and end dates come back as the raw stored text, not as Instant, so DbClasses
            // carries the same strings that insertAll bound.
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpAttendeesCount;
            _tmpAttendeesCount = _cursor.getInt(_cursorIndexOfAttendeesCount);
            final Integer _tmpAttendeesLimit;
            // The Integer can only stay null through this isNull check, because getInt returns a
            // primitive and cannot express a missing limit.
            if (_cursor.isNull(_cursorIndexOfAttendeesLimit)) {
              _tmpAttendeesLimit = null;
            } else {
              _tmpAttendeesLimit = _cursor.getInt(_cursorIndexOfAttendeesLimit);
            }
            final int _tmpAttendeesStandbyLimit;
            _tmpAttendeesStandbyLimit = _cursor.getInt(_cursorIndexOfAttendeesStandbyLimit);
            final long _tmpClassesTypeId;
            _tmpClassesTypeId = _cursor.getLong(_cursorIndexOfClassesTypeId);
            final Long _tmpInstructorId;
            if (_cursor.isNull(_cursorIndexOfInstructorId)) {
              _tmpInstructorId = null;
            } else {
              _tmpInstructorId = _cursor.getLong(_cursorIndexOfInstructorId);
            }
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            final String _tmpClubZone;
            _tmpClubZone = _cursor.getString(_cursorIndexOfClubZone);
            final boolean _tmpIsStreamingAvailable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStreamingAvailable);
            _tmpIsStreamingAvailable = _tmp_2 != 0;
            // The constructor arguments follow the same fifteen-column order as the insert, so the
            // entity's field order and this call must change together.
            _item = new DbClasses(_tmpId,_tmpTimestamp,_tmpIsDeleted,_tmpIsReservationRequired,_tmpStartDate,_tmpEndDate,_tmpAttendeesCount,_tmpAttendeesLimit,_tmpAttendeesStandbyLimit,_tmpClassesTypeId,_tmpInstructorId,_tmpClubId,_tmpCompanyId,_tmpClubZone,_tmpIsStreamingAvailable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping throws. The query object is not released here
          // because a later subscription reruns it with the same bindings.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query object to Room's pool once the callable is garbage collected. Until
        // then, any number of subscriptions can reuse it.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<DbClasses>> loadAll(final long companyId) {
    final String _sql = "SELECT * FROM DbClasses WHERE DbClasses.companyId =? AND isDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The companyId is bound when loadAll is called, not when the Maybe is subscribed.
    // Resubscribing repeats the query for that same company and picks up any rows inserted since.
    _statement.bindLong(_argIndex, companyId);
    return Maybe.fromCallable(new Callable<List<DbClasses>>() {
      @Override
      @Nullable
      public List<DbClasses> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfIsReservationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isReservationRequired");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAttendeesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesCount");
          final int _cursorIndexOfAttendeesLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesLimit");
          final int _cursorIndexOfAttendeesStandbyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesStandbyLimit");
          final int _cursorIndexOfClassesTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "classesTypeId");
          final int _cursorIndexOfInstructorId = CursorUtil.getColumnIndexOrThrow(_cursor, "instructorId");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
          final int _cursorIndexOfClubZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clubZone");
          final int _cursorIndexOfIsStreamingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamingAvailable");
          final List<DbClasses> _result = new ArrayList<DbClasses>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbClasses _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp != 0;
            final boolean _tmpIsReservationRequired;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsReservationRequired);
            _tmpIsReservationRequired = _tmp_1 != 0;
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpAttendeesCount;
            _tmpAttendeesCount = _cursor.getInt(_cursorIndexOfAttendeesCount);
            final Integer _tmpAttendeesLimit;
            if (_cursor.isNull(_cursorIndexOfAttendeesLimit)) {
              _tmpAttendeesLimit = null;
            } else {
              _tmpAttendeesLimit = _cursor.getInt(_cursorIndexOfAttendeesLimit);
            }
            final int _tmpAttendeesStandbyLimit;
            _tmpAttendeesStandbyLimit = _cursor.getInt(_cursorIndexOfAttendeesStandbyLimit);
            final long _tmpClassesTypeId;
            _tmpClassesTypeId = _cursor.getLong(_cursorIndexOfClassesTypeId);
            final Long _tmpInstructorId;
            if (_cursor.isNull(_cursorIndexOfInstructorId)) {
              _tmpInstructorId = null;
            } else {
              _tmpInstructorId = _cursor.getLong(_cursorIndexOfInstructorId);
            }
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            final String _tmpClubZone;
            _tmpClubZone = _cursor.getString(_cursorIndexOfClubZone);
            final boolean _tmpIsStreamingAvailable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStreamingAvailable);
            _tmpIsStreamingAvailable = _tmp_2 != 0;
            // Both loadAll variants build entities identically. A field added to DbClasses
            // therefore needs the same change in both loops and in the insert binding.
            _item = new DbClasses(_tmpId,_tmpTimestamp,_tmpIsDeleted,_tmpIsReservationRequired,_tmpStartDate,_tmpEndDate,_tmpAttendeesCount,_tmpAttendeesLimit,_tmpAttendeesStandbyLimit,_tmpClassesTypeId,_tmpInstructorId,_tmpClubId,_tmpCompanyId,_tmpClubZone,_tmpIsStreamingAvailable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<ClassesDetails>> load(final Instant from, final Instant to) {
    // Inner JOINs on DbClassesType (not deleted, isAvailableInMobileApp = 1) and DbClub (not
    // deleted, not hidden) drop classes that fail those tests. LEFT JOINs keep classes that have
    // no trainer, rating summary, booking or favourite, leaving NULLs there. A class appears once
    // per matching live booking and once per DbFavouriteClassType row of its type. dbClasses in
    // FROM names the DbClasses table, since SQLite ignores case in table names.
    final String _sql = "SELECT\n"
            + "         \n"
            + "     DbClasses.id,\n"
            + "     startDate,\n"
            + "     endDate,\n"
            + "     DbClasses.attendeesCount,\n"
            + "     DbClasses.attendeesLimit,\n"
            + "     DbClasses.attendeesStandbyLimit,\n"
            + "     DbTrainer.photoUrl as trainerPhotoUrl,\n"
            + "     DbTrainer.displayName as trainerName,\n"
            + "     DbTrainer.position as trainerPosition,\n"
            + "     DbTrainer.description as trainerDescription,\n"
            + "     DbClub.id as clubId,\n"
            + "     CASE \n"
            + "        WHEN clubSummary.rating IS NULL THEN companySummary.rating\n"
            + "        ELSE clubSummary.rating\n"
            + "     END as rating,\n"
            + "     CASE\n"
            + "        WHEN clubSummary.ratingsCount IS NULL THEN companySummary.ratingsCount\n"
            + "        ELSE clubSummary.ratingsCount\n"
            + "     END as ratingsCount,\n"
            + "     DbClub.name as clubName,\n"
            + "     DbClassesType.name,\n"
            + "     DbClassesType.description,\n"
            + "     DbClassesType.photoUrl,\n"
            + "     DbClassesType.id as classTypeId,\n"
            + "     DbBooking.id as bookingId,\n"
            + "     DbClasses.isReservationRequired as isReservationRequired,\n"
            + "     DbBooking.isStandby as bookingIsStandby,\n"
            + "     DbClasses.clubZone,\n"
            + "     DbClasses.isStreamingAvailable,\n"
            + "     DbBooking.standbyPosition,\n"
            + "     DbTrainer.id as trainerId,\n"
            + "     CASE\n"
            + "        WHEN DbFavouriteClassType.isDeleted IS NULL THEN 0 \n"
            + "        WHEN DbFavouriteClassType.isDeleted IS 1 THEN 0\n"
            + "        ELSE 1\n"
            + "     END as isFavourite\n"
            + "\n"
            + "        FROM dbClasses\n"
            + "        LEFT JOIN DbTrainer ON DbTrainer.id = DbClasses.instructorId   \n"
            + "            AND DbTrainer.isDeleted = 0\n"
            + "        JOIN DbClassesType ON DbClassesType.id = DbClasses.classesTypeId \n"
            + "            AND DbClassesType.isDeleted = 0\n"
            + "            AND DbClassesType.isAvailableInMobileApp = 1\n"
            + "        LEFT JOIN DbClassesTypesRatingSummary AS clubSummary ON clubSummary.classTypeId = DbClassesType.id \n"
            + "            AND clubSummary.clubId = DbClasses.clubId\n"
            + "            AND clubSummary.companyId = DbClassesType.companyId\n"
            + "            AND clubSummary.isDeleted = 0\n"
            + "        LEFT JOIN DbClassesTypesRatingSummary AS companySummary ON companySummary.classTypeId = DbClassesType.id \n"
            + "            AND companySummary.clubId IS NULL\n"
            + "            AND companySummary.companyId = DbClassesType.companyId\n"
            + "            AND companySummary.isDeleted = 0\n"
            + "        JOIN DbClub ON DbClub.id = DbClasses.clubId \n"
            + "            AND DbClub.isDeleted = 0\n"
            + "            AND DbClub.isHidden = 0\n"
            + "        LEFT JOIN DbBooking ON DbBooking.classesId = DbClasses.id \n"
            + "            AND DbBooking.isDeleted = 0 \n"
            + "            AND DbBooking.isCanceled = 0\n"
            + "        LEFT JOIN DbFavouriteClassType ON DbClasses.classesTypeId =  DbFavouriteClassType.classTypeId\n"
            + "        WHERE DbClasses.isDeleted = 0 AND endDate BETWEEN ? AND ?\n"
            + "        ORDER BY startDate ASC, DbClassesType.name ASC \n"
            + "        ";
    // The query has two arguments: the lower and the upper endDate bound, in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    // from fills the first BETWEEN placeholder. If the converter returns null, NULL is bound,
    // BETWEEN is unknown for every row, and the emitted list is empty.
    _tmp = __roomConverters.instantToString(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    // to fills the second placeholder. BETWEEN includes both ends, so a class whose endDate equals
    // either bound is kept, and a from later than to matches nothing.
    _tmp_1 = __roomConverters.instantToString(to);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // As in loadAll, the Maybe always emits a list. Rows repeated by the booking or favourite
    // joins arrive as separate ClassesDetails entries with the same id.
    return Maybe.fromCallable(new Callable<List<ClassesDetails>>() {
      @Override
      @Nullable
      public List<ClassesDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The result column named id is DbClasses.id. Every other joined id is aliased (clubId,
          // trainerId, classTypeId, bookingId), which keeps this name lookup unambiguous.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAttendeesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesCount");
          final int _cursorIndexOfAttendeesLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesLimit");
          final int _cursorIndexOfAttendeesStandbyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesStandbyLimit");
          // Trainer columns carry a trainer prefix so they do not collide with the class type's
          // name, description and photoUrl read below. All four are NULL when no live trainer was
          // joined.
          final int _cursorIndexOfTrainerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPhotoUrl");
          final int _cursorIndexOfTrainerName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerName");
          final int _cursorIndexOfTrainerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPosition");
          final int _cursorIndexOfTrainerDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerDescription");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
          // rating and ratingsCount come from the club-specific summary when one joined, and
          // otherwise fall back to the company-wide summary, whose clubId IS NULL. For example, a
          // club summary rating of 4.5 wins over a company rating of 3.9, while a missing club
          // summary yields 3.9. Both can be NULL when neither summary exists.
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatingsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingsCount");
          final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "clubName");
          // The unaliased name, description and photoUrl belong to DbClassesType, the type of the
          // class on this row.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfClassTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "classTypeId");
          final int _cursorIndexOfBookingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingId");
          final int _cursorIndexOfIsReservationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isReservationRequired");
          final int _cursorIndexOfBookingIsStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingIsStandby");
          final int _cursorIndexOfClubZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clubZone");
          final int _cursorIndexOfIsStreamingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamingAvailable");
          final int _cursorIndexOfStandbyPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyPosition");
          final int _cursorIndexOfTrainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerId");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final List<ClassesDetails> _result = new ArrayList<ClassesDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClassesDetails _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpAttendeesCount;
            _tmpAttendeesCount = _cursor.getInt(_cursorIndexOfAttendeesCount);
            final Integer _tmpAttendeesLimit;
            if (_cursor.isNull(_cursorIndexOfAttendeesLimit)) {
              _tmpAttendeesLimit = null;
            } else {
              _tmpAttendeesLimit = _cursor.getInt(_cursorIndexOfAttendeesLimit);
            }
            final int _tmpAttendeesStandbyLimit;
            _tmpAttendeesStandbyLimit = _cursor.getInt(_cursorIndexOfAttendeesStandbyLimit);
            final String _tmpTrainerPhotoUrl;
            _tmpTrainerPhotoUrl = _cursor.getString(_cursorIndexOfTrainerPhotoUrl);
            final String _tmpTrainerName;
            _tmpTrainerName = _cursor.getString(_cursorIndexOfTrainerName);
            final String _tmpTrainerPosition;
            _tmpTrainerPosition = _cursor.getString(_cursorIndexOfTrainerPosition);
            final String _tmpTrainerDescription;
            _tmpTrainerDescription = _cursor.getString(_cursorIndexOfTrainerDescription);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final int _tmpRatingsCount;
            _tmpRatingsCount = _cursor.getInt(_cursorIndexOfRatingsCount);
            final String _tmpClubName;
            _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            final long _tmpClassTypeId;
            _tmpClassTypeId = _cursor.getLong(_cursorIndexOfClassTypeId);
            final Long _tmpBookingId;
            // bookingId needs the isNull check because the booking LEFT JOIN leaves it NULL when
            // the class has no booking that is both non-deleted and non-canceled.
            if (_cursor.isNull(_cursorIndexOfBookingId)) {
              _tmpBookingId = null;
            } else {
              _tmpBookingId = _cursor.getLong(_cursorIndexOfBookingId);
            }
            final boolean _tmpIsReservationRequired;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsReservationRequired);
            _tmpIsReservationRequired = _tmp != 0;
            final Boolean _tmpBookingIsStandby;
            final Integer _tmp_1;
            // bookingIsStandby keeps three states: NULL (no booking joined) stays null, 0 becomes
            // false and 1 becomes true. Callers can therefore tell an unbooked class from a
            // regular, non-standby booking.
            if (_cursor.isNull(_cursorIndexOfBookingIsStandby)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBookingIsStandby);
            }
            if (_tmp_1 == null) {
              _tmpBookingIsStandby = null;
            } else {
              _tmpBookingIsStandby = _tmp_1 != 0;
            }
            final String _tmpClubZone;
            _tmpClubZone = _cursor.getString(_cursorIndexOfClubZone);
            final boolean _tmpIsStreamingAvailable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStreamingAvailable);
            _tmpIsStreamingAvailable = _tmp_2 != 0;
            final Integer _tmpStandbyPosition;
            // standbyPosition is null whenever no booking joined, and also when the joined booking
            // stores no position.
            if (_cursor.isNull(_cursorIndexOfStandbyPosition)) {
              _tmpStandbyPosition = null;
            } else {
              _tmpStandbyPosition = _cursor.getInt(_cursorIndexOfStandbyPosition);
            }
            final Long _tmpTrainerId;
            // trainerId is null when instructorId is NULL or when the referenced trainer is
            // deleted, because both cases leave the trainer LEFT JOIN unmatched.
            if (_cursor.isNull(_cursorIndexOfTrainerId)) {
              _tmpTrainerId = null;
            } else {
              _tmpTrainerId = _cursor.getLong(_cursorIndexOfTrainerId);
            }
            final boolean _tmpIsFavourite;
            final int _tmp_3;
            // isFavourite is computed in SQL. It is 0 when no DbFavouriteClassType row matched the
            // class type, 0 when the matched row has isDeleted 1, and 1 otherwise, so only a
            // favourite row with isDeleted 0 reads as true.
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp_3 != 0;
            // Values are taken by the indexes resolved above, so the SELECT order can change
            // freely, but this 26-argument order must follow the ClassesDetails constructor.
            _item = new ClassesDetails(_tmpId,_tmpStartDate,_tmpEndDate,_tmpAttendeesCount,_tmpAttendeesLimit,_tmpAttendeesStandbyLimit,_tmpTrainerPhotoUrl,_tmpTrainerName,_tmpTrainerPosition,_tmpTrainerDescription,_tmpClubId,_tmpRating,_tmpRatingsCount,_tmpClubName,_tmpName,_tmpDescription,_tmpPhotoUrl,_tmpClassTypeId,_tmpBookingId,_tmpIsReservationRequired,_tmpBookingIsStandby,_tmpClubZone,_tmpIsStreamingAvailable,_tmpStandbyPosition,_tmpTrainerId,_tmpIsFavourite);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, so repeated subscriptions do not accumulate open
          // cursors.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<ClassesDetails>> load(final Instant from, final Instant to,
      final long classesTagId, final long clubId) {
    // DbClassesTypeTag is LEFT JOINed, but the inner JOIN on DbClassesTag that follows needs a
    // matching tagId, so classes without a live tag link are dropped and that join acts as an
    // inner one. Because WHERE keeps only DbClassesTag.id = ?, a type with several tags still
    // yields its classes once for the chosen tag. The placeholders run tag, club, from, to.
    final String _sql = "SELECT \n"
            + "         \n"
            + "     DbClasses.id,\n"
            + "     startDate,\n"
            + "     endDate,\n"
            + "     DbClasses.attendeesCount,\n"
            + "     DbClasses.attendeesLimit,\n"
            + "     DbClasses.attendeesStandbyLimit,\n"
            + "     DbTrainer.photoUrl as trainerPhotoUrl,\n"
            + "     DbTrainer.displayName as trainerName,\n"
            + "     DbTrainer.position as trainerPosition,\n"
            + "     DbTrainer.description as trainerDescription,\n"
            + "     DbClub.id as clubId,\n"
            + "     CASE \n"
            + "        WHEN clubSummary.rating IS NULL THEN companySummary.rating\n"
            + "        ELSE clubSummary.rating\n"
            + "     END as rating,\n"
            + "     CASE\n"
            + "        WHEN clubSummary.ratingsCount IS NULL THEN companySummary.ratingsCount\n"
            + "        ELSE clubSummary.ratingsCount\n"
            + "     END as ratingsCount,\n"
            + "     DbClub.name as clubName,\n"
            + "     DbClassesType.name,\n"
            + "     DbClassesType.description,\n"
            + "     DbClassesType.photoUrl,\n"
            + "     DbClassesType.id as classTypeId,\n"
            + "     DbBooking.id as bookingId,\n"
            + "     DbClasses.isReservationRequired as isReservationRequired,\n"
            + "     DbBooking.isStandby as bookingIsStandby,\n"
            + "     DbClasses.clubZone,\n"
            + "     DbClasses.isStreamingAvailable,\n"
            + "     DbBooking.standbyPosition,\n"
            + "     DbTrainer.id as trainerId,\n"
            + "     CASE\n"
            + "        WHEN DbFavouriteClassType.isDeleted IS NULL THEN 0 \n"
            + "        WHEN DbFavouriteClassType.isDeleted IS 1 THEN 0\n"
            + "        ELSE 1\n"
            + "     END as isFavourite\n"
            + "\n"
            + "        FROM DbClasses\n"
            + "        LEFT JOIN DbTrainer ON DbTrainer.id = DbClasses.instructorId\n"
            + "            AND DbTrainer.isDeleted = 0\n"
            + "        JOIN DbClassesType ON DbClassesType.id = DbClasses.classesTypeId \n"
            + "            AND DbClassesType.isDeleted = 0\n"
            + "            AND DbClassesType.isAvailableInMobileApp = 1\n"
            + "        LEFT JOIN DbClassesTypeTag ON DbClasses.classesTypeId = DbClassesTypeTag.classesTypeId \n"
            + "            AND DbClassesTypeTag.isDeleted = 0\n"
            + "        LEFT JOIN DbClassesTypesRatingSummary AS clubSummary ON clubSummary.classTypeId = DbClassesType.id \n"
            + "            AND clubSummary.clubId = DbClasses.clubId\n"
            + "            AND clubSummary.companyId = DbClassesType.companyId\n"
            + "            AND clubSummary.isDeleted = 0\n"
            + "        LEFT JOIN DbClassesTypesRatingSummary AS companySummary ON companySummary.classTypeId = DbClassesType.id \n"
            + "            AND companySummary.clubId IS NULL\n"
            + "            AND companySummary.companyId = DbClassesType.companyId\n"
            + "            AND companySummary.isDeleted = 0\n"
            + "        JOIN DbClassesTag ON DbClassesTag.id = DbClassesTypeTag.tagId \n"
            + "            AND DbClassesTypeTag.isDeleted = 0\n"
            + "        JOIN DbClub ON DbClub.id = DbClasses.clubId \n"
            + "            AND DbClub.isDeleted = 0\n"
            + "            AND DbClub.isHidden = 0\n"
            + "        LEFT JOIN DbBooking ON DbBooking.classesId = DbClasses.id \n"
            + "            AND DbBooking.isDeleted = 0 \n"
            + "            AND DbBooking.isCanceled = 0\n"
            + "        LEFT JOIN DbFavouriteClassType ON DbClasses.classesTypeId =  DbFavouriteClassType.classTypeId\n"
            + "        WHERE DbClasses.isDeleted = 0 \n"
            + "            AND DbClassesTag.id = ?\n"
            + "            AND DbClub.id = ?\n"
            + "            AND endDate BETWEEN ? AND ?\n"
            + "        ORDER BY startDate ASC, DbClassesType.name ASC \n"
            + "        ";
    // Four arguments in placeholder order: classesTagId at 1, clubId at 2, from at 3, to at 4.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Both ids are plain longs, so swapping these two binds would compare the tag id against clubs
    // and the club id against tags without any error; only an empty or wrong list would show it.
    _statement.bindLong(_argIndex, classesTagId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, clubId);
    _argIndex = 3;
    final String _tmp;
    // from at index 3 and to at index 4 form the inclusive endDate range. If the converter returns
    // null for either one, NULL is bound and no row passes.
    _tmp = __roomConverters.instantToString(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 4;
    final String _tmp_1;
    _tmp_1 = __roomConverters.instantToString(to);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    return Maybe.fromCallable(new Callable<List<ClassesDetails>>() {
      @Override
      @Nullable
      public List<ClassesDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAttendeesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesCount");
          final int _cursorIndexOfAttendeesLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesLimit");
          final int _cursorIndexOfAttendeesStandbyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesStandbyLimit");
          final int _cursorIndexOfTrainerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPhotoUrl");
          final int _cursorIndexOfTrainerName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerName");
          final int _cursorIndexOfTrainerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPosition");
          final int _cursorIndexOfTrainerDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerDescription");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatingsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingsCount");
          final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "clubName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfClassTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "classTypeId");
          final int _cursorIndexOfBookingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingId");
          final int _cursorIndexOfIsReservationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isReservationRequired");
          final int _cursorIndexOfBookingIsStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingIsStandby");
          final int _cursorIndexOfClubZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clubZone");
          final int _cursorIndexOfIsStreamingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamingAvailable");
          final int _cursorIndexOfStandbyPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyPosition");
          final int _cursorIndexOfTrainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerId");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          // The list is emitted empty, not withheld, when the club has no classes carrying that
          // tag within the range.
          final List<ClassesDetails> _result = new ArrayList<ClassesDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClassesDetails _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpAttendeesCount;
            _tmpAttendeesCount = _cursor.getInt(_cursorIndexOfAttendeesCount);
            final Integer _tmpAttendeesLimit;
            if (_cursor.isNull(_cursorIndexOfAttendeesLimit)) {
              _tmpAttendeesLimit = null;
            } else {
              _tmpAttendeesLimit = _cursor.getInt(_cursorIndexOfAttendeesLimit);
            }
            final int _tmpAttendeesStandbyLimit;
            _tmpAttendeesStandbyLimit = _cursor.getInt(_cursorIndexOfAttendeesStandbyLimit);
            final String _tmpTrainerPhotoUrl;
            _tmpTrainerPhotoUrl = _cursor.getString(_cursorIndexOfTrainerPhotoUrl);
            final String _tmpTrainerName;
            _tmpTrainerName = _cursor.getString(_cursorIndexOfTrainerName);
            final String _tmpTrainerPosition;
            _tmpTrainerPosition = _cursor.getString(_cursorIndexOfTrainerPosition);
            final String _tmpTrainerDescription;
            _tmpTrainerDescription = _cursor.getString(_cursorIndexOfTrainerDescription);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final int _tmpRatingsCount;
            _tmpRatingsCount = _cursor.getInt(_cursorIndexOfRatingsCount);
            final String _tmpClubName;
            _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            final long _tmpClassTypeId;
            _tmpClassTypeId = _cursor.getLong(_cursorIndexOfClassTypeId);
            final Long _tmpBookingId;
            if (_cursor.isNull(_cursorIndexOfBookingId)) {
              _tmpBookingId = null;
            } else {
              _tmpBookingId = _cursor.getLong(_cursorIndexOfBookingId);
            }
            final boolean _tmpIsReservationRequired;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsReservationRequired);
            _tmpIsReservationRequired = _tmp != 0;
            final Boolean _tmpBookingIsStandby;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBookingIsStandby)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBookingIsStandby);
            }
            if (_tmp_1 == null) {
              _tmpBookingIsStandby = null;
            } else {
              _tmpBookingIsStandby = _tmp_1 != 0;
            }
            final String _tmpClubZone;
            _tmpClubZone = _cursor.getString(_cursorIndexOfClubZone);
            final boolean _tmpIsStreamingAvailable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStreamingAvailable);
            _tmpIsStreamingAvailable = _tmp_2 != 0;
            final Integer _tmpStandbyPosition;
            if (_cursor.isNull(_cursorIndexOfStandbyPosition)) {
              _tmpStandbyPosition = null;
            } else {
              _tmpStandbyPosition = _cursor.getInt(_cursorIndexOfStandbyPosition);
            }
            final Long _tmpTrainerId;
            if (_cursor.isNull(_cursorIndexOfTrainerId)) {
              _tmpTrainerId = null;
            } else {
              _tmpTrainerId = _cursor.getLong(_cursorIndexOfTrainerId);
            }
            final boolean _tmpIsFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp_3 != 0;
            // The mapping matches the plain range query field for field, so both stay consistent
            // only if a new ClassesDetails field is added to every loader.
            _item = new ClassesDetails(_tmpId,_tmpStartDate,_tmpEndDate,_tmpAttendeesCount,_tmpAttendeesLimit,_tmpAttendeesStandbyLimit,_tmpTrainerPhotoUrl,_tmpTrainerName,_tmpTrainerPosition,_tmpTrainerDescription,_tmpClubId,_tmpRating,_tmpRatingsCount,_tmpClubName,_tmpName,_tmpDescription,_tmpPhotoUrl,_tmpClassTypeId,_tmpBookingId,_tmpIsReservationRequired,_tmpBookingIsStandby,_tmpClubZone,_tmpIsStreamingAvailable,_tmpStandbyPosition,_tmpTrainerId,_tmpIsFavourite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<ClassesDetails>> loadFromClubs(final Instant from, final Instant to,
      final List<Long> clubsIds) {
    // The SQL is assembled in a StringBuilder rather than held as a constant because the number of
    // IN placeholders depends on clubsIds.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("\n");
    _stringBuilder.append("         ");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     startDate,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     endDate,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.attendeesCount,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.attendeesLimit,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.attendeesStandbyLimit,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.photoUrl as trainerPhotoUrl,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.displayName as trainerName,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.position as trainerPosition,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.description as trainerDescription,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClub.id as clubId,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     CASE ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHEN clubSummary.rating IS NULL THEN companySummary.rating");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ELSE clubSummary.rating");
    _stringBuilder.append("\n");
    _stringBuilder.append("     END as rating,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     CASE");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHEN clubSummary.ratingsCount IS NULL THEN companySummary.ratingsCount");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ELSE clubSummary.ratingsCount");
    _stringBuilder.append("\n");
    _stringBuilder.append("     END as ratingsCount,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClub.name as clubName,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClassesType.name,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClassesType.description,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClassesType.photoUrl,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClassesType.id as classTypeId,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbBooking.id as bookingId,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.isReservationRequired as isReservationRequired,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbBooking.isStandby as bookingIsStandby,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.clubZone,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.isStreamingAvailable,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbBooking.standbyPosition,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.id as trainerId,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     CASE");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHEN DbFavouriteClassType.isDeleted IS NULL THEN 0 ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHEN DbFavouriteClassType.isDeleted IS 1 THEN 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ELSE 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("     END as isFavourite");
    _stringBuilder.append("\n");
    _stringBuilder.append("       ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM DbClasses");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbTrainer ON DbTrainer.id = DbClasses.instructorId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbTrainer.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        JOIN DbClassesType ON DbClassesType.id = DbClasses.classesTypeId ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbClassesType.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbClassesType.isAvailableInMobileApp = 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbClassesTypesRatingSummary AS clubSummary ON clubSummary.classTypeId = DbClassesType.id ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND clubSummary.clubId = DbClasses.clubId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND clubSummary.companyId = DbClassesType.companyId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND clubSummary.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbClassesTypesRatingSummary AS companySummary ON companySummary.classTypeId = DbClassesType.id ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND companySummary.clubId IS NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND companySummary.companyId = DbClassesType.companyId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND companySummary.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        JOIN DbClub ON DbClub.id = DbClasses.clubId ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbClub.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbClub.isHidden = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbBooking ON DbBooking.classesId = DbClasses.id ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbBooking.isDeleted = 0 ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbBooking.isCanceled = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbFavouriteClassType ON DbClasses.classesTypeId =  DbFavouriteClassType.classTypeId");
    _stringBuilder.append("\n");
    // The club ids come first in the placeholder order, ahead of the two range bounds, and every
    // bind index below depends on that.
    _stringBuilder.append("        WHERE DbClasses.isDeleted = 0 AND DbClub.id IN (");
    final int _inputSize = clubsIds.size();
    // Appends one comma-separated placeholder per id, for example ?,?,? for three ids. With an
    // empty list nothing is appended, and SQLite treats IN () as matching no row, so the emitted
    // list is empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND endDate BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY startDate ASC, DbClassesType.name ASC ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // The argument count is the number of ids plus the two range bounds. Three clubs give 5, with
    // ids at 1–3, from at 4 and to at 5.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids bind at 1..n in list order. A null id binds NULL, which never equals DbClub.id, so it
    // selects nothing. A repeated id only repeats a value inside IN and does not duplicate rows.
    for (Long _item : clubsIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Index 1 + n holds from, immediately after the last id; with two ids that is 3.
    _argIndex = 1 + _inputSize;
    final String _tmp;
    _tmp = __roomConverters.instantToString(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Index 2 + n holds to; with two ids that is 4, which equals _argCount, the last slot.
    _argIndex = 2 + _inputSize;
    final String _tmp_1;
    _tmp_1 = __roomConverters.instantToString(to);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // Rows from all clubs come back in one list ordered by start time and type name, not grouped
    // by club.
    return Maybe.fromCallable(new Callable<List<ClassesDetails>>() {
      @Override
      @Nullable
      public List<ClassesDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAttendeesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesCount");
          final int _cursorIndexOfAttendeesLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesLimit");
          final int _cursorIndexOfAttendeesStandbyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesStandbyLimit");
          final int _cursorIndexOfTrainerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPhotoUrl");
          final int _cursorIndexOfTrainerName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerName");
          final int _cursorIndexOfTrainerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPosition");
          final int _cursorIndexOfTrainerDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerDescription");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatingsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingsCount");
          final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "clubName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfClassTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "classTypeId");
          final int _cursorIndexOfBookingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingId");
          final int _cursorIndexOfIsReservationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isReservationRequired");
          final int _cursorIndexOfBookingIsStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingIsStandby");
          final int _cursorIndexOfClubZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clubZone");
          final int _cursorIndexOfIsStreamingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamingAvailable");
          final int _cursorIndexOfStandbyPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyPosition");
          final int _cursorIndexOfTrainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerId");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          // clubId in each ClassesDetails is DbClub.id, so callers can regroup the merged list by
          // club if needed.
          final List<ClassesDetails> _result = new ArrayList<ClassesDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClassesDetails _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpAttendeesCount;
            _tmpAttendeesCount = _cursor.getInt(_cursorIndexOfAttendeesCount);
            final Integer _tmpAttendeesLimit;
            if (_cursor.isNull(_cursorIndexOfAttendeesLimit)) {
              _tmpAttendeesLimit = null;
            } else {
              _tmpAttendeesLimit = _cursor.getInt(_cursorIndexOfAttendeesLimit);
            }
            final int _tmpAttendeesStandbyLimit;
            _tmpAttendeesStandbyLimit = _cursor.getInt(_cursorIndexOfAttendeesStandbyLimit);
            final String _tmpTrainerPhotoUrl;
            _tmpTrainerPhotoUrl = _cursor.getString(_cursorIndexOfTrainerPhotoUrl);
            final String _tmpTrainerName;
            _tmpTrainerName = _cursor.getString(_cursorIndexOfTrainerName);
            final String _tmpTrainerPosition;
            _tmpTrainerPosition = _cursor.getString(_cursorIndexOfTrainerPosition);
            final String _tmpTrainerDescription;
            _tmpTrainerDescription = _cursor.getString(_cursorIndexOfTrainerDescription);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final int _tmpRatingsCount;
            _tmpRatingsCount = _cursor.getInt(_cursorIndexOfRatingsCount);
            final String _tmpClubName;
            _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            final long _tmpClassTypeId;
            _tmpClassTypeId = _cursor.getLong(_cursorIndexOfClassTypeId);
            final Long _tmpBookingId;
            if (_cursor.isNull(_cursorIndexOfBookingId)) {
              _tmpBookingId = null;
            } else {
              _tmpBookingId = _cursor.getLong(_cursorIndexOfBookingId);
            }
            final boolean _tmpIsReservationRequired;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsReservationRequired);
            _tmpIsReservationRequired = _tmp != 0;
            final Boolean _tmpBookingIsStandby;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBookingIsStandby)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBookingIsStandby);
            }
            if (_tmp_1 == null) {
              _tmpBookingIsStandby = null;
            } else {
              _tmpBookingIsStandby = _tmp_1 != 0;
            }
            final String _tmpClubZone;
            _tmpClubZone = _cursor.getString(_cursorIndexOfClubZone);
            final boolean _tmpIsStreamingAvailable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStreamingAvailable);
            _tmpIsStreamingAvailable = _tmp_2 != 0;
            final Integer _tmpStandbyPosition;
            if (_cursor.isNull(_cursorIndexOfStandbyPosition)) {
              _tmpStandbyPosition = null;
            } else {
              _tmpStandbyPosition = _cursor.getInt(_cursorIndexOfStandbyPosition);
            }
            final Long _tmpTrainerId;
            if (_cursor.isNull(_cursorIndexOfTrainerId)) {
              _tmpTrainerId = null;
            } else {
              _tmpTrainerId = _cursor.getLong(_cursorIndexOfTrainerId);
            }
            final boolean _tmpIsFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp_3 != 0;
            _item_1 = new ClassesDetails(_tmpId,_tmpStartDate,_tmpEndDate,_tmpAttendeesCount,_tmpAttendeesLimit,_tmpAttendeesStandbyLimit,_tmpTrainerPhotoUrl,_tmpTrainerName,_tmpTrainerPosition,_tmpTrainerDescription,_tmpClubId,_tmpRating,_tmpRatingsCount,_tmpClubName,_tmpName,_tmpDescription,_tmpPhotoUrl,_tmpClassTypeId,_tmpBookingId,_tmpIsReservationRequired,_tmpBookingIsStandby,_tmpClubZone,_tmpIsStreamingAvailable,_tmpStandbyPosition,_tmpTrainerId,_tmpIsFavourite);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<ClassesDetails>> load(final Instant from, final Instant to,
      final List<Long> classesIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("\n");
    _stringBuilder.append("         ");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     startDate,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     endDate,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.attendeesCount,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.attendeesLimit,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.attendeesStandbyLimit,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.photoUrl as trainerPhotoUrl,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.displayName as trainerName,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.position as trainerPosition,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.description as trainerDescription,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClub.id as clubId,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     CASE ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHEN clubSummary.rating IS NULL THEN companySummary.rating");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ELSE clubSummary.rating");
    _stringBuilder.append("\n");
    _stringBuilder.append("     END as rating,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     CASE");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHEN clubSummary.ratingsCount IS NULL THEN companySummary.ratingsCount");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ELSE clubSummary.ratingsCount");
    _stringBuilder.append("\n");
    _stringBuilder.append("     END as ratingsCount,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClub.name as clubName,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClassesType.name,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClassesType.description,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClassesType.photoUrl,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClassesType.id as classTypeId,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbBooking.id as bookingId,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.isReservationRequired as isReservationRequired,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbBooking.isStandby as bookingIsStandby,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.clubZone,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbClasses.isStreamingAvailable,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbBooking.standbyPosition,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     DbTrainer.id as trainerId,");
    _stringBuilder.append("\n");
    _stringBuilder.append("     CASE");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHEN DbFavouriteClassType.isDeleted IS NULL THEN 0 ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHEN DbFavouriteClassType.isDeleted IS 1 THEN 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ELSE 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("     END as isFavourite");
    _stringBuilder.append("\n");
    _stringBuilder.append("       ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM DbClasses");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbTrainer ON DbTrainer.id = DbClasses.instructorId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbTrainer.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        JOIN DbClassesType ON DbClassesType.id = DbClasses.classesTypeId ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbClassesType.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbClassesType.isAvailableInMobileApp = 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbClassesTypesRatingSummary AS clubSummary ON clubSummary.classTypeId = DbClassesType.id ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND clubSummary.clubId = DbClasses.clubId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND clubSummary.companyId = DbClassesType.companyId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND clubSummary.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbClassesTypesRatingSummary AS companySummary ON companySummary.classTypeId = DbClassesType.id ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND companySummary.clubId IS NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND companySummary.companyId = DbClassesType.companyId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND companySummary.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        JOIN DbClub ON DbClub.id = DbClasses.clubId ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbClub.isDeleted = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbClub.isHidden = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbBooking ON DbBooking.classesId = DbClasses.id ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbBooking.isDeleted = 0 ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND DbBooking.isCanceled = 0");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN DbFavouriteClassType ON DbClasses.classesTypeId =  DbFavouriteClassType.classTypeId");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE DbClasses.isDeleted = 0 ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND endDate BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // Here the IN list follows the range, so from and to bind at 1 and 2 and the ids start at 3,
    // the reverse of loadFromClubs.
    _stringBuilder.append("            AND DbClasses.id IN (");
    final int _inputSize = classesIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY startDate ASC, DbClassesType.name ASC ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // Two ids give four arguments: from at 1, to at 2, ids at 3 and 4. An empty id list produces
    // IN () and an emitted empty list.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __roomConverters.instantToString(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = __roomConverters.instantToString(to);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // Each id takes the next slot after to. A null id binds NULL and selects nothing.
    for (Long _item : classesIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return Maybe.fromCallable(new Callable<List<ClassesDetails>>() {
      @Override
      @Nullable
      public List<ClassesDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAttendeesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesCount");
          final int _cursorIndexOfAttendeesLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesLimit");
          final int _cursorIndexOfAttendeesStandbyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesStandbyLimit");
          final int _cursorIndexOfTrainerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPhotoUrl");
          final int _cursorIndexOfTrainerName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerName");
          final int _cursorIndexOfTrainerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPosition");
          final int _cursorIndexOfTrainerDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerDescription");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatingsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingsCount");
          final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "clubName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfClassTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "classTypeId");
          final int _cursorIndexOfBookingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingId");
          final int _cursorIndexOfIsReservationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isReservationRequired");
          final int _cursorIndexOfBookingIsStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingIsStandby");
          final int _cursorIndexOfClubZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clubZone");
          final int _cursorIndexOfIsStreamingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamingAvailable");
          final int _cursorIndexOfStandbyPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyPosition");
          final int _cursorIndexOfTrainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerId");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          // The returned order follows startDate and type name, not the order of classesIds, and
          // ids with no visible class simply have no entry.
          final List<ClassesDetails> _result = new ArrayList<ClassesDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClassesDetails _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpAttendeesCount;
            _tmpAttendeesCount = _cursor.getInt(_cursorIndexOfAttendeesCount);
            final Integer _tmpAttendeesLimit;
            if (_cursor.isNull(_cursorIndexOfAttendeesLimit)) {
              _tmpAttendeesLimit = null;
            } else {
              _tmpAttendeesLimit = _cursor.getInt(_cursorIndexOfAttendeesLimit);
            }
            final int _tmpAttendeesStandbyLimit;
            _tmpAttendeesStandbyLimit = _cursor.getInt(_cursorIndexOfAttendeesStandbyLimit);
            final String _tmpTrainerPhotoUrl;
            _tmpTrainerPhotoUrl = _cursor.getString(_cursorIndexOfTrainerPhotoUrl);
            final String _tmpTrainerName;
            _tmpTrainerName = _cursor.getString(_cursorIndexOfTrainerName);
            final String _tmpTrainerPosition;
            _tmpTrainerPosition = _cursor.getString(_cursorIndexOfTrainerPosition);
            final String _tmpTrainerDescription;
            _tmpTrainerDescription = _cursor.getString(_cursorIndexOfTrainerDescription);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final int _tmpRatingsCount;
            _tmpRatingsCount = _cursor.getInt(_cursorIndexOfRatingsCount);
            final String _tmpClubName;
            _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            final long _tmpClassTypeId;
            _tmpClassTypeId = _cursor.getLong(_cursorIndexOfClassTypeId);
            final Long _tmpBookingId;
            if (_cursor.isNull(_cursorIndexOfBookingId)) {
              _tmpBookingId = null;
            } else {
              _tmpBookingId = _cursor.getLong(_cursorIndexOfBookingId);
            }
            final boolean _tmpIsReservationRequired;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsReservationRequired);
            _tmpIsReservationRequired = _tmp_2 != 0;
            final Boolean _tmpBookingIsStandby;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfBookingIsStandby)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfBookingIsStandby);
            }
            if (_tmp_3 == null) {
              _tmpBookingIsStandby = null;
            } else {
              _tmpBookingIsStandby = _tmp_3 != 0;
            }
            final String _tmpClubZone;
            _tmpClubZone = _cursor.getString(_cursorIndexOfClubZone);
            final boolean _tmpIsStreamingAvailable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsStreamingAvailable);
            _tmpIsStreamingAvailable = _tmp_4 != 0;
            final Integer _tmpStandbyPosition;
            if (_cursor.isNull(_cursorIndexOfStandbyPosition)) {
              _tmpStandbyPosition = null;
            } else {
              _tmpStandbyPosition = _cursor.getInt(_cursorIndexOfStandbyPosition);
            }
            final Long _tmpTrainerId;
            if (_cursor.isNull(_cursorIndexOfTrainerId)) {
              _tmpTrainerId = null;
            } else {
              _tmpTrainerId = _cursor.getLong(_cursorIndexOfTrainerId);
            }
            final boolean _tmpIsFavourite;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp_5 != 0;
            _item_1 = new ClassesDetails(_tmpId,_tmpStartDate,_tmpEndDate,_tmpAttendeesCount,_tmpAttendeesLimit,_tmpAttendeesStandbyLimit,_tmpTrainerPhotoUrl,_tmpTrainerName,_tmpTrainerPosition,_tmpTrainerDescription,_tmpClubId,_tmpRating,_tmpRatingsCount,_tmpClubName,_tmpName,_tmpDescription,_tmpPhotoUrl,_tmpClassTypeId,_tmpBookingId,_tmpIsReservationRequired,_tmpBookingIsStandby,_tmpClubZone,_tmpIsStreamingAvailable,_tmpStandbyPosition,_tmpTrainerId,_tmpIsFavourite);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<ClassesDetails>> loadUpcoming(final Instant currentTime, final long companyId) {
    // DbBooking is an inner JOIN here, unlike the other joined loaders, so classes without a live
    // booking are excluded. The company is taken from DbClub.companyId rather than the class's own
    // companyId. endDate >= ? keeps classes ending at or after the bound time and sets no upper
    // limit.
    final String _sql = "SELECT \n"
            + "         \n"
            + "     DbClasses.id,\n"
            + "     startDate,\n"
            + "     endDate,\n"
            + "     DbClasses.attendeesCount,\n"
            + "     DbClasses.attendeesLimit,\n"
            + "     DbClasses.attendeesStandbyLimit,\n"
            + "     DbTrainer.photoUrl as trainerPhotoUrl,\n"
            + "     DbTrainer.displayName as trainerName,\n"
            + "     DbTrainer.position as trainerPosition,\n"
            + "     DbTrainer.description as trainerDescription,\n"
            + "     DbClub.id as clubId,\n"
            + "     CASE \n"
            + "        WHEN clubSummary.rating IS NULL THEN companySummary.rating\n"
            + "        ELSE clubSummary.rating\n"
            + "     END as rating,\n"
            + "     CASE\n"
            + "        WHEN clubSummary.ratingsCount IS NULL THEN companySummary.ratingsCount\n"
            + "        ELSE clubSummary.ratingsCount\n"
            + "     END as ratingsCount,\n"
            + "     DbClub.name as clubName,\n"
            + "     DbClassesType.name,\n"
            + "     DbClassesType.description,\n"
            + "     DbClassesType.photoUrl,\n"
            + "     DbClassesType.id as classTypeId,\n"
            + "     DbBooking.id as bookingId,\n"
            + "     DbClasses.isReservationRequired as isReservationRequired,\n"
            + "     DbBooking.isStandby as bookingIsStandby,\n"
            + "     DbClasses.clubZone,\n"
            + "     DbClasses.isStreamingAvailable,\n"
            + "     DbBooking.standbyPosition,\n"
            + "     DbTrainer.id as trainerId,\n"
            + "     CASE\n"
            + "        WHEN DbFavouriteClassType.isDeleted IS NULL THEN 0 \n"
            + "        WHEN DbFavouriteClassType.isDeleted IS 1 THEN 0\n"
            + "        ELSE 1\n"
            + "     END as isFavourite\n"
            + "\n"
            + "        FROM dbClasses\n"
            + "        JOIN DbBooking ON DbBooking.classesId = DbClasses.id \n"
            + "            AND DbBooking.isDeleted = 0 \n"
            + "            AND DbBooking.isCanceled = 0\n"
            + "        LEFT JOIN DbTrainer ON DbTrainer.id = DbClasses.instructorId\n"
            + "            AND DbTrainer.isDeleted = 0\n"
            + "        JOIN DbClassesType ON DbClassesType.id = DbClasses.classesTypeId\n"
            + "            AND DbClassesType.isDeleted = 0\n"
            + "            AND DbClassesType.isAvailableInMobileApp = 1\n"
            + "        LEFT JOIN DbClassesTypesRatingSummary AS clubSummary ON clubSummary.classTypeId = DbClassesType.id \n"
            + "            AND clubSummary.clubId = DbClasses.clubId\n"
            + "            AND clubSummary.companyId = DbClassesType.companyId\n"
            + "            AND clubSummary.isDeleted = 0\n"
            + "        LEFT JOIN DbClassesTypesRatingSummary AS companySummary ON companySummary.classTypeId = DbClassesType.id \n"
            + "            AND companySummary.clubId IS NULL\n"
            + "            AND companySummary.companyId = DbClassesType.companyId\n"
            + "            AND companySummary.isDeleted = 0\n"
            + "        JOIN DbClub ON DbClub.id = DbClasses.clubId \n"
            + "            AND DbClub.isDeleted = 0\n"
            + "            AND DbClub.isHidden = 0\n"
            + "        LEFT JOIN DbFavouriteClassType ON DbClasses.classesTypeId =  DbFavouriteClassType.classTypeId\n"
            + "        WHERE DbClasses.isDeleted = 0 \n"
            + "            AND DbClub.companyId = ? \n"
            + "            AND endDate >= ?\n"
            + "        ORDER BY startDate ASC, DbClassesType.name ASC \n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // companyId fills the first placeholder and currentTime the second, matching their order in
    // the WHERE clause.
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    final String _tmp;
    _tmp = __roomConverters.instantToString(currentTime);
    // If the converter returns null, NULL is bound, endDate >= NULL is never true, and the emitted
    // list is empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return Maybe.fromCallable(new Callable<List<ClassesDetails>>() {
      @Override
      @Nullable
      public List<ClassesDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAttendeesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesCount");
          final int _cursorIndexOfAttendeesLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesLimit");
          final int _cursorIndexOfAttendeesStandbyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesStandbyLimit");
          final int _cursorIndexOfTrainerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPhotoUrl");
          final int _cursorIndexOfTrainerName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerName");
          final int _cursorIndexOfTrainerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPosition");
          final int _cursorIndexOfTrainerDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerDescription");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatingsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingsCount");
          final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "clubName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfClassTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "classTypeId");
          // Because the booking join is inner, every row here comes with a joined booking, so
          // bookingIsStandby and standbyPosition describe that booking.
          final int _cursorIndexOfBookingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingId");
          final int _cursorIndexOfIsReservationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isReservationRequired");
          final int _cursorIndexOfBookingIsStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingIsStandby");
          final int _cursorIndexOfClubZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clubZone");
          final int _cursorIndexOfIsStreamingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamingAvailable");
          final int _cursorIndexOfStandbyPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyPosition");
          final int _cursorIndexOfTrainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerId");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final List<ClassesDetails> _result = new ArrayList<ClassesDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClassesDetails _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpAttendeesCount;
            _tmpAttendeesCount = _cursor.getInt(_cursorIndexOfAttendeesCount);
            final Integer _tmpAttendeesLimit;
            if (_cursor.isNull(_cursorIndexOfAttendeesLimit)) {
              _tmpAttendeesLimit = null;
            } else {
              _tmpAttendeesLimit = _cursor.getInt(_cursorIndexOfAttendeesLimit);
            }
            final int _tmpAttendeesStandbyLimit;
            _tmpAttendeesStandbyLimit = _cursor.getInt(_cursorIndexOfAttendeesStandbyLimit);
            final String _tmpTrainerPhotoUrl;
            _tmpTrainerPhotoUrl = _cursor.getString(_cursorIndexOfTrainerPhotoUrl);
            final String _tmpTrainerName;
            _tmpTrainerName = _cursor.getString(_cursorIndexOfTrainerName);
            final String _tmpTrainerPosition;
            _tmpTrainerPosition = _cursor.getString(_cursorIndexOfTrainerPosition);
            final String _tmpTrainerDescription;
            _tmpTrainerDescription = _cursor.getString(_cursorIndexOfTrainerDescription);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final int _tmpRatingsCount;
            _tmpRatingsCount = _cursor.getInt(_cursorIndexOfRatingsCount);
            final String _tmpClubName;
            _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            final long _tmpClassTypeId;
            _tmpClassTypeId = _cursor.getLong(_cursorIndexOfClassTypeId);
            final Long _tmpBookingId;
            if (_cursor.isNull(_cursorIndexOfBookingId)) {
              _tmpBookingId = null;
            } else {
              _tmpBookingId = _cursor.getLong(_cursorIndexOfBookingId);
            }
            final boolean _tmpIsReservationRequired;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsReservationRequired);
            _tmpIsReservationRequired = _tmp != 0;
            final Boolean _tmpBookingIsStandby;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBookingIsStandby)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBookingIsStandby);
            }
            if (_tmp_1 == null) {
              _tmpBookingIsStandby = null;
            } else {
              _tmpBookingIsStandby = _tmp_1 != 0;
            }
            final String _tmpClubZone;
            _tmpClubZone = _cursor.getString(_cursorIndexOfClubZone);
            final boolean _tmpIsStreamingAvailable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStreamingAvailable);
            _tmpIsStreamingAvailable = _tmp_2 != 0;
            final Integer _tmpStandbyPosition;
            if (_cursor.isNull(_cursorIndexOfStandbyPosition)) {
              _tmpStandbyPosition = null;
            } else {
              _tmpStandbyPosition = _cursor.getInt(_cursorIndexOfStandbyPosition);
            }
            final Long _tmpTrainerId;
            if (_cursor.isNull(_cursorIndexOfTrainerId)) {
              _tmpTrainerId = null;
            } else {
              _tmpTrainerId = _cursor.getLong(_cursorIndexOfTrainerId);
            }
            final boolean _tmpIsFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp_3 != 0;
            // A class with two live bookings appears twice, once per booking, each entry carrying
            // its own bookingId and standby data.
            _item = new ClassesDetails(_tmpId,_tmpStartDate,_tmpEndDate,_tmpAttendeesCount,_tmpAttendeesLimit,_tmpAttendeesStandbyLimit,_tmpTrainerPhotoUrl,_tmpTrainerName,_tmpTrainerPosition,_tmpTrainerDescription,_tmpClubId,_tmpRating,_tmpRatingsCount,_tmpClubName,_tmpName,_tmpDescription,_tmpPhotoUrl,_tmpClassTypeId,_tmpBookingId,_tmpIsReservationRequired,_tmpBookingIsStandby,_tmpClubZone,_tmpIsStreamingAvailable,_tmpStandbyPosition,_tmpTrainerId,_tmpIsFavourite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<ClassesDetails> load(final long classId) {
    // A class with two live bookings produces two rows through the booking LEFT JOIN, and only the
    // first is read below. The class still vanishes if its type is hidden from the mobile app or
    // its club is deleted or hidden, because those joins are inner.
    final String _sql = "\n"
            + "        SELECT\n"
            + "         \n"
            + "     DbClasses.id,\n"
            + "     startDate,\n"
            + "     endDate,\n"
            + "     DbClasses.attendeesCount,\n"
            + "     DbClasses.attendeesLimit,\n"
            + "     DbClasses.attendeesStandbyLimit,\n"
            + "     DbTrainer.photoUrl as trainerPhotoUrl,\n"
            + "     DbTrainer.displayName as trainerName,\n"
            + "     DbTrainer.position as trainerPosition,\n"
            + "     DbTrainer.description as trainerDescription,\n"
            + "     DbClub.id as clubId,\n"
            + "     CASE \n"
            + "        WHEN clubSummary.rating IS NULL THEN companySummary.rating\n"
            + "        ELSE clubSummary.rating\n"
            + "     END as rating,\n"
            + "     CASE\n"
            + "        WHEN clubSummary.ratingsCount IS NULL THEN companySummary.ratingsCount\n"
            + "        ELSE clubSummary.ratingsCount\n"
            + "     END as ratingsCount,\n"
            + "     DbClub.name as clubName,\n"
            + "     DbClassesType.name,\n"
            + "     DbClassesType.description,\n"
            + "     DbClassesType.photoUrl,\n"
            + "     DbClassesType.id as classTypeId,\n"
            + "     DbBooking.id as bookingId,\n"
            + "     DbClasses.isReservationRequired as isReservationRequired,\n"
            + "     DbBooking.isStandby as bookingIsStandby,\n"
            + "     DbClasses.clubZone,\n"
            + "     DbClasses.isStreamingAvailable,\n"
            + "     DbBooking.standbyPosition,\n"
            + "     DbTrainer.id as trainerId,\n"
            + "     CASE\n"
            + "        WHEN DbFavouriteClassType.isDeleted IS NULL THEN 0 \n"
            + "        WHEN DbFavouriteClassType.isDeleted IS 1 THEN 0\n"
            + "        ELSE 1\n"
            + "     END as isFavourite\n"
            + "\n"
            + "        FROM dbClasses\n"
            + "        LEFT JOIN DbBooking ON DbBooking.classesId = DbClasses.id \n"
            + "            AND DbBooking.isDeleted = 0 \n"
            + "            AND DbBooking.isCanceled = 0\n"
            + "        LEFT JOIN DbTrainer ON DbTrainer.id = DbClasses.instructorId\n"
            + "            AND DbTrainer.isDeleted = 0\n"
            + "        JOIN DbClassesType ON DbClassesType.id = DbClasses.classesTypeId\n"
            + "            AND DbClassesType.isDeleted = 0\n"
            + "            AND DbClassesType.isAvailableInMobileApp = 1\n"
            + "        LEFT JOIN DbClassesTypesRatingSummary AS clubSummary ON clubSummary.classTypeId = DbClassesType.id \n"
            + "            AND clubSummary.clubId = DbClasses.clubId\n"
            + "            AND clubSummary.companyId = DbClassesType.companyId\n"
            + "            AND clubSummary.isDeleted = 0\n"
            + "        LEFT JOIN DbClassesTypesRatingSummary AS companySummary ON companySummary.classTypeId = DbClassesType.id \n"
            + "            AND companySummary.clubId IS NULL\n"
            + "            AND companySummary.companyId = DbClassesType.companyId\n"
            + "            AND companySummary.isDeleted = 0\n"
            + "        JOIN DbClub ON DbClub.id = DbClasses.clubId \n"
            + "            AND DbClub.isDeleted = 0\n"
            + "            AND DbClub.isHidden = 0\n"
            + "        LEFT JOIN DbFavouriteClassType ON DbClasses.classesTypeId =  DbFavouriteClassType.classTypeId\n"
            + "        WHERE DbClasses.isDeleted = 0 \n"
            + "            AND DbClasses.id = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // classId is the only argument and is bound once, when load is called.
    _statement.bindLong(_argIndex, classId);
    // createSingle runs the callable on each subscription and turns any exception it throws into
    // the Single's error, which is how an empty result reaches subscribers.
    return RxRoom.createSingle(new Callable<ClassesDetails>() {
      @Override
      public ClassesDetails call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAttendeesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesCount");
          final int _cursorIndexOfAttendeesLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesLimit");
          final int _cursorIndexOfAttendeesStandbyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeesStandbyLimit");
          final int _cursorIndexOfTrainerPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPhotoUrl");
          final int _cursorIndexOfTrainerName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerName");
          final int _cursorIndexOfTrainerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerPosition");
          final int _cursorIndexOfTrainerDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerDescription");
          final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfRatingsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingsCount");
          final int _cursorIndexOfClubName = CursorUtil.getColumnIndexOrThrow(_cursor, "clubName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfClassTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "classTypeId");
          final int _cursorIndexOfBookingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingId");
          final int _cursorIndexOfIsReservationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isReservationRequired");
          final int _cursorIndexOfBookingIsStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingIsStandby");
          final int _cursorIndexOfClubZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clubZone");
          final int _cursorIndexOfIsStreamingAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isStreamingAvailable");
          final int _cursorIndexOfStandbyPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyPosition");
          final int _cursorIndexOfTrainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainerId");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final ClassesDetails _result;
          // moveToFirst reads only the first row. Extra rows from several bookings or favourite
          // rows are ignored, so which booking is reported depends on the row order SQLite
          // returns.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpAttendeesCount;
            _tmpAttendeesCount = _cursor.getInt(_cursorIndexOfAttendeesCount);
            final Integer _tmpAttendeesLimit;
            if (_cursor.isNull(_cursorIndexOfAttendeesLimit)) {
              _tmpAttendeesLimit = null;
            } else {
              _tmpAttendeesLimit = _cursor.getInt(_cursorIndexOfAttendeesLimit);
            }
            final int _tmpAttendeesStandbyLimit;
            _tmpAttendeesStandbyLimit = _cursor.getInt(_cursorIndexOfAttendeesStandbyLimit);
            final String _tmpTrainerPhotoUrl;
            _tmpTrainerPhotoUrl = _cursor.getString(_cursorIndexOfTrainerPhotoUrl);
            final String _tmpTrainerName;
            _tmpTrainerName = _cursor.getString(_cursorIndexOfTrainerName);
            final String _tmpTrainerPosition;
            _tmpTrainerPosition = _cursor.getString(_cursorIndexOfTrainerPosition);
            final String _tmpTrainerDescription;
            _tmpTrainerDescription = _cursor.getString(_cursorIndexOfTrainerDescription);
            final long _tmpClubId;
            _tmpClubId = _cursor.getLong(_cursorIndexOfClubId);
            final double _tmpRating;
            _tmpRating = _cursor.getDouble(_cursorIndexOfRating);
            final int _tmpRatingsCount;
            _tmpRatingsCount = _cursor.getInt(_cursorIndexOfRatingsCount);
            final String _tmpClubName;
            _tmpClubName = _cursor.getString(_cursorIndexOfClubName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            final long _tmpClassTypeId;
            _tmpClassTypeId = _cursor.getLong(_cursorIndexOfClassTypeId);
            final Long _tmpBookingId;
            if (_cursor.isNull(_cursorIndexOfBookingId)) {
              _tmpBookingId = null;
            } else {
              _tmpBookingId = _cursor.getLong(_cursorIndexOfBookingId);
            }
            final boolean _tmpIsReservationRequired;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsReservationRequired);
            _tmpIsReservationRequired = _tmp != 0;
            final Boolean _tmpBookingIsStandby;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBookingIsStandby)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBookingIsStandby);
            }
            if (_tmp_1 == null) {
              _tmpBookingIsStandby = null;
            } else {
              _tmpBookingIsStandby = _tmp_1 != 0;
            }
            final String _tmpClubZone;
            _tmpClubZone = _cursor.getString(_cursorIndexOfClubZone);
            final boolean _tmpIsStreamingAvailable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStreamingAvailable);
            _tmpIsStreamingAvailable = _tmp_2 != 0;
            final Integer _tmpStandbyPosition;
            if (_cursor.isNull(_cursorIndexOfStandbyPosition)) {
              _tmpStandbyPosition = null;
            } else {
              _tmpStandbyPosition = _cursor.getInt(_cursorIndexOfStandbyPosition);
            }
            final Long _tmpTrainerId;
            if (_cursor.isNull(_cursorIndexOfTrainerId)) {
              _tmpTrainerId = null;
            } else {
              _tmpTrainerId = _cursor.getLong(_cursorIndexOfTrainerId);
            }
            final boolean _tmpIsFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp_3 != 0;
            _result = new ClassesDetails(_tmpId,_tmpStartDate,_tmpEndDate,_tmpAttendeesCount,_tmpAttendeesLimit,_tmpAttendeesStandbyLimit,_tmpTrainerPhotoUrl,_tmpTrainerName,_tmpTrainerPosition,_tmpTrainerDescription,_tmpClubId,_tmpRating,_tmpRatingsCount,_tmpClubName,_tmpName,_tmpDescription,_tmpPhotoUrl,_tmpClassTypeId,_tmpBookingId,_tmpIsReservationRequired,_tmpBookingIsStandby,_tmpClubZone,_tmpIsStreamingAvailable,_tmpStandbyPosition,_tmpTrainerId,_tmpIsFavourite);
          } else {
            _result = null;
          }
          // A missing row leaves _result null, which becomes an EmptyResultSetException carrying
          // the SQL text. This happens for unknown ids, for soft-deleted classes, and for classes
          // filtered out by the type or club joins.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Long> loadMaxTimestamp(final long companyId) {
    // MAX over zero rows still returns one row, holding NULL.
    final String _sql = "SELECT MAX(timestamp) FROM DbClasses WHERE companyId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // When the company has no rows, that single NULL makes _result null, and a null from the
          // callable makes the Maybe complete without emitting. For stored timestamps 10, 25 and
          // 17 it emits 25.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // Column 0 is the only result column, so it is read by position instead of by name.
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As with the other loaders, the pooled query goes back only when the callable is
        // finalized, so the same company's maximum can be requested again by resubscribing.
        _statement.release();
      }
    });
  }
}
