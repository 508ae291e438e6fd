/*
 * Reads and writes rows of the advanced_auto_conversation table through Room, turning each
 * AdvancedAutoConversationEntity into 26 bound columns and back into an object. The constructor
 * builds the insert, delete and update adapters and one shared delete statement, and each write
 * runs them inside its own transaction on the shared RoomDatabase. Each read returns LiveData
 * whose Callable runs the query again when a listed table changes, and that query object is
 * released only when the Callable is finalized. getConversationsForContact also attaches trigger
 * words from auto_trigger_words. It gathers keys on a first pass over the cursor, loads the words
 * in batches of at most 999 keys, and pairs them with rows on a second pass. Enum, boolean and
 * date fields become integers on the way in and are turned back into objects on the way out.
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
import com.tellavio.fakechat.wowber.models.AutoConversationConfig;
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity;
import com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity;
import com.tellavio.fakechat.wowber.room.entities.MatchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements AdvancedAutoConversationDao on top of one RoomDatabase. Every adapter and statement
 * below is bound in the constructor to the database passed in, and both converters are shared by
 * all methods. Column-to-getter pairings are identical in the insert binder, the update binder and
 * every read loop, so a change to one column mapping must be made in all of them or written rows
 * will read back into the wrong fields.
 */
@SuppressWarnings("unchecked")
public final class AdvancedAutoConversationDaoImpl implements AdvancedAutoConversationDao {
  /**
   * Database every statement is compiled against and every transaction is opened on; each
   * beginTransaction here is matched by endTransaction on this same object inside a finally block.
   */
  private final RoomDatabase __db;

  /**
   * Adapter behind insert and insertAll. Its SQL uses INSERT OR IGNORE, so a row that would break
   * a key or uniqueness constraint is skipped rather than raising an exception, and the caller
   * learns of the skip only through the returned row id.
   */
  private final EntityInsertionAdapter<AdvancedAutoConversationEntity> __insertionAdapterOfAdvancedAutoConversationEntity;

  /**
   * Turns the enum-typed fields (trigger type, message kind, direction, read state, and the
   * MatchType of trigger words) into nullable Integers and back. Any null it returns is bound as
   * SQL NULL by the code below rather than unboxed.
   */
  private final EnumConverter __enumConverter = new EnumConverter();

  /**
   * Turns the entity's date into a nullable Long for the time column and a stored Long back into a
   * date; a NULL column is passed in as null.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Adapter behind delete; it reads only the entity's id from the object passed in, so every other
   * field may be stale or empty.
   */
  private final EntityDeletionOrUpdateAdapter<AdvancedAutoConversationEntity> __deletionAdapterOfAdvancedAutoConversationEntity;

  /**
   * Adapter behind update; it rewrites all 26 columns of the row whose key equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<AdvancedAutoConversationEntity> __updateAdapterOfAdvancedAutoConversationEntity;

  /**
   * Compiled delete-by-key statement behind deleteById. Acquire hands back the cached statement
   * when it is free, so each acquire has to be followed by release or later callers compile fresh
   * copies.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Only builds the adapters and statements; no SQL runs here. Each createQuery is called when its
   * statement is first acquired, so a typo in one of these strings surfaces on first use, not at
   * construction.
   */
  public AdvancedAutoConversationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdvancedAutoConversationEntity = new EntityInsertionAdapter<AdvancedAutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an entity id of 0 into NULL for the key column, so a fresh entity
        // whose id is still 0 does not store 0 as its key; an id of 7 binds 7 and is kept.
        // Placeholder order here fixes the bind indexes used below: index 1 is autoConversationId
        // and index 26 is videoUri.
        return "INSERT OR IGNORE INTO `advanced_auto_conversation` (`autoConversationId`,`typingDuration`,`messageDelay`,`triggerWords`,`triggerDate`,`triggerTime`,`isCanNotify`,`triggerType`,`conversationId`,`data`,`imageUrl`,`type`,`messageDirection`,`deliveryStatus`,`time`,`mediaLength`,`isExtended`,`refContactId`,`groupMemberId`,`isDownloaded`,`isStarred`,`isRemoved`,`youLiked`,`friendLiked`,`likedCount`,`videoUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedAutoConversationEntity value) {
        // Index 1 takes getEntityId, which is the autoConversationId key; for example
        // getEntityId() 0 reaches the column as NULL through nullif, while 42 is written as 42.
        stmt.bindLong(1, value.getEntityId());
        stmt.bindLong(2, value.getTypingDuration());
        stmt.bindLong(3, value.getMessageDelay());
        // Nullable strings go through bindNull because SupportSQLiteStatement.bindString rejects a
        // null value on Android; the same null check guards every String column below.
        if (value.getTriggerWords() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTriggerWords());
        }
        // triggerDate and triggerTime are plain longs written as-is, unlike the time column, which
        // goes through DateConverter; their units are whatever the entity holds.
        stmt.bindLong(5, value.getTriggerDate());
        stmt.bindLong(6, value.getTriggerTime());
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false; the read loops treat any nonzero
        // value as true, so a hand-written 2 would still read back as true.
        _tmp = value.getCanNotify() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final Integer _tmp_1;
        // Trigger type goes through the enum converter; when it yields null the column gets NULL,
        // and such a row can never match the triggerType = ? filters used by the reads further
        // down.
        _tmp_1 = __enumConverter.autoConversationModeToInt(value.getTriggerType());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        // getId is written to conversationId; the next two columns pair getTitle with data and
        // getContent with imageUrl, and the readers use the same pairs in reverse, so those names
        // must not be swapped independently.
        stmt.bindLong(9, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContent());
        }
        final Integer _tmp_2;
        // Message kind (getType) becomes the integer in the type column, or NULL when the
        // converter returns null.
        _tmp_2 = __enumConverter.conversationKindToInt(value.getType());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        final Integer _tmp_3;
        // getDirection is stored in the messageDirection column through the converter.
        _tmp_3 = __enumConverter.conversationModeToInt(value.getDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        final Integer _tmp_4;
        // getReadState is stored in the deliveryStatus column; the readers pass it back to
        // setReadState.
        _tmp_4 = __enumConverter.conversationStateToInt(value.getReadState());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_4);
        }
        final Long _tmp_5;
        // getDate goes through DateConverter into the time column; a null date binds NULL, and the
        // readers turn NULL back into a null date.
        _tmp_5 = __dateConverter.dateToLong(value.getDate());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_5);
        }
        // getDuration is a String written to the mediaLength column, not a number.
        if (value.getDuration() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDuration());
        }
        final int _tmp_6;
        _tmp_6 = value.isExtended() ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        // getContactId fills refContactId, the column that getConversationsForContact,
        // getFilteredConversations, getConversationsByType and searchConversations filter on;
        // getGroupMemberId fills groupMemberId.
        stmt.bindLong(18, value.getContactId());
        stmt.bindLong(19, value.getGroupMemberId());
        final int _tmp_7;
        _tmp_7 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(20, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isStarred() ? 1 : 0;
        stmt.bindLong(21, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(22, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getYouLiked() ? 1 : 0;
        stmt.bindLong(23, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getFriendLiked() ? 1 : 0;
        stmt.bindLong(24, _tmp_11);
        // likedCount is bound as a long from the entity's count and read back with getInt, so a
        // count beyond the int range would not survive a round trip.
        stmt.bindLong(25, value.getLikedCount());
        // videoUri is the last column, bound at index 26 to match the last placeholder of the
        // insert SQL.
        if (value.getVideoUri() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVideoUri());
        }
      }
    };
    this.__deletionAdapterOfAdvancedAutoConversationEntity = new EntityDeletionOrUpdateAdapter<AdvancedAutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches rows by key alone; when no row has the id, nothing is deleted and no exception
        // is raised.
        return "DELETE FROM `advanced_auto_conversation` WHERE `autoConversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedAutoConversationEntity value) {
        // Only the key is bound, which is why delete works with an entity whose other fields are
        // out of date.
        stmt.bindLong(1, value.getEntityId());
      }
    };
    this.__updateAdapterOfAdvancedAutoConversationEntity = new EntityDeletionOrUpdateAdapter<AdvancedAutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE: if the new values collide with another row on a unique constraint,
        // SQLite removes that other row instead of failing. When no row has the key in the WHERE
        // clause, nothing changes and no row is inserted.
        return "UPDATE OR REPLACE `advanced_auto_conversation` SET `autoConversationId` = ?,`typingDuration` = ?,`messageDelay` = ?,`triggerWords` = ?,`triggerDate` = ?,`triggerTime` = ?,`isCanNotify` = ?,`triggerType` = ?,`conversationId` = ?,`data` = ?,`imageUrl` = ?,`type` = ?,`messageDirection` = ?,`deliveryStatus` = ?,`time` = ?,`mediaLength` = ?,`isExtended` = ?,`refContactId` = ?,`groupMemberId` = ?,`isDownloaded` = ?,`isStarred` = ?,`isRemoved` = ?,`youLiked` = ?,`friendLiked` = ?,`likedCount` = ?,`videoUri` = ? WHERE `autoConversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedAutoConversationEntity value) {
        // Indexes 1 to 26 use the same getter order as the insert binder; index 1 writes the key
        // back to itself, since the WHERE clause below selects by that same id.
        stmt.bindLong(1, value.getEntityId());
        stmt.bindLong(2, value.getTypingDuration());
        stmt.bindLong(3, value.getMessageDelay());
        if (value.getTriggerWords() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTriggerWords());
        }
        stmt.bindLong(5, value.getTriggerDate());
        stmt.bindLong(6, value.getTriggerTime());
        final int _tmp;
        _tmp = value.getCanNotify() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final Integer _tmp_1;
        _tmp_1 = __enumConverter.autoConversationModeToInt(value.getTriggerType());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        stmt.bindLong(9, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContent());
        }
        final Integer _tmp_2;
        _tmp_2 = __enumConverter.conversationKindToInt(value.getType());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        final Integer _tmp_3;
        _tmp_3 = __enumConverter.conversationModeToInt(value.getDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = __enumConverter.conversationStateToInt(value.getReadState());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __dateConverter.dateToLong(value.getDate());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_5);
        }
        if (value.getDuration() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDuration());
        }
        final int _tmp_6;
        _tmp_6 = value.isExtended() ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        stmt.bindLong(18, value.getContactId());
        stmt.bindLong(19, value.getGroupMemberId());
        final int _tmp_7;
        _tmp_7 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(20, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isStarred() ? 1 : 0;
        stmt.bindLong(21, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(22, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getYouLiked() ? 1 : 0;
        stmt.bindLong(23, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getFriendLiked() ? 1 : 0;
        stmt.bindLong(24, _tmp_11);
        stmt.bindLong(25, value.getLikedCount());
        if (value.getVideoUri() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVideoUri());
        }
        // Index 27 is the WHERE placeholder; binding getEntityId here as well means a row is
        // matched and rewritten under its existing key, so an entity with id 5 updates row 5 only.
        stmt.bindLong(27, value.getEntityId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM advanced_auto_conversation WHERE groupMemberId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM advanced_auto_conversation WHERE advanced_auto_conversation.groupMemberId IN (SELECT group_member.groupMemberId FROM group_member WHERE group_member.memberFromContactId = ?)";
        return _query;
      }
    };
    // Statement used by deleteById; unlike the delete adapter it takes a raw id, so no entity
    // object is needed.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM advanced_auto_conversation WHERE autoConversationId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction: rows that hit a constraint are silently skipped by
   * INSERT OR IGNORE, but an exception from any bind or insert rolls back every row already
   * written in this call.
   */
  @Override
  public void insertAll(final List<AdvancedAutoConversationEntity> conversations) {
    // Room check that fails fast when this blocking call is made from inside a suspending
    // transaction on the same database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the insert once per list element in list order, reusing one compiled
      // statement across the loop.
      __insertionAdapterOfAdvancedAutoConversationEntity.insert(conversations);
      // Without this mark, endTransaction below would roll the work back; it is reached only when
      // every insert returned normally.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with the given key; an id with no row deletes nothing and raises no error.
   */
  @Override
  public void deleteById(final long autoConversationId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens, then bound with the id;
    // binding must happen before executeUpdateDelete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, autoConversationId);
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which this method discards, so callers cannot tell
      // whether the id existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and inside finally, so the compiled statement goes back
      // to the shared slot even when the delete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Returns one AutoConversationConfig per stored row for the contact, each carrying its entity
   * and the list of trigger word rows whose refAutoConversationId equals the row's key.
   */
  @Override
  public LiveData<List<AutoConversationConfig>> getConversationsForContact(final long refContactId) {
    // Ascending key order, so the emitted list lists configurations oldest id first, e.g. ids 3,
    // 8, 12.
    final String _sql = "SELECT * FROM advanced_auto_conversation WHERE refContactId = ? ORDER BY autoConversationId ASC";
    // Pooled query object with one argument slot; it is bound once here and reused by every rerun
    // of the Callable, so it must not be released after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refContactId);
    // Both tables are observed because the result mixes conversation rows and trigger words: a
    // change to either table reruns call and emits a fresh list. The false flag means the query is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"auto_trigger_words","advanced_auto_conversation"}, false, new Callable<List<AutoConversationConfig>>() {
      @Override
      public List<AutoConversationConfig> call() throws Exception {
        // true lets Room copy the rows into an in-memory cursor when they do not fit the cursor
        // window; the loop below walks the cursor twice, which needs a cursor that can be rewound
        // and read again.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          // Column positions are looked up by name once per run; a missing column throws here
          // rather than later producing wrong values.
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerWords = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfIsCanNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isCanNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfIsExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfYouLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
          final int _cursorIndexOfFriendLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
          final int _cursorIndexOfLikedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          // Maps each conversation key to the list that will hold its trigger words; the same list
          // object is later attached to the config, so filling it fills the result.
          final LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>> _collectionTriggerWords = new LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>>();
          while (_cursor.moveToNext()) {
            // First pass only collects keys. A row whose key is NULL is skipped, and a key seen
            // twice keeps its first list, so the words are loaded once per distinct key.
            if (!_cursor.isNull(_cursorIndexOfAutoConversationId)) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfAutoConversationId);
              ArrayList<AutoConversationTriggerWordEntity> _tmpTriggerWordsCollection = _collectionTriggerWords.get(_tmpKey);
              if (_tmpTriggerWordsCollection == null) {
                _tmpTriggerWordsCollection = new ArrayList<AutoConversationTriggerWordEntity>();
                _collectionTriggerWords.put(_tmpKey, _tmpTriggerWordsCollection);
              }
            }
          }
          // Rewinds to before the first row so the second moveToNext loop starts again at row one;
          // without it that loop would see no rows.
          _cursor.moveToPosition(-1);
          // Loads the trigger words for every collected key and appends them to the lists in the
          // map; with no keys it returns at once and every list stays empty.
          __fetchRelationshipautoTriggerWordsAscomTellavioFakechatWowberRoomEntitiesAutoConversationTriggerWordEntity(_collectionTriggerWords);
          // Sized to the row count because the second pass adds exactly one config per row, even
          // when that row's entity is null.
          final List<AutoConversationConfig> _result = new ArrayList<AutoConversationConfig>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdvancedAutoConversationEntity _item;
            // The entity is left null only when all 26 columns are NULL in this row; a single
            // non-null column is enough to build it.
            final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfAutoConversationId) && _cursor.isNull(_cursorIndexOfTypingDuration) && _cursor.isNull(_cursorIndexOfMessageDelay) && _cursor.isNull(_cursorIndexOfTriggerWords) && _cursor.isNull(_cursorIndexOfTriggerDate) && _cursor.isNull(_cursorIndexOfTriggerTime) && _cursor.isNull(_cursorIndexOfIsCanNotify) && _cursor.isNull(_cursorIndexOfTriggerType) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfData) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfMessageDirection) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfMediaLength) && _cursor.isNull(_cursorIndexOfIsExtended) && _cursor.isNull(_cursorIndexOfRefContactId) && _cursor.isNull(_cursorIndexOfGroupMemberId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfIsStarred) && _cursor.isNull(_cursorIndexOfIsRemoved) && _cursor.isNull(_cursorIndexOfYouLiked) && _cursor.isNull(_cursorIndexOfFriendLiked) && _cursor.isNull(_cursorIndexOfLikedCount) && _cursor.isNull(_cursorIndexOfVideoUri);
            if (_tmpIsNull) {
              _item = null;
            } else {
              // Primitive columns are read with getLong or getInt, so a NULL in them reads as 0
              // rather than failing; for example a NULL typingDuration becomes 0.
              final long _tmpAutoConversationId;
              _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
              final long _tmpTypingDuration;
              _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
              final long _tmpMessageDelay;
              _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
              final String _tmpTriggerWords;
              if (_cursor.isNull(_cursorIndexOfTriggerWords)) {
                _tmpTriggerWords = null;
              } else {
                _tmpTriggerWords = _cursor.getString(_cursorIndexOfTriggerWords);
              }
              final long _tmpTriggerDate;
              _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
              final long _tmpTriggerTime;
              _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
              final boolean _tmpIsCanNotify;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsCanNotify);
              _tmpIsCanNotify = _tmp != 0;
              final Integer _tmp_1;
              // A NULL trigger type is passed to the converter as null instead of 0, so the
              // converter decides what a missing type maps to.
              if (_cursor.isNull(_cursorIndexOfTriggerType)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfTriggerType);
              }
              final AdvancedAutoConversationEntity.TriggerType _tmpTriggerType;
              _tmpTriggerType = __enumConverter.intToAutoConversationMode(_tmp_1);
              // The constructor takes the first eight columns; the remaining eighteen are applied
              // through setters just after, in the same order as the table's columns.
              _item = new AdvancedAutoConversationEntity(_tmpAutoConversationId,_tmpTypingDuration,_tmpMessageDelay,_tmpTriggerWords,_tmpTriggerDate,_tmpTriggerTime,_tmpIsCanNotify,_tmpTriggerType);
              final long _tmpConversationId;
              _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
              // conversationId is read back into setId, mirroring getId in the binders.
              _item.setId(_tmpConversationId);
              final String _tmpData;
              if (_cursor.isNull(_cursorIndexOfData)) {
                _tmpData = null;
              } else {
                _tmpData = _cursor.getString(_cursorIndexOfData);
              }
              // The data column feeds setTitle and, next, imageUrl feeds setContent, mirroring the
              // pairs used when binding.
              _item.setTitle(_tmpData);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              _item.setContent(_tmpImageUrl);
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfType);
              }
              _item.setType(__enumConverter.intToConversationKind(_tmp_2));
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfMessageDirection);
              }
              _item.setDirection(__enumConverter.intToConversationMode(_tmp_3));
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
              }
              _item.setReadState(__enumConverter.intToConversationState(_tmp_4));
              final Long _tmp_5;
              if (_cursor.isNull(_cursorIndexOfTime)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getLong(_cursorIndexOfTime);
              }
              // The time column goes back through DateConverter, so a NULL time gives the
              // converter a null Long.
              _item.setDate(__dateConverter.longToDate(_tmp_5));
              final String _tmpMediaLength;
              if (_cursor.isNull(_cursorIndexOfMediaLength)) {
                _tmpMediaLength = null;
              } else {
                _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
              }
              // mediaLength is read as a String into setDuration, matching how getDuration was
              // bound.
              _item.setDuration(_tmpMediaLength);
              final boolean _tmpIsExtended;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsExtended);
              _tmpIsExtended = _tmp_6 != 0;
              // Each stored flag is read as an int and compared with 0, so 0 is false and any
              // other value true.
              _item.setExtended(_tmpIsExtended);
              final long _tmpRefContactId;
              _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
              // refContactId is read back into setContactId, the same field the four contact
              // queries filter on.
              _item.setContactId(_tmpRefContactId);
              final long _tmpGroupMemberId;
              _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
              _item.setGroupMemberId(_tmpGroupMemberId);
              final boolean _tmpIsDownloaded;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsDownloaded);
              _tmpIsDownloaded = _tmp_7 != 0;
              _item.setDownloaded(_tmpIsDownloaded);
              final boolean _tmpIsStarred;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfIsStarred);
              _tmpIsStarred = _tmp_8 != 0;
              _item.setStarred(_tmpIsStarred);
              final boolean _tmpIsRemoved;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsRemoved);
              _tmpIsRemoved = _tmp_9 != 0;
              _item.setRemoved(_tmpIsRemoved);
              final boolean _tmpYouLiked;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfYouLiked);
              _tmpYouLiked = _tmp_10 != 0;
              _item.setYouLiked(_tmpYouLiked);
              final boolean _tmpFriendLiked;
              final int _tmp_11;
              _tmp_11 = _cursor.getInt(_cursorIndexOfFriendLiked);
              _tmpFriendLiked = _tmp_11 != 0;
              _item.setFriendLiked(_tmpFriendLiked);
              final int _tmpLikedCount;
              _tmpLikedCount = _cursor.getInt(_cursorIndexOfLikedCount);
              // likedCount is read with getInt, narrowing the long that was bound.
              _item.setLikedCount(_tmpLikedCount);
              final String _tmpVideoUri;
              if (_cursor.isNull(_cursorIndexOfVideoUri)) {
                _tmpVideoUri = null;
              } else {
                _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
              }
              _item.setVideoUri(_tmpVideoUri);
            }
            final ArrayList<AutoConversationTriggerWordEntity> _tmpTriggerWordsCollection_1;
            // Looks up the words loaded for this row's key; a NULL key gives no lookup and falls
            // through to an empty list.
            if (!_cursor.isNull(_cursorIndexOfAutoConversationId)) {
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfAutoConversationId);
              _tmpTriggerWordsCollection_1 = _collectionTriggerWords.get(_tmpKey_1);
            } else {
              _tmpTriggerWordsCollection_1 = null;
            }
            // Guarantees a non-null list for every config, so a conversation with no trigger words
            // carries an empty list rather than null.
            final ArrayList<AutoConversationTriggerWordEntity> _tmpTriggerWordsCollection_2 = _tmpTriggerWordsCollection_1 != null ? _tmpTriggerWordsCollection_1 : new ArrayList<AutoConversationTriggerWordEntity>();
            final AutoConversationConfig _tmpObj;
            _tmpObj = new AutoConversationConfig();
            // The entity may be null here when the whole row was NULL, while the trigger word list
            // is still set.
            _tmpObj.setConversation(_item);
            _tmpObj.setTriggerWords(_tmpTriggerWordsCollection_2);
            _result.add(_tmpObj);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a throw from a column lookup; the pooled
          // query object stays open for later reruns.
          _cursor.close();
        }
      }

      // Returns the pooled query object to Room's pool only when the Callable is
      // garbage-collected, since every rerun of the LiveData reuses the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts one row and returns the row id SQLite reports. Because of INSERT OR IGNORE, a row that
   * conflicts with an existing one is not written and the returned id is -1.
   */
  @Override
  public long insert(final AdvancedAutoConversationEntity conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id is taken inside the transaction, before it commits, and is returned only after the
      // finally block ends the transaction.
      final long _result = __insertionAdapterOfAdvancedAutoConversationEntity.insertAndReturnId(conversation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row keyed by the entity's id with all of its fields; an id not in the table
   * changes nothing, and the updated-row count from handle is discarded.
   */
  @Override
  public void update(final AdvancedAutoConversationEntity conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAdvancedAutoConversationEntity.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the row with the given key, or null when no such row exists, and emits again after any
   * change to the table.
   */
  @Override
  public LiveData<AdvancedAutoConversationEntity> getById(final long autoConversationId) {
    // LIMIT 1 bounds the result to a single row since the key identifies at most one.
    final String _sql = "SELECT * FROM advanced_auto_conversation WHERE autoConversationId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, autoConversationId);
    // Only advanced_auto_conversation is observed; trigger words are not loaded here, so word
    // changes in the other table do not rerun this query.
    return __db.getInvalidationTracker().createLiveData(new String[] {"advanced_auto_conversation"}, false, new Callable<AdvancedAutoConversationEntity>() {
      @Override
      public AdvancedAutoConversationEntity call() throws Exception {
        // No in-memory copy is requested because the cursor is read once, at its first row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerWords = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfIsCanNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isCanNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfIsExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfYouLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
          final int _cursorIndexOfFriendLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
          final int _cursorIndexOfLikedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final AdvancedAutoConversationEntity _result;
          // False when the key is absent, which leads to a null value emitted through the LiveData
          // rather than an exception.
          if(_cursor.moveToFirst()) {
            final long _tmpAutoConversationId;
            _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            final long _tmpTypingDuration;
            _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
            final long _tmpMessageDelay;
            _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
            final String _tmpTriggerWords;
            if (_cursor.isNull(_cursorIndexOfTriggerWords)) {
              _tmpTriggerWords = null;
            } else {
              _tmpTriggerWords = _cursor.getString(_cursorIndexOfTriggerWords);
            }
            final long _tmpTriggerDate;
            _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            final boolean _tmpIsCanNotify;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCanNotify);
            _tmpIsCanNotify = _tmp != 0;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTriggerType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfTriggerType);
            }
            final AdvancedAutoConversationEntity.TriggerType _tmpTriggerType;
            _tmpTriggerType = __enumConverter.intToAutoConversationMode(_tmp_1);
            // Built from the first eight columns; unlike getConversationsForContact there is no
            // all-NULL check, so a found row always yields an object.
            _result = new AdvancedAutoConversationEntity(_tmpAutoConversationId,_tmpTypingDuration,_tmpMessageDelay,_tmpTriggerWords,_tmpTriggerDate,_tmpTriggerTime,_tmpIsCanNotify,_tmpTriggerType);
            final long _tmpConversationId;
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
            _result.setId(_tmpConversationId);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _result.setTitle(_tmpData);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _result.setContent(_tmpImageUrl);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            }
            _result.setType(__enumConverter.intToConversationKind(_tmp_2));
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _result.setDirection(__enumConverter.intToConversationMode(_tmp_3));
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _result.setReadState(__enumConverter.intToConversationState(_tmp_4));
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfTime);
            }
            _result.setDate(__dateConverter.longToDate(_tmp_5));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _result.setDuration(_tmpMediaLength);
            final boolean _tmpIsExtended;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsExtended);
            _tmpIsExtended = _tmp_6 != 0;
            _result.setExtended(_tmpIsExtended);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _result.setContactId(_tmpRefContactId);
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _result.setGroupMemberId(_tmpGroupMemberId);
            final boolean _tmpIsDownloaded;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_7 != 0;
            _result.setDownloaded(_tmpIsDownloaded);
            final boolean _tmpIsStarred;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsStarred);
            _tmpIsStarred = _tmp_8 != 0;
            _result.setStarred(_tmpIsStarred);
            final boolean _tmpIsRemoved;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsRemoved);
            _tmpIsRemoved = _tmp_9 != 0;
            _result.setRemoved(_tmpIsRemoved);
            final boolean _tmpYouLiked;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfYouLiked);
            _tmpYouLiked = _tmp_10 != 0;
            _result.setYouLiked(_tmpYouLiked);
            final boolean _tmpFriendLiked;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfFriendLiked);
            _tmpFriendLiked = _tmp_11 != 0;
            _result.setFriendLiked(_tmpFriendLiked);
            final int _tmpLikedCount;
            _tmpLikedCount = _cursor.getInt(_cursorIndexOfLikedCount);
            _result.setLikedCount(_tmpLikedCount);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _result.setVideoUri(_tmpVideoUri);
          } else {
            // Observers receive null for a missing or since-deleted row; they must handle it.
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

  /**
   * Emits the contact's rows of one trigger type whose triggerTime is at or after startTime,
   * newest triggerTime first.
   */
  @Override
  public LiveData<List<AdvancedAutoConversationEntity>> getFilteredConversations(final long refContactId,
      final long startTime, final AdvancedAutoConversationEntity.TriggerType type) {
    // With startTime 1000, rows with triggerTime 1000 and 1500 qualify and 1500 is listed first,
    // while 999 is dropped; trigger words are not attached.
    final String _sql = "SELECT * FROM advanced_auto_conversation WHERE refContactId = ? AND triggerType = ? AND triggerTime >= ? ORDER BY triggerTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Placeholders are bound in SQL order, not parameter order: refContactId at 1, the converted
    // type at 2 and startTime at 3, even though startTime is the second parameter.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refContactId);
    _argIndex = 2;
    final Integer _tmp;
    _tmp = __enumConverter.autoConversationModeToInt(type);
    // When the converter gives null the placeholder becomes NULL, and triggerType = NULL is never
    // true in SQL, so the list comes back empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    // Reruns only on changes to advanced_auto_conversation.
    return __db.getInvalidationTracker().createLiveData(new String[] {"advanced_auto_conversation"}, false, new Callable<List<AdvancedAutoConversationEntity>>() {
      @Override
      public List<AdvancedAutoConversationEntity> call() throws Exception {
        // Single pass over the rows, so no in-memory copy of the cursor is requested.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerWords = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfIsCanNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isCanNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfIsExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfYouLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
          final int _cursorIndexOfFriendLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
          final int _cursorIndexOfLikedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          // One entity per row, in the cursor's triggerTime-descending order; unlike
          // getConversationsForContact, no row becomes null.
          final List<AdvancedAutoConversationEntity> _result = new ArrayList<AdvancedAutoConversationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdvancedAutoConversationEntity _item;
            final long _tmpAutoConversationId;
            _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            final long _tmpTypingDuration;
            _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
            final long _tmpMessageDelay;
            _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
            final String _tmpTriggerWords;
            if (_cursor.isNull(_cursorIndexOfTriggerWords)) {
              _tmpTriggerWords = null;
            } else {
              _tmpTriggerWords = _cursor.getString(_cursorIndexOfTriggerWords);
            }
            final long _tmpTriggerDate;
            _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            final boolean _tmpIsCanNotify;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCanNotify);
            _tmpIsCanNotify = _tmp_1 != 0;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTriggerType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfTriggerType);
            }
            final AdvancedAutoConversationEntity.TriggerType _tmpTriggerType;
            _tmpTriggerType = __enumConverter.intToAutoConversationMode(_tmp_2);
            _item = new AdvancedAutoConversationEntity(_tmpAutoConversationId,_tmpTypingDuration,_tmpMessageDelay,_tmpTriggerWords,_tmpTriggerDate,_tmpTriggerTime,_tmpIsCanNotify,_tmpTriggerType);
            final long _tmpConversationId;
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
            _item.setId(_tmpConversationId);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item.setTitle(_tmpData);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setContent(_tmpImageUrl);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(__enumConverter.intToConversationKind(_tmp_3));
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _item.setDirection(__enumConverter.intToConversationMode(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _item.setReadState(__enumConverter.intToConversationState(_tmp_5));
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setDate(__dateConverter.longToDate(_tmp_6));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _item.setDuration(_tmpMediaLength);
            final boolean _tmpIsExtended;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsExtended);
            _tmpIsExtended = _tmp_7 != 0;
            _item.setExtended(_tmpIsExtended);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setContactId(_tmpRefContactId);
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final boolean _tmpIsDownloaded;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_8 != 0;
            _item.setDownloaded(_tmpIsDownloaded);
            final boolean _tmpIsStarred;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsStarred);
            _tmpIsStarred = _tmp_9 != 0;
            _item.setStarred(_tmpIsStarred);
            final boolean _tmpIsRemoved;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsRemoved);
            _tmpIsRemoved = _tmp_10 != 0;
            _item.setRemoved(_tmpIsRemoved);
            final boolean _tmpYouLiked;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfYouLiked);
            _tmpYouLiked = _tmp_11 != 0;
            _item.setYouLiked(_tmpYouLiked);
            final boolean _tmpFriendLiked;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfFriendLiked);
            _tmpFriendLiked = _tmp_12 != 0;
            _item.setFriendLiked(_tmpFriendLiked);
            final int _tmpLikedCount;
            _tmpLikedCount = _cursor.getInt(_cursorIndexOfLikedCount);
            _item.setLikedCount(_tmpLikedCount);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _item.setVideoUri(_tmpVideoUri);
            // Every row is added, including one whose columns were all NULL, which would show up
            // as an entity of zero and null fields.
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

  /**
   * Emits the contact's rows of one trigger type, highest key first, without trigger words.
   */
  @Override
  public LiveData<List<AdvancedAutoConversationEntity>> getConversationsByType(final long refContactId,
      final AdvancedAutoConversationEntity.TriggerType type) {
    // The alias aac is not used by any column here; the filter is the same as in
    // getFilteredConversations without the time bound.
    final String _sql = "SELECT * FROM advanced_auto_conversation aac WHERE refContactId = ? AND triggerType = ? ORDER BY autoConversationId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refContactId);
    _argIndex = 2;
    final Integer _tmp;
    // A null converted type binds NULL, and since triggerType = NULL never matches, a null type
    // gives an empty list.
    _tmp = __enumConverter.autoConversationModeToInt(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Reruns on any change to advanced_auto_conversation, not just to this contact's rows.
    return __db.getInvalidationTracker().createLiveData(new String[] {"advanced_auto_conversation"}, false, new Callable<List<AdvancedAutoConversationEntity>>() {
      @Override
      public List<AdvancedAutoConversationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerWords = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfIsCanNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isCanNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfIsExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfYouLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
          final int _cursorIndexOfFriendLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
          final int _cursorIndexOfLikedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          // Preallocated to the row count; rows are added in descending key order as returned by
          // the cursor.
          final List<AdvancedAutoConversationEntity> _result = new ArrayList<AdvancedAutoConversationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdvancedAutoConversationEntity _item;
            final long _tmpAutoConversationId;
            _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            final long _tmpTypingDuration;
            _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
            final long _tmpMessageDelay;
            _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
            final String _tmpTriggerWords;
            if (_cursor.isNull(_cursorIndexOfTriggerWords)) {
              _tmpTriggerWords = null;
            } else {
              _tmpTriggerWords = _cursor.getString(_cursorIndexOfTriggerWords);
            }
            final long _tmpTriggerDate;
            _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            final boolean _tmpIsCanNotify;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCanNotify);
            _tmpIsCanNotify = _tmp_1 != 0;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTriggerType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfTriggerType);
            }
            final AdvancedAutoConversationEntity.TriggerType _tmpTriggerType;
            _tmpTriggerType = __enumConverter.intToAutoConversationMode(_tmp_2);
            _item = new AdvancedAutoConversationEntity(_tmpAutoConversationId,_tmpTypingDuration,_tmpMessageDelay,_tmpTriggerWords,_tmpTriggerDate,_tmpTriggerTime,_tmpIsCanNotify,_tmpTriggerType);
            final long _tmpConversationId;
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
            _item.setId(_tmpConversationId);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item.setTitle(_tmpData);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setContent(_tmpImageUrl);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(__enumConverter.intToConversationKind(_tmp_3));
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _item.setDirection(__enumConverter.intToConversationMode(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _item.setReadState(__enumConverter.intToConversationState(_tmp_5));
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setDate(__dateConverter.longToDate(_tmp_6));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _item.setDuration(_tmpMediaLength);
            final boolean _tmpIsExtended;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsExtended);
            _tmpIsExtended = _tmp_7 != 0;
            _item.setExtended(_tmpIsExtended);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setContactId(_tmpRefContactId);
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final boolean _tmpIsDownloaded;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_8 != 0;
            _item.setDownloaded(_tmpIsDownloaded);
            final boolean _tmpIsStarred;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsStarred);
            _tmpIsStarred = _tmp_9 != 0;
            _item.setStarred(_tmpIsStarred);
            final boolean _tmpIsRemoved;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsRemoved);
            _tmpIsRemoved = _tmp_10 != 0;
            _item.setRemoved(_tmpIsRemoved);
            final boolean _tmpYouLiked;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfYouLiked);
            _tmpYouLiked = _tmp_11 != 0;
            _item.setYouLiked(_tmpYouLiked);
            final boolean _tmpFriendLiked;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfFriendLiked);
            _tmpFriendLiked = _tmp_12 != 0;
            _item.setFriendLiked(_tmpFriendLiked);
            final int _tmpLikedCount;
            _tmpLikedCount = _cursor.getInt(_cursorIndexOfLikedCount);
            _item.setLikedCount(_tmpLikedCount);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _item.setVideoUri(_tmpVideoUri);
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

  /**
   * Emits the contact's rows of one trigger type that have at least one trigger word matching
   * keyword with SQL LIKE, highest key first; the entities carry no word lists.
   */
  @Override
  public LiveData<List<AdvancedAutoConversationEntity>> searchConversations(final long refContactId,
      final String keyword, final AdvancedAutoConversationEntity.TriggerType type) {
    // EXISTS makes a conversation appear once even when several of its words match. The keyword is
    // used as the whole LIKE pattern, so wildcards must come from the caller: "hi" matches only
    // the word "hi", while "%hi%" also matches "ohio"; SQLite's LIKE ignores ASCII case by
    // default.
    final String _sql = "SELECT * FROM advanced_auto_conversation aac WHERE refContactId = ? AND triggerType = ? AND EXISTS (SELECT * FROM auto_trigger_words WHERE refAutoConversationId = aac.autoConversationId AND word LIKE (?)) ORDER BY autoConversationId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, refContactId);
    _argIndex = 2;
    final Integer _tmp;
    _tmp = __enumConverter.autoConversationModeToInt(type);
    // A null converted type binds NULL and excludes every row, as triggerType = NULL is never
    // true.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    // A null keyword binds NULL, and word LIKE NULL is never true, so the list is empty.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Both tables are observed because the EXISTS clause reads auto_trigger_words; adding or
    // removing a word can change which conversations match.
    return __db.getInvalidationTracker().createLiveData(new String[] {"advanced_auto_conversation","auto_trigger_words"}, false, new Callable<List<AdvancedAutoConversationEntity>>() {
      @Override
      public List<AdvancedAutoConversationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerWords = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfIsCanNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isCanNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfIsExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfYouLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
          final int _cursorIndexOfFriendLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
          final int _cursorIndexOfLikedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          // One entity per matching row in descending key order, built with the same column
          // mapping as the other readers.
          final List<AdvancedAutoConversationEntity> _result = new ArrayList<AdvancedAutoConversationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AdvancedAutoConversationEntity _item;
            final long _tmpAutoConversationId;
            _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            final long _tmpTypingDuration;
            _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
            final long _tmpMessageDelay;
            _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
            final String _tmpTriggerWords;
            if (_cursor.isNull(_cursorIndexOfTriggerWords)) {
              _tmpTriggerWords = null;
            } else {
              _tmpTriggerWords = _cursor.getString(_cursorIndexOfTriggerWords);
            }
            final long _tmpTriggerDate;
            _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            final boolean _tmpIsCanNotify;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCanNotify);
            _tmpIsCanNotify = _tmp_1 != 0;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTriggerType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfTriggerType);
            }
            final AdvancedAutoConversationEntity.TriggerType _tmpTriggerType;
            _tmpTriggerType = __enumConverter.intToAutoConversationMode(_tmp_2);
            _item = new AdvancedAutoConversationEntity(_tmpAutoConversationId,_tmpTypingDuration,_tmpMessageDelay,_tmpTriggerWords,_tmpTriggerDate,_tmpTriggerTime,_tmpIsCanNotify,_tmpTriggerType);
            final long _tmpConversationId;
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
            _item.setId(_tmpConversationId);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item.setTitle(_tmpData);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setContent(_tmpImageUrl);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(__enumConverter.intToConversationKind(_tmp_3));
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _item.setDirection(__enumConverter.intToConversationMode(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _item.setReadState(__enumConverter.intToConversationState(_tmp_5));
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setDate(__dateConverter.longToDate(_tmp_6));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _item.setDuration(_tmpMediaLength);
            final boolean _tmpIsExtended;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsExtended);
            _tmpIsExtended = _tmp_7 != 0;
            _item.setExtended(_tmpIsExtended);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setContactId(_tmpRefContactId);
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final boolean _tmpIsDownloaded;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_8 != 0;
            _item.setDownloaded(_tmpIsDownloaded);
            final boolean _tmpIsStarred;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsStarred);
            _tmpIsStarred = _tmp_9 != 0;
            _item.setStarred(_tmpIsStarred);
            final boolean _tmpIsRemoved;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsRemoved);
            _tmpIsRemoved = _tmp_10 != 0;
            _item.setRemoved(_tmpIsRemoved);
            final boolean _tmpYouLiked;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfYouLiked);
            _tmpYouLiked = _tmp_11 != 0;
            _item.setYouLiked(_tmpYouLiked);
            final boolean _tmpFriendLiked;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfFriendLiked);
            _tmpFriendLiked = _tmp_12 != 0;
            _item.setFriendLiked(_tmpFriendLiked);
            final int _tmpLikedCount;
            _tmpLikedCount = _cursor.getInt(_cursorIndexOfLikedCount);
            _item.setLikedCount(_tmpLikedCount);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _item.setVideoUri(_tmpVideoUri);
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

  /**
   * Deletes the row whose key equals the entity's id inside a transaction; an absent id deletes
   * nothing and the deleted count from handle is discarded.
   */
  @Override
  public void delete(final AdvancedAutoConversationEntity conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAdvancedAutoConversationEntity.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Loads the trigger words of the given conversations, splitting the keys into batches of 999.
  private void __fetchRelationshipautoTriggerWordsAscomTellavioFakechatWowberRoomEntitiesAutoConversationTriggerWordEntity(
      final LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>> _map) {
    // An empty map means no conversation rows had a key, so no query is built or run and every
    // list stays as it was.
    if (_map.isEmpty()) {
      return;
    }
    // More than 999 keys would need more than 999 bound parameters in one IN clause, beyond
    // SQLite's long-standing default host parameter limit, so the keys are split into groups of at
    // most 999. For example 2100 keys run as groups of 999, 999 and 102.
    if (_map.size() > 999) {
      // Each group is a new map sized for 999 entries; since a group never exceeds 999, the
      // recursive call skips this branch and goes straight to the query.
      LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The group map holds the same list objects as the caller's map, so words added while
        // handling a group land in the lists already attached to the caller's keys.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Flushes a full group of 999 and starts an empty one, resetting the count.
        if (_tmpIndex == 999) {
          __fetchRelationshipautoTriggerWordsAscomTellavioFakechatWowberRoomEntitiesAutoConversationTriggerWordEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Runs the last partial group; when the key count is an exact multiple of 999 the count is 0
      // here and nothing is left to run.
      if (_tmpIndex > 0) {
        __fetchRelationshipautoTriggerWordsAscomTellavioFakechatWowberRoomEntitiesAutoConversationTriggerWordEntity(_tmpInnerMap);
      }
      // All groups have been handled by the recursive calls, so this call must not fall through to
      // the single-query path with the full map.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The four columns are selected in a fixed order that the hard-coded indexes 0 to 3 below
    // depend on; reordering this list requires changing them too.
    _stringBuilder.append("SELECT `triggerWordId`,`refAutoConversationId`,`word`,`wordType` FROM `auto_trigger_words` WHERE `refAutoConversationId` IN (");
    final int _inputSize = _map.size();
    // Appends one ? per key separated by commas, e.g. three keys give ?,?,?, so the placeholder
    // count equals the map size.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Only the keys are bound, so the argument count is exactly the map size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in the map's index order; a LongSparseArray keeps its keys sorted, so the binding
    // order is ascending key order, which does not affect the IN result.
    for (int _item = 0; _item < _map.size(); _item++) {
      final long _tmp = _map.keyAt(_item);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex++;
    }
    // The relation query runs outside any transaction opened here and reads all matching word rows
    // for the bound keys.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "refAutoConversationId");
      // If the key column cannot be found in the result, the method returns without filling any
      // list, leaving each conversation with an empty word list.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions follow the SELECT list above rather than being looked up by name, so they stay
      // valid only while that SQL is unchanged.
      final int _cursorIndexOftriggerWordId = 0;
      final int _cursorIndexOfrefAutoConversationId = 1;
      final int _cursorIndexOfword = 2;
      final int _cursorIndexOfwordType = 3;
      while (_cursor.moveToNext()) {
        // Word rows with a NULL refAutoConversationId cannot belong to any conversation and are
        // skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Only keys present in the map receive words; a row whose key is not in this batch is
          // ignored.
          final ArrayList<AutoConversationTriggerWordEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final AutoConversationTriggerWordEntity _item_1;
            final long _tmpTriggerWordId;
            _tmpTriggerWordId = _cursor.getLong(_cursorIndexOftriggerWordId);
            final long _tmpRefAutoConversationId;
            _tmpRefAutoConversationId = _cursor.getLong(_cursorIndexOfrefAutoConversationId);
            final String _tmpWord;
            // A NULL word becomes a null String in the entity rather than an empty one.
            if (_cursor.isNull(_cursorIndexOfword)) {
              _tmpWord = null;
            } else {
              _tmpWord = _cursor.getString(_cursorIndexOfword);
            }
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfwordType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfwordType);
            }
            final MatchType _tmpWordType;
            // The stored wordType integer is turned back into a MatchType by the shared enum
            // converter; a NULL column passes null to it.
            _tmpWordType = __enumConverter.intToContactKind(_tmp_1);
            _item_1 = new AutoConversationTriggerWordEntity(_tmpTriggerWordId,_tmpRefAutoConversationId,_tmpWord,_tmpWordType);
            // Appended in cursor order; the query has no ORDER BY, so the order of words within
            // one list is whatever SQLite returns.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closes the cursor on every path, including the early return when the key column is
      // missing.
      _cursor.close();
    }
  }

  /**
   * Reports no converters for Room to supply, since this class creates its EnumConverter and
   * DateConverter itself as fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
