/*
 * Stores scheduled incoming calls in the receive_call table and reads them back joined with
 * contact data. Each write runs in its own transaction. insert goes through an entity adapter that
 * returns the new key, and the two deletes reuse shared prepared statements that are acquired,
 * bound, executed and released in that order. Reads return LiveData whose query Room reruns when
 * the observed tables change. The callType enum is stored as an integer through the EnumConverter
 * field, which both the binding and the reading code use.
 */
package com.tellavio.fakechat.wowber.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.tellavio.fakechat.wowber.models.ReceiveCallSchedule;
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ReceiveCallScheduleDaoImpl implements ReceiveCallScheduleDao {

    /**
     * Shared by every adapter and statement; all transactions here begin and end on it.
     */
    private final RoomDatabase database;

    /**
     * Converts CallType to and from the integer in the callType column. One instance serves both
     * binding and reading, so the two directions must stay inverse for a stored schedule to read
     * back with the same type.
     */
    private final com.tellavio.fakechat.wowber.converters.EnumConverter converter = new com.tellavio.fakechat.wowber.converters.EnumConverter();

    private final androidx.room.EntityInsertionAdapter<ReceiveCallEntity> __insertionAdapterOfReceiveCallEntity;

    /**
     * Shared statements compile their SQL once and are handed out by acquire(); each use must be
     * paired with release().
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByScheduleCode;

    public ReceiveCallScheduleDaoImpl(RoomDatabase database) {
        this.database = database;
        // The insertion adapter is kept for insert(); the other two entity adapters are built but not stored.
        this.__insertionAdapterOfReceiveCallEntity = new androidx.room.EntityInsertionAdapter<ReceiveCallEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ReceiveCallEntity value) {
                statement.bindLong(1, value.getReceiveCallId());
                statement.bindLong(2, value.getCallDate());
                statement.bindLong(3, value.getRefContactId());
                statement.bindLong(4, value.getScheduleCode());
                // When the converter returns null, NULL is stored rather than a number.
                Integer _tmp = converter.receiveCallStateToInt(value.getCallType());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a receiveCallId of 0 into NULL so that SQLite picks the key.
                // OR IGNORE drops a conflicting row without throwing.
                return "INSERT OR IGNORE INTO `receive_call` (`receiveCallId`,`callDate`,`refContactId`,`scheduleCode`,`callType`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        new androidx.room.EntityDeletionOrUpdateAdapter<ReceiveCallEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ReceiveCallEntity value) {
                statement.bindLong(1, value.getReceiveCallId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `receive_call` WHERE `receiveCallId` = ?";
            }
        };
        new androidx.room.EntityDeletionOrUpdateAdapter<ReceiveCallEntity>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ReceiveCallEntity value) {
                statement.bindLong(1, value.getReceiveCallId());
                statement.bindLong(2, value.getCallDate());
                statement.bindLong(3, value.getRefContactId());
                statement.bindLong(4, value.getScheduleCode());
                Integer _tmp = converter.receiveCallStateToInt(value.getCallType());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
                statement.bindLong(6, value.getReceiveCallId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `receive_call` SET `receiveCallId` = ?,`callDate` = ?,`refContactId` = ?,`scheduleCode` = ?,`callType` = ? WHERE `receiveCallId` = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM receive_call WHERE receiveCallId = ?";
            }
        };
        this.__preparedStmtOfDeleteByScheduleCode = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM receive_call WHERE scheduleCode=?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // Empty because the converter is created in this class rather than supplied by the
        // database.
        return Collections.emptyList();
    }

    @Override
    public LiveData<List<ReceiveCallSchedule>> getAllSchedules() {
        // The comma join acts as an inner join, so a schedule whose refContactId matches no
        // contact is left out of the list. Rows come earliest callDate first.
        final String _sql = "SELECT receive_call.receiveCallId AS receiveCallId, name AS userName, callType, profilePic, callDate, refContactId, scheduleCode from contact,receive_call WHERE  contact.contactId = receive_call.refContactId ORDER BY receive_call.callDate ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Both joined tables are observed, so changing a contact's name or picture also re-emits
        // the list.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"contact", "receive_call"}, false, new Callable<List<ReceiveCallSchedule>>() {
            @Override
            public List<ReceiveCallSchedule> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are read by position, 0 to 6 in SELECT order, so reordering the
                    // SELECT list would hand the wrong values to each field.
                    final List<ReceiveCallSchedule> _result = new ArrayList<ReceiveCallSchedule>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ReceiveCallSchedule _item;

                        final String _tmpUserName;
                        if (_cursor.isNull(1)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(1);
                        }
                        // CallState
                        final ReceiveCallEntity.CallType _tmpCallState;
                        final Integer _tmp;
                        if (_cursor.isNull(2)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(2);
                        }
                        // A NULL callType reaches the converter as null, and whatever it returns
                        // becomes the schedule's call type.
                        _tmpCallState = converter.intToReceiveCallState(_tmp);

                        // Profile picture
                        final String _tmpPhoneNumber;
                        if (_cursor.isNull(3)) {
                            _tmpPhoneNumber = null;
                        } else {
                            _tmpPhoneNumber = _cursor.getString(3);
                        }
                        // CallTime
                        final long _tmpCallTime;
                        _tmpCallTime = _cursor.getLong(4);

                        // CallContactId
                        final long _tmpCallContactId;
                        _tmpCallContactId = _cursor.getLong(5);

                        // ScheduleCode
                        final int _tmpScheduleCode;
                        _tmpScheduleCode = _cursor.getInt(6);
                        //ID
                        final long _tmpRecvlId;
                        _tmpRecvlId = _cursor.getLong(0);

                        // The constructor order differs from the column order: name, callDate,
                        // profilePic, contact id, receiveCallId, scheduleCode, callType.
                        _item = new ReceiveCallSchedule(_tmpUserName,_tmpCallTime,_tmpPhoneNumber,_tmpCallContactId,_tmpRecvlId,_tmpScheduleCode,_tmpCallState);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when the callable is garbage-collected, because every rerun reuses
                // this statement.
                _statement.release();
            }
        });
    }

    /**
     * Inserts one scheduled call; a receiveCallId of 0 lets the table assign the key, which is returned.
     */
    @Override
    public long insert(ReceiveCallEntity schedule) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The id is captured inside the transaction and returned only after
            // setTransactionSuccessful, so an insert that throws returns nothing and commits
            // nothing.
            long id = this.__insertionAdapterOfReceiveCallEntity.insertAndReturnId(schedule);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes every schedule carrying the code, not just one. For example, three rows with
     * scheduleCode 5 all go in a single statement.
     */
    @Override
    public void deleteByScheduleCode(int scheduleCode) {
        this.database.assertNotSuspendingTransaction();
        // The statement is taken and bound before beginTransaction(). release(_stmt) runs in the
        // finally after endTransaction(), so it is reached even when executeUpdateDelete() throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByScheduleCode.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, scheduleCode);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.__preparedStmtOfDeleteByScheduleCode.release(_stmt);
        }
    }

    /**
     * Removes the row with that receiveCallId. An id with no row changes nothing and raises no
     * error.
     */
    @Override
    public void deleteById(long id) {
        database.assertNotSuspendingTransaction();
        // Same pattern as deleteByScheduleCode, with id bound as a long.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }
    @Override
    public LiveData<Integer> getScheduleCount() {
        // The value is the largest receiveCallId, not the number of rows. With ids 3, 7 and 12 it
        // yields 12, and after deleting 7 it still yields 12.
        final String _sql = "SELECT MAX(receiveCallId) FROM receive_call";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return database.getInvalidationTracker().createLiveData(new String[] {"receive_call"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    final Integer _result;
                    // An aggregate without GROUP BY returns one row, so on an empty table the
                    // isNull branch runs and gives null. The else branch runs only if no row comes
                    // back at all.
                    if(_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else{
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released when the callable is garbage-collected, as in getAllSchedules, because
                // each rerun reuses the statement.
                _statement.release();
            }
        });
    }

}
