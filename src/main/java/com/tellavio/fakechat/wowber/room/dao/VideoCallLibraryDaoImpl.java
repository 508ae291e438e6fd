/*
 * Stores and reads rows of the video_call_library table through Room. insert, update and delete
 * each run one prepared-statement adapter inside their own transaction. bindColumns fills the four
 * column parameters that the insert and update statements share. observeAll and observeById return
 * LiveData whose query the invalidation tracker re-runs after writes to the table, and readRow
 * maps each row back to an entity. The adapters are built in the constructor, so the write methods
 * rely on it having run.
 */
package com.tellavio.fakechat.wowber.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the video_call_library table. Columns: videoLibraryId = id, videoUri = path, thumbUrl =
 * fileName, videoName = name.
 */
public final class VideoCallLibraryDaoImpl implements VideoCallLibraryDao {
    /**
     * Supplies the transactions for the write methods and the invalidation tracker behind both
     * LiveData queries.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<VideoCallLibraryEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<VideoCallLibraryEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<VideoCallLibraryEntity> updateAdapter;

    /**
     * All four columns map to long or String, so no type converters are needed and the list is
     * empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public VideoCallLibraryDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<VideoCallLibraryEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0, the default of a new entity, into NULL, so a new entity
                // is not stored under the literal key 0. OR IGNORE skips a row that breaks a
                // constraint, such as an id already present, instead of throwing.
                return "INSERT OR IGNORE INTO `video_call_library` (`videoLibraryId`,`videoUri`,`thumbUrl`,`videoName`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoCallLibraryEntity value) {
                bindColumns(statement, value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<VideoCallLibraryEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `video_call_library` WHERE `videoLibraryId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoCallLibraryEntity value) {
                // Only the id is bound, so the entity's other fields do not matter; an id with no
                // row deletes nothing.
                statement.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<VideoCallLibraryEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw, which ends the surrounding
                // transaction without committing.
                return "UPDATE OR ABORT `video_call_library` SET `videoLibraryId` = ?,`videoUri` = ?,`thumbUrl` = ?,`videoName` = ? WHERE `videoLibraryId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoCallLibraryEntity value) {
                bindColumns(statement, value);
                // Parameter 5 is the WHERE key and holds the same id as parameter 1, so the row
                // keeps its key; an id with no row changes nothing.
                statement.bindLong(5, value.getId());
            }
        };
    }

    /**
     * Binds parameters 1 to 4 in the column order of both the INSERT and the UPDATE, so changing
     * either column list means changing this too; null strings go through bindNull.
     */
    private static void bindColumns(SupportSQLiteStatement statement, VideoCallLibraryEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getPath() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getPath());
        }
        if (value.getFileName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.getFileName());
        }
        if (value.getName() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.getName());
        }
    }

    @Override
    public long insert(VideoCallLibraryEntity e) {
        database.assertNotSuspendingTransaction();
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
        // exception from the adapter leaves the table unchanged; update and delete use the same
        // pattern.
        database.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row.
            long id = insertionAdapter.insertAndReturnId(e);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(VideoCallLibraryEntity e) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(e);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(VideoCallLibraryEntity e) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(e);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<VideoCallLibraryEntity>> observeAll() {
        // Newest first: after adding a video, the library screen selects the list's first item.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_call_library ORDER BY videoLibraryId DESC", 0);
        // The callable runs again each time the table is invalidated while the LiveData is
        // observed; false means it does not run inside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"video_call_library"}, false, new Callable<List<VideoCallLibraryEntity>>() {
            @Override
            public List<VideoCallLibraryEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // An empty table gives an empty list, not null.
                    final List<VideoCallLibraryEntity> _result = new ArrayList<VideoCallLibraryEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readRow(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back to Room only when the callable is garbage-collected,
                // because it is re-run for as long as the LiveData lives.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<VideoCallLibraryEntity> observeById(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_call_library WHERE videoLibraryId = ?", 1);
        // The id is bound once here and reused by every re-run of the query.
        _statement.bindLong(1, id);
        return database.getInvalidationTracker().createLiveData(new String[]{"video_call_library"}, false, new Callable<VideoCallLibraryEntity>() {
            @Override
            public VideoCallLibraryEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // No matching row gives null.
                    return _cursor.moveToFirst() ? readRow(_cursor) : null;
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
     * Looks columns up by name, so the column order of SELECT * does not matter; mediaType has no
     * column and stays null.
     */
    private static VideoCallLibraryEntity readRow(Cursor cursor) {
        final VideoCallLibraryEntity item = new VideoCallLibraryEntity();
        item.setId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "videoLibraryId")));
        final int uri = CursorUtil.getColumnIndexOrThrow(cursor, "videoUri");
        item.setPath(cursor.isNull(uri) ? null : cursor.getString(uri));
        final int thumb = CursorUtil.getColumnIndexOrThrow(cursor, "thumbUrl");
        item.setFileName(cursor.isNull(thumb) ? null : cursor.getString(thumb));
        final int name = CursorUtil.getColumnIndexOrThrow(cursor, "videoName");
        item.setName(cursor.isNull(name) ? null : cursor.getString(name));
        return item;
    }
}
