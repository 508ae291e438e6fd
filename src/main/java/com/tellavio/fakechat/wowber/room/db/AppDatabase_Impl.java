/*
 * Implements the app's Room database: it declares eleven tables with their indexes and foreign
 * keys, checks the stored schema against the expected one, and hands out one DAO object per data
 * access interface. RoomDatabase obtains the open helper and invalidation tracker from
 * createOpenHelper() and createInvalidationTracker(); the helper's delegate creates the tables on
 * a new file, validates them, and in onOpen() stores the connection, turns on foreign key
 * enforcement and starts change tracking. Each DAO getter builds its implementation on first use
 * and passes this database to it, so every DAO works through the same database object. The same
 * eleven table names recur in clearAllTables(), the tracker, the create and drop steps and
 * validation, and must stay identical in all of them.
 */
package com.tellavio.fakechat.wowber.room.db;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import com.tellavio.fakechat.wowber.room.dao.AdvancedAutoConversationDao;
import com.tellavio.fakechat.wowber.room.dao.AdvancedAutoConversationDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.AutoConversationDao;
import com.tellavio.fakechat.wowber.room.dao.AutoConversationDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.AutoTriggerWordDao;
import com.tellavio.fakechat.wowber.room.dao.AutoTriggerWordDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.CallDao;
import com.tellavio.fakechat.wowber.room.dao.CallDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.ContactDao;
import com.tellavio.fakechat.wowber.room.dao.ContactDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.ConversationDao;
import com.tellavio.fakechat.wowber.room.dao.ConversationDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.GroupMemberDao;
import com.tellavio.fakechat.wowber.room.dao.GroupMemberDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.ReceiveCallScheduleDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.VideoCallLibraryDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.ReceiveCallScheduleDao;
import com.tellavio.fakechat.wowber.room.dao.StatusDao;
import com.tellavio.fakechat.wowber.room.dao.StatusDaoImpl;
import com.tellavio.fakechat.wowber.room.dao.VideoCallLibraryDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppDatabase declares the abstract DAO getters that this class answers, and RoomDatabase calls
 * the protected factory methods below while it is being set up.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each field caches one DAO for the accessor that returns its type. volatile is required so
     * the unlocked null check in an accessor never sees a reference to a half-built instance.
     */
    private volatile AdvancedAutoConversationDao advancedAutoConversationDao;
    private volatile AutoConversationDao autoConversationDao;
    private volatile GroupMemberDao groupMemberDao;
    private volatile ConversationDao conversationDao;
    private volatile AutoTriggerWordDao autoTriggerWordDao;
    private volatile StatusDao statusDao;
    private volatile CallDao callDao;
    private volatile ContactDao contactDao;
    private volatile VideoCallLibraryDao videoCallLibraryDao;
    /**
     * Backs getScheduleDao(), whose method name differs from the field and the type it returns.
     */
    private volatile ReceiveCallScheduleDao receiveCallScheduleDao;

    /**
     * Double-checked lazy creation. The unlocked read returns at once after the first call.
     * Threads that arrive while the field is still null queue on the lock, and only the first of
     * them constructs the implementation. Without the second null check, two threads that both
     * passed the first check would each build an instance, and callers could end up holding
     * different DAO objects.
     */
    @Override
    public AdvancedAutoConversationDao getAdvancedAutoConversationDao() {
        // The result is copied into a local inside the lock so the method returns exactly the
        // instance it saw there, without a further volatile read after the lock is released.
        AdvancedAutoConversationDao advancedAutoConversationDao;
        if (this.advancedAutoConversationDao != null) {
            return this.advancedAutoConversationDao;
        }
        // The lock is the database object itself. Every DAO getter locks on it, so first-time
        // creation of different DAOs is serialized, and any other code that synchronizes on this
        // database also waits while a DAO is being built.
        synchronized (this) {
            // Re-checked under the lock because another thread may have created the instance
            // between the unlocked check and acquiring the lock.
            if (this.advancedAutoConversationDao == null) {
                // The implementation receives this database, so its queries run through this
                // object's connection, transactions and invalidation tracker.
                this.advancedAutoConversationDao = new AdvancedAutoConversationDaoImpl(this);
            }
            advancedAutoConversationDao = this.advancedAutoConversationDao;
        }
        return advancedAutoConversationDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for AutoConversationDao.
     */
    @Override
    public AutoConversationDao getAutoConversationDao() {
        AutoConversationDao autoConversationDao;
        if (this.autoConversationDao != null) {
            return this.autoConversationDao;
        }
        // The second thread to reach this block finds the field already set by the first and skips
        // construction.
        synchronized (this) {
            if (this.autoConversationDao == null) {
                this.autoConversationDao = new AutoConversationDaoImpl(this);
            }
            autoConversationDao = this.autoConversationDao;
        }
        return autoConversationDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for AutoTriggerWordDao.
     */
    @Override
    public AutoTriggerWordDao getAutoTriggerWordDao() {
        AutoTriggerWordDao autoTriggerWordDao;
        if (this.autoTriggerWordDao != null) {
            return this.autoTriggerWordDao;
        }
        synchronized (this) {
            if (this.autoTriggerWordDao == null) {
                this.autoTriggerWordDao = new AutoTriggerWordDaoImpl(this);
            }
            autoTriggerWordDao = this.autoTriggerWordDao;
        }
        return autoTriggerWordDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for CallDao.
     */
    @Override
    public CallDao getCallDao() {
        CallDao callDao;
        if (this.callDao != null) {
            return this.callDao;
        }
        // Only the first call pays for the lock; once callDao is set, later calls return from the
        // unlocked check above.
        synchronized (this) {
            if (this.callDao == null) {
                this.callDao = new CallDaoImpl(this);
            }
            callDao = this.callDao;
        }
        return callDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for ContactDao.
     */
    @Override
    public ContactDao getContactDao() {
        ContactDao contactDao;
        if (this.contactDao != null) {
            return this.contactDao;
        }
        synchronized (this) {
            if (this.contactDao == null) {
                this.contactDao = new ContactDaoImpl(this);
            }
            contactDao = this.contactDao;
        }
        return contactDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for ConversationDao.
     */
    @Override
    public ConversationDao getConversationDao() {
        ConversationDao conversationDao;
        if (this.conversationDao != null) {
            return this.conversationDao;
        }
        synchronized (this) {
            if (this.conversationDao == null) {
                this.conversationDao = new ConversationDaoImpl(this);
            }
            conversationDao = this.conversationDao;
        }
        return conversationDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for GroupMemberDao.
     */
    @Override
    public GroupMemberDao getGroupMemberDao() {
        GroupMemberDao groupMemberDao;
        if (this.groupMemberDao != null) {
            return this.groupMemberDao;
        }
        synchronized (this) {
            if (this.groupMemberDao == null) {
                this.groupMemberDao = new GroupMemberDaoImpl(this);
            }
            groupMemberDao = this.groupMemberDao;
        }
        return groupMemberDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for ReceiveCallScheduleDao.
     */
    @Override
    public ReceiveCallScheduleDao getScheduleDao() {
        // The local shadows the field of the same name, so the code uses this. wherever the shared
        // field is meant.
        ReceiveCallScheduleDao receiveCallScheduleDao;
        if (this.receiveCallScheduleDao != null) {
            return this.receiveCallScheduleDao;
        }
        synchronized (this) {
            if (this.receiveCallScheduleDao == null) {
                this.receiveCallScheduleDao = new ReceiveCallScheduleDaoImpl(this);
            }
            receiveCallScheduleDao = this.receiveCallScheduleDao;
        }
        return receiveCallScheduleDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for StatusDao.
     */
    @Override
    public StatusDao getStatusDao() {
        StatusDao statusDao;
        if (this.statusDao != null) {
            return this.statusDao;
        }
        synchronized (this) {
            if (this.statusDao == null) {
                this.statusDao = new StatusDaoImpl(this);
            }
            statusDao = this.statusDao;
        }
        return statusDao;
    }

    /**
     * Same lazy, at-most-once creation as getAdvancedAutoConversationDao(), for VideoCallLibraryDao.
     */
    @Override
    public VideoCallLibraryDao getVideoCallLibraryDao() {
        VideoCallLibraryDao videoCallLibraryDao;
        if (this.videoCallLibraryDao != null) {
            return this.videoCallLibraryDao;
        }
        synchronized (this) {
            if (this.videoCallLibraryDao == null) {
                this.videoCallLibraryDao = new VideoCallLibraryDaoImpl(this);
            }
            videoCallLibraryDao = this.videoCallLibraryDao;
        }
        return videoCallLibraryDao;
    }

    /**
     * Deletes every row of every table in one transaction; foreign keys are checked only at its end.
     */
    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because the deletes, the checkpoint and VACUUM below
        // all block on disk work.
        super.assertNotMainThread();
        // The writable database is fetched before the transaction starts so that the finally block
        // can still run the checkpoint and VACUUM on it.
        androidx.sqlite.db.SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is opened through the RoomDatabase methods rather than directly on
            // db, so the wrapper's own transaction handling applies to these deletes.
            super.beginTransaction();
            // With foreign key checks deferred, violations are counted only at commit, so the
            // order of the DELETE statements does not matter. Here status_entry is emptied before
            // status and auto_trigger_words after advanced_auto_conversation; without deferral, a
            // delete could fail partway through depending on that order. SQLite switches this
            // setting off again at the end of each transaction.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // The list names all eleven tables created in createAllTables(). A table added to the
            // schema but not here would keep its rows after a clear, except where a cascade from a
            // parent table removes them. room_master_table is not in the list, so the stored
            // identity hash survives.
            for (String table : new String[]{"contact", "conversation", "group_member", "auto_conversation", "status_entry", "status", "advanced_auto_conversation", "auto_trigger_words", "video_call_library", "call", "receive_call"}) {
                // Names are wrapped in backticks so that any table name that is also an SQL
                // keyword still parses as an identifier.
                db.execSQL("DELETE FROM `" + table + "`");
            }
            // Marks the work for commit. If any DELETE throws first, this line is skipped and
            // endTransaction() in the finally block rolls every delete back.
            super.setTransactionSuccessful();
        } finally {
            // Commits or rolls back depending on whether setTransactionSuccessful() was reached;
            // this runs even when a DELETE failed.
            super.endTransaction();
            // A full WAL checkpoint copies the committed changes from the write-ahead log into the
            // main database file before VACUUM. The returned cursor is closed immediately because
            // only the side effect is needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. If the caller had an outer transaction
            // open, ending this one leaves it active, so the file is not compacted in that case.
            if (!db.inTransaction()) {
                // Rebuilds the database file so that the pages freed by the deletes are given back
                // to the file system.
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the observer that tells queries which tables have changed.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The first map would link shadow tables to their parent tables; it is empty because no
        // table here has shadow tables.
        HashMap hashMap = new HashMap(0);
        // The second map would link views to the tables they read; it is empty because the schema
        // declares no views.
        HashMap hashMap2 = new HashMap(0);
        // Only the tables named here can be observed. The list must match the tables created
        // below, or changes to a missing table never reach its observers.
        return new InvalidationTracker(this, hashMap, hashMap2, "contact", "conversation", "group_member", "auto_conversation", "status_entry", "status", "advanced_auto_conversation", "auto_trigger_words", "video_call_library", "call", "receive_call");
    }

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The 1 passed to the Delegate is the schema version. getAutoMigrations() supplies no migrations, so raising this
        // number needs matching migration entries there. The two hash strings after the delegate
        // must stay in step with the hash inserted into room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Runs on a database file that has no tables yet. Every statement uses IF NOT EXISTS,
            // so running it again over existing tables changes nothing except the master-table row
            // at the end. Each foreign key column gets its own index, so a cascade from contact
            // finds child rows without scanning whole tables.
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // contact is the parent of most other tables: conversation, group_member,
                // auto_conversation, status, advanced_auto_conversation, call and receive_call all
                // hold its contactId in refContactId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`contactId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localContactId` INTEGER NOT NULL, `name` TEXT, `number` TEXT, `about` TEXT, `aboutDate` TEXT, `lastUpdated` INTEGER NOT NULL, `onlineStatus` INTEGER, `profilePic` TEXT, `wallpaper` TEXT, `customStatus` TEXT, `messageUnread` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `male` INTEGER NOT NULL, `conversationUIColor` INTEGER NOT NULL, `videoCallVideoId` INTEGER NOT NULL, `verified` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_contactId` ON `contact` (`contactId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`conversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `imageUrl` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `youLiked` INTEGER NOT NULL, `friendLiked` INTEGER NOT NULL, `likedCount` INTEGER NOT NULL, `videoUri` TEXT, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_conversationId` ON `conversation` (`conversationId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_refContactId` ON `conversation` (`refContactId`)");
                // Group members hang off a contact row through refContactId; memberFromContactId
                // is a plain nullable integer with no declared foreign key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `group_member` (`groupMemberId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `refContactId` INTEGER NOT NULL, `name` TEXT, `color` INTEGER NOT NULL, `profilePic` TEXT, `memberFromContactId` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_member_groupMemberId` ON `group_member` (`groupMemberId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_member_refContactId` ON `group_member` (`refContactId`)");
                // Has the same message columns as conversation, plus its own autoConversationId
                // key. The conversationId column here is a plain NOT NULL integer with no foreign
                // key to the conversation table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `auto_conversation` (`autoConversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversationId` INTEGER NOT NULL, `data` TEXT, `imageUrl` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `youLiked` INTEGER NOT NULL, `friendLiked` INTEGER NOT NULL, `likedCount` INTEGER NOT NULL, `videoUri` TEXT, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_conversation_autoConversationId` ON `auto_conversation` (`autoConversationId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_conversation_refContactId` ON `auto_conversation` (`refContactId`)");
                // The key column lacks NOT NULL, and refStatusId is nullable, so an entry may
                // belong to no status. The foreign key names status, which is created by the next
                // statement; SQLite allows this because foreign keys are resolved when rows
                // change, not when a table is created.
                db.execSQL("CREATE TABLE IF NOT EXISTS `status_entry` (`statusEntryId` INTEGER PRIMARY KEY AUTOINCREMENT, `refStatusId` INTEGER, `data` TEXT, `imageUrl` TEXT, `fontPath` TEXT, `type` INTEGER, `viewCount` INTEGER NOT NULL, `bgColor` INTEGER NOT NULL, `isSeen` INTEGER NOT NULL, `time` INTEGER, FOREIGN KEY(`refStatusId`) REFERENCES `status`(`statusId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_entry_statusEntryId` ON `status_entry` (`statusEntryId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_entry_refStatusId` ON `status_entry` (`refStatusId`)");
                // refContactId is nullable here, unlike most child tables. A status with a null
                // refContactId is not tied to any contact and is not removed by a contact delete.
                db.execSQL("CREATE TABLE IF NOT EXISTS `status` (`statusId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `refContactId` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_statusId` ON `status` (`statusId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_refContactId` ON `status` (`refContactId`)");
                // Extends the auto_conversation column set with typing, delay and trigger
                // settings. Its cascade from contact reaches further, because auto_trigger_words
                // cascades from this table in turn.
                db.execSQL("CREATE TABLE IF NOT EXISTS `advanced_auto_conversation` (`autoConversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typingDuration` INTEGER NOT NULL, `messageDelay` INTEGER NOT NULL, `triggerWords` TEXT, `triggerDate` INTEGER NOT NULL, `triggerTime` INTEGER NOT NULL, `isCanNotify` INTEGER NOT NULL, `triggerType` INTEGER, `conversationId` INTEGER NOT NULL, `data` TEXT, `imageUrl` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `youLiked` INTEGER NOT NULL, `friendLiked` INTEGER NOT NULL, `likedCount` INTEGER NOT NULL, `videoUri` TEXT, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_advanced_auto_conversation_autoConversationId` ON `advanced_auto_conversation` (`autoConversationId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_advanced_auto_conversation_refContactId` ON `advanced_auto_conversation` (`refContactId`)");
                // Cascades form a chain: deleting a contact deletes its advanced_auto_conversation
                // rows, and that in turn deletes their trigger words.
                db.execSQL("CREATE TABLE IF NOT EXISTS `auto_trigger_words` (`triggerWordId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `refAutoConversationId` INTEGER NOT NULL, `word` TEXT, `wordType` INTEGER NOT NULL, FOREIGN KEY(`refAutoConversationId`) REFERENCES `advanced_auto_conversation`(`autoConversationId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_trigger_words_triggerWordId` ON `auto_trigger_words` (`triggerWordId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_trigger_words_refAutoConversationId` ON `auto_trigger_words` (`refAutoConversationId`)");
                // Has no foreign keys in either direction. contact.videoCallVideoId is a plain
                // integer, so deleting a library entry leaves contacts that held its id unchanged.
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_call_library` (`videoLibraryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoUri` TEXT, `thumbUrl` TEXT, `videoName` TEXT)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_call_library_videoLibraryId` ON `video_call_library` (`videoLibraryId`)");
                // `call` is quoted with backticks throughout the schema so the table name parses
                // as an identifier in every statement.
                db.execSQL("CREATE TABLE IF NOT EXISTS `call` (`callId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callDate` INTEGER, `refContactId` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL, `callType` INTEGER NOT NULL, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_callId` ON `call` (`callId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_refContactId` ON `call` (`refContactId`)");
                // Unlike call, callDate is NOT NULL here while callType may be null; validation
                // below expects exactly that pairing.
                db.execSQL("CREATE TABLE IF NOT EXISTS `receive_call` (`receiveCallId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callDate` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `scheduleCode` INTEGER NOT NULL, `callType` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_receive_call_receiveCallId` ON `receive_call` (`receiveCallId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_receive_call_refContactId` ON `receive_call` (`refContactId`)");
                // The master table holds the schema identity hash that Room compares when the
                // database is opened.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with this id, so creating the tables again
                // overwrites the hash instead of adding a second row. The string must match the
                // identity hash passed after the delegate.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39e2d78c223762055e7077823aa187dd')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Drops every table, then notifies each callback in mCallbacks through onDestructiveMigration(db). A null mCallbacks
                // means there are no callbacks. The callbacks only run after every drop has
                // finished.
                db.execSQL("DROP TABLE IF EXISTS `contact`");
                db.execSQL("DROP TABLE IF EXISTS `conversation`");
                db.execSQL("DROP TABLE IF EXISTS `group_member`");
                db.execSQL("DROP TABLE IF EXISTS `auto_conversation`");
                db.execSQL("DROP TABLE IF EXISTS `status_entry`");
                db.execSQL("DROP TABLE IF EXISTS `status`");
                db.execSQL("DROP TABLE IF EXISTS `advanced_auto_conversation`");
                db.execSQL("DROP TABLE IF EXISTS `auto_trigger_words`");
                db.execSQL("DROP TABLE IF EXISTS `video_call_library`");
                db.execSQL("DROP TABLE IF EXISTS `call`");
                // The drop list covers the same eleven tables as createAllTables();
                // room_master_table is not dropped here.
                db.execSQL("DROP TABLE IF EXISTS `receive_call`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            // Runs each callback's onCreate(db) in registration order. Nothing is done when mCallbacks is null.
            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            // The order matters: the connection is stored and foreign keys are enforced before the
            // invalidation tracker starts and before user callbacks run, so callbacks already see
            // cascades working and changes being tracked.
            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Publishes the open connection in the field that RoomDatabase uses for later work
                // on this database.
                AppDatabase_Impl.this.mDatabase = db;
                // SQLite leaves foreign key enforcement off for each new connection. Without this
                // line none of the ON DELETE CASCADE clauses would act, and child rows would
                // outlive their contact.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking on this connection for the tables listed in
                // createInvalidationTracker().
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            // Runs before migration steps are applied.
            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Removes the triggers that Room uses to keep full-text search tables in sync with
                // their content tables, so a migration can change those tables without the
                // triggers getting in the way.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected schema of every table with the one found in the database.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The capacity matches the column count, 17 for contact; each key is a column name
                // and each value describes that column as the entity expects it.
                HashMap hashMap = new HashMap(17);
                // Column arguments: name, declared type, whether NOT NULL is required, and
                // position within the primary key (1 for the sole key column, 0 for every other).
                // contactId is the only column with position 1.
                hashMap.put("contactId", new androidx.room.util.TableInfo.Column("contactId", "INTEGER", true, 1, null, 1));
                hashMap.put("localContactId", new androidx.room.util.TableInfo.Column("localContactId", "INTEGER", true, 0, null, 1));
                hashMap.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap.put("number", new androidx.room.util.TableInfo.Column("number", "TEXT", false, 0, null, 1));
                hashMap.put("about", new androidx.room.util.TableInfo.Column("about", "TEXT", false, 0, null, 1));
                hashMap.put("aboutDate", new androidx.room.util.TableInfo.Column("aboutDate", "TEXT", false, 0, null, 1));
                hashMap.put("lastUpdated", new androidx.room.util.TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap.put("onlineStatus", new androidx.room.util.TableInfo.Column("onlineStatus", "INTEGER", false, 0, null, 1));
                hashMap.put("profilePic", new androidx.room.util.TableInfo.Column("profilePic", "TEXT", false, 0, null, 1));
                hashMap.put("wallpaper", new androidx.room.util.TableInfo.Column("wallpaper", "TEXT", false, 0, null, 1));
                hashMap.put("customStatus", new androidx.room.util.TableInfo.Column("customStatus", "TEXT", false, 0, null, 1));
                hashMap.put("messageUnread", new androidx.room.util.TableInfo.Column("messageUnread", "INTEGER", true, 0, null, 1));
                hashMap.put("isGroup", new androidx.room.util.TableInfo.Column("isGroup", "INTEGER", true, 0, null, 1));
                hashMap.put("male", new androidx.room.util.TableInfo.Column("male", "INTEGER", true, 0, null, 1));
                hashMap.put("conversationUIColor", new androidx.room.util.TableInfo.Column("conversationUIColor", "INTEGER", true, 0, null, 1));
                hashMap.put("videoCallVideoId", new androidx.room.util.TableInfo.Column("videoCallVideoId", "INTEGER", true, 0, null, 1));
                hashMap.put("verified", new androidx.room.util.TableInfo.Column("verified", "INTEGER", true, 0, null, 1));
                // contact references no other table, so its foreign key set is empty.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                // A non-unique index on one column sorted ascending; it must match
                // index_contact_contactId as created in createAllTables().
                hashSet2.add(new androidx.room.util.TableInfo.Index("index_contact_contactId", false, Arrays.asList("contactId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo contactInfo = new androidx.room.util.TableInfo("contact", hashMap, hashSet, hashSet2);
                // Reads the table's actual columns, foreign keys and indexes from the open
                // database.
                androidx.room.util.TableInfo contactFound = androidx.room.util.TableInfo.read(db, "contact");
                // Any difference in a column's type, nullability or key position, or in a foreign
                // key or index, fails validation. The method returns at the first mismatching
                // table, so later tables are not compared in that run.
                if (!contactInfo.equals(contactFound)) {
                    // The message names the table and entity class and prints both descriptions,
                    // so the differing detail can be read off directly. Room's open helper turns a
                    // false result into an exception carrying this text.
                    return new RoomOpenHelper.ValidationResult(false, "contact(com.tellavio.fakechat.wowber.room.entities.ContactEntity).\n Expected:\n" + contactInfo + "\n Found:\n" + contactFound);
                }
                // conversation has 18 columns, hence the capacity of 18.
                HashMap hashMap2 = new HashMap(18);
                hashMap2.put("conversationId", new androidx.room.util.TableInfo.Column("conversationId", "INTEGER", true, 1, null, 1));
                hashMap2.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0, null, 1));
                hashMap2.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", false, 0, null, 1));
                hashMap2.put("messageDirection", new androidx.room.util.TableInfo.Column("messageDirection", "INTEGER", false, 0, null, 1));
                hashMap2.put("deliveryStatus", new androidx.room.util.TableInfo.Column("deliveryStatus", "INTEGER", false, 0, null, 1));
                hashMap2.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", false, 0, null, 1));
                hashMap2.put("mediaLength", new androidx.room.util.TableInfo.Column("mediaLength", "TEXT", false, 0, null, 1));
                hashMap2.put("isExtended", new androidx.room.util.TableInfo.Column("isExtended", "INTEGER", true, 0, null, 1));
                hashMap2.put("refContactId", new androidx.room.util.TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
                hashMap2.put("groupMemberId", new androidx.room.util.TableInfo.Column("groupMemberId", "INTEGER", true, 0, null, 1));
                hashMap2.put("isDownloaded", new androidx.room.util.TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                hashMap2.put("isStarred", new androidx.room.util.TableInfo.Column("isStarred", "INTEGER", true, 0, null, 1));
                hashMap2.put("isRemoved", new androidx.room.util.TableInfo.Column("isRemoved", "INTEGER", true, 0, null, 1));
                hashMap2.put("youLiked", new androidx.room.util.TableInfo.Column("youLiked", "INTEGER", true, 0, null, 1));
                hashMap2.put("friendLiked", new androidx.room.util.TableInfo.Column("friendLiked", "INTEGER", true, 0, null, 1));
                hashMap2.put("likedCount", new androidx.room.util.TableInfo.Column("likedCount", "INTEGER", true, 0, null, 1));
                hashMap2.put("videoUri", new androidx.room.util.TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(1);
                // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE
                // action, the child columns and the parent columns; CASCADE comes before NO ACTION
                // because the delete action is listed first.
                hashSet3.add(new androidx.room.util.TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet4 = new HashSet(2);
                hashSet4.add(new androidx.room.util.TableInfo.Index("index_conversation_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
                hashSet4.add(new androidx.room.util.TableInfo.Index("index_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo conversationInfo = new androidx.room.util.TableInfo("conversation", hashMap2, hashSet3, hashSet4);
                androidx.room.util.TableInfo conversationFound = androidx.room.util.TableInfo.read(db, "conversation");
                if (!conversationInfo.equals(conversationFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "conversation(com.tellavio.fakechat.wowber.room.entities.ConversationEntity).\n Expected:\n" + conversationInfo + "\n Found:\n" + conversationFound);
                }
                // group_member has 6 columns; memberFromContactId is nullable and appears in no
                // foreign key set.
                HashMap hashMap3 = new HashMap(6);
                hashMap3.put("groupMemberId", new androidx.room.util.TableInfo.Column("groupMemberId", "INTEGER", true, 1, null, 1));
                hashMap3.put("refContactId", new androidx.room.util.TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
                hashMap3.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap3.put("color", new androidx.room.util.TableInfo.Column("color", "INTEGER", true, 0, null, 1));
                hashMap3.put("profilePic", new androidx.room.util.TableInfo.Column("profilePic", "TEXT", false, 0, null, 1));
                hashMap3.put("memberFromContactId", new androidx.room.util.TableInfo.Column("memberFromContactId", "INTEGER", false, 0, null, 1));
                HashSet hashSet5 = new HashSet(1);
                hashSet5.add(new androidx.room.util.TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet6 = new HashSet(2);
                hashSet6.add(new androidx.room.util.TableInfo.Index("index_group_member_groupMemberId", false, Arrays.asList("groupMemberId"), Arrays.asList("ASC")));
                hashSet6.add(new androidx.room.util.TableInfo.Index("index_group_member_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo groupMemberInfo = new androidx.room.util.TableInfo("group_member", hashMap3, hashSet5, hashSet6);
                androidx.room.util.TableInfo groupMemberFound = androidx.room.util.TableInfo.read(db, "group_member");
                if (!groupMemberInfo.equals(groupMemberFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "group_member(com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity).\n Expected:\n" + groupMemberInfo + "\n Found:\n" + groupMemberFound);
                }
                // auto_conversation adds autoConversationId to the 18 columns of conversation,
                // giving 19.
                HashMap hashMap4 = new HashMap(19);
                hashMap4.put("autoConversationId", new androidx.room.util.TableInfo.Column("autoConversationId", "INTEGER", true, 1, null, 1));
                hashMap4.put("conversationId", new androidx.room.util.TableInfo.Column("conversationId", "INTEGER", true, 0, null, 1));
                hashMap4.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0, null, 1));
                hashMap4.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                hashMap4.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", false, 0, null, 1));
                hashMap4.put("messageDirection", new androidx.room.util.TableInfo.Column("messageDirection", "INTEGER", false, 0, null, 1));
                hashMap4.put("deliveryStatus", new androidx.room.util.TableInfo.Column("deliveryStatus", "INTEGER", false, 0, null, 1));
                hashMap4.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", false, 0, null, 1));
                hashMap4.put("mediaLength", new androidx.room.util.TableInfo.Column("mediaLength", "TEXT", false, 0, null, 1));
                hashMap4.put("isExtended", new androidx.room.util.TableInfo.Column("isExtended", "INTEGER", true, 0, null, 1));
                hashMap4.put("refContactId", new androidx.room.util.TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
                hashMap4.put("groupMemberId", new androidx.room.util.TableInfo.Column("groupMemberId", "INTEGER", true, 0, null, 1));
                hashMap4.put("isDownloaded", new androidx.room.util.TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                hashMap4.put("isStarred", new androidx.room.util.TableInfo.Column("isStarred", "INTEGER", true, 0, null, 1));
                hashMap4.put("isRemoved", new androidx.room.util.TableInfo.Column("isRemoved", "INTEGER", true, 0, null, 1));
                hashMap4.put("youLiked", new androidx.room.util.TableInfo.Column("youLiked", "INTEGER", true, 0, null, 1));
                hashMap4.put("friendLiked", new androidx.room.util.TableInfo.Column("friendLiked", "INTEGER", true, 0, null, 1));
                hashMap4.put("likedCount", new androidx.room.util.TableInfo.Column("likedCount", "INTEGER", true, 0, null, 1));
                hashMap4.put("videoUri", new androidx.room.util.TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
                HashSet hashSet7 = new HashSet(1);
                hashSet7.add(new androidx.room.util.TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet8 = new HashSet(2);
                hashSet8.add(new androidx.room.util.TableInfo.Index("index_auto_conversation_autoConversationId", false, Arrays.asList("autoConversationId"), Arrays.asList("ASC")));
                hashSet8.add(new androidx.room.util.TableInfo.Index("index_auto_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo autoConversationInfo = new androidx.room.util.TableInfo("auto_conversation", hashMap4, hashSet7, hashSet8);
                androidx.room.util.TableInfo autoConversationFound = androidx.room.util.TableInfo.read(db, "auto_conversation");
                if (!autoConversationInfo.equals(autoConversationFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "auto_conversation(com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity).\n Expected:\n" + autoConversationInfo + "\n Found:\n" + autoConversationFound);
                }
                HashMap hashMap5 = new HashMap(10);
                // notNull is false because the CREATE statement for status_entry omits NOT NULL on
                // its key; adding NOT NULL to only one of the two places would make validation
                // fail.
                hashMap5.put("statusEntryId", new androidx.room.util.TableInfo.Column("statusEntryId", "INTEGER", false, 1, null, 1));
                hashMap5.put("refStatusId", new androidx.room.util.TableInfo.Column("refStatusId", "INTEGER", false, 0, null, 1));
                hashMap5.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0, null, 1));
                hashMap5.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                hashMap5.put("fontPath", new androidx.room.util.TableInfo.Column("fontPath", "TEXT", false, 0, null, 1));
                hashMap5.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", false, 0, null, 1));
                hashMap5.put("viewCount", new androidx.room.util.TableInfo.Column("viewCount", "INTEGER", true, 0, null, 1));
                hashMap5.put("bgColor", new androidx.room.util.TableInfo.Column("bgColor", "INTEGER", true, 0, null, 1));
                hashMap5.put("isSeen", new androidx.room.util.TableInfo.Column("isSeen", "INTEGER", true, 0, null, 1));
                hashMap5.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", false, 0, null, 1));
                HashSet hashSet9 = new HashSet(1);
                // The only foreign key that points at status rather than contact.
                hashSet9.add(new androidx.room.util.TableInfo.ForeignKey("status", "CASCADE", "NO ACTION", Arrays.asList("refStatusId"), Arrays.asList("statusId")));
                HashSet hashSet10 = new HashSet(2);
                hashSet10.add(new androidx.room.util.TableInfo.Index("index_status_entry_statusEntryId", false, Arrays.asList("statusEntryId"), Arrays.asList("ASC")));
                hashSet10.add(new androidx.room.util.TableInfo.Index("index_status_entry_refStatusId", false, Arrays.asList("refStatusId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo statusEntryInfo = new androidx.room.util.TableInfo("status_entry", hashMap5, hashSet9, hashSet10);
                androidx.room.util.TableInfo statusEntryFound = androidx.room.util.TableInfo.read(db, "status_entry");
                if (!statusEntryInfo.equals(statusEntryFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "status_entry(com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity).\n Expected:\n" + statusEntryInfo + "\n Found:\n" + statusEntryFound);
                }
                HashMap hashMap6 = new HashMap(3);
                hashMap6.put("statusId", new androidx.room.util.TableInfo.Column("statusId", "INTEGER", true, 1, null, 1));
                hashMap6.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", false, 0, null, 1));
                // Nullable, matching the status table's DDL; most other refContactId columns are
                // declared NOT NULL.
                hashMap6.put("refContactId", new androidx.room.util.TableInfo.Column("refContactId", "INTEGER", false, 0, null, 1));
                HashSet hashSet11 = new HashSet(1);
                hashSet11.add(new androidx.room.util.TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet12 = new HashSet(2);
                hashSet12.add(new androidx.room.util.TableInfo.Index("index_status_statusId", false, Arrays.asList("statusId"), Arrays.asList("ASC")));
                hashSet12.add(new androidx.room.util.TableInfo.Index("index_status_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo statusInfo = new androidx.room.util.TableInfo("status", hashMap6, hashSet11, hashSet12);
                androidx.room.util.TableInfo statusFound = androidx.room.util.TableInfo.read(db, "status");
                if (!statusInfo.equals(statusFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "status(com.tellavio.fakechat.wowber.room.entities.StatusEntity).\n Expected:\n" + statusInfo + "\n Found:\n" + statusFound);
                }
                // advanced_auto_conversation has 26 columns: the 19 of auto_conversation plus
                // seven trigger and timing columns.
                HashMap hashMap7 = new HashMap(26);
                hashMap7.put("autoConversationId", new androidx.room.util.TableInfo.Column("autoConversationId", "INTEGER", true, 1, null, 1));
                hashMap7.put("typingDuration", new androidx.room.util.TableInfo.Column("typingDuration", "INTEGER", true, 0, null, 1));
                hashMap7.put("messageDelay", new androidx.room.util.TableInfo.Column("messageDelay", "INTEGER", true, 0, null, 1));
                hashMap7.put("triggerWords", new androidx.room.util.TableInfo.Column("triggerWords", "TEXT", false, 0, null, 1));
                hashMap7.put("triggerDate", new androidx.room.util.TableInfo.Column("triggerDate", "INTEGER", true, 0, null, 1));
                hashMap7.put("triggerTime", new androidx.room.util.TableInfo.Column("triggerTime", "INTEGER", true, 0, null, 1));
                hashMap7.put("isCanNotify", new androidx.room.util.TableInfo.Column("isCanNotify", "INTEGER", true, 0, null, 1));
                hashMap7.put("triggerType", new androidx.room.util.TableInfo.Column("triggerType", "INTEGER", false, 0, null, 1));
                hashMap7.put("conversationId", new androidx.room.util.TableInfo.Column("conversationId", "INTEGER", true, 0, null, 1));
                hashMap7.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", false, 0, null, 1));
                hashMap7.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                hashMap7.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", false, 0, null, 1));
                hashMap7.put("messageDirection", new androidx.room.util.TableInfo.Column("messageDirection", "INTEGER", false, 0, null, 1));
                hashMap7.put("deliveryStatus", new androidx.room.util.TableInfo.Column("deliveryStatus", "INTEGER", false, 0, null, 1));
                hashMap7.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", false, 0, null, 1));
                hashMap7.put("mediaLength", new androidx.room.util.TableInfo.Column("mediaLength", "TEXT", false, 0, null, 1));
                hashMap7.put("isExtended", new androidx.room.util.TableInfo.Column("isExtended", "INTEGER", true, 0, null, 1));
                hashMap7.put("refContactId", new androidx.room.util.TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
                hashMap7.put("groupMemberId", new androidx.room.util.TableInfo.Column("groupMemberId", "INTEGER", true, 0, null, 1));
                hashMap7.put("isDownloaded", new androidx.room.util.TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                hashMap7.put("isStarred", new androidx.room.util.TableInfo.Column("isStarred", "INTEGER", true, 0, null, 1));
                hashMap7.put("isRemoved", new androidx.room.util.TableInfo.Column("isRemoved", "INTEGER", true, 0, null, 1));
                hashMap7.put("youLiked", new androidx.room.util.TableInfo.Column("youLiked", "INTEGER", true, 0, null, 1));
                hashMap7.put("friendLiked", new androidx.room.util.TableInfo.Column("friendLiked", "INTEGER", true, 0, null, 1));
                hashMap7.put("likedCount", new androidx.room.util.TableInfo.Column("likedCount", "INTEGER", true, 0, null, 1));
                hashMap7.put("videoUri", new androidx.room.util.TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
                HashSet hashSet13 = new HashSet(1);
                hashSet13.add(new androidx.room.util.TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet14 = new HashSet(2);
                hashSet14.add(new androidx.room.util.TableInfo.Index("index_advanced_auto_conversation_autoConversationId", false, Arrays.asList("autoConversationId"), Arrays.asList("ASC")));
                hashSet14.add(new androidx.room.util.TableInfo.Index("index_advanced_auto_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo advancedAutoConversationInfo = new androidx.room.util.TableInfo("advanced_auto_conversation", hashMap7, hashSet13, hashSet14);
                androidx.room.util.TableInfo advancedAutoConversationFound = androidx.room.util.TableInfo.read(db, "advanced_auto_conversation");
                if (!advancedAutoConversationInfo.equals(advancedAutoConversationFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "advanced_auto_conversation(com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity).\n Expected:\n" + advancedAutoConversationInfo + "\n Found:\n" + advancedAutoConversationFound);
                }
                HashMap hashMap8 = new HashMap(4);
                hashMap8.put("triggerWordId", new androidx.room.util.TableInfo.Column("triggerWordId", "INTEGER", true, 1, null, 1));
                hashMap8.put("refAutoConversationId", new androidx.room.util.TableInfo.Column("refAutoConversationId", "INTEGER", true, 0, null, 1));
                hashMap8.put("word", new androidx.room.util.TableInfo.Column("word", "TEXT", false, 0, null, 1));
                hashMap8.put("wordType", new androidx.room.util.TableInfo.Column("wordType", "INTEGER", true, 0, null, 1));
                HashSet hashSet15 = new HashSet(1);
                // The parent here is advanced_auto_conversation, which gives the
                // contact-to-trigger-word cascade chain its second link.
                hashSet15.add(new androidx.room.util.TableInfo.ForeignKey("advanced_auto_conversation", "CASCADE", "NO ACTION", Arrays.asList("refAutoConversationId"), Arrays.asList("autoConversationId")));
                HashSet hashSet16 = new HashSet(2);
                hashSet16.add(new androidx.room.util.TableInfo.Index("index_auto_trigger_words_triggerWordId", false, Arrays.asList("triggerWordId"), Arrays.asList("ASC")));
                hashSet16.add(new androidx.room.util.TableInfo.Index("index_auto_trigger_words_refAutoConversationId", false, Arrays.asList("refAutoConversationId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo autoTriggerWordsInfo = new androidx.room.util.TableInfo("auto_trigger_words", hashMap8, hashSet15, hashSet16);
                androidx.room.util.TableInfo autoTriggerWordsFound = androidx.room.util.TableInfo.read(db, "auto_trigger_words");
                if (!autoTriggerWordsInfo.equals(autoTriggerWordsFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "auto_trigger_words(com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity).\n Expected:\n" + autoTriggerWordsInfo + "\n Found:\n" + autoTriggerWordsFound);
                }
                HashMap hashMap9 = new HashMap(4);
                hashMap9.put("videoLibraryId", new androidx.room.util.TableInfo.Column("videoLibraryId", "INTEGER", true, 1, null, 1));
                hashMap9.put("videoUri", new androidx.room.util.TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
                hashMap9.put("thumbUrl", new androidx.room.util.TableInfo.Column("thumbUrl", "TEXT", false, 0, null, 1));
                hashMap9.put("videoName", new androidx.room.util.TableInfo.Column("videoName", "TEXT", false, 0, null, 1));
                // video_call_library has no foreign keys, so this set stays empty.
                HashSet hashSet17 = new HashSet(0);
                HashSet hashSet18 = new HashSet(1);
                hashSet18.add(new androidx.room.util.TableInfo.Index("index_video_call_library_videoLibraryId", false, Arrays.asList("videoLibraryId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo videoCallLibraryInfo = new androidx.room.util.TableInfo("video_call_library", hashMap9, hashSet17, hashSet18);
                androidx.room.util.TableInfo videoCallLibraryFound = androidx.room.util.TableInfo.read(db, "video_call_library");
                if (!videoCallLibraryInfo.equals(videoCallLibraryFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "video_call_library(com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity).\n Expected:\n" + videoCallLibraryInfo + "\n Found:\n" + videoCallLibraryFound);
                }
                HashMap hashMap10 = new HashMap(5);
                hashMap10.put("callId", new androidx.room.util.TableInfo.Column("callId", "INTEGER", true, 1, null, 1));
                // callDate may be null in call, while receive_call requires it.
                hashMap10.put("callDate", new androidx.room.util.TableInfo.Column("callDate", "INTEGER", false, 0, null, 1));
                hashMap10.put("refContactId", new androidx.room.util.TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
                hashMap10.put("callStatus", new androidx.room.util.TableInfo.Column("callStatus", "INTEGER", true, 0, null, 1));
                // callType is required in call, while receive_call lets it be null.
                hashMap10.put("callType", new androidx.room.util.TableInfo.Column("callType", "INTEGER", true, 0, null, 1));
                HashSet hashSet19 = new HashSet(1);
                hashSet19.add(new androidx.room.util.TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet20 = new HashSet(2);
                hashSet20.add(new androidx.room.util.TableInfo.Index("index_call_callId", false, Arrays.asList("callId"), Arrays.asList("ASC")));
                hashSet20.add(new androidx.room.util.TableInfo.Index("index_call_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo callInfo = new androidx.room.util.TableInfo("call", hashMap10, hashSet19, hashSet20);
                androidx.room.util.TableInfo callFound = androidx.room.util.TableInfo.read(db, "call");
                if (!callInfo.equals(callFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "call(com.tellavio.fakechat.wowber.room.entities.CallEntity).\n Expected:\n" + callInfo + "\n Found:\n" + callFound);
                }
                HashMap hashMap11 = new HashMap(5);
                hashMap11.put("receiveCallId", new androidx.room.util.TableInfo.Column("receiveCallId", "INTEGER", true, 1, null, 1));
                hashMap11.put("callDate", new androidx.room.util.TableInfo.Column("callDate", "INTEGER", true, 0, null, 1));
                hashMap11.put("refContactId", new androidx.room.util.TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
                hashMap11.put("scheduleCode", new androidx.room.util.TableInfo.Column("scheduleCode", "INTEGER", true, 0, null, 1));
                hashMap11.put("callType", new androidx.room.util.TableInfo.Column("callType", "INTEGER", false, 0, null, 1));
                HashSet hashSet21 = new HashSet(1);
                hashSet21.add(new androidx.room.util.TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet22 = new HashSet(2);
                hashSet22.add(new androidx.room.util.TableInfo.Index("index_receive_call_receiveCallId", false, Arrays.asList("receiveCallId"), Arrays.asList("ASC")));
                hashSet22.add(new androidx.room.util.TableInfo.Index("index_receive_call_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo receiveCallInfo = new androidx.room.util.TableInfo("receive_call", hashMap11, hashSet21, hashSet22);
                androidx.room.util.TableInfo receiveCallFound = androidx.room.util.TableInfo.read(db, "receive_call");
                if (!receiveCallInfo.equals(receiveCallFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "receive_call(com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity).\n Expected:\n" + receiveCallInfo + "\n Found:\n" + receiveCallFound);
                }
                // Reached only when all eleven tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing is needed after a migration.
            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }
        }, "39e2d78c223762055e7077823aa187dd", "1b49c0edc02fe8e6f1cbce679de3d6ce");
        // Wraps the delegate in the open helper configuration and hands it to the configured
        // factory, which creates the helper that runs createAllTables() on first creation and onOpen() on every open.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration helperConfiguration = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory comes from the database configuration, so the SQLite helper implementation
        // in use is chosen when the database is built, not here.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    /**
     * The map of auto-migration specs is not read, and the returned list is empty, so no automatic
     * migrations exist for this schema.
     */
    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> map) {
        // A zero-length array gives an empty fixed-size list.
        return Arrays.asList(new androidx.room.migration.Migration[0]);
    }

    /**
     * No auto-migration spec classes are required, which fits the empty migration list above.
     */
    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // A new empty set is returned on each call.
        return new HashSet();
    }

    /**
     * Maps each DAO interface to the type converter classes its implementation requires.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keys are the DAO interfaces and values come from each implementation's static
        // getRequiredConverters().
        HashMap hashMap = new HashMap();
        hashMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
        hashMap.put(ConversationDao.class, ConversationDaoImpl.getRequiredConverters());
        hashMap.put(GroupMemberDao.class, GroupMemberDaoImpl.getRequiredConverters());
        hashMap.put(AutoConversationDao.class, AutoConversationDaoImpl.getRequiredConverters());
        hashMap.put(StatusDao.class, StatusDaoImpl.getRequiredConverters());
        hashMap.put(AdvancedAutoConversationDao.class, AdvancedAutoConversationDaoImpl.getRequiredConverters());
        hashMap.put(AutoTriggerWordDao.class, AutoTriggerWordDaoImpl.getRequiredConverters());
        hashMap.put(VideoCallLibraryDao.class, VideoCallLibraryDaoImpl.getRequiredConverters());
        hashMap.put(CallDao.class, CallDaoImpl.getRequiredConverters());
        hashMap.put(ReceiveCallScheduleDao.class, ReceiveCallScheduleDaoImpl.getRequiredConverters());
        // The map holds one entry for each of the ten DAO interfaces that this class serves.
        return hashMap;
    }
}
