/*
 * Stores and reads status rows and the status_entry rows that belong to them. Every write runs on
 * the calling thread, which must not be the main thread, and gets its own transaction. Insert,
 * update and delete adapters bind entity fields to numbered SQL parameters, and the two converter
 * fields turn dates and enums into numbers. Each read queries status rows, collects their statusId
 * keys into a LongSparseArray of empty lists, and rewinds the cursor. It then calls the
 * relationship fetcher to fill those lists before building one Status per row. The LiveData reads
 * place this work in a Callable that Room runs again whenever a watched table changes.
 */
package com.tellavio.fakechat.wowber.room.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tellavio.fakechat.wowber.converters.DateConverter;
import com.tellavio.fakechat.wowber.converters.EnumConverter;
import com.tellavio.fakechat.wowber.models.Status;
import com.tellavio.fakechat.wowber.room.entities.ContactEntity;
import com.tellavio.fakechat.wowber.room.entities.StatusEntity;
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One RoomDatabase backs every adapter, shared statement and query here, and the constructor
 * builds all of them once for the life of the instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StatusDaoImpl implements StatusDao {
  // Used for every transaction, query and invalidation tracker call in this class, and passed to
  // each adapter built in the constructor.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatusEntity> __insertionAdapterOfStatusEntity;

  private final EntityInsertionAdapter<StatusEntryEntity> __insertionAdapterOfStatusEntryEntity;

  private final EntityDeletionOrUpdateAdapter<StatusEntryEntity> __deletionAdapterOfStatusEntryEntity;

  private final EntityDeletionOrUpdateAdapter<StatusEntity> __deletionAdapterOfStatusEntity;

  private final EntityDeletionOrUpdateAdapter<StatusEntryEntity> __updateAdapterOfStatusEntryEntity;

  // Shared statements are compiled on acquire and handed back on release, so repeated deleteAll
  // and clearEntries calls can reuse one compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteContactStatusesQuery;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatusEntriesQuery;

  // Used by every bind and every cursor read here. Dates go out as Longs and come back through
  // longToDate, and a null Long from it is bound as NULL.
  private final DateConverter __dateConverter = new DateConverter();

  // Converts the entry ContentType and the contact PresenceStatus to and from the integers stored
  // in the type and onlineStatus columns.
  private final EnumConverter __enumConverter = new EnumConverter();

  public StatusDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusEntity = new EntityInsertionAdapter<StatusEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE leaves an existing row with the same key untouched instead of failing. nullif
        // sends an id of 0 as NULL instead of 0.
        return "INSERT OR IGNORE INTO `status` (`statusId`,`time`,`refContactId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusEntity value) {
        // The id is bound as is; the SQL's nullif, not this bind, turns 0 into NULL.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = __dateConverter.dateToLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // A null contact id is the case that getLatestStatus and getLiveLatestStatus select, and
        // the case that deleteAll does not delete.
        if (value.getContactId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getContactId());
        }
      }
    };
    this.__insertionAdapterOfStatusEntryEntity = new EntityInsertionAdapter<StatusEntryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an entry whose statusEntryId already exists replaces the old row, so a
        // duplicate key is not an error here.
        return "INSERT OR REPLACE INTO `status_entry` (`statusEntryId`,`refStatusId`,`data`,`imageUrl`,`fontPath`,`type`,`viewCount`,`bgColor`,`isSeen`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusEntryEntity value) {
        // Parameters 1 to 10 follow the column list in order: getBody fills `data` and
        // getTimestamp fills `time`.
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRowId());
        }
        if (value.getStatusId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getStatusId());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getFontPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFontPath());
        }
        final Integer _tmp;
        // The ContentType becomes an integer through the converter; a null result is stored as
        // NULL.
        _tmp = __enumConverter.statusEntryStateToInt(value.getType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        // viewCount and bgColor are bound with no null check.
        stmt.bindLong(7, value.getViewCount());
        stmt.bindLong(8, value.getBgColor());
        final int _tmp_1;
        // isSeen is stored as 1 or 0, and the relationship reader turns any nonzero value back
        // into true.
        _tmp_1 = value.isSeen() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final Long _tmp_2;
        _tmp_2 = __dateConverter.dateToLong(value.getTimestamp());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfStatusEntryEntity = new EntityDeletionOrUpdateAdapter<StatusEntryEntity>(__db) {
      @Override
      public String createQuery() {
        // A null row id binds NULL, and `= NULL` is never true in SQL, so such an entity deletes
        // nothing.
        return "DELETE FROM `status_entry` WHERE `statusEntryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusEntryEntity value) {
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRowId());
        }
      }
    };
    this.__deletionAdapterOfStatusEntity = new EntityDeletionOrUpdateAdapter<StatusEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the status row is named here; this statement by itself removes no status_entry
        // rows.
        return "DELETE FROM `status` WHERE `statusId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfStatusEntryEntity = new EntityDeletionOrUpdateAdapter<StatusEntryEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose statusEntryId equals the entity's row id. OR
        // ABORT makes a constraint failure throw, and the transaction in updateEntry then rolls
        // back.
        return "UPDATE OR ABORT `status_entry` SET `statusEntryId` = ?,`refStatusId` = ?,`data` = ?,`imageUrl` = ?,`fontPath` = ?,`type` = ?,`viewCount` = ?,`bgColor` = ?,`isSeen` = ?,`time` = ? WHERE `statusEntryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusEntryEntity value) {
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRowId());
        }
        if (value.getStatusId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getStatusId());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getFontPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFontPath());
        }
        final Integer _tmp;
        _tmp = __enumConverter.statusEntryStateToInt(value.getType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        stmt.bindLong(7, value.getViewCount());
        stmt.bindLong(8, value.getBgColor());
        final int _tmp_1;
        _tmp_1 = value.isSeen() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final Long _tmp_2;
        _tmp_2 = __dateConverter.dateToLong(value.getTimestamp());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        // Parameter 11 repeats the row id for the WHERE clause. A null id matches no row, so the
        // update changes nothing.
        if (value.getRowId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getRowId());
        }
      }
    };
    this.__preparedStmtOfDeleteContactStatusesQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only status rows that have a contact; rows whose refContactId is NULL stay.
        final String _query = "DELETE FROM status WHERE refContactId IS NOT NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStatusEntriesQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every entry row is removed, whatever status it belongs to, while
        // the status rows stay.
        final String _query = "DELETE FROM status_entry";
        return _query;
      }
    };
  }

  // Returns the new row id, or -1 when OR IGNORE skipped the row because its key already existed.
  @Override
  public long insertStatus(StatusEntity statusEntity) {
    // Throws IllegalStateException on the main thread unless the database was built to allow
    // main-thread queries.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStatusEntity.insertAndReturnId(statusEntity);
      // Without this call, endTransaction would roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the id of the row written; with OR REPLACE this is also the case when an old row with
  // the same key was replaced.
  @Override
  public long insertEntryWithId(StatusEntryEntity statusEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStatusEntryEntity.insertAndReturnId(statusEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same statement as insertEntryWithId, but the row id is dropped.
  @Override
  public void insertEntry(StatusEntryEntity statusEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatusEntryEntity.insert(statusEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All entries share one transaction, so an exception on any entry rolls back the ones already
  // written in this call. An empty list commits nothing.
  @Override
  public void insertEntries(List<StatusEntryEntity> statusEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatusEntryEntity.insert(statusEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The count of changed rows is ignored, so an entity with no matching row changes nothing and
  // raises no error.
  @Override
  public void updateEntry(StatusEntryEntity statusEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __updateAdapterOfStatusEntryEntity.handle(statusEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by row id alone; the other fields of the entity are not used.
  @Override
  public void deleteEntry(StatusEntryEntity statusEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStatusEntryEntity.handle(statusEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Matches on getId only; the date and contact id of the entity play no part.
  @Override
  public void delete(StatusEntity statusEntity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStatusEntity.handle(statusEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes only status rows with a non-null refContactId, so the rows read by getLatestStatus
  // stay; entry rows are not touched.
  @Override
  public void deleteAll() {
    __db.assertNotMainThread();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContactStatusesQuery.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContactStatusesQuery.release(_stmt);
    }
  }

  // Empties status_entry but leaves every status row in place.
  @Override
  public void clearEntries() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatusEntriesQuery.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStatusEntriesQuery.release(_stmt);
    }
  }

  // Reads on the caller's thread inside a transaction, so the status row and its entries come from
  // one state of the database. Returns a Status for the first row whose refContactId is NULL, or
  // null when none matches. The query has no ORDER BY, so when several rows match, SQLite decides
  // which one is first.
  @Override
  public Status getLatestStatus() {
    final String _sql = "SELECT * FROM status WHERE refContactId IS NULL";
    // The query takes no arguments, and the pooled statement is released in the inner finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor;
    __db.beginTransaction();
    try {
      _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
        // First pass: one empty list per distinct statusId, so rows with the same id share one
        // list and a NULL id gets none.
        final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionStatuses = new LongSparseArray<ArrayList<StatusEntryEntity>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<StatusEntryEntity> _tmpStatusesList = _collectionStatuses.get(_tmpKey);
            if (_tmpStatusesList == null) {
              _tmpStatusesList = new ArrayList<StatusEntryEntity>();
              _collectionStatuses.put(_tmpKey, _tmpStatusesList);
            }
          }
        }
        // Puts the cursor back before the first row after the key pass.
        _cursor.moveToPosition(-1);
        // Fills the lists in place. The map holds the same ArrayList objects that are looked up by
        // key below.
        __fetchRelationshipstatusEntryAsStatusEntryEntity(_collectionStatuses);
        final Status _result;
        if (_cursor.moveToFirst()) {
          final StatusEntity _tmpStatus;
          // The entity is null only when statusId, time and refContactId are all NULL. For
          // example, a row (5, NULL, NULL) still gives StatusEntity(5, null, null).
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfRefContactId)) {
            _tmpStatus = null;
          } else {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.longToDate(_tmp);
            final Long _tmpRefContactId;
            if (_cursor.isNull(_cursorIndexOfRefContactId)) {
              _tmpRefContactId = null;
            } else {
              _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            }
            _tmpStatus = new StatusEntity(_tmpId,_tmpDate,_tmpRefContactId);
          }
          ArrayList<StatusEntryEntity> _tmpStatusesList_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            _tmpStatusesList_1 = _collectionStatuses.get(_tmpKey_1);
          }
          // A row with no list gets a fresh empty one, so the Status built here never holds a null
          // entry list.
          if (_tmpStatusesList_1 == null) {
            _tmpStatusesList_1 = new ArrayList<StatusEntryEntity>();
          }
          // The four contact fields are null because this query has no join to contact.
          _result = new Status(_tmpStatus,_tmpStatusesList_1,null,null,null,null);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Status>> getAllStatuses() {
    final String _sql = "SELECT status.*,contact.name as contactName, contact.profilePic as contactImage, contact.male as maleGender, contact.onlineStatus as contactOnlineStatus FROM status LEFT JOIN contact ON status.refContactId=contact.contactId /*WHERE status.refContactId IS NOT NULL*/";
    // Acquired once and reused by every run of the Callable; it is released only in finalize
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs call again whenever status_entry, status or contact changes, including the entry
    // table that the relationship fetch reads. The true flag marks the query as transactional, and
    // call also opens its own transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"status_entry","status","contact"}, true, new Callable<List<Status>>() {
      @Override
      public List<Status> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _cursorIndexOfContactImage = CursorUtil.getColumnIndexOrThrow(_cursor, "contactImage");
            final int _cursorIndexOfIsMale = CursorUtil.getColumnIndexOrThrow(_cursor, "maleGender");
            final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "contactOnlineStatus");
            // First pass: collects one empty entry list per distinct non-null statusId.
            final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionStatuses = new LongSparseArray<ArrayList<StatusEntryEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<StatusEntryEntity> _tmpStatusesList = _collectionStatuses.get(_tmpKey);
                if (_tmpStatusesList == null) {
                  _tmpStatusesList = new ArrayList<StatusEntryEntity>();
                  _collectionStatuses.put(_tmpKey, _tmpStatusesList);
                }
              }
            }
            // Without this rewind, the moveToNext loop below would start past the last row and
            // build an empty list.
            _cursor.moveToPosition(-1);
            __fetchRelationshipstatusEntryAsStatusEntryEntity(_collectionStatuses);
            // The list is sized to the row count, so 12 joined rows give an initial capacity of
            // 12.
            final List<Status> _result = new ArrayList<Status>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Status _item;
              final StatusEntity _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfRefContactId)) {
                _tmpStatus = null;
              } else {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final Date _tmpDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                _tmpDate = __dateConverter.longToDate(_tmp);
                final Long _tmpRefContactId;
                if (_cursor.isNull(_cursorIndexOfRefContactId)) {
                  _tmpRefContactId = null;
                } else {
                  _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                }
                _tmpStatus = new StatusEntity(_tmpId,_tmpDate,_tmpRefContactId);
              }
              // The list looked up here is the one that the relationship fetch filled for this
              // statusId.
              ArrayList<StatusEntryEntity> _tmpStatusesList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpStatusesList_1 = _collectionStatuses.get(_tmpKey_1);
              }
              if (_tmpStatusesList_1 == null) {
                _tmpStatusesList_1 = new ArrayList<StatusEntryEntity>();
              }
              final String _tmpContactName;
              if (_cursor.isNull(_cursorIndexOfContactName)) {
                _tmpContactName = null;
              } else {
                _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
              }
              final String _tmpContactImage;
              if (_cursor.isNull(_cursorIndexOfContactImage)) {
                _tmpContactImage = null;
              } else {
                _tmpContactImage = _cursor.getString(_cursorIndexOfContactImage);
              }
              final Boolean _tmpIsMaleGender;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfIsMale)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMale);
              }
              // For example, 1 gives TRUE, 0 gives FALSE, and NULL, as when the LEFT JOIN found no
              // contact, gives null.
              _tmpIsMaleGender = _tmp_1 == null ? null : _tmp_1 != 0;
              final ContactEntity.PresenceStatus _tmpOnlineStatus;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfOnlineStatus);
              }
              // The onlineStatus integer, or null, goes through the enum converter, which decides
              // the result for null.
              _tmpOnlineStatus = __enumConverter.intToContactType(_tmp_2);
              _item = new Status(_tmpStatus,_tmpStatusesList_1,_tmpContactName,_tmpContactImage,_tmpIsMaleGender,_tmpOnlineStatus);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Hands the pooled statement back when the Callable is garbage collected, so when this
      // happens depends on the collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Works like getLatestStatus but emits again on each change to status or status_entry. Changes
  // to contact do not trigger it, and no contact fields are read. It emits null when no row has a
  // NULL refContactId.
  @Override
  public LiveData<Status> getLiveLatestStatus() {
    final String _sql = "SELECT * FROM status WHERE refContactId IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"status_entry","status"}, true, new Callable<Status>() {
      @Override
      public Status call() throws Exception {
        // The transaction keeps the status query and the entry query in the relationship fetch on
        // one state of the database.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
            // First pass: collects keys for the relationship fetch, as in getLatestStatus.
            final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionStatuses = new LongSparseArray<ArrayList<StatusEntryEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<StatusEntryEntity> _tmpStatusesList = _collectionStatuses.get(_tmpKey);
                if (_tmpStatusesList == null) {
                  _tmpStatusesList = new ArrayList<StatusEntryEntity>();
                  _collectionStatuses.put(_tmpKey, _tmpStatusesList);
                }
              }
            }
            // Rewinds after the key pass; the result is then taken from moveToFirst.
            _cursor.moveToPosition(-1);
            __fetchRelationshipstatusEntryAsStatusEntryEntity(_collectionStatuses);
            final Status _result;
            if (_cursor.moveToFirst()) {
              final StatusEntity _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfRefContactId)) {
                _tmpStatus = null;
              } else {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final Date _tmpDate;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                _tmpDate = __dateConverter.longToDate(_tmp);
                final Long _tmpRefContactId;
                if (_cursor.isNull(_cursorIndexOfRefContactId)) {
                  _tmpRefContactId = null;
                } else {
                  _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                }
                _tmpStatus = new StatusEntity(_tmpId,_tmpDate,_tmpRefContactId);
              }
              ArrayList<StatusEntryEntity> _tmpStatusesList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpStatusesList_1 = _collectionStatuses.get(_tmpKey_1);
              }
              if (_tmpStatusesList_1 == null) {
                _tmpStatusesList_1 = new ArrayList<StatusEntryEntity>();
              }
              _result = new Status(_tmpStatus,_tmpStatusesList_1,null,null,null,null);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // statusId is bound once, when the LiveData is created, and every run reuses it. A null id binds
  // NULL, and `statusId = NULL` matches no row, so every emission is null.
  @Override
  public LiveData<Status> getLiveStatusById(Long statusId) {
    final String _sql = "SELECT status.*,contact.name as contactName, contact.profilePic as contactImage, contact.male as maleGender, contact.onlineStatus as contactOnlineStatus FROM status LEFT JOIN contact ON status.refContactId=contact.contactId WHERE statusId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (statusId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, statusId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"status_entry","status","contact"}, true, new Callable<Status>() {
      @Override
      public Status call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _cursorIndexOfContactImage = CursorUtil.getColumnIndexOrThrow(_cursor, "contactImage");
            final int _cursorIndexOfIsMale = CursorUtil.getColumnIndexOrThrow(_cursor, "maleGender");
            final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "contactOnlineStatus");
            // Collects the statusId keys that the relationship fetch will look up.
            final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionStatuses = new LongSparseArray<ArrayList<StatusEntryEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<StatusEntryEntity> _tmpStatusesList = _collectionStatuses.get(_tmpKey);
                if (_tmpStatusesList == null) {
                  _tmpStatusesList = new ArrayList<StatusEntryEntity>();
                  _collectionStatuses.put(_tmpKey, _tmpStatusesList);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipstatusEntryAsStatusEntryEntity(_collectionStatuses);
            final Status _result;
            // At most the first row is used; the contact columns and the status columns both come
            // from that row.
            if (_cursor.moveToFirst()) {
              final String _tmpContactName;
              if (_cursor.isNull(_cursorIndexOfContactName)) {
                _tmpContactName = null;
              } else {
                _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
              }
              final String _tmpContactImage;
              if (_cursor.isNull(_cursorIndexOfContactImage)) {
                _tmpContactImage = null;
              } else {
                _tmpContactImage = _cursor.getString(_cursorIndexOfContactImage);
              }
              final Boolean _tmpIsMaleGender;
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsMale)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsMale);
              }
              // A nonzero male value becomes TRUE and 0 becomes FALSE. NULL, as when the LEFT JOIN
              // found no contact, stays null.
              _tmpIsMaleGender = _tmp == null ? null : _tmp != 0;
              final ContactEntity.PresenceStatus _tmpOnlineStatus;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfOnlineStatus);
              }
              _tmpOnlineStatus = __enumConverter.intToContactType(_tmp_1);
              final StatusEntity _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfRefContactId)) {
                _tmpStatus = null;
              } else {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final Date _tmpDate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
                }
                _tmpDate = __dateConverter.longToDate(_tmp_2);
                final Long _tmpRefContactId;
                if (_cursor.isNull(_cursorIndexOfRefContactId)) {
                  _tmpRefContactId = null;
                } else {
                  _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                }
                _tmpStatus = new StatusEntity(_tmpId,_tmpDate,_tmpRefContactId);
              }
              // Looks up the entry list that the relationship fetch filled for this row's
              // statusId.
              ArrayList<StatusEntryEntity> _tmpStatusesList_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpStatusesList_1 = _collectionStatuses.get(_tmpKey_1);
              }
              if (_tmpStatusesList_1 == null) {
                _tmpStatusesList_1 = new ArrayList<StatusEntryEntity>();
              }
              // A missing contact leaves the four contact fields null while the status and its
              // entries are still filled.
              _result = new Status(_tmpStatus,_tmpStatusesList_1,_tmpContactName,_tmpContactImage,_tmpIsMaleGender,_tmpOnlineStatus);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Fills, in place, the list under each key of _map with every status_entry row whose refStatusId
  // equals that key. Rows with a NULL refStatusId, or one that is not a key, are skipped. An empty
  // map returns without a query.
  private void __fetchRelationshipstatusEntryAsStatusEntryEntity(
      final LongSparseArray<ArrayList<StatusEntryEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are queried in batches of 999 keys
    if (_map.size() > 999) {
      // For example, 2500 keys give inner maps of 999, 999 and 502 keys. Each recursive call sees
      // at most 999 keys and takes the single-query path. The inner maps hold the same list
      // objects, so the results land in the caller's lists.
      LongSparseArray<ArrayList<StatusEntryEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<StatusEntryEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipstatusEntryAsStatusEntryEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<StatusEntryEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial batch, such as the 502 keys in that example; with exactly 1998 keys
      // the counter is 0 here and no extra call is made.
      if (_tmpIndex > 0) {
        __fetchRelationshipstatusEntryAsStatusEntryEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SELECT list has a fixed order, and the reader below uses fixed positions 0 to 9 that
    // depend on it.
    _stringBuilder.append("SELECT `statusEntryId`,`refStatusId`,`data`,`imageUrl`,`fontPath`,`type`,`viewCount`,`bgColor`,`isSeen`,`time` FROM `status_entry` WHERE `refStatusId` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per key, so 3 keys give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the order keyAt gives them, which for a LongSparseArray is ascending.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // No transaction is opened here; every caller shown already holds one.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // refStatusId is found by name. If it is missing, the method returns and leaves every list
      // empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "refStatusId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These are positions in the SELECT list: 0 statusEntryId, 1 refStatusId, 2 data, 3
      // imageUrl, 4 fontPath, 5 type, 6 viewCount, 7 bgColor, 8 isSeen, 9 time. Go by the
      // positions when reading the variables below.
      final int _cursorIndexOfThreadId = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfDate = 2;
      final int _cursorIndexOfImageUrl = 3;
      final int _cursorIndexOfFont = 4;
      final int _cursorIndexOfType = 5;
      final int _cursorIndexOfViewCount = 6;
      final int _cursorIndexOfBgColor = 7;
      final int _cursorIndexOfIsSeen = 8;
      final int _cursorIndexOfTimestamp = 9;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Keys outside this batch have no list here, so their rows are skipped.
          final ArrayList<StatusEntryEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Long _tmpRowId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpRowId = null;
            } else {
              _tmpRowId = _cursor.getLong(_cursorIndexOfThreadId);
            }
            final Long _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpSender;
            if (_cursor.isNull(_cursorIndexOfFont)) {
              _tmpSender = null;
            } else {
              _tmpSender = _cursor.getString(_cursorIndexOfFont);
            }
            final StatusEntryEntity.ContentType _tmpType;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfType);
            }
            // The stored integer, or null, becomes a ContentType through the converter.
            _tmpType = __enumConverter.intToStatusEntryState(_tmp_1);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfViewCount);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfBgColor);
            final boolean _tmpPinned;
            // Any nonzero value reads as true, matching the 1 or 0 that the insert and update
            // adapters write.
            _tmpPinned = _cursor.getInt(_cursorIndexOfIsSeen) != 0;
            final Date _tmpTimestamp;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = __dateConverter.longToDate(_tmp_3);
            // Constructor arguments follow column order. With no ORDER BY, entries are appended in
            // whatever order the query returns them.
            _tmpRelation.add(new StatusEntryEntity(_tmpRowId,_tmpThreadId,_tmpBody,_tmpSubject,_tmpSender,_tmpType,_tmpPriority,_tmpUnreadCount,_tmpPinned,_tmpTimestamp));
          }
        }
      }
    } finally {
      // The cursor is closed even on the early return above.
      _cursor.close();
    }
  }

  // Returns an empty list; this class creates its two converters itself as fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
