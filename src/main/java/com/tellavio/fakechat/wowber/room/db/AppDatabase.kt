package com.tellavio.fakechat.wowber.room.db

import androidx.room.RoomDatabase
import com.tellavio.fakechat.wowber.room.dao.AdvancedAutoConversationDao
import com.tellavio.fakechat.wowber.room.dao.AutoConversationDao
import com.tellavio.fakechat.wowber.room.dao.AutoTriggerWordDao
import com.tellavio.fakechat.wowber.room.dao.CallDao
import com.tellavio.fakechat.wowber.room.dao.ContactDao
import com.tellavio.fakechat.wowber.room.dao.ConversationDao
import com.tellavio.fakechat.wowber.room.dao.GroupMemberDao
import com.tellavio.fakechat.wowber.room.dao.ReceiveCallScheduleDao
import com.tellavio.fakechat.wowber.room.dao.StatusDao
import com.tellavio.fakechat.wowber.room.dao.VideoCallLibraryDao

/**
 * Room generates the implementations of these abstract accessors; each one returns the DAO for one
 * table group.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun getContactDao(): ContactDao
    abstract fun getCallDao(): CallDao
    abstract fun getAutoConversationDao(): AutoConversationDao
    abstract fun getStatusDao(): StatusDao
    abstract fun getConversationDao(): ConversationDao
    /**
     * Accessor names do not match their types here: this returns VideoCallLibraryDao,
     * getMessageDao returns AdvancedAutoConversationDao, and getSettingsDao returns
     * AutoTriggerWordDao.
     */
    abstract fun getUserDao(): VideoCallLibraryDao
    abstract fun getGroupMemberDao(): GroupMemberDao
    abstract fun getMessageDao(): AdvancedAutoConversationDao
    abstract fun getSettingsDao(): AutoTriggerWordDao
    abstract fun getScheduleDao(): ReceiveCallScheduleDao
}
