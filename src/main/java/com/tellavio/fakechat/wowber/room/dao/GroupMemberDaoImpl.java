/*
 * Reads and writes rows of the group_member table through Room. The constructor builds three
 * statement adapters on the one RoomDatabase, and each write method wraps one adapter call in its
 * own transaction, so a failure rolls back everything that call did. Reads go through getByGroup,
 * which returns LiveData that reruns its query whenever group_member changes. Inserts and updates
 * bind the same six columns in the same order, so a new column must be added to both bind methods,
 * both queries and the read-back in getByGroup.
 */
package com.tellavio.fakechat.wowber.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the group_member table. Entity fields map to the columns of the same name, when binding
 * and when reading back.
 */
public final class GroupMemberDaoImpl implements GroupMemberDao {
    /**
     * The one database that every adapter and query here runs against; its transaction calls are
     * what make each write all-or-nothing.
     */
    private final RoomDatabase database;

    /**
     * Used by insert and insertAll, which bind each entity through the bind method below.
     */
    private final androidx.room.EntityInsertionAdapter<GroupMemberEntity> insertionAdapter;

    /**
     * Deletes by primary key only; delete() passes a whole entity, but only its id reaches the
     * statement.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<GroupMemberEntity> deletionAdapter;

    /**
     * Rewrites all six columns of the row whose key matches the entity's id.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<GroupMemberEntity> updateAdapter;

    public GroupMemberDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new androidx.room.EntityInsertionAdapter<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity value) {
                // Bind indexes follow the column list in createQuery(): 1 groupMemberId, 2
                // refContactId, 3 name, 4 color, 5 profilePic, 6 memberFromContactId. Nullable fields
                // are bound as NULL rather than skipped, so every placeholder gets a value.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getContactId());
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                statement.bindLong(4, value.getColor());
                if (value.getProfilePic() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getProfilePic());
                }
                if (value.getMemberFromContactId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getMemberFromContactId());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an unsaved entity with id 0
                // does not claim key 0. OR IGNORE means a row that breaks a constraint, such as a
                // duplicate groupMemberId, is skipped without an exception, so insertAll goes on
                // with the remaining rows.
                return "INSERT OR IGNORE INTO `group_member` (`groupMemberId`,`refContactId`,`name`,`color`,`profilePic`,`memberFromContactId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity value) {
                // Only the key is bound, so the other fields of the passed entity play no part,
                // and an id with no matching row deletes nothing and raises no error.
                statement.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `group_member` WHERE `groupMemberId` = ?";
            }
        };
        updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getContactId());
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                statement.bindLong(4, value.getColor());
                if (value.getProfilePic() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getProfilePic());
                }
                if (value.getMemberFromContactId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getMemberFromContactId());
                }
                // The id is bound a second time for the WHERE clause. Because index 1 sets
                // groupMemberId to the same value, an update never moves a row to another key, and
                // an entity whose id has no row changes nothing.
                statement.bindLong(7, value.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw, unlike the IGNORE used for inserts.
                return "UPDATE OR ABORT `group_member` SET `groupMemberId` = ?,`refContactId` = ?,`name` = ?,`color` = ?,`profilePic` = ?,`memberFromContactId` = ? WHERE `groupMemberId` = ?";
            }
        };
        // Built but not stored; no method of this DAO uses it.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM group_member where refContactId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because every column maps directly to a long, int or
        // String.
        return Collections.emptyList();
    }

    @Override
    public void insertAll(final List<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity> groupMembers) {
        // The whole list is inserted in one transaction, so if inserting any element throws, none
        // of the list is kept.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(groupMembers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(final com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity groupMember) {
        // The adapter call sits between beginTransaction() and setTransactionSuccessful().
        // endTransaction() in the finally runs whether or not that call throws, while
        // setTransactionSuccessful() is reached only when it returns normally.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(groupMember);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity>> getByGroup(long refChatId) {
        // The query is acquired and bound once, when getByGroup is called, and the same bound
        // statement is reused each time the LiveData re-queries. refChatId is matched against
        // refContactId.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM group_member where refContactId = ? ORDER BY groupMemberId ASC", 1);
        int _argIndex = 1;
        statement.bindLong(_argIndex, refChatId);
        // Listing group_member as the observed table makes Room rerun call() after writes to that
        // table while the LiveData is active. The false argument means the query is not run inside
        // a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"group_member"}, false, new Callable<List<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity>>() {
            @Override
            public List<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, statement, false, null);
                try {
                    // Columns are looked up by name because SELECT * does not fix their order. A
                    // missing column throws instead of reading the wrong one.
                    final int _cursorIndexOfGroupMemberId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
                    final int _cursorIndexOfRefContactId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfNickname = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
                    final int _cursorIndexOfLastSeenTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "memberFromContactId");
                    // The list is pre-sized from the row count. When no rows match, the result is
                    // an empty list, not null.
                    final List<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity> _result = new ArrayList<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity _item;
                        final long _tmpGroupMemberId;
                        _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                        final String _tmpName;
                        // name, profilePic and memberFromContactId are checked with isNull so that
                        // SQL NULL stays null in the entity.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final int _tmpRole;
                        _tmpRole = _cursor.getInt(_cursorIndexOfRole);
                        final String _tmpNickname;
                        if (_cursor.isNull(_cursorIndexOfNickname)) {
                            _tmpNickname = null;
                        } else {
                            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                        }
                        final Long _tmpLastSeenTime;
                        if (_cursor.isNull(_cursorIndexOfLastSeenTime)) {
                            _tmpLastSeenTime = null;
                        } else {
                            _tmpLastSeenTime = _cursor.getLong(_cursorIndexOfLastSeenTime);
                        }
                        // The constructor argument order is id, contact id, name, color,
                        // profilePic, memberFromContactId, which matches the order the insert
                        // binds.
                        _item = new com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity(_tmpGroupMemberId,_tmpContactId,_tmpName,_tmpRole,_tmpNickname,_tmpLastSeenTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The shared statement is released only when this callable is garbage-collected,
                // because it must outlive every re-query.
                statement.release();
            }
        });
    }

    @Override
    public void delete(final com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity groupMember) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of affected rows, which is dropped here, so a caller
            // cannot tell whether a row was actually deleted.
            deletionAdapter.handle(groupMember);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity> groupMember) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All rows are updated in one transaction. If any row aborts on a constraint, the
            // exception skips setTransactionSuccessful and endTransaction rolls back the rows
            // already updated. For example, in a list of three where the second fails, the first
            // is undone too.
            updateAdapter.handleMultiple(groupMember);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
