package com.tellavio.fakechat.wowber.room.db;

import androidx.room.r0;
import androidx.room.t0;
import androidx.room.w;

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
import com.tellavio.fakechat.wowber.room.dao.GroupMemberDao2;
import com.tellavio.fakechat.wowber.room.dao.ReceiveCallDao;
import com.tellavio.fakechat.wowber.room.dao.ReceiveCallDaoImpl;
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
 * The concrete database. It creates the eleven tables, checks the stored schema against the
 * expected one on open, and lazily creates one instance of each DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each field caches one DAO for the accessor that returns its type. The field's type, not its
     * name, tells which accessor it backs. volatile is required so the unlocked null check in an
     * accessor never sees a reference to a half-built instance.
     */
    private volatile AdvancedAutoConversationDao conversationDao;
    private volatile AutoConversationDao groupMemberDao;
    private volatile GroupMemberDao advancedAutoConversationDao;
    private volatile ConversationDao autoConversationDao;
    private volatile AutoTriggerWordDao statusEntryDao;
    private volatile StatusDao callDao;
    private volatile CallDao statusDao;
    private volatile ContactDao contactDao;
    private volatile VideoCallLibraryDao receiveCallDao;
    private volatile ReceiveCallScheduleDao videoCallLibraryDao;

    /**
     * Returns the single AdvancedAutoConversationDao for this database, created on first use with
     * double-checked locking. The fast path skips the lock once the field is set. The check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    @Override
    public AdvancedAutoConversationDao E() {
        AdvancedAutoConversationDao advancedAutoConversationDao;
        if (this.conversationDao != null) {
            return this.conversationDao;
        }
        synchronized (this) {
            if (this.conversationDao == null) {
                this.conversationDao = new AdvancedAutoConversationDaoImpl(this);
            }
            // The value is read into a local inside the lock, so the value returned is the one
            // this thread saw under the lock, not a second volatile read.
            advancedAutoConversationDao = this.conversationDao;
        }
        return advancedAutoConversationDao;
    }

    /**
     * Same lazy, at-most-once creation as E(), for AutoConversationDao.
     */
    @Override
    public AutoConversationDao F() {
        AutoConversationDao autoConversationDao;
        if (this.groupMemberDao != null) {
            return this.groupMemberDao;
        }
        synchronized (this) {
            if (this.groupMemberDao == null) {
                this.groupMemberDao = new AutoConversationDaoImpl(this);
            }
            autoConversationDao = this.groupMemberDao;
        }
        return autoConversationDao;
    }

    /**
     * Same lazy, at-most-once creation as E(), for AutoTriggerWordDao.
     */
    @Override
    public AutoTriggerWordDao G() {
        AutoTriggerWordDao autoTriggerWordDao;
        if (this.statusEntryDao != null) {
            return this.statusEntryDao;
        }
        synchronized (this) {
            if (this.statusEntryDao == null) {
                this.statusEntryDao = new AutoTriggerWordDaoImpl(this);
            }
            autoTriggerWordDao = this.statusEntryDao;
        }
        return autoTriggerWordDao;
    }

    /**
     * Same lazy, at-most-once creation as E(), for CallDao.
     */
    @Override
    public CallDao H() {
        CallDao callDao;
        if (this.statusDao != null) {
            return this.statusDao;
        }
        synchronized (this) {
            if (this.statusDao == null) {
                this.statusDao = new CallDaoImpl(this);
            }
            callDao = this.statusDao;
        }
        return callDao;
    }

    /**
     * Same lazy, at-most-once creation as E(), for ContactDao.
     */
    @Override
    public ContactDao I() {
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
     * Same lazy, at-most-once creation as E(), for ConversationDao.
     */
    @Override
    public ConversationDao J() {
        ConversationDao conversationDao;
        if (this.autoConversationDao != null) {
            return this.autoConversationDao;
        }
        synchronized (this) {
            if (this.autoConversationDao == null) {
                this.autoConversationDao = new ConversationDaoImpl(this);
            }
            conversationDao = this.autoConversationDao;
        }
        return conversationDao;
    }

    /**
     * Same lazy, at-most-once creation as E(). The GroupMemberDao instance here is a
     * GroupMemberDao2.
     */
    @Override
    public GroupMemberDao K() {
        GroupMemberDao groupMemberDao;
        if (this.advancedAutoConversationDao != null) {
            return this.advancedAutoConversationDao;
        }
        synchronized (this) {
            if (this.advancedAutoConversationDao == null) {
                this.advancedAutoConversationDao = new GroupMemberDao2(this);
            }
            groupMemberDao = this.advancedAutoConversationDao;
        }
        return groupMemberDao;
    }

    /**
     * Same lazy, at-most-once creation as E(). The ReceiveCallScheduleDao instance here is a
     * ReceiveCallDao.
     */
    @Override
    public ReceiveCallScheduleDao L() {
        ReceiveCallScheduleDao receiveCallScheduleDao;
        if (this.videoCallLibraryDao != null) {
            return this.videoCallLibraryDao;
        }
        synchronized (this) {
            if (this.videoCallLibraryDao == null) {
                this.videoCallLibraryDao = new ReceiveCallDao(this);
            }
            receiveCallScheduleDao = this.videoCallLibraryDao;
        }
        return receiveCallScheduleDao;
    }

    /**
     * Same lazy, at-most-once creation as E(), for StatusDao.
     */
    @Override
    public StatusDao M() {
        StatusDao statusDao;
        if (this.callDao != null) {
            return this.callDao;
        }
        synchronized (this) {
            if (this.callDao == null) {
                this.callDao = new StatusDaoImpl(this);
            }
            statusDao = this.callDao;
        }
        return statusDao;
    }

    /**
     * Same lazy, at-most-once creation as E(). The VideoCallLibraryDao instance here is a
     * ReceiveCallDaoImpl.
     */
    @Override
    public VideoCallLibraryDao N() {
        VideoCallLibraryDao videoCallLibraryDao;
        if (this.receiveCallDao != null) {
            return this.receiveCallDao;
        }
        synchronized (this) {
            if (this.receiveCallDao == null) {
                this.receiveCallDao = new ReceiveCallDaoImpl(this);
            }
            videoCallLibraryDao = this.receiveCallDao;
        }
        return videoCallLibraryDao;
    }

    @Override
    protected w g() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // These eleven names are the tables whose changes are tracked for observers. A new table
        // must be added here, or writes to it will not notify anyone. Both maps are empty.
        return new w(this, hashMap, hashMap2, "contact", "conversation", "group_member", "auto_conversation", "status_entry", "status", "advanced_auto_conversation", "auto_trigger_words", "video_call_library", "call", "receive_call");
    }

    @Override
    protected androidx.sqlite.db.h h(androidx.room.n configuration) {
        // The 1 passed to t0.a is the schema version. j() supplies no migrations, so raising this
        // number needs matching migration entries there. The two hash strings after the delegate
        // must stay in step with the hash inserted into room_master_table.
        t0 openHelper = new t0(configuration, new t0.a(1) {
            @Override
            public void a(androidx.sqlite.db.g db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`contactId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localContactId` INTEGER NOT NULL, `name` TEXT, `number` TEXT, `about` TEXT, `aboutDate` TEXT, `lastUpdated` INTEGER NOT NULL, `onlineStatus` INTEGER, `profilePic` TEXT, `wallpaper` TEXT, `customStatus` TEXT, `messageUnread` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `male` INTEGER NOT NULL, `conversationUIColor` INTEGER NOT NULL, `videoCallVideoId` INTEGER NOT NULL, `verified` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_contactId` ON `contact` (`contactId`)");
                // Deleting a contact cascades to its rows here and in group_member,
                // auto_conversation, status, advanced_auto_conversation, call and receive_call. It
                // then continues one more level: status rows take their status_entry rows with
                // them, and advanced_auto_conversation rows take their auto_trigger_words rows.
                // The index on refContactId lets each cascade find child rows without scanning the
                // whole table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`conversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `imageUrl` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `youLiked` INTEGER NOT NULL, `friendLiked` INTEGER NOT NULL, `likedCount` INTEGER NOT NULL, `videoUri` TEXT, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_conversationId` ON `conversation` (`conversationId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_refContactId` ON `conversation` (`refContactId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `group_member` (`groupMemberId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `refContactId` INTEGER NOT NULL, `name` TEXT, `color` INTEGER NOT NULL, `profilePic` TEXT, `memberFromContactId` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_member_groupMemberId` ON `group_member` (`groupMemberId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_member_refContactId` ON `group_member` (`refContactId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `auto_conversation` (`autoConversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversationId` INTEGER NOT NULL, `data` TEXT, `imageUrl` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `youLiked` INTEGER NOT NULL, `friendLiked` INTEGER NOT NULL, `likedCount` INTEGER NOT NULL, `videoUri` TEXT, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_conversation_autoConversationId` ON `auto_conversation` (`autoConversationId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_conversation_refContactId` ON `auto_conversation` (`refContactId`)");
                // status_entry is created before status, which it references. SQLite does not
                // check that a parent table exists when a table is created, only when rows are
                // written, so this order works. The primary key lacks NOT NULL, but an INTEGER
                // PRIMARY KEY is the rowid alias and still gets a value when null is inserted. A
                // row whose refStatusId is null is not checked against status.
                db.execSQL("CREATE TABLE IF NOT EXISTS `status_entry` (`statusEntryId` INTEGER PRIMARY KEY AUTOINCREMENT, `refStatusId` INTEGER, `data` TEXT, `imageUrl` TEXT, `fontPath` TEXT, `type` INTEGER, `viewCount` INTEGER NOT NULL, `bgColor` INTEGER NOT NULL, `isSeen` INTEGER NOT NULL, `time` INTEGER, FOREIGN KEY(`refStatusId`) REFERENCES `status`(`statusId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_entry_statusEntryId` ON `status_entry` (`statusEntryId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_entry_refStatusId` ON `status_entry` (`refStatusId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `status` (`statusId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `refContactId` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_statusId` ON `status` (`statusId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_refContactId` ON `status` (`refContactId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `advanced_auto_conversation` (`autoConversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typingDuration` INTEGER NOT NULL, `messageDelay` INTEGER NOT NULL, `triggerWords` TEXT, `triggerDate` INTEGER NOT NULL, `triggerTime` INTEGER NOT NULL, `isCanNotify` INTEGER NOT NULL, `triggerType` INTEGER, `conversationId` INTEGER NOT NULL, `data` TEXT, `imageUrl` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `youLiked` INTEGER NOT NULL, `friendLiked` INTEGER NOT NULL, `likedCount` INTEGER NOT NULL, `videoUri` TEXT, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_advanced_auto_conversation_autoConversationId` ON `advanced_auto_conversation` (`autoConversationId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_advanced_auto_conversation_refContactId` ON `advanced_auto_conversation` (`refContactId`)");
                // Trigger words hang off advanced_auto_conversation, not contact, so they are
                // removed when their parent row is deleted, including when that row is removed by
                // a contact cascade.
                db.execSQL("CREATE TABLE IF NOT EXISTS `auto_trigger_words` (`triggerWordId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `refAutoConversationId` INTEGER NOT NULL, `word` TEXT, `wordType` INTEGER NOT NULL, FOREIGN KEY(`refAutoConversationId`) REFERENCES `advanced_auto_conversation`(`autoConversationId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_trigger_words_triggerWordId` ON `auto_trigger_words` (`triggerWordId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_trigger_words_refAutoConversationId` ON `auto_trigger_words` (`refAutoConversationId`)");
                // video_call_library has no foreign key, so deleting a contact never removes rows
                // from it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_call_library` (`videoLibraryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoUri` TEXT, `thumbUrl` TEXT, `videoName` TEXT)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_call_library_videoLibraryId` ON `video_call_library` (`videoLibraryId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `call` (`callId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callDate` INTEGER, `refContactId` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL, `callType` INTEGER NOT NULL, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_callId` ON `call` (`callId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_refContactId` ON `call` (`refContactId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `receive_call` (`receiveCallId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callDate` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `scheduleCode` INTEGER NOT NULL, `callType` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_receive_call_receiveCallId` ON `receive_call` (`receiveCallId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_receive_call_refContactId` ON `receive_call` (`refContactId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed with the delegate at the end
                // of this constructor call. The open helper compares the stored value with that
                // string on open, so a change to any CREATE statement needs a new hash in both
                // places. INSERT OR REPLACE keeps a single fixed row, so running this again
                // overwrites the row rather than adding a duplicate.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39e2d78c223762055e7077823aa187dd')");
            }

            @Override
            public void b(androidx.sqlite.db.g db) {
                // Drops every table, then notifies each callback in g_3 through b(db). A null g_3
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
                db.execSQL("DROP TABLE IF EXISTS `receive_call`");
                if (AppDatabase_Impl.this.g_3 != null) {
                    int size = AppDatabase_Impl.this.g_3.size();
                    for (int i = 0; i < size; i++) {
                        ((r0.b) AppDatabase_Impl.this.g_3.get(i)).b(db);
                    }
                }
            }

            // Runs each callback's a(db) in registration order. Nothing is done when g_3 is null.
            @Override
            protected void c(androidx.sqlite.db.g db) {
                if (AppDatabase_Impl.this.g_3 != null) {
                    int size = AppDatabase_Impl.this.g_3.size();
                    for (int i = 0; i < size; i++) {
                        ((r0.b) AppDatabase_Impl.this.g_3.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(androidx.sqlite.db.g db) {
                AppDatabase_Impl.this.a_4 = db;
                // SQLite turns foreign key enforcement off on each new connection, so it has to be
                // switched on at every open. Without it, none of the ON DELETE CASCADE clauses in
                // the schema do anything. It runs before the callbacks below, so any writes they
                // make already get cascades.
                db.execSQL("PRAGMA foreign_keys = ON");
                AppDatabase_Impl.this.v(db);
                if (AppDatabase_Impl.this.g_3 != null) {
                    int size = AppDatabase_Impl.this.g_3.size();
                    for (int i = 0; i < size; i++) {
                        ((r0.b) AppDatabase_Impl.this.g_3.get(i)).c(db);
                    }
                }
            }

            @Override
            public void f(androidx.sqlite.db.g db) {
                androidx.room.util.c.a(db);
            }

            // Compares the expected schema of every table with the one found in the database.
            @Override
            protected t0.b g(androidx.sqlite.db.g db) {
                // Checks each table in turn: it builds the expected columns, foreign keys and
                // indexes, reads the actual ones from the database, and returns a failure at the
                // first mismatch. Success is returned only after all eleven tables match. Each
                // map's capacity equals the table's column count; for example, 17 here matches the
                // 17 columns in the contact CREATE statement.
                HashMap hashMap = new HashMap(17);
                // The third argument mirrors NOT NULL in the DDL, and the fourth is the column's
                // position in the primary key, with 0 for columns outside it. A column added to a
                // CREATE statement without a matching entry here makes the comparison fail.
                hashMap.put("contactId", new androidx.room.util.g.a("contactId", "INTEGER", true, 1, null, 1));
                hashMap.put("localContactId", new androidx.room.util.g.a("localContactId", "INTEGER", true, 0, null, 1));
                hashMap.put("name", new androidx.room.util.g.a("name", "TEXT", false, 0, null, 1));
                hashMap.put("number", new androidx.room.util.g.a("number", "TEXT", false, 0, null, 1));
                hashMap.put("about", new androidx.room.util.g.a("about", "TEXT", false, 0, null, 1));
                hashMap.put("aboutDate", new androidx.room.util.g.a("aboutDate", "TEXT", false, 0, null, 1));
                hashMap.put("lastUpdated", new androidx.room.util.g.a("lastUpdated", "INTEGER", true, 0, null, 1));
                hashMap.put("onlineStatus", new androidx.room.util.g.a("onlineStatus", "INTEGER", false, 0, null, 1));
                hashMap.put("profilePic", new androidx.room.util.g.a("profilePic", "TEXT", false, 0, null, 1));
                hashMap.put("wallpaper", new androidx.room.util.g.a("wallpaper", "TEXT", false, 0, null, 1));
                hashMap.put("customStatus", new androidx.room.util.g.a("customStatus", "TEXT", false, 0, null, 1));
                hashMap.put("messageUnread", new androidx.room.util.g.a("messageUnread", "INTEGER", true, 0, null, 1));
                hashMap.put("isGroup", new androidx.room.util.g.a("isGroup", "INTEGER", true, 0, null, 1));
                hashMap.put("male", new androidx.room.util.g.a("male", "INTEGER", true, 0, null, 1));
                hashMap.put("conversationUIColor", new androidx.room.util.g.a("conversationUIColor", "INTEGER", true, 0, null, 1));
                hashMap.put("videoCallVideoId", new androidx.room.util.g.a("videoCallVideoId", "INTEGER", true, 0, null, 1));
                hashMap.put("verified", new androidx.room.util.g.a("verified", "INTEGER", true, 0, null, 1));
                // contact declares no foreign keys, so the expected set is empty.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new androidx.room.util.g.d("index_contact_contactId", false, Arrays.asList("contactId"), Arrays.asList("ASC")));
                androidx.room.util.g contactInfo = new androidx.room.util.g("contact", hashMap, hashSet, hashSet2);
                androidx.room.util.g contactFound = androidx.room.util.g.a(db, "contact");
                if (!contactInfo.equals(contactFound)) {
                    return new t0.b(false, "contact(com.tellavio.fakechat.wowber.room.entities.ContactEntity).\n Expected:\n" + contactInfo + "\n Found:\n" + contactFound);
                }
                HashMap hashMap2 = new HashMap(18);
                hashMap2.put("conversationId", new androidx.room.util.g.a("conversationId", "INTEGER", true, 1, null, 1));
                hashMap2.put("data", new androidx.room.util.g.a("data", "TEXT", false, 0, null, 1));
                hashMap2.put("imageUrl", new androidx.room.util.g.a("imageUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("type", new androidx.room.util.g.a("type", "INTEGER", false, 0, null, 1));
                hashMap2.put("messageDirection", new androidx.room.util.g.a("messageDirection", "INTEGER", false, 0, null, 1));
                hashMap2.put("deliveryStatus", new androidx.room.util.g.a("deliveryStatus", "INTEGER", false, 0, null, 1));
                hashMap2.put("time", new androidx.room.util.g.a("time", "INTEGER", false, 0, null, 1));
                hashMap2.put("mediaLength", new androidx.room.util.g.a("mediaLength", "TEXT", false, 0, null, 1));
                hashMap2.put("isExtended", new androidx.room.util.g.a("isExtended", "INTEGER", true, 0, null, 1));
                hashMap2.put("refContactId", new androidx.room.util.g.a("refContactId", "INTEGER", true, 0, null, 1));
                hashMap2.put("groupMemberId", new androidx.room.util.g.a("groupMemberId", "INTEGER", true, 0, null, 1));
                hashMap2.put("isDownloaded", new androidx.room.util.g.a("isDownloaded", "INTEGER", true, 0, null, 1));
                hashMap2.put("isStarred", new androidx.room.util.g.a("isStarred", "INTEGER", true, 0, null, 1));
                hashMap2.put("isRemoved", new androidx.room.util.g.a("isRemoved", "INTEGER", true, 0, null, 1));
                hashMap2.put("youLiked", new androidx.room.util.g.a("youLiked", "INTEGER", true, 0, null, 1));
                hashMap2.put("friendLiked", new androidx.room.util.g.a("friendLiked", "INTEGER", true, 0, null, 1));
                hashMap2.put("likedCount", new androidx.room.util.g.a("likedCount", "INTEGER", true, 0, null, 1));
                hashMap2.put("videoUri", new androidx.room.util.g.a("videoUri", "TEXT", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(1);
                // The arguments are parent table, delete action, update action, child columns and
                // parent columns. This order is the reverse of the DDL text, which lists ON UPDATE
                // before ON DELETE.
                hashSet3.add(new androidx.room.util.g.b("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet4 = new HashSet(2);
                hashSet4.add(new androidx.room.util.g.d("index_conversation_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
                hashSet4.add(new androidx.room.util.g.d("index_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.g conversationInfo = new androidx.room.util.g("conversation", hashMap2, hashSet3, hashSet4);
                androidx.room.util.g conversationFound = androidx.room.util.g.a(db, "conversation");
                if (!conversationInfo.equals(conversationFound)) {
                    return new t0.b(false, "conversation(com.tellavio.fakechat.wowber.room.entities.ConversationEntity).\n Expected:\n" + conversationInfo + "\n Found:\n" + conversationFound);
                }
                HashMap hashMap3 = new HashMap(6);
                hashMap3.put("groupMemberId", new androidx.room.util.g.a("groupMemberId", "INTEGER", true, 1, null, 1));
                hashMap3.put("refContactId", new androidx.room.util.g.a("refContactId", "INTEGER", true, 0, null, 1));
                hashMap3.put("name", new androidx.room.util.g.a("name", "TEXT", false, 0, null, 1));
                hashMap3.put("color", new androidx.room.util.g.a("color", "INTEGER", true, 0, null, 1));
                hashMap3.put("profilePic", new androidx.room.util.g.a("profilePic", "TEXT", false, 0, null, 1));
                hashMap3.put("memberFromContactId", new androidx.room.util.g.a("memberFromContactId", "INTEGER", false, 0, null, 1));
                HashSet hashSet5 = new HashSet(1);
                hashSet5.add(new androidx.room.util.g.b("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet6 = new HashSet(2);
                hashSet6.add(new androidx.room.util.g.d("index_group_member_groupMemberId", false, Arrays.asList("groupMemberId"), Arrays.asList("ASC")));
                hashSet6.add(new androidx.room.util.g.d("index_group_member_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.g groupMemberInfo = new androidx.room.util.g("group_member", hashMap3, hashSet5, hashSet6);
                androidx.room.util.g groupMemberFound = androidx.room.util.g.a(db, "group_member");
                if (!groupMemberInfo.equals(groupMemberFound)) {
                    return new t0.b(false, "group_member(com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity).\n Expected:\n" + groupMemberInfo + "\n Found:\n" + groupMemberFound);
                }
                HashMap hashMap4 = new HashMap(19);
                hashMap4.put("autoConversationId", new androidx.room.util.g.a("autoConversationId", "INTEGER", true, 1, null, 1));
                hashMap4.put("conversationId", new androidx.room.util.g.a("conversationId", "INTEGER", true, 0, null, 1));
                hashMap4.put("data", new androidx.room.util.g.a("data", "TEXT", false, 0, null, 1));
                hashMap4.put("imageUrl", new androidx.room.util.g.a("imageUrl", "TEXT", false, 0, null, 1));
                hashMap4.put("type", new androidx.room.util.g.a("type", "INTEGER", false, 0, null, 1));
                hashMap4.put("messageDirection", new androidx.room.util.g.a("messageDirection", "INTEGER", false, 0, null, 1));
                hashMap4.put("deliveryStatus", new androidx.room.util.g.a("deliveryStatus", "INTEGER", false, 0, null, 1));
                hashMap4.put("time", new androidx.room.util.g.a("time", "INTEGER", false, 0, null, 1));
                hashMap4.put("mediaLength", new androidx.room.util.g.a("mediaLength", "TEXT", false, 0, null, 1));
                hashMap4.put("isExtended", new androidx.room.util.g.a("isExtended", "INTEGER", true, 0, null, 1));
                hashMap4.put("refContactId", new androidx.room.util.g.a("refContactId", "INTEGER", true, 0, null, 1));
                hashMap4.put("groupMemberId", new androidx.room.util.g.a("groupMemberId", "INTEGER", true, 0, null, 1));
                hashMap4.put("isDownloaded", new androidx.room.util.g.a("isDownloaded", "INTEGER", true, 0, null, 1));
                hashMap4.put("isStarred", new androidx.room.util.g.a("isStarred", "INTEGER", true, 0, null, 1));
                hashMap4.put("isRemoved", new androidx.room.util.g.a("isRemoved", "INTEGER", true, 0, null, 1));
                hashMap4.put("youLiked", new androidx.room.util.g.a("youLiked", "INTEGER", true, 0, null, 1));
                hashMap4.put("friendLiked", new androidx.room.util.g.a("friendLiked", "INTEGER", true, 0, null, 1));
                hashMap4.put("likedCount", new androidx.room.util.g.a("likedCount", "INTEGER", true, 0, null, 1));
                hashMap4.put("videoUri", new androidx.room.util.g.a("videoUri", "TEXT", false, 0, null, 1));
                HashSet hashSet7 = new HashSet(1);
                hashSet7.add(new androidx.room.util.g.b("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet8 = new HashSet(2);
                hashSet8.add(new androidx.room.util.g.d("index_auto_conversation_autoConversationId", false, Arrays.asList("autoConversationId"), Arrays.asList("ASC")));
                hashSet8.add(new androidx.room.util.g.d("index_auto_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.g autoConversationInfo = new androidx.room.util.g("auto_conversation", hashMap4, hashSet7, hashSet8);
                androidx.room.util.g autoConversationFound = androidx.room.util.g.a(db, "auto_conversation");
                if (!autoConversationInfo.equals(autoConversationFound)) {
                    return new t0.b(false, "auto_conversation(com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity).\n Expected:\n" + autoConversationInfo + "\n Found:\n" + autoConversationFound);
                }
                HashMap hashMap5 = new HashMap(10);
                // false here matches the status_entry DDL, which declares no NOT NULL on its key.
                // Adding NOT NULL in one place but not the other breaks validation.
                hashMap5.put("statusEntryId", new androidx.room.util.g.a("statusEntryId", "INTEGER", false, 1, null, 1));
                hashMap5.put("refStatusId", new androidx.room.util.g.a("refStatusId", "INTEGER", false, 0, null, 1));
                hashMap5.put("data", new androidx.room.util.g.a("data", "TEXT", false, 0, null, 1));
                hashMap5.put("imageUrl", new androidx.room.util.g.a("imageUrl", "TEXT", false, 0, null, 1));
                hashMap5.put("fontPath", new androidx.room.util.g.a("fontPath", "TEXT", false, 0, null, 1));
                hashMap5.put("type", new androidx.room.util.g.a("type", "INTEGER", false, 0, null, 1));
                hashMap5.put("viewCount", new androidx.room.util.g.a("viewCount", "INTEGER", true, 0, null, 1));
                hashMap5.put("bgColor", new androidx.room.util.g.a("bgColor", "INTEGER", true, 0, null, 1));
                hashMap5.put("isSeen", new androidx.room.util.g.a("isSeen", "INTEGER", true, 0, null, 1));
                hashMap5.put("time", new androidx.room.util.g.a("time", "INTEGER", false, 0, null, 1));
                HashSet hashSet9 = new HashSet(1);
                hashSet9.add(new androidx.room.util.g.b("status", "CASCADE", "NO ACTION", Arrays.asList("refStatusId"), Arrays.asList("statusId")));
                HashSet hashSet10 = new HashSet(2);
                hashSet10.add(new androidx.room.util.g.d("index_status_entry_statusEntryId", false, Arrays.asList("statusEntryId"), Arrays.asList("ASC")));
                hashSet10.add(new androidx.room.util.g.d("index_status_entry_refStatusId", false, Arrays.asList("refStatusId"), Arrays.asList("ASC")));
                androidx.room.util.g statusEntryInfo = new androidx.room.util.g("status_entry", hashMap5, hashSet9, hashSet10);
                androidx.room.util.g statusEntryFound = androidx.room.util.g.a(db, "status_entry");
                if (!statusEntryInfo.equals(statusEntryFound)) {
                    return new t0.b(false, "status_entry(com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity).\n Expected:\n" + statusEntryInfo + "\n Found:\n" + statusEntryFound);
                }
                HashMap hashMap6 = new HashMap(3);
                hashMap6.put("statusId", new androidx.room.util.g.a("statusId", "INTEGER", true, 1, null, 1));
                hashMap6.put("time", new androidx.room.util.g.a("time", "INTEGER", false, 0, null, 1));
                hashMap6.put("refContactId", new androidx.room.util.g.a("refContactId", "INTEGER", false, 0, null, 1));
                HashSet hashSet11 = new HashSet(1);
                hashSet11.add(new androidx.room.util.g.b("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet12 = new HashSet(2);
                hashSet12.add(new androidx.room.util.g.d("index_status_statusId", false, Arrays.asList("statusId"), Arrays.asList("ASC")));
                hashSet12.add(new androidx.room.util.g.d("index_status_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.g statusInfo = new androidx.room.util.g("status", hashMap6, hashSet11, hashSet12);
                androidx.room.util.g statusFound = androidx.room.util.g.a(db, "status");
                if (!statusInfo.equals(statusFound)) {
                    return new t0.b(false, "status(com.tellavio.fakechat.wowber.room.entities.StatusEntity).\n Expected:\n" + statusInfo + "\n Found:\n" + statusFound);
                }
                HashMap hashMap7 = new HashMap(26);
                hashMap7.put("autoConversationId", new androidx.room.util.g.a("autoConversationId", "INTEGER", true, 1, null, 1));
                hashMap7.put("typingDuration", new androidx.room.util.g.a("typingDuration", "INTEGER", true, 0, null, 1));
                hashMap7.put("messageDelay", new androidx.room.util.g.a("messageDelay", "INTEGER", true, 0, null, 1));
                hashMap7.put("triggerWords", new androidx.room.util.g.a("triggerWords", "TEXT", false, 0, null, 1));
                hashMap7.put("triggerDate", new androidx.room.util.g.a("triggerDate", "INTEGER", true, 0, null, 1));
                hashMap7.put("triggerTime", new androidx.room.util.g.a("triggerTime", "INTEGER", true, 0, null, 1));
                hashMap7.put("isCanNotify", new androidx.room.util.g.a("isCanNotify", "INTEGER", true, 0, null, 1));
                hashMap7.put("triggerType", new androidx.room.util.g.a("triggerType", "INTEGER", false, 0, null, 1));
                hashMap7.put("conversationId", new androidx.room.util.g.a("conversationId", "INTEGER", true, 0, null, 1));
                hashMap7.put("data", new androidx.room.util.g.a("data", "TEXT", false, 0, null, 1));
                hashMap7.put("imageUrl", new androidx.room.util.g.a("imageUrl", "TEXT", false, 0, null, 1));
                hashMap7.put("type", new androidx.room.util.g.a("type", "INTEGER", false, 0, null, 1));
                hashMap7.put("messageDirection", new androidx.room.util.g.a("messageDirection", "INTEGER", false, 0, null, 1));
                hashMap7.put("deliveryStatus", new androidx.room.util.g.a("deliveryStatus", "INTEGER", false, 0, null, 1));
                hashMap7.put("time", new androidx.room.util.g.a("time", "INTEGER", false, 0, null, 1));
                hashMap7.put("mediaLength", new androidx.room.util.g.a("mediaLength", "TEXT", false, 0, null, 1));
                hashMap7.put("isExtended", new androidx.room.util.g.a("isExtended", "INTEGER", true, 0, null, 1));
                hashMap7.put("refContactId", new androidx.room.util.g.a("refContactId", "INTEGER", true, 0, null, 1));
                hashMap7.put("groupMemberId", new androidx.room.util.g.a("groupMemberId", "INTEGER", true, 0, null, 1));
                hashMap7.put("isDownloaded", new androidx.room.util.g.a("isDownloaded", "INTEGER", true, 0, null, 1));
                hashMap7.put("isStarred", new androidx.room.util.g.a("isStarred", "INTEGER", true, 0, null, 1));
                hashMap7.put("isRemoved", new androidx.room.util.g.a("isRemoved", "INTEGER", true, 0, null, 1));
                hashMap7.put("youLiked", new androidx.room.util.g.a("youLiked", "INTEGER", true, 0, null, 1));
                hashMap7.put("friendLiked", new androidx.room.util.g.a("friendLiked", "INTEGER", true, 0, null, 1));
                hashMap7.put("likedCount", new androidx.room.util.g.a("likedCount", "INTEGER", true, 0, null, 1));
                hashMap7.put("videoUri", new androidx.room.util.g.a("videoUri", "TEXT", false, 0, null, 1));
                HashSet hashSet13 = new HashSet(1);
                hashSet13.add(new androidx.room.util.g.b("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet14 = new HashSet(2);
                hashSet14.add(new androidx.room.util.g.d("index_advanced_auto_conversation_autoConversationId", false, Arrays.asList("autoConversationId"), Arrays.asList("ASC")));
                hashSet14.add(new androidx.room.util.g.d("index_advanced_auto_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.g advancedAutoConversationInfo = new androidx.room.util.g("advanced_auto_conversation", hashMap7, hashSet13, hashSet14);
                androidx.room.util.g advancedAutoConversationFound = androidx.room.util.g.a(db, "advanced_auto_conversation");
                if (!advancedAutoConversationInfo.equals(advancedAutoConversationFound)) {
                    return new t0.b(false, "advanced_auto_conversation(com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity).\n Expected:\n" + advancedAutoConversationInfo + "\n Found:\n" + advancedAutoConversationFound);
                }
                HashMap hashMap8 = new HashMap(4);
                hashMap8.put("triggerWordId", new androidx.room.util.g.a("triggerWordId", "INTEGER", true, 1, null, 1));
                hashMap8.put("refAutoConversationId", new androidx.room.util.g.a("refAutoConversationId", "INTEGER", true, 0, null, 1));
                hashMap8.put("word", new androidx.room.util.g.a("word", "TEXT", false, 0, null, 1));
                hashMap8.put("wordType", new androidx.room.util.g.a("wordType", "INTEGER", true, 0, null, 1));
                HashSet hashSet15 = new HashSet(1);
                hashSet15.add(new androidx.room.util.g.b("advanced_auto_conversation", "CASCADE", "NO ACTION", Arrays.asList("refAutoConversationId"), Arrays.asList("autoConversationId")));
                HashSet hashSet16 = new HashSet(2);
                hashSet16.add(new androidx.room.util.g.d("index_auto_trigger_words_triggerWordId", false, Arrays.asList("triggerWordId"), Arrays.asList("ASC")));
                hashSet16.add(new androidx.room.util.g.d("index_auto_trigger_words_refAutoConversationId", false, Arrays.asList("refAutoConversationId"), Arrays.asList("ASC")));
                androidx.room.util.g autoTriggerWordsInfo = new androidx.room.util.g("auto_trigger_words", hashMap8, hashSet15, hashSet16);
                androidx.room.util.g autoTriggerWordsFound = androidx.room.util.g.a(db, "auto_trigger_words");
                if (!autoTriggerWordsInfo.equals(autoTriggerWordsFound)) {
                    return new t0.b(false, "auto_trigger_words(com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity).\n Expected:\n" + autoTriggerWordsInfo + "\n Found:\n" + autoTriggerWordsFound);
                }
                HashMap hashMap9 = new HashMap(4);
                hashMap9.put("videoLibraryId", new androidx.room.util.g.a("videoLibraryId", "INTEGER", true, 1, null, 1));
                hashMap9.put("videoUri", new androidx.room.util.g.a("videoUri", "TEXT", false, 0, null, 1));
                hashMap9.put("thumbUrl", new androidx.room.util.g.a("thumbUrl", "TEXT", false, 0, null, 1));
                hashMap9.put("videoName", new androidx.room.util.g.a("videoName", "TEXT", false, 0, null, 1));
                HashSet hashSet17 = new HashSet(0);
                HashSet hashSet18 = new HashSet(1);
                hashSet18.add(new androidx.room.util.g.d("index_video_call_library_videoLibraryId", false, Arrays.asList("videoLibraryId"), Arrays.asList("ASC")));
                androidx.room.util.g videoCallLibraryInfo = new androidx.room.util.g("video_call_library", hashMap9, hashSet17, hashSet18);
                androidx.room.util.g videoCallLibraryFound = androidx.room.util.g.a(db, "video_call_library");
                if (!videoCallLibraryInfo.equals(videoCallLibraryFound)) {
                    return new t0.b(false, "video_call_library(com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity).\n Expected:\n" + videoCallLibraryInfo + "\n Found:\n" + videoCallLibraryFound);
                }
                HashMap hashMap10 = new HashMap(5);
                hashMap10.put("callId", new androidx.room.util.g.a("callId", "INTEGER", true, 1, null, 1));
                hashMap10.put("callDate", new androidx.room.util.g.a("callDate", "INTEGER", false, 0, null, 1));
                hashMap10.put("refContactId", new androidx.room.util.g.a("refContactId", "INTEGER", true, 0, null, 1));
                hashMap10.put("callStatus", new androidx.room.util.g.a("callStatus", "INTEGER", true, 0, null, 1));
                hashMap10.put("callType", new androidx.room.util.g.a("callType", "INTEGER", true, 0, null, 1));
                HashSet hashSet19 = new HashSet(1);
                hashSet19.add(new androidx.room.util.g.b("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet20 = new HashSet(2);
                hashSet20.add(new androidx.room.util.g.d("index_call_callId", false, Arrays.asList("callId"), Arrays.asList("ASC")));
                hashSet20.add(new androidx.room.util.g.d("index_call_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.g callInfo = new androidx.room.util.g("call", hashMap10, hashSet19, hashSet20);
                androidx.room.util.g callFound = androidx.room.util.g.a(db, "call");
                if (!callInfo.equals(callFound)) {
                    return new t0.b(false, "call(com.tellavio.fakechat.wowber.room.entities.CallEntity).\n Expected:\n" + callInfo + "\n Found:\n" + callFound);
                }
                HashMap hashMap11 = new HashMap(5);
                hashMap11.put("receiveCallId", new androidx.room.util.g.a("receiveCallId", "INTEGER", true, 1, null, 1));
                // callDate is required here but nullable in call at 501; each entry follows its
                // own table's CREATE statement.
                hashMap11.put("callDate", new androidx.room.util.g.a("callDate", "INTEGER", true, 0, null, 1));
                hashMap11.put("refContactId", new androidx.room.util.g.a("refContactId", "INTEGER", true, 0, null, 1));
                hashMap11.put("scheduleCode", new androidx.room.util.g.a("scheduleCode", "INTEGER", true, 0, null, 1));
                hashMap11.put("callType", new androidx.room.util.g.a("callType", "INTEGER", false, 0, null, 1));
                HashSet hashSet21 = new HashSet(1);
                hashSet21.add(new androidx.room.util.g.b("contact", "CASCADE", "NO ACTION", Arrays.asList("refContactId"), Arrays.asList("contactId")));
                HashSet hashSet22 = new HashSet(2);
                hashSet22.add(new androidx.room.util.g.d("index_receive_call_receiveCallId", false, Arrays.asList("receiveCallId"), Arrays.asList("ASC")));
                hashSet22.add(new androidx.room.util.g.d("index_receive_call_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
                androidx.room.util.g receiveCallInfo = new androidx.room.util.g("receive_call", hashMap11, hashSet21, hashSet22);
                androidx.room.util.g receiveCallFound = androidx.room.util.g.a(db, "receive_call");
                if (!receiveCallInfo.equals(receiveCallFound)) {
                    return new t0.b(false, "receive_call(com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity).\n Expected:\n" + receiveCallInfo + "\n Found:\n" + receiveCallFound);
                }
                return new t0.b(true, null);
            }

            @Override
            public void e(androidx.sqlite.db.g db) {
            }
        }, "39e2d78c223762055e7077823aa187dd", "1b49c0edc02fe8e6f1cbce679de3d6ce");
        // Wraps the delegate in the open helper configuration and hands it to the configured
        // factory, which creates the helper that runs a() on first creation and d() on every open.
        androidx.sqlite.db.h.b helperConfiguration = androidx.sqlite.db.h.b.a(configuration.b).c(configuration.c).b(openHelper).a();
        return configuration.a.a(helperConfiguration);
    }

    @Override
    public List<androidx.room.migration.b> j(Map<Class<? extends androidx.room.migration.a>, androidx.room.migration.a> map) {
        // No migrations are provided, so this empty list must grow with every schema version
        // change.
        return Arrays.asList(new androidx.room.migration.b[0]);
    }

    /**
     * No auto-migration specs are declared; the set is empty.
     */
    @Override
    public Set<Class<? extends androidx.room.migration.a>> o() {
        return new HashSet();
    }

    /**
     * Maps each DAO interface to the type converter classes its implementation requires. The
     * implementation named for each interface is the same class its accessor creates; for example,
     * VideoCallLibraryDao pairs with ReceiveCallDaoImpl as in N(), and ReceiveCallScheduleDao
     * pairs with ReceiveCallDao as in L().
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
        HashMap hashMap = new HashMap();
        hashMap.put(ContactDao.class, ContactDaoImpl.getEmptyClassList());
        hashMap.put(ConversationDao.class, ConversationDaoImpl.getRequiredConverters());
        hashMap.put(GroupMemberDao.class, GroupMemberDao2.getRequiredConverters());
        hashMap.put(AutoConversationDao.class, AutoConversationDaoImpl.getRequiredConverters());
        hashMap.put(StatusDao.class, StatusDaoImpl.getRequiredConverters());
        hashMap.put(AdvancedAutoConversationDao.class, AdvancedAutoConversationDaoImpl.getRequiredConverters());
        hashMap.put(AutoTriggerWordDao.class, AutoTriggerWordDaoImpl.getRequiredConverters());
        hashMap.put(VideoCallLibraryDao.class, ReceiveCallDaoImpl.getRequiredConverters());
        hashMap.put(CallDao.class, CallDaoImpl.getRequiredConverters());
        hashMap.put(ReceiveCallScheduleDao.class, ReceiveCallDao.getRequiredConverters());
        return hashMap;
    }
}
