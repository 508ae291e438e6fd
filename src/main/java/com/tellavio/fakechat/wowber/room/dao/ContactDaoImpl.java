package com.tellavio.fakechat.wowber.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.r0;
import androidx.room.u0;
import androidx.room.y0;
import androidx.room.util.b;
import androidx.room.util.c;
import androidx.sqlite.db.k;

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
 * Data access for the contact table. Writes go through three adapters built once in the
 * constructor; reads come back as LiveData, and two of them also read the status and conversation
 * tables.
 */
public final class ContactDaoImpl implements ContactDao {
    private final r0 __db;

    /**
     * Built once per DAO and reused for every insert, as are the update and delete adapters below.
     */
    private final androidx.room.q<ContactEntity> __insertionAdapterOfContactEntity;

    /**
     * One converter instance per DAO, shared by the write adapters and every read callback.
     */
    private final EnumConverter __enumConverter = new EnumConverter();

    /**
     * Only the conversation part of d() uses this, to turn the nullable time column into a value.
     */
    private final DateConverter __dateConverter = new DateConverter();

    private final androidx.room.p<ContactEntity> __deletionAdapterOfContactEntity;

    private final androidx.room.p<ContactEntity> __updateAdapterOfContactEntity;

    /**
     * Builds all adapters up front. Each one keeps __db, so this DAO must not outlive that
     * database object.
     */
    public ContactDaoImpl(final r0 __db) {
        this.__db = __db;
        this.__insertionAdapterOfContactEntity = new androidx.room.q<ContactEntity>(__db) {
            @Override
            public String d() {
                // nullif(?, 0) writes a contactId of 0 as NULL and any other value as given.
                // Example: 0 stores NULL in that column, 42 stores 42.
                return "INSERT OR IGNORE INTO `contact` (`contactId`,`localContactId`,`name`,`number`,`about`,`aboutDate`,`lastUpdated`,`onlineStatus`,`profilePic`,`wallpaper`,`customStatus`,`messageUnread`,`isGroup`,`male`,`conversationUIColor`,`videoCallVideoId`,`verified`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(final k statement, final ContactEntity entity) {
                // Placeholder numbers follow the column list in d(): 1 contactId, 2
                // localContactId, 3 name, and so on up to 17 verified. Changing either side
                // without the other writes values into the wrong columns.
                statement.G(1, entity.e());
                statement.G(2, entity.i());
                // Each nullable text field takes one of two bind calls depending on whether it is
                // null. The primitive long, int and boolean fields have no null branch.
                if (entity.l() == null) {
                    statement.Z(3);
                } else {
                    statement.j(3, entity.l());
                }
                if (entity.m() == null) {
                    statement.Z(4);
                } else {
                    statement.j(4, entity.m());
                }
                if (entity.c() == null) {
                    statement.Z(5);
                } else {
                    statement.j(5, entity.c());
                }
                if (entity.d() == null) {
                    statement.Z(6);
                } else {
                    statement.j(6, entity.d());
                }
                statement.G(7, entity.h());
                // onlineStatus goes through the enum converter, and the result is an Integer that
                // may be null. That is why this column has a null branch like the text columns.
                final Integer _tmp = __enumConverter.l(entity.n());
                if (_tmp == null) {
                    statement.Z(8);
                } else {
                    statement.G(8, _tmp);
                }
                if (entity.p() == null) {
                    statement.Z(9);
                } else {
                    statement.j(9, entity.p());
                }
                if (entity.s() == null) {
                    statement.Z(10);
                } else {
                    statement.j(10, entity.s());
                }
                if (entity.g() == null) {
                    statement.Z(11);
                } else {
                    statement.j(11, entity.g());
                }
                statement.G(12, entity.k());
                // Booleans are stored as 1 for true and 0 for false. The read side turns any
                // nonzero value back into true.
                final int _tmp_1 = entity.t() ? 1 : 0;
                statement.G(13, _tmp_1);
                final int _tmp_2 = entity.j() ? 1 : 0;
                statement.G(14, _tmp_2);
                statement.G(15, entity.f());
                statement.G(16, entity.r());
                final int _tmp_3 = entity.q() ? 1 : 0;
                statement.G(17, _tmp_3);
            }
        };
        this.__deletionAdapterOfContactEntity = new androidx.room.p<ContactEntity>(__db) {
            @Override
            public String d() {
                // Only contactId decides which row goes; every other field of the entity is
                // ignored. An entity whose id matches no row deletes nothing.
                return "DELETE FROM `contact` WHERE `contactId` = ?";
            }

            @Override
            public void g(final k statement, final ContactEntity entity) {
                statement.G(1, entity.e());
            }
        };
        this.__updateAdapterOfContactEntity = new androidx.room.p<ContactEntity>(__db) {
            @Override
            public String d() {
                // OR ABORT stops this statement with an error on a constraint failure and undoes
                // its changes. The SET list uses placeholders 1 to 17 in column order, and the
                // WHERE uses 18.
                return "UPDATE OR ABORT `contact` SET `contactId` = ?,`localContactId` = ?,`name` = ?,`number` = ?,`about` = ?,`aboutDate` = ?,`lastUpdated` = ?,`onlineStatus` = ?,`profilePic` = ?,`wallpaper` = ?,`customStatus` = ?,`messageUnread` = ?,`isGroup` = ?,`male` = ?,`conversationUIColor` = ?,`videoCallVideoId` = ?,`verified` = ? WHERE `contactId` = ?";
            }

            @Override
            public void g(final k statement, final ContactEntity entity) {
                // Same column order and bindings as the insert adapter, plus placeholder 18 for
                // the WHERE clause. Keep the two blocks in step.
                statement.G(1, entity.e());
                statement.G(2, entity.i());
                if (entity.l() == null) {
                    statement.Z(3);
                } else {
                    statement.j(3, entity.l());
                }
                if (entity.m() == null) {
                    statement.Z(4);
                } else {
                    statement.j(4, entity.m());
                }
                if (entity.c() == null) {
                    statement.Z(5);
                } else {
                    statement.j(5, entity.c());
                }
                if (entity.d() == null) {
                    statement.Z(6);
                } else {
                    statement.j(6, entity.d());
                }
                statement.G(7, entity.h());
                final Integer _tmp = __enumConverter.l(entity.n());
                if (_tmp == null) {
                    statement.Z(8);
                } else {
                    statement.G(8, _tmp);
                }
                if (entity.p() == null) {
                    statement.Z(9);
                } else {
                    statement.j(9, entity.p());
                }
                if (entity.s() == null) {
                    statement.Z(10);
                } else {
                    statement.j(10, entity.s());
                }
                if (entity.g() == null) {
                    statement.Z(11);
                } else {
                    statement.j(11, entity.g());
                }
                statement.G(12, entity.k());
                final int _tmp_1 = entity.t() ? 1 : 0;
                statement.G(13, _tmp_1);
                final int _tmp_2 = entity.j() ? 1 : 0;
                statement.G(14, _tmp_2);
                statement.G(15, entity.f());
                statement.G(16, entity.r());
                final int _tmp_3 = entity.q() ? 1 : 0;
                statement.G(17, _tmp_3);
                // Placeholder 18 binds the same value as placeholder 1. The row matched is
                // therefore the one already holding the entity's contactId, and this update never
                // moves a row to a new contactId.
                statement.G(18, entity.e());
            }
        };
        // Shared "delete all" statement; created but not kept.
        new y0(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM contact";
                return _query;
            }
        };
    }

    /**
     * Inserts one contact and returns the value the insertion adapter reports for it. A row that
     * conflicts is skipped because of OR IGNORE.
     */
    @Override
    public long c(final ContactEntity contact) {
        __db.d();
        __db.e();
        try {
            // If this throws, the next call and the return are skipped; only the finally block
            // runs.
            long i = __insertionAdapterOfContactEntity.j(contact);
            __db.C();
            return i;
        } finally {
            // Runs on every path, including when the adapter throws. Keep it in finally and keep
            // the adapter call inside the try.
            __db.i();
        }
    }

    /**
     * Deletes the row with the entity's contactId, with the same try/finally pairing as the
     * insert.
     */
    @Override
    public void e(final ContactEntity contact) {
        __db.d();
        __db.e();
        try {
            // If this throws, the following call is skipped; the finally block still runs.
            __deletionAdapterOfContactEntity.h(contact);
            __db.C();
        } finally {
            __db.i();
        }
    }

    /**
     * Rewrites every column of the row with the entity's contactId, with the same try/finally
     * pairing as the insert.
     */
    @Override
    public void f(final ContactEntity contact) {
        __db.d();
        __db.e();
        try {
            // If this throws, the following call is skipped; the finally block still runs.
            __updateAdapterOfContactEntity.h(contact);
            __db.C();
        } finally {
            __db.i();
        }
    }

    /**
     * Observable lookup of one contact by contactId. The value is null when no row has that id.
     */
    @Override
    public LiveData<ContactEntity> g(final long contactID) {
        final String _sql = "SELECT * FROM contact WHERE contactId=?";
        // One bind argument: contactId at position 1 of the SQL.
        final u0 _statement = u0.i(_sql, 1);
        int _argIndex = 1;
        _statement.G(_argIndex, contactID);
        return __db.l().e(new String[] {"contact"}, false, new Callable<ContactEntity>() {
            @Override
            public ContactEntity call() throws Exception {
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    // Column indexes are looked up once per run, before any row is read, and
                    // reused for every row.
                    final int _cursorIndexOfContactId = b.e(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = b.e(_cursor, "localContactId");
                    final int _cursorIndexOfName = b.e(_cursor, "name");
                    final int _cursorIndexOfNumber = b.e(_cursor, "number");
                    final int _cursorIndexOfAbout = b.e(_cursor, "about");
                    final int _cursorIndexOfAboutDate = b.e(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = b.e(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = b.e(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = b.e(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = b.e(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = b.e(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = b.e(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = b.e(_cursor, "isGroup");
                    final int _cursorIndexOfMale = b.e(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = b.e(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = b.e(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = b.e(_cursor, "verified");
                    final ContactEntity _result;
                    // Only the first matching row is used. With no match the result is null, not
                    // an empty entity.
                    if (_cursor.moveToFirst()) {
                        _result = new ContactEntity();
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        _result.x(_tmpContactId);
                        final long _tmpLocalContactId;
                        _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                        _result.F(_tmpLocalContactId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _result.J(_tmpName);
                        final String _tmpNumber;
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null;
                        } else {
                            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        }
                        _result.K(_tmpNumber);
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        _result.v(_tmpAbout);
                        // aboutDate is stored and read as text, not run through the date
                        // converter.
                        final String _tmpAboutDate;
                        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                            _tmpAboutDate = null;
                        } else {
                            _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                        }
                        _result.w(_tmpAboutDate);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        _result.C(_tmpLastUpdated);
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                        }
                        // A NULL onlineStatus reaches the converter as null, not as 0.
                        _result.L(__enumConverter.f(_tmp));
                        final String _tmpProfilePic;
                        if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                            _tmpProfilePic = null;
                        } else {
                            _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                        }
                        _result.M(_tmpProfilePic);
                        final String _tmpWallpaper;
                        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                            _tmpWallpaper = null;
                        } else {
                            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        }
                        _result.Q(_tmpWallpaper);
                        final String _tmpCustomStatus;
                        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                            _tmpCustomStatus = null;
                        } else {
                            _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                        }
                        _result.z(_tmpCustomStatus);
                        final int _tmpMessageUnread;
                        _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                        _result.I(_tmpMessageUnread);
                        final boolean _tmpIsGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                        // Any nonzero value reads as true. Example: a stored 2 gives true, 0 gives
                        // false.
                        _tmpIsGroup = _tmp_1 != 0;
                        _result.B(_tmpIsGroup);
                        final boolean _tmpMale;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                        _tmpMale = _tmp_2 != 0;
                        _result.G(_tmpMale);
                        final int _tmpConversationUIColor;
                        _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                        _result.y(_tmpConversationUIColor);
                        final long _tmpVideoCallVideoId;
                        _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                        _result.P(_tmpVideoCallVideoId);
                        final boolean _tmpVerified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp_3 != 0;
                        _result.O(_tmpVerified);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closed in finally, so the cursor is released even when reading a row throws.
                    _cursor.close();
                }
            }

            // The statement is reused by every run of call(), so it is released only when this
            // callable is finalized, not after each query.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Observable list of non-group contacts, ordered by name.
     */
    @Override
    public LiveData<List<ContactEntity>> h() {
        // Returns only contacts with isGroup 0, which the writers store for false, sorted by name
        // ascending. SQLite sorts NULL names before all others in ascending order.
        final String _sql = "SELECT * FROM contact WHERE isGroup = 0 ORDER BY name ASC";
        final u0 _statement = u0.i(_sql, 0);
        return __db.l().e(new String[] {"contact"}, false, new Callable<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> call() throws Exception {
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = b.e(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = b.e(_cursor, "localContactId");
                    final int _cursorIndexOfName = b.e(_cursor, "name");
                    final int _cursorIndexOfNumber = b.e(_cursor, "number");
                    final int _cursorIndexOfAbout = b.e(_cursor, "about");
                    final int _cursorIndexOfAboutDate = b.e(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = b.e(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = b.e(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = b.e(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = b.e(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = b.e(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = b.e(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = b.e(_cursor, "isGroup");
                    final int _cursorIndexOfMale = b.e(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = b.e(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = b.e(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = b.e(_cursor, "verified");
                    // Presized to the row count. An empty result gives an empty list, never null.
                    final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactEntity _item;
                        _item = new ContactEntity();
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        _item.x(_tmpContactId);
                        final long _tmpLocalContactId;
                        _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                        _item.F(_tmpLocalContactId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.J(_tmpName);
                        final String _tmpNumber;
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null;
                        } else {
                            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        }
                        _item.K(_tmpNumber);
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        _item.v(_tmpAbout);
                        final String _tmpAboutDate;
                        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                            _tmpAboutDate = null;
                        } else {
                            _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                        }
                        _item.w(_tmpAboutDate);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        _item.C(_tmpLastUpdated);
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                        }
                        _item.L(__enumConverter.f(_tmp));
                        final String _tmpProfilePic;
                        if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                            _tmpProfilePic = null;
                        } else {
                            _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                        }
                        _item.M(_tmpProfilePic);
                        final String _tmpWallpaper;
                        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                            _tmpWallpaper = null;
                        } else {
                            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        }
                        _item.Q(_tmpWallpaper);
                        final String _tmpCustomStatus;
                        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                            _tmpCustomStatus = null;
                        } else {
                            _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                        }
                        _item.z(_tmpCustomStatus);
                        final int _tmpMessageUnread;
                        _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                        _item.I(_tmpMessageUnread);
                        final boolean _tmpIsGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                        _tmpIsGroup = _tmp_1 != 0;
                        _item.B(_tmpIsGroup);
                        final boolean _tmpMale;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                        _tmpMale = _tmp_2 != 0;
                        _item.G(_tmpMale);
                        final int _tmpConversationUIColor;
                        _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                        _item.y(_tmpConversationUIColor);
                        final long _tmpVideoCallVideoId;
                        _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                        _item.P(_tmpVideoCallVideoId);
                        final boolean _tmpVerified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp_3 != 0;
                        _item.O(_tmpVerified);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Same as in g: the statement lives as long as this callable and is released only when
            // the callable is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Observable list of non-group contacts that no status row references.
     */
    @Override
    public LiveData<List<ContactEntity>> a() {
        // The IS NOT NULL filter in the subquery is needed. With NOT IN, one NULL refContactId in
        // status would make the test unknown for every contact, and the query would return no rows
        // at all.
        final String _sql = "SELECT * FROM contact WHERE isGroup = 0 AND contact.contactId NOT IN (SELECT refContactId FROM status WHERE refContactId IS NOT NULL)";
        final u0 _statement = u0.i(_sql, 0);
        // The table array lists every table the SQL reads, here contact and status. Keep it in
        // step if the query starts reading another table.
        return __db.l().e(new String[] {"contact","status"}, false, new Callable<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> call() throws Exception {
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = b.e(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = b.e(_cursor, "localContactId");
                    final int _cursorIndexOfName = b.e(_cursor, "name");
                    final int _cursorIndexOfNumber = b.e(_cursor, "number");
                    final int _cursorIndexOfAbout = b.e(_cursor, "about");
                    final int _cursorIndexOfAboutDate = b.e(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = b.e(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = b.e(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = b.e(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = b.e(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = b.e(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = b.e(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = b.e(_cursor, "isGroup");
                    final int _cursorIndexOfMale = b.e(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = b.e(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = b.e(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = b.e(_cursor, "verified");
                    final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactEntity _item;
                        _item = new ContactEntity();
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        _item.x(_tmpContactId);
                        final long _tmpLocalContactId;
                        _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                        _item.F(_tmpLocalContactId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.J(_tmpName);
                        final String _tmpNumber;
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null;
                        } else {
                            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        }
                        _item.K(_tmpNumber);
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        _item.v(_tmpAbout);
                        final String _tmpAboutDate;
                        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                            _tmpAboutDate = null;
                        } else {
                            _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                        }
                        _item.w(_tmpAboutDate);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        _item.C(_tmpLastUpdated);
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                        }
                        _item.L(__enumConverter.f(_tmp));
                        final String _tmpProfilePic;
                        if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                            _tmpProfilePic = null;
                        } else {
                            _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                        }
                        _item.M(_tmpProfilePic);
                        final String _tmpWallpaper;
                        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                            _tmpWallpaper = null;
                        } else {
                            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        }
                        _item.Q(_tmpWallpaper);
                        final String _tmpCustomStatus;
                        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                            _tmpCustomStatus = null;
                        } else {
                            _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                        }
                        _item.z(_tmpCustomStatus);
                        final int _tmpMessageUnread;
                        _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                        _item.I(_tmpMessageUnread);
                        final boolean _tmpIsGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                        _tmpIsGroup = _tmp_1 != 0;
                        _item.B(_tmpIsGroup);
                        final boolean _tmpMale;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                        _tmpMale = _tmp_2 != 0;
                        _item.G(_tmpMale);
                        final int _tmpConversationUIColor;
                        _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                        _item.y(_tmpConversationUIColor);
                        final long _tmpVideoCallVideoId;
                        _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                        _item.P(_tmpVideoCallVideoId);
                        final boolean _tmpVerified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp_3 != 0;
                        _item.O(_tmpVerified);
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
     * Observable list of contacts whose localContactId is 0 or more.
     */
    @Override
    public LiveData<List<ContactEntity>> b() {
        // Keeps rows with localContactId 0 or above. Example: -1 is left out and 0 is kept; a NULL
        // localContactId fails the comparison and is left out too.
        final String _sql = "SELECT * FROM contact WHERE localContactId > -1";
        final u0 _statement = u0.i(_sql, 0);
        return __db.l().e(new String[] {"contact"}, false, new Callable<List<ContactEntity>>() {
            @Override
            public List<ContactEntity> call() throws Exception {
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = b.e(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = b.e(_cursor, "localContactId");
                    final int _cursorIndexOfName = b.e(_cursor, "name");
                    final int _cursorIndexOfNumber = b.e(_cursor, "number");
                    final int _cursorIndexOfAbout = b.e(_cursor, "about");
                    final int _cursorIndexOfAboutDate = b.e(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = b.e(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = b.e(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = b.e(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = b.e(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = b.e(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = b.e(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = b.e(_cursor, "isGroup");
                    final int _cursorIndexOfMale = b.e(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = b.e(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = b.e(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = b.e(_cursor, "verified");
                    final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactEntity _item;
                        _item = new ContactEntity();
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        _item.x(_tmpContactId);
                        final long _tmpLocalContactId;
                        _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                        _item.F(_tmpLocalContactId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.J(_tmpName);
                        final String _tmpNumber;
                        if (_cursor.isNull(_cursorIndexOfNumber)) {
                            _tmpNumber = null;
                        } else {
                            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                        }
                        _item.K(_tmpNumber);
                        final String _tmpAbout;
                        if (_cursor.isNull(_cursorIndexOfAbout)) {
                            _tmpAbout = null;
                        } else {
                            _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                        }
                        _item.v(_tmpAbout);
                        final String _tmpAboutDate;
                        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                            _tmpAboutDate = null;
                        } else {
                            _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                        }
                        _item.w(_tmpAboutDate);
                        final long _tmpLastUpdated;
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                        _item.C(_tmpLastUpdated);
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                        }
                        _item.L(__enumConverter.f(_tmp));
                        final String _tmpProfilePic;
                        if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                            _tmpProfilePic = null;
                        } else {
                            _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                        }
                        _item.M(_tmpProfilePic);
                        final String _tmpWallpaper;
                        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                            _tmpWallpaper = null;
                        } else {
                            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        }
                        _item.Q(_tmpWallpaper);
                        final String _tmpCustomStatus;
                        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                            _tmpCustomStatus = null;
                        } else {
                            _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                        }
                        _item.z(_tmpCustomStatus);
                        final int _tmpMessageUnread;
                        _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                        _item.I(_tmpMessageUnread);
                        final boolean _tmpIsGroup;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                        _tmpIsGroup = _tmp_1 != 0;
                        _item.B(_tmpIsGroup);
                        final boolean _tmpMale;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                        _tmpMale = _tmp_2 != 0;
                        _item.G(_tmpMale);
                        final int _tmpConversationUIColor;
                        _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                        _item.y(_tmpConversationUIColor);
                        final long _tmpVideoCallVideoId;
                        _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                        _item.P(_tmpVideoCallVideoId);
                        final boolean _tmpVerified;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp_3 != 0;
                        _item.O(_tmpVerified);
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
    public LiveData<List<ContactConversation>> d() {
        // Two UNION branches feed one list. The first pairs each contact with the conversation row
        // that has the highest conversationId among rows whose refContactId is that contact, so
        // "latest" here means highest id, not latest time. The second adds the contacts that have
        // no conversation row at all.
        final String _sql = "SELECT contact.*, conversation.* FROM contact INNER JOIN conversation ON (conversation.conversationId IN (SELECT MAX(conversation.conversationId) from conversation WHERE contact.contactId = conversation.refContactId))UNION SELECT contact.*, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL FROM contact WHERE contact.contactId NOT IN (SELECT DISTINCT(conversation.refContactId) from conversation) ORDER BY contact.lastUpdated DESC";
        final u0 _statement = u0.i(_sql, 0);
        // Both tables the query reads, contact and conversation, are listed here; keep this in
        // step with the SQL.
        return __db.l().e(new String[] {"contact","conversation"}, false, new Callable<List<com.tellavio.fakechat.wowber.models.ContactConversation>>() {
            @Override
            public List<com.tellavio.fakechat.wowber.models.ContactConversation> call() throws Exception {
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = b.e(_cursor, "contactId");
                    final int _cursorIndexOfLocalContactId = b.e(_cursor, "localContactId");
                    final int _cursorIndexOfName = b.e(_cursor, "name");
                    final int _cursorIndexOfNumber = b.e(_cursor, "number");
                    final int _cursorIndexOfAbout = b.e(_cursor, "about");
                    final int _cursorIndexOfAboutDate = b.e(_cursor, "aboutDate");
                    final int _cursorIndexOfLastUpdated = b.e(_cursor, "lastUpdated");
                    final int _cursorIndexOfOnlineStatus = b.e(_cursor, "onlineStatus");
                    final int _cursorIndexOfProfilePic = b.e(_cursor, "profilePic");
                    final int _cursorIndexOfWallpaper = b.e(_cursor, "wallpaper");
                    final int _cursorIndexOfCustomStatus = b.e(_cursor, "customStatus");
                    final int _cursorIndexOfMessageUnread = b.e(_cursor, "messageUnread");
                    final int _cursorIndexOfIsGroup = b.e(_cursor, "isGroup");
                    final int _cursorIndexOfMale = b.e(_cursor, "male");
                    final int _cursorIndexOfConversationUIColor = b.e(_cursor, "conversationUIColor");
                    final int _cursorIndexOfVideoCallVideoId = b.e(_cursor, "videoCallVideoId");
                    final int _cursorIndexOfVerified = b.e(_cursor, "verified");
                    // The conversation columns are looked up by name in the same cursor as the
                    // contact columns.
                    final int _cursorIndexOfConversationId = b.e(_cursor, "conversationId");
                    final int _cursorIndexOfData = b.e(_cursor, "data");
                    final int _cursorIndexOfImageUrl = b.e(_cursor, "imageUrl");
                    final int _cursorIndexOfType = b.e(_cursor, "type");
                    final int _cursorIndexOfMessageDirection = b.e(_cursor, "messageDirection");
                    final int _cursorIndexOfDeliveryStatus = b.e(_cursor, "deliveryStatus");
                    final int _cursorIndexOfTime = b.e(_cursor, "time");
                    final int _cursorIndexOfMediaLength = b.e(_cursor, "mediaLength");
                    final int _cursorIndexOfIsExtended = b.e(_cursor, "isExtended");
                    final int _cursorIndexOfRefContactId = b.e(_cursor, "refContactId");
                    final int _cursorIndexOfGroupMemberId = b.e(_cursor, "groupMemberId");
                    final int _cursorIndexOfIsDownloaded = b.e(_cursor, "isDownloaded");
                    final int _cursorIndexOfIsStarred = b.e(_cursor, "isStarred");
                    final int _cursorIndexOfIsRemoved = b.e(_cursor, "isRemoved");
                    final int _cursorIndexOfYouLiked = b.e(_cursor, "youLiked");
                    final int _cursorIndexOfFriendLiked = b.e(_cursor, "friendLiked");
                    final int _cursorIndexOfLikedCount = b.e(_cursor, "likedCount");
                    final int _cursorIndexOfVideoUri = b.e(_cursor, "videoUri");
                    // One entry per cursor row. No matching rows gives an empty list, never null.
                    final List<ContactConversation> _result = new ArrayList<ContactConversation>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactConversation _item;
                        final ContactEntity _tmpContact;
                        // The contact is built unless all 17 contact columns are NULL. Both UNION
                        // branches select contact.*, so this branch is the one taken for rows from
                        // either side.
                        if (!(_cursor.isNull(_cursorIndexOfContactId) && _cursor.isNull(_cursorIndexOfLocalContactId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfNumber) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfAboutDate) && _cursor.isNull(_cursorIndexOfLastUpdated) && _cursor.isNull(_cursorIndexOfOnlineStatus) && _cursor.isNull(_cursorIndexOfProfilePic) && _cursor.isNull(_cursorIndexOfWallpaper) && _cursor.isNull(_cursorIndexOfCustomStatus) && _cursor.isNull(_cursorIndexOfMessageUnread) && _cursor.isNull(_cursorIndexOfIsGroup) && _cursor.isNull(_cursorIndexOfMale) && _cursor.isNull(_cursorIndexOfConversationUIColor) && _cursor.isNull(_cursorIndexOfVideoCallVideoId) && _cursor.isNull(_cursorIndexOfVerified))) {
                            _tmpContact = new ContactEntity();
                            final long _tmpContactId;
                            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                            _tmpContact.x(_tmpContactId);
                            final long _tmpLocalContactId;
                            _tmpLocalContactId = _cursor.getLong(_cursorIndexOfLocalContactId);
                            _tmpContact.F(_tmpLocalContactId);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            _tmpContact.J(_tmpName);
                            final String _tmpNumber;
                            if (_cursor.isNull(_cursorIndexOfNumber)) {
                                _tmpNumber = null;
                            } else {
                                _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
                            }
                            _tmpContact.K(_tmpNumber);
                            final String _tmpAbout;
                            if (_cursor.isNull(_cursorIndexOfAbout)) {
                                _tmpAbout = null;
                            } else {
                                _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
                            }
                            _tmpContact.v(_tmpAbout);
                            final String _tmpAboutDate;
                            if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                                _tmpAboutDate = null;
                            } else {
                                _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
                            }
                            _tmpContact.w(_tmpAboutDate);
                            final long _tmpLastUpdated;
                            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                            _tmpContact.C(_tmpLastUpdated);
                            final Integer _tmp;
                            if (_cursor.isNull(_cursorIndexOfOnlineStatus)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(_cursorIndexOfOnlineStatus);
                            }
                            _tmpContact.L(__enumConverter.f(_tmp));
                            final String _tmpProfilePic;
                            if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                                _tmpProfilePic = null;
                            } else {
                                _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
                            }
                            _tmpContact.M(_tmpProfilePic);
                            final String _tmpWallpaper;
                            if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                                _tmpWallpaper = null;
                            } else {
                                _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                            }
                            _tmpContact.Q(_tmpWallpaper);
                            final String _tmpCustomStatus;
                            if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                                _tmpCustomStatus = null;
                            } else {
                                _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
                            }
                            _tmpContact.z(_tmpCustomStatus);
                            final int _tmpMessageUnread;
                            _tmpMessageUnread = _cursor.getInt(_cursorIndexOfMessageUnread);
                            _tmpContact.I(_tmpMessageUnread);
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsGroup);
                            _tmpContact.B(_tmp_1 != 0);
                            final boolean _tmpMale;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfMale);
                            _tmpMale = _tmp_2 != 0;
                            _tmpContact.G(_tmpMale);
                            final int _tmpConversationUIColor;
                            _tmpConversationUIColor = _cursor.getInt(_cursorIndexOfConversationUIColor);
                            _tmpContact.y(_tmpConversationUIColor);
                            final long _tmpVideoCallVideoId;
                            _tmpVideoCallVideoId = _cursor.getLong(_cursorIndexOfVideoCallVideoId);
                            _tmpContact.P(_tmpVideoCallVideoId);
                            final boolean _tmpVerified;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfVerified);
                            _tmpVerified = _tmp_3 != 0;
                            _tmpContact.O(_tmpVerified);
                        } else {
                            _tmpContact = null;
                        }
                        final ConversationEntity _tmpConversation;
                        // A conversation is built unless all 18 conversation columns are NULL.
                        // That is exactly what a second-branch row carries, so a contact with no
                        // messages gets a null conversation but keeps its contact.
                        if (!(_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfData) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfMessageDirection) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfMediaLength) && _cursor.isNull(_cursorIndexOfIsExtended) && _cursor.isNull(_cursorIndexOfRefContactId) && _cursor.isNull(_cursorIndexOfGroupMemberId) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfIsStarred) && _cursor.isNull(_cursorIndexOfIsRemoved) && _cursor.isNull(_cursorIndexOfYouLiked) && _cursor.isNull(_cursorIndexOfFriendLiked) && _cursor.isNull(_cursorIndexOfLikedCount) && _cursor.isNull(_cursorIndexOfVideoUri))) {
                            _tmpConversation = new ConversationEntity();
                            final long _tmpConversationId;
                            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
                            _tmpConversation.x(_tmpConversationId);
                            final String _tmpData;
                            if (_cursor.isNull(_cursorIndexOfData)) {
                                _tmpData = null;
                            } else {
                                _tmpData = _cursor.getString(_cursorIndexOfData);
                            }
                            _tmpConversation.y(_tmpData);
                            final String _tmpImageUrl;
                            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                                _tmpImageUrl = null;
                            } else {
                                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                            }
                            _tmpConversation.H(_tmpImageUrl);
                            // type, messageDirection and deliveryStatus each go through their own
                            // enum converter method. A NULL column is passed on as null.
                            final Integer _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfType)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getInt(_cursorIndexOfType);
                            }
                            _tmpConversation.R(__enumConverter.c(_tmp_4));
                            final Integer _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getInt(_cursorIndexOfMessageDirection);
                            }
                            _tmpConversation.L(__enumConverter.e(_tmp_5));
                            final Integer _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
                            }
                            _tmpConversation.z(__enumConverter.d(_tmp_6));
                            // time is read as a nullable Long, so a NULL stays null when it
                            // reaches the date converter.
                            final Long _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfTime)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getLong(_cursorIndexOfTime);
                            }
                            _tmpConversation.Q(__dateConverter.b(_tmp_7));
                            final String _tmpMediaLength;
                            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
                                _tmpMediaLength = null;
                            } else {
                                _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
                            }
                            _tmpConversation.K(_tmpMediaLength);
                            final boolean _tmpIsExtended;
                            final int _tmp_8;
                            _tmp_8 = _cursor.getInt(_cursorIndexOfIsExtended);
                            _tmpIsExtended = _tmp_8 != 0;
                            _tmpConversation.C(_tmpIsExtended);
                            final long _tmpRefContactId;
                            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                            _tmpConversation.M(_tmpRefContactId);
                            final long _tmpGroupMemberId;
                            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
                            _tmpConversation.G(_tmpGroupMemberId);
                            final boolean _tmpIsDownloaded;
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                            _tmpIsDownloaded = _tmp_9 != 0;
                            _tmpConversation.B(_tmpIsDownloaded);
                            final boolean _tmpIsStarred;
                            final int _tmp_10;
                            _tmp_10 = _cursor.getInt(_cursorIndexOfIsStarred);
                            _tmpIsStarred = _tmp_10 != 0;
                            _tmpConversation.P(_tmpIsStarred);
                            final boolean _tmpIsRemoved;
                            final int _tmp_11;
                            _tmp_11 = _cursor.getInt(_cursorIndexOfIsRemoved);
                            _tmpIsRemoved = _tmp_11 != 0;
                            _tmpConversation.O(_tmpIsRemoved);
                            final boolean _tmpYouLiked;
                            final int _tmp_12;
                            _tmp_12 = _cursor.getInt(_cursorIndexOfYouLiked);
                            _tmpYouLiked = _tmp_12 != 0;
                            _tmpConversation.T(_tmpYouLiked);
                            final boolean _tmpFriendLiked;
                            final int _tmp_13;
                            _tmp_13 = _cursor.getInt(_cursorIndexOfFriendLiked);
                            _tmpFriendLiked = _tmp_13 != 0;
                            _tmpConversation.F(_tmpFriendLiked);
                            final int _tmpLikedCount;
                            _tmpLikedCount = _cursor.getInt(_cursorIndexOfLikedCount);
                            _tmpConversation.I(_tmpLikedCount);
                            final String _tmpVideoUri;
                            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
                                _tmpVideoUri = null;
                            } else {
                                _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
                            }
                            _tmpConversation.S(_tmpVideoUri);
                        } else {
                            _tmpConversation = null;
                        }
                        // Every cursor row yields one item, whether the contact, the conversation
                        // or both came out null.
                        _item = new ContactConversation();
                        _item.f(_tmpContact);
                        _item.g(_tmpConversation);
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
     * Always returns the same empty list. Collections.emptyList is immutable, so callers cannot
     * add to it.
     */
    public static List<Class<?>> l() {
        return Collections.emptyList();
    }
}
