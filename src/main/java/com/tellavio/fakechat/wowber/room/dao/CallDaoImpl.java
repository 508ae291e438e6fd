/*
 * Stores call records in the call table and reads them back, joined with contact rows, as an
 * observable list of CallLog values. Writes go through the Room insertion adapter built in the
 * constructor. That adapter turns the call date and call type into numbers using the two converter
 * fields. The reader turns them back with the same converters, so both directions must stay
 * paired. Each public method opens and closes its own transaction or query. The log query re-runs
 * whenever the call or contact table changes.
 */
package com.tellavio.fakechat.wowber.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tellavio.fakechat.wowber.converters.DateConverter;
import com.tellavio.fakechat.wowber.converters.EnumConverter;
import com.tellavio.fakechat.wowber.models.CallLog;
import com.tellavio.fakechat.wowber.room.entities.CallEntity;
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class CallDaoImpl implements CallDao {
    /**
     * Used both when writing callDate and when reading it back, so this one converter defines the
     * stored format of the date.
     */
    private final DateConverter dateConverter = new DateConverter();
    private final EnumConverter enumConverter = new EnumConverter();

    private final RoomDatabase database;

    /**
     * Compiled once per DAO and reused by every insert call; the anonymous subclass below supplies
     * the SQL and the binding.
     */
    private final EntityInsertionAdapter<CallEntity> insertionAdapter;

    /**
     * Reports no converter classes; the two converters this DAO needs are created directly as
     * fields instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public CallDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<CallEntity>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a constraint instead of throwing. nullif turns
                // an id of 0 into NULL, so a new, unsaved entity gets its key from the database
                // rather than being stored under key 0.
                return "INSERT OR IGNORE INTO `call` (`callId`,`callDate`,`refContactId`,`callStatus`,`callType`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CallEntity value) {
                // Bind positions 1 to 5 must follow the column list in createQuery. getContactId is
                // stored in refContactId and getStatus in callStatus.
                statement.bindLong(1, value.getEntityId());
                // A null result from the converter must be bound as SQL NULL, because passing it
                // to bindLong would unbox a null Long and throw.
                Long l2 = CallDaoImpl.this.dateConverter.dateToLong(value.getTimestamp());
                if (l2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, l2);
                }
                statement.bindLong(3, value.getContactId());
                statement.bindLong(4, value.getStatus());
                // The call type is stored as an int code; intToReceiveCallState on the same
                // converter decodes it in getCallLogs, so the two methods must agree.
                Integer l3 = CallDaoImpl.this.enumConverter.receiveCallStateToInt(value.getCallType());
                if (l3 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, l3.intValue());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<CallEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `call` WHERE `callId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CallEntity value) {
                statement.bindLong(1, value.getEntityId());
            }
        };
        new EntityDeletionOrUpdateAdapter<CallEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `call` SET `callId` = ?,`callDate` = ?,`refContactId` = ?,`callStatus` = ?,`callType` = ? WHERE `callId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CallEntity value) {
                statement.bindLong(1, value.getEntityId());
                Long l2 = CallDaoImpl.this.dateConverter.dateToLong(value.getTimestamp());
                if (l2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, l2);
                }
                statement.bindLong(3, value.getContactId());
                statement.bindLong(4, value.getStatus());
                Integer l3 = CallDaoImpl.this.enumConverter.receiveCallStateToInt(value.getCallType());
                if (l3 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, l3.intValue());
                }
                statement.bindLong(6, value.getEntityId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM call";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM call WHERE callId = ?";
            }
        };
    }

    @Override
    public long insert(CallEntity entity) {
        // Rejects a call made from inside a suspending transaction, before any transaction is
        // opened here.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
            long rowId = this.insertionAdapter.insertAndReturnId(entity);
            // Marking success before endTransaction makes it commit; if insertAndReturnId throws,
            // this line is skipped and endTransaction rolls the insert back.
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<CallLog>> getCallLogs(int limit) {
        // An inner join, so a call whose refContactId has no matching contact row is left out.
        // Rows come newest callId first: with limit 20, at most the 20 highest callIds are
        // returned. A limit of 0 gives no rows, and SQLite treats a negative limit as no limit.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT call.callId AS callId, name AS userName, profilePic, callDate, callType,refContactId, callStatus as status from contact,call WHERE  contact.contactId = call.refContactId ORDER BY call.callId DESC LIMIT ?", 1);
        statement.bindLong(1, limit);
        // The LiveData re-runs the callable whenever contact or call is invalidated, executing the
        // same bound statement again on each change.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"contact", "call"}, false, new Callable<List<CallLog>>() {
            @Override
            public List<CallLog> call() throws Exception {
                Cursor _cursor = DBUtil.query(CallDaoImpl.this.database, statement, false, null);
                try {
                    // Column positions follow the order of the SELECT list
                    int _cursorIndexOfCallId = 0;
                    int _cursorIndexOfUserName = 1;
                    int _cursorIndexOfProfilePic = 2;
                    int _cursorIndexOfCallDate = 3;
                    int _cursorIndexOfCallType = 4;
                    int _cursorIndexOfRefContactId = 5;
                    int _cursorIndexOfStatus = 6;
                    // Presized to the row count; an empty join yields an empty list, never null.
                    List<CallLog> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // This value comes from column 0 (callId) and is passed as the last
                        // CallLog argument, while refContactId from column 5 goes in the sixth
                        // position.
                        long _tmpRefContactId = _cursor.getLong(_cursorIndexOfCallId);
                        String _tmpName = _cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName);
                        String _tmpProfilePic = _cursor.isNull(_cursorIndexOfProfilePic) ? null : _cursor.getString(_cursorIndexOfProfilePic);
                        Long _tmp = _cursor.isNull(_cursorIndexOfCallDate) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCallDate));
                        Date _tmpTimestamp = CallDaoImpl.this.dateConverter.longToDate(_tmp);
                        Integer _tmp2 = _cursor.isNull(_cursorIndexOfCallType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfCallType));
                        ReceiveCallEntity.CallType _tmpCallType = CallDaoImpl.this.enumConverter.intToReceiveCallState(_tmp2);
                        long _tmpContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                        int _tmpCallStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _result.add(new CallLog(_tmpName, _tmpTimestamp, _tmpCallType, _tmpProfilePic, _tmpCallStatus, _tmpContactId, _tmpRefContactId));
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when mapping a row throws, so a failed refresh
                    // does not leak it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The acquired query stays bound for every re-run and is returned to Room's pool
                // only when this callable is garbage-collected.
                statement.release();
            }
        });
    }
}
