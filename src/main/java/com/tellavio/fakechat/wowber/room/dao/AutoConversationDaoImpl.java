/*
 * Implements AutoConversationDao with Room for the auto_conversation table. The constructor builds
 * an insert adapter, a delete adapter, an update adapter and a reusable delete-by-id statement,
 * all on the same RoomDatabase. Each write method runs inside its own transaction, so an exception
 * partway through a list rolls back the earlier rows of that call. The two reads return LiveData
 * that Room's invalidation tracker re-queries whenever auto_conversation changes, and each cursor
 * row is mapped onto an AutoConversationEntity with the shared enum and date converters. Insert,
 * update and both readers handle the same nineteen columns in the same order, so a new column must
 * be added to all four places together.
 */
package com.tellavio.fakechat.wowber.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tellavio.fakechat.wowber.converters.DateConverter;
import com.tellavio.fakechat.wowber.converters.EnumConverter;
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class AutoConversationDaoImpl implements AutoConversationDao {
  /**
   * Database used for every transaction, prepared statement and invalidation-tracked query in this
   * class.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR IGNORE, so a row whose key already exists is skipped rather than overwritten.
   */
  private final EntityInsertionAdapter<AutoConversationEntity> __insertionAdapterOfAutoConversationEntity;

  /**
   * Matches rows by primary key only; no other field of the entity passed in affects which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter<AutoConversationEntity> __deletionAdapterOfAutoConversationEntity;

  /**
   * Rewrites every column of the row whose key equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<AutoConversationEntity> __updateAdapterOfAutoConversationEntity;

  /**
   * Delete statement that Room caches and hands out through acquire and release; only deleteById
   * uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Maps the kind, mode and state enums to and from their integer columns for every bind and every
   * read below.
   */
  private final EnumConverter enumConverter = new EnumConverter();

  /**
   * Maps the entity date to and from the long stored in the time column.
   */
  private final DateConverter dateConverter = new DateConverter();

  /**
   * Only SQL text and bind logic are set up here; each statement is compiled the first time it is
   * acquired, not during construction.
   */
  public AutoConversationDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoConversationEntity = new EntityInsertionAdapter<AutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an entity id of 0 into NULL so SQLite assigns a fresh rowid. For
        // example, getEntityId() of 0 produces a new id, while 7 tries to insert id 7 and is
        // silently skipped if that row already exists.
        return "INSERT OR IGNORE INTO `auto_conversation` (`autoConversationId`,`conversationId`,`data`,`imageUrl`,`type`,`messageDirection`,`deliveryStatus`,`time`,`mediaLength`,`isExtended`,`refContactId`,`groupMemberId`,`isDownloaded`,`isStarred`,`isRemoved`,`youLiked`,`friendLiked`,`likedCount`,`videoUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AutoConversationEntity value) {
        // Bind positions must follow the column list above. Position 3 binds getTitle into data, 4
        // binds getContent into imageUrl, 6 binds getDirection into messageDirection, 7 binds
        // getReadState into deliveryStatus, 8 binds getDate into time, 9 binds getDuration into
        // mediaLength and 11 binds getContactId into refContactId.
        statement.bindLong(1, value.getEntityId());
        statement.bindLong(2, value.getId());
        // Nullable text is written as SQL NULL, not as an empty string.
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getContent());
        }
        // When the converter returns null, the column is stored as NULL rather than as a number.
        final Integer _tmp = enumConverter.conversationKindToInt(value.getType());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        final Integer _tmp_1 = enumConverter.conversationModeToInt(value.getDirection());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Integer _tmp_2 = enumConverter.conversationStateToInt(value.getReadState());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final Long _tmp_3 = dateConverter.dateToLong(value.getDate());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_3);
        }
        if (value.getDuration() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getDuration());
        }
        // Booleans are stored as 1 or 0, and the readers below treat any non-zero value as true.
        final int _tmp_4 = value.isExtended() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        statement.bindLong(11, value.getContactId());
        statement.bindLong(12, value.getGroupMemberId());
        final int _tmp_5 = value.isDownloaded() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        final int _tmp_6 = value.isStarred() ? 1 : 0;
        statement.bindLong(14, _tmp_6);
        final int _tmp_7 = value.isRemoved() ? 1 : 0;
        statement.bindLong(15, _tmp_7);
        final int _tmp_8 = value.getYouLiked() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        final int _tmp_9 = value.getFriendLiked() ? 1 : 0;
        statement.bindLong(17, _tmp_9);
        // likedCount is a plain int widened to long, so it can never be NULL in the row.
        statement.bindLong(18, value.getLikedCount());
        if (value.getVideoUri() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getVideoUri());
        }
      }
    };
    this.__deletionAdapterOfAutoConversationEntity = new EntityDeletionOrUpdateAdapter<AutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `auto_conversation` WHERE `autoConversationId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AutoConversationEntity value) {
        // Only the primary key is bound, so an entity whose id has no row makes this a no-op.
        statement.bindLong(1, value.getEntityId());
      }
    };
    this.__updateAdapterOfAutoConversationEntity = new EntityDeletionOrUpdateAdapter<AutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values collide with a unique constraint on another row,
        // SQLite deletes that other row and lets the update proceed.
        return "UPDATE OR REPLACE `auto_conversation` SET `autoConversationId` = ?,`conversationId` = ?,`data` = ?,`imageUrl` = ?,`type` = ?,`messageDirection` = ?,`deliveryStatus` = ?,`time` = ?,`mediaLength` = ?,`isExtended` = ?,`refContactId` = ?,`groupMemberId` = ?,`isDownloaded` = ?,`isStarred` = ?,`isRemoved` = ?,`youLiked` = ?,`friendLiked` = ?,`likedCount` = ?,`videoUri` = ? WHERE `autoConversationId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AutoConversationEntity value) {
        // Positions 1 to 19 mirror the insert binding exactly; position 20 feeds the WHERE clause.
        statement.bindLong(1, value.getEntityId());
        statement.bindLong(2, value.getId());
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getContent());
        }
        final Integer _tmp = enumConverter.conversationKindToInt(value.getType());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        final Integer _tmp_1 = enumConverter.conversationModeToInt(value.getDirection());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Integer _tmp_2 = enumConverter.conversationStateToInt(value.getReadState());
        if (_tmp_2 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_2);
        }
        final Long _tmp_3 = dateConverter.dateToLong(value.getDate());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_3);
        }
        if (value.getDuration() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getDuration());
        }
        final int _tmp_4 = value.isExtended() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        statement.bindLong(11, value.getContactId());
        statement.bindLong(12, value.getGroupMemberId());
        final int _tmp_5 = value.isDownloaded() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        final int _tmp_6 = value.isStarred() ? 1 : 0;
        statement.bindLong(14, _tmp_6);
        final int _tmp_7 = value.isRemoved() ? 1 : 0;
        statement.bindLong(15, _tmp_7);
        final int _tmp_8 = value.getYouLiked() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        final int _tmp_9 = value.getFriendLiked() ? 1 : 0;
        statement.bindLong(17, _tmp_9);
        statement.bindLong(18, value.getLikedCount());
        if (value.getVideoUri() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getVideoUri());
        }
        // The WHERE clause takes the same id as position 1, so an update never moves a row to a
        // different key.
        statement.bindLong(20, value.getEntityId());
      }
    };
    // Created but not kept; no method uses this statement.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_conversation WHERE groupMemberId = ?";
        return _query;
      }
    };
    // Cached delete shared by all deleteById calls; its single parameter is rebound on every
    // acquire.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_conversation WHERE autoConversationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<AutoConversationEntity> autoConversation) {
    // Throws if called from inside a suspending transaction, because the blocking transaction
    // below must not run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is bound and executed in turn on one compiled statement; an ignored duplicate
      // does not stop the rest of the list.
      __insertionAdapterOfAutoConversationEntity.insert(autoConversation);
      // Without this mark, endTransaction rolls back, so an exception on any element undoes every
      // insert made earlier in the list.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long autoConversationId) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached statement, or a new one if the cached one is in use. It is
    // released in the finally block so later callers can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, autoConversationId);
    __db.beginTransaction();
    try {
      // autoConversationId is the key, so at most one row is removed; an unknown id deletes
      // nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AutoConversationEntity>> getAllForConversation(final long refContactId) {
    final String _sql = "SELECT * FROM auto_conversation WHERE refContactId = ? ORDER BY autoConversationId ASC";
    // This query object is acquired once and reused on every re-run of the LiveData; it is
    // released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refContactId);
    // Room calls call() again whenever auto_conversation is invalidated while the LiveData is
    // active. Passing false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"auto_conversation"}, false, new Callable<List<AutoConversationEntity>>() {
      @Override
      @Nullable
      public List<AutoConversationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so a renamed or missing column
          // throws IllegalArgumentException instead of reading the wrong data.
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
          final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          // The list is sized from the row count, so an empty table yields an empty list rather
          // than null.
          final List<AutoConversationEntity> _result = new ArrayList<AutoConversationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AutoConversationEntity _item;
            final long _tmpEntityId;
            // The id goes through the constructor and every other field is set afterwards, so the
            // entity needs a one-argument constructor plus a setter for each remaining column.
            _tmpEntityId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            _item = new AutoConversationEntity(_tmpEntityId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            // A NULL text column stays null in the entity instead of becoming an empty string.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _item.setContent(_tmpContent);
            final Integer _tmp;
            // A NULL integer reaches the converter as null, and the converter decides which enum
            // value, if any, that gives.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(enumConverter.intToConversationKind(_tmp));
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfDirection);
            }
            _item.setDirection(enumConverter.intToConversationMode(_tmp_1));
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReadState)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfReadState);
            }
            _item.setReadState(enumConverter.intToConversationState(_tmp_2));
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.setDate(dateConverter.longToDate(_tmp_3));
            final String _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
            }
            _item.setDuration(_tmpDuration);
            // These locals have unrelated names; go by the column each one reads. In order they
            // read isExtended, refContactId, groupMemberId, isDownloaded, isStarred, isRemoved,
            // youLiked, friendLiked, likedCount and videoUri.
            final boolean _tmpUnread;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUnread);
            // Any non-zero stored value reads as true; for example, both 1 and 5 give true.
            _tmpUnread = _tmp_4 != 0;
            _item.setExtended(_tmpUnread);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setContactId(_tmpSize);
            final long _tmpSentTime;
            _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
            _item.setGroupMemberId(_tmpSentTime);
            final boolean _tmpPinned;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_5 != 0;
            _item.setDownloaded(_tmpPinned);
            final boolean _tmpMuted;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp_6 != 0;
            _item.setStarred(_tmpMuted);
            final boolean _tmpArchived;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_7 != 0;
            _item.setRemoved(_tmpArchived);
            final boolean _tmpDeleted;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_8 != 0;
            _item.setYouLiked(_tmpDeleted);
            final boolean _tmpHidden;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_9 != 0;
            _item.setFriendLiked(_tmpHidden);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setLikedCount(_tmpUnreadCount);
            final String _tmpDraft;
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null;
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft);
            }
            _item.setVideoUri(_tmpDraft);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping throws, so a failed run does not hold the
          // cursor open.
          _cursor.close();
        }
      }

      // Returns the shared query to Room's pool when this callable is garbage collected, since the
      // LiveData may re-run the query at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void updateAll(final List<AutoConversationEntity> autoConversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the update once per entity; an entity whose id matches no row changes nothing and
      // is not reported.
      __updateAdapterOfAutoConversationEntity.handleMultiple(autoConversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AutoConversationEntity autoConversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row keyed by the entity's id inside its own transaction; the entity's other
      // fields are ignored.
      __deletionAdapterOfAutoConversationEntity.handle(autoConversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AutoConversationEntity autoConversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single-entity update with the same OR REPLACE behaviour as updateAll.
      __updateAdapterOfAutoConversationEntity.handle(autoConversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<AutoConversationEntity> getById(final long autoConversationId) {
    // LIMIT 1 together with moveToFirst keeps only the first matching row.
    final String _sql = "SELECT * FROM auto_conversation WHERE autoConversationId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, autoConversationId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"auto_conversation"}, false, new Callable<AutoConversationEntity>() {
      @Override
      @Nullable
      public AutoConversationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
          final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final AutoConversationEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpEntityId;
            _tmpEntityId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            _result = new AutoConversationEntity(_tmpEntityId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmpTitle);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _result.setContent(_tmpContent);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            _result.setType(enumConverter.intToConversationKind(_tmp));
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfDirection);
            }
            _result.setDirection(enumConverter.intToConversationMode(_tmp_1));
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReadState)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfReadState);
            }
            _result.setReadState(enumConverter.intToConversationState(_tmp_2));
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
            }
            _result.setDate(dateConverter.longToDate(_tmp_3));
            final String _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
            }
            _result.setDuration(_tmpDuration);
            final boolean _tmpUnread;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUnread);
            _tmpUnread = _tmp_4 != 0;
            _result.setExtended(_tmpUnread);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _result.setContactId(_tmpSize);
            final long _tmpSentTime;
            _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
            _result.setGroupMemberId(_tmpSentTime);
            final boolean _tmpPinned;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_5 != 0;
            _result.setDownloaded(_tmpPinned);
            final boolean _tmpMuted;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp_6 != 0;
            _result.setStarred(_tmpMuted);
            final boolean _tmpArchived;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_7 != 0;
            _result.setRemoved(_tmpArchived);
            final boolean _tmpDeleted;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_8 != 0;
            _result.setYouLiked(_tmpDeleted);
            final boolean _tmpHidden;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_9 != 0;
            _result.setFriendLiked(_tmpHidden);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _result.setLikedCount(_tmpUnreadCount);
            final String _tmpDraft;
            if (_cursor.isNull(_cursorIndexOfDraft)) {
              _tmpDraft = null;
            } else {
              _tmpDraft = _cursor.getString(_cursorIndexOfDraft);
            }
            _result.setVideoUri(_tmpDraft);
          } else {
            // When no row matches, observers receive null, and they also receive null if the row
            // is deleted later.
            _result = null;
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
  public long insert(final AutoConversationEntity autoConversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAutoConversationEntity.insertAndReturnId(autoConversation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because the converters are created directly as fields above rather than
   * supplied by Room.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
