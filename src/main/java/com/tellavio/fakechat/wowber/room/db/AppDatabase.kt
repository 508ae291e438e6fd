/*
 * Declares the app's RoomDatabase as an abstract class with one abstract getter for each DAO
 * interface. Because every getter is abstract, the class cannot be instantiated itself, and a
 * concrete subclass must supply each DAO.
 */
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

abstract class AppDatabase : RoomDatabase() {
    /**
     * There are ten getters in all, and adding a DAO means adding another abstract getter
     * alongside these.
     */
    abstract fun getContactDao(): ContactDao
    abstract fun getCallDao(): CallDao
    abstract fun getAutoConversationDao(): AutoConversationDao
    abstract fun getStatusDao(): StatusDao
    abstract fun getConversationDao(): ConversationDao
    abstract fun getVideoCallLibraryDao(): VideoCallLibraryDao
    abstract fun getGroupMemberDao(): GroupMemberDao
    abstract fun getAdvancedAutoConversationDao(): AdvancedAutoConversationDao
    abstract fun getAutoTriggerWordDao(): AutoTriggerWordDao
    /**
     * It is named getScheduleDao, although it returns ReceiveCallScheduleDao.
     */
    abstract fun getScheduleDao(): ReceiveCallScheduleDao
}
