/*
 * Stores and reads rows of the `contact` table through Room. Three statement adapters are built
 * once in the constructor: insert, delete and update. Each writes one ContactEntity inside a
 * transaction on the caller's thread. Five query methods each return LiveData that re-runs its SQL
 * on a background thread when a watched table changes. Each query maps cursor columns by name onto
 * ContactEntity setters, and the conversation query also fills a ConversationEntity for the
 * highest-id conversation of each contact. Enum columns pass through one shared EnumConverter and
 * the conversation time through a DateConverter, while booleans are stored as 1 or 0. The SQL text
 * in each adapter and the order of its bind calls must stay in step with each other and with the
 * table's columns.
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
import com.tellavio.fakechat.wowber.models.ContactConversation;
import com.tellavio.fakechat.wowber.room.entities.ContactEntity;
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ContactDao against a single RoomDatabase. Its fields are set once in the constructor
 * and never reassigned, so all changing state lives in the database. Callers see writes as
 * blocking calls and reads as LiveData they observe.
 */
public final class ContactDaoImpl implements ContactDao {
    /**
     * Database handle that the three adapters compile their statements against. Every method also
     * uses it for transactions, for running queries and for the invalidation tracker that drives
     * the LiveData results.
     */
    private final RoomDatabase __db;

    /**
     * Writes one contact with INSERT OR IGNORE. A row whose key or another unique constraint
     * already exists is skipped without an error, and insert() then reports -1 instead of a row
     * id.
     */
    private final EntityInsertionAdapter<ContactEntity> __insertionAdapterOfContactEntity;

    /**
     * Turns the presence value into the nullable integer stored in onlineStatus and back. In
     * getContactConversations it also decodes the conversation columns type, messageDirection and
     * deliveryStatus, so one instance serves both tables.
     */
    private final EnumConverter __enumConverter = new EnumConverter();

    /**
     * Only the conversation part of getContactConversations uses this, to turn the nullable time
     * column into a value.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * Deletes by contactId alone. No other field of the passed entity affects which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<ContactEntity> __deletionAdapterOfContactEntity;

    /**
     * Overwrites all seventeen columns of the row whose contactId equals the entity's id. Unlike
     * the insert, it has no IGNORE clause, so a conflict raises an error.
     */
    private final EntityDeletionOrUpdateAdapter<ContactEntity> __updateAdapterOfContactEntity;

    /**
     * Each adapter is created here and kept in a final field, so its SQL text is fixed for the
     * life of this object. Room's statement classes can then reuse a compiled statement across
     * calls instead of preparing one per write.
     */
    public ContactDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // createQuery supplies the SQL and bind fills its placeholders from one entity.
        // insertAndReturnId in insert() runs both steps for each call.
        this.__insertionAdapterOfContactEntity = new EntityInsertionAdapter<ContactEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a contactId of 0 into NULL, so an entity that was never saved
                // gets a key chosen by SQLite, while any non-zero id is stored as given. For
                // example, an entity with id 0 inserted into a table holding rows 1 to 7, none
                // ever deleted, becomes row 8. An entity with id 3 collides with row 3 and is
                // ignored.
                return "INSERT OR IGNORE INTO `contact` (`contactId`,`localContactId`,`name`,`number`,`about`,`aboutDate`,`lastUpdated`,`onlineStatus`,`profilePic`,`wallpaper`,`customStatus`,`messageUnread`,`isGroup`,`male`,`conversationUIColor`,`videoCallVideoId`,`verified`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ContactEntity entity) {
                // Placeholder numbers follow the column list in createQuery(): 1 contactId, 2
                // localContactId, 3 name, and so on up to 17 verified. Changing either side
                // without the other writes values into the wrong columns.
                statement.bindLong(1, entity.getEntityId());
                // localContactId is a primitive long and is always bound, never NULL.
                // getFavoriteContacts later selects rows where this value is above -1.
                statement.bindLong(2, entity.getLocalContactId());
                // Each nullable string column binds NULL explicitly when the getter returns null,
                // because Android's bindString rejects a null argument with an exception. The same
                // pattern repeats for number, about, aboutDate, profilePic, wallpaper and
                // customStatus.
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                // Column number is filled from getPhone. Column and accessor names differ here, so
                // match values by placeholder position and not by name.
                if (entity.getPhone() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getPhone());
                }
                if (entity.getAbout() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAbout());
                }
                if (entity.getAboutDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getAboutDate());
                }
                // lastUpdated is a primitive long, so it is always set. getContactConversations
                // orders its result by this column, largest value first.
                statement.bindLong(7, entity.getLastUpdated());
                // The converter yields a nullable Integer for the presence value. A null result is
                // stored as NULL in onlineStatus, and the readers below pass that NULL back to the
                // converter as a Java null.
                final Integer _tmp = __enumConverter.contactTypeToInt(entity.getPresence());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                if (entity.getProfilePic() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getProfilePic());
                }
                if (entity.getWallpaper() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getWallpaper());
                }
                // Column customStatus takes getCustomText, and slot 12 (messageUnread) takes
                // getUnreadCount: further places where column and accessor names part ways.
                if (entity.getCustomText() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCustomText());
                }
                statement.bindLong(12, entity.getUnreadCount());
                // Booleans are stored as 1 for true and 0 for false. The readers treat any
                // non-zero value as true, so a row edited by hand to hold 2 still reads as true.
                final int _tmp_1 = entity.isGroup() ? 1 : 0;
                statement.bindLong(13, _tmp_1);
                final int _tmp_2 = entity.getMale() ? 1 : 0;
                statement.bindLong(14, _tmp_2);
                // Column conversationUIColor takes getColor. Readers fill setColor from it again
                // with getInt.
                statement.bindLong(15, entity.getColor());
                statement.bindLong(16, entity.getVideoCallVideoId());
                final int _tmp_3 = entity.getVerified() ? 1 : 0;
                statement.bindLong(17, _tmp_3);
            }
        };
        // Delete adapter: its SQL has a single placeholder, so bind only needs the key.
        this.__deletionAdapterOfContactEntity = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
            @Override
            public String createQuery() {
                // Matches on contactId alone. Deleting an entity whose id has no row changes
                // nothing and raises no error.
                return "DELETE FROM `contact` WHERE `contactId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ContactEntity entity) {
                // Binds the entity's id as the WHERE key. If the id is 0 for an unsaved entity,
                // the statement matches no row unless a row really has key 0.
                statement.bindLong(1, entity.getEntityId());
            }
        };
        // Update adapter: the same column list as the insert, plus one extra placeholder for the
        // WHERE clause.
        this.__updateAdapterOfContactEntity = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint failure throw and undo this statement. In
                // update() that exception also skips setTransactionSuccessful, so the surrounding
                // transaction rolls back and the exception reaches the caller.
                return "UPDATE OR ABORT `contact` SET `contactId` = ?,`localContactId` = ?,`name` = ?,`number` = ?,`about` = ?,`aboutDate` = ?,`lastUpdated` = ?,`onlineStatus` = ?,`profilePic` = ?,`wallpaper` = ?,`customStatus` = ?,`messageUnread` = ?,`isGroup` = ?,`male` = ?,`conversationUIColor` = ?,`videoCallVideoId` = ?,`verified` = ? WHERE `contactId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ContactEntity entity) {
                // Placeholders 1 to 17 set the columns in the same order as the insert adapter.
                // The id is bound twice: here as the new contactId and at 18 as the WHERE key, so
                // the key is rewritten to its own value. Changing an entity's id before calling
                // update therefore targets the row with the new id.
                statement.bindLong(1, entity.getEntityId());
                statement.bindLong(2, entity.getLocalContactId());
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                if (entity.getPhone() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getPhone());
                }
                if (entity.getAbout() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAbout());
                }
                if (entity.getAboutDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getAboutDate());
                }
                statement.bindLong(7, entity.getLastUpdated());
                // Same null-preserving presence conversion as in the insert binder, so a null
                // presence is written back as NULL.
                final Integer _tmp = __enumConverter.contactTypeToInt(entity.getPresence());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                if (entity.getProfilePic() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getProfilePic());
                }
                if (entity.getWallpaper() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getWallpaper());
                }
                if (entity.getCustomText() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCustomText());
                }
                statement.bindLong(12, entity.getUnreadCount());
                final int _tmp_1 = entity.isGroup() ? 1 : 0;
                statement.bindLong(13, _tmp_1);
                final int _tmp_2 = entity.getMale() ? 1 : 0;
                statement.bindLong(14, _tmp_2);
                statement.bindLong(15, entity.getColor());
                statement.bindLong(16, entity.getVideoCallVideoId());
                final int _tmp_3 = entity.getVerified() ? 1 : 0;
                statement.bindLong(17, _tmp_3);
                // Placeholder 18 selects the row to change. An entity whose id matches no row
                // updates nothing, and update() still commits normally.
                statement.bindLong(18, entity.getEntityId());
            }
        };
        // Shared "delete all" statement; created but not kept.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM contact";
                return _query;
            }
        };
    }

    /**
     * Inserts one contact in its own transaction and returns the id SQLite reports for the new
     * row. It returns -1 when INSERT OR IGNORE skipped the row because of a conflict.
     */
    @Override
    public long insert(final ContactEntity contact) {
        // Room's check on the calling context, made before any transaction opens. It sits at the
        // top of all three write methods.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds the entity and executes the compiled insert, returning the row id, or -1 when
            // no row was written.
            long i = __insertionAdapterOfContactEntity.insertAndReturnId(contact);
            // Marks the transaction for commit. If insertAndReturnId throws, this line is skipped
            // and endTransaction rolls the work back.
            __db.setTransactionSuccessful();
            return i;
        } finally {
            // endTransaction in finally closes the transaction on both paths. It commits only when
            // setTransactionSuccessful ran before it.
            __db.endTransaction();
        }
    }

    /**
     * Removes the row whose contactId equals the entity's id, in its own transaction. The
     * affected-row count from handle is discarded, so the caller cannot tell whether a row
     * existed.
     */
    @Override
    public void delete(final ContactEntity contact) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity's id and runs the DELETE once.
            __deletionAdapterOfContactEntity.handle(contact);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites every column of the entity's row in one transaction. A constraint failure throws
     * and leaves the row unchanged, because setTransactionSuccessful is then skipped.
     */
    @Override
    public void update(final ContactEntity contact) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds all eighteen placeholders from the entity and runs the UPDATE. The
            // number of rows changed is not returned.
            __updateAdapterOfContactEntity.handle(contact);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Observes one contact by key. The LiveData emits null while no row has that contactId, and a
     * freshly built ContactEntity after each re-run. Any write to contact triggers a re-run, even
     * one that touches other rows.
     */
    @Override
    public LiveData<ContactEntity> getById(final long contactID) {
        final String _sql = "SELECT * FROM contact WHERE contactId=?";
        // Takes a pooled query object with one argument slot and binds the id into it right away.
        // It stays bound and in use for every re-run until finalize below releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, contactID);
        // Watches only the contact table. The false argument means the callable does not run
        // inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"contact"}, false, new Callable<ContactEntity>() {
            @Override
            public ContactEntity call() throws Exception {
                // Runs on a background thread each time the LiveData becomes active or the contact
                // table is invalidated. The cursor is closed in finally even when mapping throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are resolved by name on every run, and a name the cursor
                    // lacks throws at once. Renaming a column in the entity without updating these
                    // strings therefore fails loudly instead of reading the wrong data.
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "localContactId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
                    final int _cursorIndexOfMale = CursorUtil.getColumnIndexOrThrow(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    final ContactEntity _result;
                    // Only the first row is read, and any further rows would be ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new ContactEntity();
                        final long _tmpContactId;
                        // Primitive fields are read with getLong or getInt without a NULL check. A
                        // NULL in such a column arrives as 0.
                        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        _result.setEntityId(_tmpContactId);
                        final long _tmpLocalContactId;
                        _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                        _result.setLocalContactId(_tmpLocalContactId);
                        final String _tmpName;
                        // Nullable text columns are checked with isNull first, and a NULL reaches
                        // the entity as a Java null.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _result.setName(_tmpName);
                        final String _tmpNumber;
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null;
                        } else {
                            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        }
                        // Column number fills setPhone, mirroring the binder's use of getPhone.
                        _result.setPhone(_tmpNumber);
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        _result.setAbout(_tmpAbout);
                        final String _tmpAboutDate;
                        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                            _tmpAboutDate = null;
                        } else {
                            _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                        }
                        _result.setAboutDate(_tmpAboutDate);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        _result.setLastUpdated(_tmpLastUpdated);
                        final Integer _tmp;
                        // onlineStatus is read as a nullable Integer so that the converter sees
                        // the NULL the binders store for a null presence, and not a 0 that could
                        // stand for a real value.
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                        }
                        _result.setPresence(__enumConverter.intToContactType(_tmp));
                        final String _tmpProfilePic;
                        if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                            _tmpProfilePic = null;
                        } else {
                            _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                        }
                        _result.setProfilePic(_tmpProfilePic);
                        final String _tmpWallpaper;
                        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                            _tmpWallpaper = null;
                        } else {
                            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        }
                        _result.setWallpaper(_tmpWallpaper);
                        final String _tmpCustomStatus;
                        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                            _tmpCustomStatus = null;
                        } else {
                            _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                        }
                        // Column customStatus fills setCustomText.
                        _result.setCustomText(_tmpCustomStatus);
                        final int _tmpMessageUnread;
                        _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                        _result.setUnreadCount(_tmpMessageUnread);
                        final boolean _tmpIsGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                        // Any non-zero stored value reads as true. For example, 1 or 2 in isGroup
                        // both mark the contact as a group.
                        _tmpIsGroup = _tmp_1 != 0;
                        _result.setGroup(_tmpIsGroup);
                        final boolean _tmpMale;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                        _tmpMale = _tmp_2 != 0;
                        _result.setMale(_tmpMale);
                        final int _tmpConversationUIColor;
                        _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                        _result.setColor(_tmpConversationUIColor);
                        final long _tmpVideoCallVideoId;
                        _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                        _result.setVideoCallVideoId(_tmpVideoCallVideoId);
                        final boolean _tmpVerified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp_3 != 0;
                        _result.setVerified(_tmpVerified);
                    } else {
                        // No matching row yields null. The LiveData hands that null to its
                        // observers as the current value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query to Room once this callable is garbage collected. Until
                // then the bound id stays available for every re-run of the LiveData.
                _statement.release();
            }
        });
    }

    /**
     * Observes every contact stored with a false group flag, sorted by name.
     */
    @Override
    public LiveData<List<ContactEntity>> getAllContacts() {
        // isGroup = 0 keeps only rows whose flag was bound as 0. In ascending order SQLite sorts
        // NULL before any value, so contacts saved without a name come first.
        final String _sql = "SELECT * FROM contact WHERE isGroup = 0 ORDER BY name ASC";
        // The SQL has no placeholders, so the pooled query is acquired with zero argument slots
        // and nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Re-runs whenever the contact table changes, including edits to group rows that the query
        // then filters out.
        return __db.getInvalidationTracker().createLiveData(new String[] {"contact"}, false, new Callable<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "localContactId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
                    final int _cursorIndexOfMale = CursorUtil.getColumnIndexOrThrow(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    // The list is presized from the cursor's row count. An empty table yields an
                    // empty list, never null.
                    final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
                    // A fresh cursor sits before the first row, so moveToNext visits each row
                    // once, in the order the SQL produced.
                    while (_cursor.moveToNext()) {
                        final ContactEntity _item;
                        _item = new ContactEntity();
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        _item.setEntityId(_tmpContactId);
                        final long _tmpLocalContactId;
                        _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                        _item.setLocalContactId(_tmpLocalContactId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.setName(_tmpName);
                        final String _tmpNumber;
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null;
                        } else {
                            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        }
                        _item.setPhone(_tmpNumber);
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        _item.setAbout(_tmpAbout);
                        final String _tmpAboutDate;
                        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                            _tmpAboutDate = null;
                        } else {
                            _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                        }
                        _item.setAboutDate(_tmpAboutDate);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        _item.setLastUpdated(_tmpLastUpdated);
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                        }
                        // The same nullable presence decoding as in getById, so the query methods
                        // agree on a missing presence.
                        _item.setPresence(__enumConverter.intToContactType(_tmp));
                        final String _tmpProfilePic;
                        if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                            _tmpProfilePic = null;
                        } else {
                            _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                        }
                        _item.setProfilePic(_tmpProfilePic);
                        final String _tmpWallpaper;
                        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                            _tmpWallpaper = null;
                        } else {
                            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        }
                        _item.setWallpaper(_tmpWallpaper);
                        final String _tmpCustomStatus;
                        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                            _tmpCustomStatus = null;
                        } else {
                            _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                        }
                        _item.setCustomText(_tmpCustomStatus);
                        final int _tmpMessageUnread;
                        _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                        _item.setUnreadCount(_tmpMessageUnread);
                        final boolean _tmpIsGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                        _tmpIsGroup = _tmp_1 != 0;
                        _item.setGroup(_tmpIsGroup);
                        final boolean _tmpMale;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                        _tmpMale = _tmp_2 != 0;
                        _item.setMale(_tmpMale);
                        final int _tmpConversationUIColor;
                        _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                        _item.setColor(_tmpConversationUIColor);
                        final long _tmpVideoCallVideoId;
                        _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                        _item.setVideoCallVideoId(_tmpVideoCallVideoId);
                        final boolean _tmpVerified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp_3 != 0;
                        _item.setVerified(_tmpVerified);
                        // Each row becomes a new ContactEntity, so observers receive new objects
                        // on every re-run and not updated old ones.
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
     * Observes non-group contacts whose contactId does not appear as a non-null refContactId in
     * the status table.
     */
    @Override
    public LiveData<List<ContactEntity>> getBlockedContacts() {
        // The IS NOT NULL filter in the subquery matters: NOT IN against a list that holds a NULL
        // is NULL for every contact, and no row would return. For example, with status
        // refContactIds 3 and NULL, contact 5 gives `5 NOT IN (3, NULL)`, which is NULL, so
        // contact 5 would be dropped without the filter.
        final String _sql = "SELECT * FROM contact WHERE isGroup = 0 AND contact.contactId NOT IN (SELECT refContactId FROM status WHERE refContactId IS NOT NULL)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches status as well as contact, because the subquery reads status. Adding or removing
        // a status row re-runs this query even when no contact changed.
        return __db.getInvalidationTracker().createLiveData(new String[] {"contact","status"}, false, new Callable<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "localContactId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
                    final int _cursorIndexOfMale = CursorUtil.getColumnIndexOrThrow(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    // Same presized list and row-by-row mapping as getAllContacts. An empty result
                    // gives an empty list.
                    final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactEntity _item;
                        _item = new ContactEntity();
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        _item.setEntityId(_tmpContactId);
                        final long _tmpLocalContactId;
                        _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                        _item.setLocalContactId(_tmpLocalContactId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.setName(_tmpName);
                        final String _tmpNumber;
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null;
                        } else {
                            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        }
                        _item.setPhone(_tmpNumber);
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        _item.setAbout(_tmpAbout);
                        final String _tmpAboutDate;
                        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                            _tmpAboutDate = null;
                        } else {
                            _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                        }
                        _item.setAboutDate(_tmpAboutDate);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        _item.setLastUpdated(_tmpLastUpdated);
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                        }
                        _item.setPresence(__enumConverter.intToContactType(_tmp));
                        final String _tmpProfilePic;
                        if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                            _tmpProfilePic = null;
                        } else {
                            _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                        }
                        _item.setProfilePic(_tmpProfilePic);
                        final String _tmpWallpaper;
                        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                            _tmpWallpaper = null;
                        } else {
                            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        }
                        _item.setWallpaper(_tmpWallpaper);
                        final String _tmpCustomStatus;
                        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                            _tmpCustomStatus = null;
                        } else {
                            _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                        }
                        _item.setCustomText(_tmpCustomStatus);
                        final int _tmpMessageUnread;
                        _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                        _item.setUnreadCount(_tmpMessageUnread);
                        final boolean _tmpIsGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                        _tmpIsGroup = _tmp_1 != 0;
                        _item.setGroup(_tmpIsGroup);
                        final boolean _tmpMale;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                        _tmpMale = _tmp_2 != 0;
                        _item.setMale(_tmpMale);
                        final int _tmpConversationUIColor;
                        _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                        _item.setColor(_tmpConversationUIColor);
                        final long _tmpVideoCallVideoId;
                        _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                        _item.setVideoCallVideoId(_tmpVideoCallVideoId);
                        final boolean _tmpVerified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp_3 != 0;
                        _item.setVerified(_tmpVerified);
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
     * Observes contacts whose localContactId is 0 or more. Groups are included and no order is
     * set.
     */
    @Override
    public LiveData<List<ContactEntity>> getFavoriteContacts() {
        // The test is > -1, so for example -1 and -5 are left out while 0 and 12 are kept. Unlike
        // getAllContacts, there is no isGroup filter here.
        final String _sql = "SELECT * FROM contact WHERE localContactId > -1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Re-runs on any change to the contact table, just as getAllContacts does.
        return __db.getInvalidationTracker().createLiveData(new String[] {"contact"}, false, new Callable<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "localContactId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
                    final int _cursorIndexOfMale = CursorUtil.getColumnIndexOrThrow(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    // Rows come back in whatever order SQLite returns them, because the SQL has no
                    // ORDER BY.
                    final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactEntity _item;
                        _item = new ContactEntity();
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        _item.setEntityId(_tmpContactId);
                        final long _tmpLocalContactId;
                        _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                        _item.setLocalContactId(_tmpLocalContactId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.setName(_tmpName);
                        final String _tmpNumber;
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null;
                        } else {
                            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        }
                        _item.setPhone(_tmpNumber);
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        _item.setAbout(_tmpAbout);
                        final String _tmpAboutDate;
                        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                            _tmpAboutDate = null;
                        } else {
                            _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                        }
                        _item.setAboutDate(_tmpAboutDate);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        _item.setLastUpdated(_tmpLastUpdated);
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                        }
                        _item.setPresence(__enumConverter.intToContactType(_tmp));
                        final String _tmpProfilePic;
                        if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                            _tmpProfilePic = null;
                        } else {
                            _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                        }
                        _item.setProfilePic(_tmpProfilePic);
                        final String _tmpWallpaper;
                        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                            _tmpWallpaper = null;
                        } else {
                            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        }
                        _item.setWallpaper(_tmpWallpaper);
                        final String _tmpCustomStatus;
                        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                            _tmpCustomStatus = null;
                        } else {
                            _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                        }
                        _item.setCustomText(_tmpCustomStatus);
                        final int _tmpMessageUnread;
                        _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                        _item.setUnreadCount(_tmpMessageUnread);
                        final boolean _tmpIsGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                        _tmpIsGroup = _tmp_1 != 0;
                        _item.setGroup(_tmpIsGroup);
                        final boolean _tmpMale;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                        _tmpMale = _tmp_2 != 0;
                        _item.setMale(_tmpMale);
                        final int _tmpConversationUIColor;
                        _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                        _item.setColor(_tmpConversationUIColor);
                        final long _tmpVideoCallVideoId;
                        _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                        _item.setVideoCallVideoId(_tmpVideoCallVideoId);
                        final boolean _tmpVerified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp_3 != 0;
                        _item.setVerified(_tmpVerified);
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
     * Observes the list that pairs each contact with one conversation. The pair uses the
     * conversation with the highest conversationId for that contact, or a null conversation when
     * the contact has none. The list is ordered by the contact's lastUpdated, largest first.
     */
    @Override
    public LiveData<List<ContactConversation>> getContactConversations() {
        // The first SELECT joins each contact to the conversation whose id is the MAX among rows
        // with refContactId equal to that contact's id. The second SELECT adds contacts whose id
        // never appears as a refContactId, padding with one NULL per conversation column, because
        // UNION needs equal column counts. Adding a column to conversation thus needs one more
        // NULL here. ORDER BY applies to the combined rows. Example: contact 5 with conversations
        // 10 and 12 gives one row with 12; contact 7 with none gives one row of NULLs.
        final String _sql = "SELECT contact.*, conversation.* FROM contact INNER JOIN conversation ON (conversation.conversationId IN (SELECT MAX(conversation.conversationId) from conversation WHERE contact.contactId = conversation.refContactId))UNION SELECT contact.*, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL FROM contact WHERE contact.contactId NOT IN (SELECT DISTINCT(conversation.refContactId) from conversation) ORDER BY contact.lastUpdated DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches both tables, so a new conversation row or an edit to a contact re-runs the whole
        // join.
        return __db.getInvalidationTracker().createLiveData(new String[] {"contact","conversation"}, false, new Callable<List<com.tellavio.fakechat.wowber.models.ContactConversation>>() {
            @Override
            public List<com.tellavio.fakechat.wowber.models.ContactConversation> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "localContactId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
                    final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
                    final int _cursorIndexOfMale = CursorUtil.getColumnIndexOrThrow(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    // Conversation columns start here. In rows from the padded second SELECT,
                    // every one of them is NULL.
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
                    // Presized from the row count. Without any contacts the query returns no rows
                    // and the list is empty.
                    final List<ContactConversation> _result = new ArrayList<ContactConversation>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactConversation _item;
                        final ContactEntity _tmpContact;
                        // A ContactEntity is made unless every contact column in the row is NULL.
                        // When it is made, the same per-column mapping as getById fills it.
                        if (!(_cursor.isNull(_cursorIndexOfContactId) && _cursor.isNull(_cursorIndexOfLocalContactId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfNumber) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfAboutDate) && _cursor.isNull(_cursorIndexOfLastUpdated) && _cursor.isNull(_cursorIndexOfOnlineStatus) && _cursor.isNull(_cursorIndexOfProfilePic) && _cursor.isNull(_cursorIndexOfWallpaper) && _cursor.isNull(_cursorIndexOfCustomStatus) && _cursor.isNull(_cursorIndexOfMessageUnread) && _cursor.isNull(_cursorIndexOfIsGroup) && _cursor.isNull(_cursorIndexOfMale) && _cursor.isNull(_cursorIndexOfConversationUIColor) && _cursor.isNull(_cursorIndexOfVideoCallVideoId) && _cursor.isNull(_cursorIndexOfVerified))) {
                            _tmpContact = new ContactEntity();
                            final long _tmpContactId;
                            // Primitive contact fields use getLong and getInt, which yield 0 for a
                            // NULL column, the same as in the single-table queries.
                            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                            _tmpContact.setEntityId(_tmpContactId);
                            final long _tmpLocalContactId;
                            _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                            _tmpContact.setLocalContactId(_tmpLocalContactId);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            _tmpContact.setName(_tmpName);
                            final String _tmpNumber;
                            if (_cursor.isNull(_cursorIndexOfNumber)) {
                                _tmpNumber = null;
                            } else {
                                _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                            }
                            _tmpContact.setPhone(_tmpNumber);
                            final String _tmpAbout;
                            if (_cursor.isNull(_cursorIndexOfAbout)) {
                                _tmpAbout = null;
                            } else {
                                _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                            }
                            _tmpContact.setAbout(_tmpAbout);
                            final String _tmpAboutDate;
                            if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                                _tmpAboutDate = null;
                            } else {
                                _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                            }
                            _tmpContact.setAboutDate(_tmpAboutDate);
                            final long _tmpLastUpdated;
                            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                            _tmpContact.setLastUpdated(_tmpLastUpdated);
                            final Integer _tmp;
                            if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                            }
                            _tmpContact.setPresence(__enumConverter.intToContactType(_tmp));
                            final String _tmpProfilePic;
                            if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                                _tmpProfilePic = null;
                            } else {
                                _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                            }
                            _tmpContact.setProfilePic(_tmpProfilePic);
                            final String _tmpWallpaper;
                            if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                                _tmpWallpaper = null;
                            } else {
                                _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                            }
                            _tmpContact.setWallpaper(_tmpWallpaper);
                            final String _tmpCustomStatus;
                            if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                                _tmpCustomStatus = null;
                            } else {
                                _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                            }
                            _tmpContact.setCustomText(_tmpCustomStatus);
                            final int _tmpMessageUnread;
                            // Column messageUnread fills setUnreadCount.
                            _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                            _tmpContact.setUnreadCount(_tmpMessageUnread);
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                            _tmpContact.setGroup(_tmp_1 != 0);
                            final boolean _tmpMale;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                            _tmpMale = _tmp_2 != 0;
                            _tmpContact.setMale(_tmpMale);
                            final int _tmpConversationUIColor;
                            _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                            _tmpContact.setColor(_tmpConversationUIColor);
                            final long _tmpVideoCallVideoId;
                            _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                            _tmpContact.setVideoCallVideoId(_tmpVideoCallVideoId);
                            final boolean _tmpVerified;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                            _tmpVerified = _tmp_3 != 0;
                            _tmpContact.setVerified(_tmpVerified);
                        } else {
                            _tmpContact = null;
                        }
                        final ConversationEntity _tmpConversation;
                        // The same all-NULL test decides the conversation. Rows from the padded
                        // second SELECT fail it and get a null conversation, while a joined row
                        // passes as soon as any of its conversation columns holds a value.
                        if (!(_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfData) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfMessageDirection) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfMediaLength) && _cursor.isNull(_cursorIndexOfIsExtended) && _cursor.isNull(_cursorIndexOfRefContactId) && _cursor.isNull(_cursorIndexOfGroupMemberId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfIsStarred) && _cursor.isNull(_cursorIndexOfIsRemoved) && _cursor.isNull(_cursorIndexOfYouLiked) && _cursor.isNull(_cursorIndexOfFriendLiked) && _cursor.isNull(_cursorIndexOfLikedCount) && _cursor.isNull(_cursorIndexOfVideoUri))) {
                            _tmpConversation = new ConversationEntity();
                            final long _tmpConversationId;
                            // Primitive conversation fields are read without NULL checks, so a
                            // NULL in one of them becomes 0 or false once the row has passed the
                            // test above.
                            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
                            _tmpConversation.setId(_tmpConversationId);
                            final String _tmpData;
                            if (_cursor.isNull(_cursorIndexOfData)) {
                                _tmpData = null;
                            } else {
                                _tmpData = _cursor.getString(_cursorIndexOfData);
                            }
                            // Column data fills setTitle, and imageUrl fills setContent below.
                            // Column and setter names differ here.
                            _tmpConversation.setTitle(_tmpData);
                            final String _tmpImageUrl;
                            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                _tmpImageUrl = null;
                            } else {
                                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                            }
                            _tmpConversation.setContent(_tmpImageUrl);
                            final Integer _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfType)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getInt(_cursorIndexOfType);
                            }
                            // type, messageDirection and deliveryStatus are each read as a
                            // nullable Integer and passed to their own EnumConverter method. A
                            // NULL reaches the converter as a Java null.
                            _tmpConversation.setType(__enumConverter.intToConversationKind(_tmp_4));
                            final Integer _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getInt(_cursorIndexOfMessageDirection);
                            }
                            _tmpConversation.setDirection(__enumConverter.intToConversationMode(_tmp_5));
                            final Integer _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
                            }
                            // deliveryStatus ends up in setReadState.
                            _tmpConversation.setReadState(__enumConverter.intToConversationState(_tmp_6));
                            final Long _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfTime)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getLong(_cursorIndexOfTime);
                            }
                            // time is read as a nullable Long so that DateConverter receives null
                            // for a NULL column, and not 0.
                            _tmpConversation.setDate(__dateConverter.longToDate(_tmp_7));
                            final String _tmpMediaLength;
                            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
                                _tmpMediaLength = null;
                            } else {
                                _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
                            }
                            // mediaLength is kept as text and fills setDuration.
                            _tmpConversation.setDuration(_tmpMediaLength);
                            final boolean _tmpIsExtended;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfIsExtended);
                            _tmpIsExtended = _tmp_8 != 0;
                            _tmpConversation.setExtended(_tmpIsExtended);
                            final long _tmpRefContactId;
                            // refContactId ties the conversation to its contact. In joined rows it
                            // equals the contactId read above, because the join picks the
                            // conversation by that match.
                            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                            _tmpConversation.setContactId(_tmpRefContactId);
                            final long _tmpGroupMemberId;
                            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
                            _tmpConversation.setGroupMemberId(_tmpGroupMemberId);
                            final boolean _tmpIsDownloaded;
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                            _tmpIsDownloaded = _tmp_9 != 0;
                            _tmpConversation.setDownloaded(_tmpIsDownloaded);
                            final boolean _tmpIsStarred;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfIsStarred);
                            _tmpIsStarred = _tmp_10 != 0;
                            _tmpConversation.setStarred(_tmpIsStarred);
                            final boolean _tmpIsRemoved;
                            final int _tmp_11;
                            _tmp_11 = _cursor.getInt(_cursorIndexOfIsRemoved);
                            _tmpIsRemoved = _tmp_11 != 0;
                            _tmpConversation.setRemoved(_tmpIsRemoved);
                            final boolean _tmpYouLiked;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfYouLiked);
                            _tmpYouLiked = _tmp_12 != 0;
                            _tmpConversation.setYouLiked(_tmpYouLiked);
                            final boolean _tmpFriendLiked;
                            final int _tmp_13;
                            _tmp_13 = _cursor.getInt(_cursorIndexOfFriendLiked);
                            _tmpFriendLiked = _tmp_13 != 0;
                            _tmpConversation.setFriendLiked(_tmpFriendLiked);
                            final int _tmpLikedCount;
                            _tmpLikedCount = _cursor.getInt(_cursorIndexOfLikedCount);
                            // likedCount is a plain int, and a NULL there reads as 0.
                            _tmpConversation.setLikedCount(_tmpLikedCount);
                            final String _tmpVideoUri;
                            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
                                _tmpVideoUri = null;
                            } else {
                                _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
                            }
                            _tmpConversation.setVideoUri(_tmpVideoUri);
                        } else {
                            _tmpConversation = null;
                        }
                        // Each row yields exactly one ContactConversation, even when its
                        // conversation is null, so contacts without any conversation still appear
                        // in the list.
                        _item = new ContactConversation();
                        _item.setContact(_tmpContact);
                        _item.setConversation(_tmpConversation);
                        _result.add(_item);
                    }
                    // The list keeps the query's order by lastUpdated, largest first, with no
                    // further sorting in Java.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query to Room once this callable is garbage collected, as in
                // the other query methods.
                _statement.release();
            }
        });
    }

    /**
     * Reports an empty list of converter classes. The EnumConverter and DateConverter used in this
     * class are created directly as fields.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
