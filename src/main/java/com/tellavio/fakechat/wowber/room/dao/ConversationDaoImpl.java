/*
 * Persists conversation rows and exposes them as LiveData, either a single row by key or every row
 * for one contact. The constructor builds reusable statements, among them an OR IGNORE insertion
 * adapter, a delete-by-key adapter, an OR REPLACE update adapter and a shared
 * delete-by-groupMemberId statement. Writers bind entity getters to 18 columns in a fixed order,
 * turning enums and dates into numbers through the converter fields and booleans into 1 or 0.
 * Readers look columns up by name and apply the reverse conversions. Each write method wraps its
 * work in its own transaction, which commits only if no exception escapes before
 * setTransactionSuccessful.
 */
package com.tellavio.fakechat.wowber.room.dao;

import android.database.Cursor;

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
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ConversationDaoImpl implements ConversationDao {
    /**
     * Converts the time column between Date and Long in both binders and both readers, so a change
     * here changes how every stored time is read.
     */
    private final DateConverter dateConverter = new DateConverter();

    private final RoomDatabase database;

    /**
     * Deletes one row per entity, matched on conversationId only; every other field of the entity
     * is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<ConversationEntity> deletionAdapter;

    /**
     * Compiled once and handed out by acquire; every use must release it again so the next caller
     * can reuse the compiled statement.
     */
    private final SharedSQLiteStatement deleteByGroupMemberIdStatement;
    /**
     * Maps the type, messageDirection and deliveryStatus values to int codes and back. Rows keep
     * the codes, so changing a mapping changes how existing rows decode.
     */
    private final EnumConverter enumConverter = new EnumConverter();

    /**
     * Shared by insertConversation and insertAll, so both use the same OR IGNORE rule and the same
     * column mapping.
     */
    private final EntityInsertionAdapter<ConversationEntity> insertionAdapter;

    /**
     * Shared by updateConversation and updateConversations; it binds the full row and then the key
     * for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<ConversationEntity> updateAdapter;

    /**
     * Reports no converter classes; both converters are created directly as fields instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public ConversationDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ConversationEntity>(__db) {
            @Override
            public String createQuery() {
                // 18 columns with 18 placeholders. nullif makes an id of 0 NULL so the database
                // assigns the key, and OR IGNORE drops a conflicting row without raising an error.
                return "INSERT OR IGNORE INTO `conversation` (`conversationId`,`data`,`imageUrl`,`type`,`messageDirection`,`deliveryStatus`,`time`,`mediaLength`,`isExtended`,`refContactId`,`groupMemberId`,`isDownloaded`,`isStarred`,`isRemoved`,`youLiked`,`friendLiked`,`likedCount`,`videoUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConversationEntity value) {
                // Getters map to columns as follows: title to data, content to imageUrl, duration
                // to mediaLength and contactId to refContactId; the others share the column's
                // name. The readers use the same pairs, so values round-trip.
                statement.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContent());
                }
                // Each enum goes through its own converter method. A null code is bound as NULL,
                // because bindLong takes a primitive and would throw on a null Integer.
                Integer l = ConversationDaoImpl.this.enumConverter.conversationKindToInt(value.getType());
                if (l == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, l.intValue());
                }
                Integer l2 = ConversationDaoImpl.this.enumConverter.conversationModeToInt(value.getDirection());
                if (l2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, l2.intValue());
                }
                Integer l3 = ConversationDaoImpl.this.enumConverter.conversationStateToInt(value.getReadState());
                if (l3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, l3.intValue());
                }
                // Same null handling as the enums: a null Long from the date converter becomes SQL
                // NULL in the time column.
                Long l4 = ConversationDaoImpl.this.dateConverter.dateToLong(value.getDate());
                if (l4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, l4);
                }
                // mediaLength receives the duration as a String, so it is stored as text rather
                // than as a number.
                if (value.getDuration() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getDuration());
                }
                // Booleans are stored as 1 or 0; the readers turn any non-zero value back into
                // true.
                statement.bindLong(9, value.isExtended() ? 1 : 0);
                // contactId and groupMemberId are bound without a null check, unlike the text and
                // converted columns above. The reader and deleteByGroupMemberId match on these
                // same columns.
                statement.bindLong(10, value.getContactId());
                statement.bindLong(11, value.getGroupMemberId());
                statement.bindLong(12, value.isDownloaded() ? 1 : 0);
                statement.bindLong(13, value.isStarred() ? 1 : 0);
                statement.bindLong(14, value.isRemoved() ? 1 : 0);
                statement.bindLong(15, value.getYouLiked() ? 1 : 0);
                statement.bindLong(16, value.getFriendLiked() ? 1 : 0);
                // likedCount is bound as a plain number and read back with getInt.
                statement.bindLong(17, value.getLikedCount());
                if (value.getVideoUri() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getVideoUri());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
            @Override
            public String createQuery() {
                // Matches only on the key; an entity whose row is already gone simply deletes
                // nothing.
                return "DELETE FROM `conversation` WHERE `conversationId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConversationEntity value) {
                // Only the key is bound, so an entity needs only a correct id to be deleted.
                statement.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: if the conversationId being set clashes with another row, that row
                // is removed instead of the update failing. The WHERE key is the 19th placeholder.
                return "UPDATE OR REPLACE `conversation` SET `conversationId` = ?,`data` = ?,`imageUrl` = ?,`type` = ?,`messageDirection` = ?,`deliveryStatus` = ?,`time` = ?,`mediaLength` = ?,`isExtended` = ?,`refContactId` = ?,`groupMemberId` = ?,`isDownloaded` = ?,`isStarred` = ?,`isRemoved` = ?,`youLiked` = ?,`friendLiked` = ?,`likedCount` = ?,`videoUri` = ? WHERE `conversationId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConversationEntity value) {
                // Positions 1 to 18 repeat the insert binder's mapping exactly; both binders must
                // change together when a column is added or reordered.
                statement.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContent());
                }
                Integer l = ConversationDaoImpl.this.enumConverter.conversationKindToInt(value.getType());
                if (l == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, l.intValue());
                }
                Integer l2 = ConversationDaoImpl.this.enumConverter.conversationModeToInt(value.getDirection());
                if (l2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, l2.intValue());
                }
                Integer l3 = ConversationDaoImpl.this.enumConverter.conversationStateToInt(value.getReadState());
                if (l3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, l3.intValue());
                }
                Long l4 = ConversationDaoImpl.this.dateConverter.dateToLong(value.getDate());
                if (l4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, l4);
                }
                if (value.getDuration() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getDuration());
                }
                statement.bindLong(9, value.isExtended() ? 1 : 0);
                statement.bindLong(10, value.getContactId());
                statement.bindLong(11, value.getGroupMemberId());
                statement.bindLong(12, value.isDownloaded() ? 1 : 0);
                statement.bindLong(13, value.isStarred() ? 1 : 0);
                statement.bindLong(14, value.isRemoved() ? 1 : 0);
                statement.bindLong(15, value.getYouLiked() ? 1 : 0);
                statement.bindLong(16, value.getFriendLiked() ? 1 : 0);
                statement.bindLong(17, value.getLikedCount());
                if (value.getVideoUri() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getVideoUri());
                }
                // The same id goes into SET and WHERE, so an update rewrites the row in place and
                // never moves it to a new key.
                statement.bindLong(19, value.getId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM conversation WHERE refContactId = ?";
            }
        };
        this.deleteByGroupMemberIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every conversation row whose groupMemberId equals the bound value,
                // however many there are.
                return "DELETE FROM conversation WHERE groupMemberId = ?";
            }
        };
    }

    @Override
    public LiveData<ConversationEntity> getConversation(long id) {
        // The id is bound once here; the LiveData re-executes this same statement each time the
        // table changes.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM conversation WHERE conversationId = ?", 1);
        statement.bindLong(1, id);
        // Watches only the conversation table, so changes to other tables do not trigger a
        // re-query.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"conversation"}, false, new Callable<ConversationEntity>() {
            @Override
            public ConversationEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(ConversationDaoImpl.this.database, statement, false, null);
                try {
                    // Columns are located by name, so the order SELECT * returns does not matter,
                    // but a column missing from the table makes this throw.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
                    int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
                    int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
                    int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
                    int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
                    int _cursorIndexOfStickyTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
                    int _cursorIndexOfStickyAhead = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
                    int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
                    int _cursorIndexOfSupressAlerts = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
                    int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
                    int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
                    // Stays null when no row matches, so observers receive null for a conversation
                    // that is missing or has been deleted.
                    ConversationEntity _result = null;
                    // The key is matched by equality and only the first row, if any, is mapped.
                    if (_cursor.moveToFirst()) {
                        ConversationEntity _tmpConversationEntity = new ConversationEntity();
                        _tmpConversationEntity.setId(_cursor.getLong(_cursorIndexOfId));
                        _tmpConversationEntity.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        _tmpConversationEntity.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
                        // The isNull check passes a NULL code to the converter as null instead of
                        // letting getInt read it as 0.
                        Integer _tmp = _cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType));
                        _tmpConversationEntity.setType(ConversationDaoImpl.this.enumConverter.intToConversationKind(_tmp));
                        Integer _tmp2 = _cursor.isNull(_cursorIndexOfDirection) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfDirection));
                        _tmpConversationEntity.setDirection(ConversationDaoImpl.this.enumConverter.intToConversationMode(_tmp2));
                        Integer _tmp3 = _cursor.isNull(_cursorIndexOfReadState) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfReadState));
                        _tmpConversationEntity.setReadState(ConversationDaoImpl.this.enumConverter.intToConversationState(_tmp3));
                        Long _tmp4 = _cursor.isNull(_cursorIndexOfDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDate));
                        _tmpConversationEntity.setDate(ConversationDaoImpl.this.dateConverter.longToDate(_tmp4));
                        _tmpConversationEntity.setDuration(_cursor.isNull(_cursorIndexOfDuration) ? null : _cursor.getString(_cursorIndexOfDuration));
                        // Non-zero reads as true, the reverse of the 1 or 0 written by the
                        // binders.
                        _tmpConversationEntity.setExtended(_cursor.getInt(_cursorIndexOfUnread) != 0);
                        // refContactId fills contactId, the same pairing the binders use at
                        // position 10.
                        _tmpConversationEntity.setContactId(_cursor.getLong(_cursorIndexOfSize));
                        _tmpConversationEntity.setGroupMemberId(_cursor.getLong(_cursorIndexOfSentTime));
                        _tmpConversationEntity.setDownloaded(_cursor.getInt(_cursorIndexOfStickyTop) != 0);
                        _tmpConversationEntity.setStarred(_cursor.getInt(_cursorIndexOfStickyAhead) != 0);
                        _tmpConversationEntity.setRemoved(_cursor.getInt(_cursorIndexOfArchived) != 0);
                        _tmpConversationEntity.setYouLiked(_cursor.getInt(_cursorIndexOfTrashed) != 0);
                        _tmpConversationEntity.setFriendLiked(_cursor.getInt(_cursorIndexOfSupressAlerts) != 0);
                        _tmpConversationEntity.setLikedCount(_cursor.getInt(_cursorIndexOfUnreadCount));
                        _tmpConversationEntity.setVideoUri(_cursor.isNull(_cursorIndexOfDraft) ? null : _cursor.getString(_cursorIndexOfDraft));
                        _result = _tmpConversationEntity;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query stays acquired for every re-run and goes back to Room's pool only when
                // this callable is garbage-collected.
                statement.release();
            }
        });
    }

    @Override
    public void deleteConversations(List<? extends ConversationEntity> conversationEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All deletions share one transaction, so if one throws, the earlier deletions in the
            // list are rolled back too.
            this.deletionAdapter.handleMultiple(conversationEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insertConversation(ConversationEntity conversationEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
            long rowId = this.insertionAdapter.insertAndReturnId(conversationEntity);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<? extends ConversationEntity> conversationEntities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Rows that conflict are skipped one by one while the rest are inserted, and no ids
            // are returned. The list commits as a whole unless an exception escapes.
            this.insertionAdapter.insert(conversationEntities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateConversation(ConversationEntity conversationEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Changes the row whose conversationId equals the entity's id; an entity with no
            // matching row changes nothing and raises no error.
            this.updateAdapter.handle(conversationEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByGroupMemberId(long id) {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction opens and released in finally after it ends, so the
        // shared statement is returned even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteByGroupMemberIdStatement.acquire();
        _stmt.bindLong(1, id);
        this.database.beginTransaction();
        try {
            // The count of deleted rows is discarded; zero matches is not treated as an error.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByGroupMemberIdStatement.release(_stmt);
        }
    }

    @Override
    public void updateConversations(List<? extends ConversationEntity> users) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // One transaction covers the whole list, so a failure part way through rolls back the
            // updates already applied.
            this.updateAdapter.handleMultiple(users);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<ConversationEntity>> getConversationsByContactId(long id) {
        // No ORDER BY is given, so the rows come back in whatever order SQLite produces.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM conversation WHERE refContactId = ?", 1);
        statement.bindLong(1, id);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"conversation"}, false, new Callable<List<ConversationEntity>>() {
            @Override
            public List<ConversationEntity> call() throws Exception {
                Cursor _cursor = DBUtil.query(ConversationDaoImpl.this.database, statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
                    int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
                    int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
                    int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
                    int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
                    int _cursorIndexOfStickyTop = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
                    int _cursorIndexOfStickyAhead = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
                    int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
                    int _cursorIndexOfTrashed = CursorUtil.getColumnIndexOrThrow(_cursor, "youLiked");
                    int _cursorIndexOfSupressAlerts = CursorUtil.getColumnIndexOrThrow(_cursor, "friendLiked");
                    int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedCount");
                    int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
                    // Presized from the row count; a contact with no rows gives an empty list, not
                    // null.
                    List<ConversationEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        ConversationEntity _item = new ConversationEntity();
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        _item.setContent(_cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent));
                        Integer _tmp = _cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType));
                        _item.setType(ConversationDaoImpl.this.enumConverter.intToConversationKind(_tmp));
                        Integer _tmp2 = _cursor.isNull(_cursorIndexOfDirection) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfDirection));
                        _item.setDirection(ConversationDaoImpl.this.enumConverter.intToConversationMode(_tmp2));
                        Integer _tmp3 = _cursor.isNull(_cursorIndexOfReadState) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfReadState));
                        _item.setReadState(ConversationDaoImpl.this.enumConverter.intToConversationState(_tmp3));
                        Long _tmp4 = _cursor.isNull(_cursorIndexOfDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDate));
                        _item.setDate(ConversationDaoImpl.this.dateConverter.longToDate(_tmp4));
                        _item.setDuration(_cursor.isNull(_cursorIndexOfDuration) ? null : _cursor.getString(_cursorIndexOfDuration));
                        _item.setExtended(_cursor.getInt(_cursorIndexOfUnread) != 0);
                        _item.setContactId(_cursor.getLong(_cursorIndexOfSize));
                        _item.setGroupMemberId(_cursor.getLong(_cursorIndexOfSentTime));
                        _item.setDownloaded(_cursor.getInt(_cursorIndexOfStickyTop) != 0);
                        _item.setStarred(_cursor.getInt(_cursorIndexOfStickyAhead) != 0);
                        // The same non-zero test as the single-row reader, written out as if/else;
                        // the result is identical.
                        boolean _tmpArchived;
                        if (_cursor.getInt(_cursorIndexOfArchived) != 0) {
                            _tmpArchived = true;
                        } else {
                            _tmpArchived = false;
                        }
                        _item.setRemoved(_tmpArchived);
                        boolean _tmpDeleted;
                        if (_cursor.getInt(_cursorIndexOfTrashed) != 0) {
                            _tmpDeleted = true;
                        } else {
                            _tmpDeleted = false;
                        }
                        _item.setYouLiked(_tmpDeleted);
                        boolean _tmpHidden;
                        if (_cursor.getInt(_cursorIndexOfSupressAlerts) != 0) {
                            _tmpHidden = true;
                        } else {
                            _tmpHidden = false;
                        }
                        _item.setFriendLiked(_tmpHidden);
                        _item.setLikedCount(_cursor.getInt(_cursorIndexOfUnreadCount));
                        _item.setVideoUri(_cursor.isNull(_cursorIndexOfDraft) ? null : _cursor.getString(_cursorIndexOfDraft));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the bound query back to Room's pool once the LiveData's callable is
                // collected.
                statement.release();
            }
        });
    }
}
