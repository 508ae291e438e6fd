/*
 * Gives the rest of the app one shared entry point to a single Room database, with one method per
 * operation, each handing off to one DAO or a few. Reads mostly return LiveData straight from the
 * DAOs, while writes are blocking calls, and most of them catch and print any exception instead of
 * throwing it. Some methods choose between insert and update from the entity's id: zero or less
 * means a new row. The save helpers for contacts, groups and advanced auto conversations first
 * write a parent row and then use its id to link the child rows. Every call goes through
 * getAppDatabase, which builds the database lazily and keeps it for the life of the singleton.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.tellavio.fakechat.wowber.models.AutoConversationConfig
import com.tellavio.fakechat.wowber.models.CallLog
import com.tellavio.fakechat.wowber.models.ContactConversation
import com.tellavio.fakechat.wowber.models.ReceiveCallSchedule
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity
import com.tellavio.fakechat.wowber.room.entities.CallEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity
import java.util.Date

/**
 * Only one instance exists per process, created through getInstance, so every caller shares the
 * same database and its LiveData observers.
 */
class AppRepository private constructor(private val context: Context) {

    companion object {
        @Volatile private var instance: AppRepository? = null

        /**
         * Uses double-checked locking: the first null check avoids the lock once the instance
         * exists, and the second check inside synchronized stops two threads from both building a
         * repository. The instance is built with the application context, so the singleton does
         * not keep a short-lived Activity alive.
         */
        fun getInstance(context: Context): AppRepository =
            instance ?: synchronized(this) {
                instance ?: AppRepository(context.applicationContext).also { instance = it }
            }
    }

    /**
     * This stays null until getAppDatabase first runs, and only that synchronized method reads or
     * writes it.
     */
    private var appDatabase: AppDatabase? = null

    // Builds the database once, on first use. (isOpen stays false until the first query opens it,
    // so testing it here built a second database whose LiveData never saw the first one's writes.)
    @Synchronized
    fun getAppDatabase(): AppDatabase {
        if (appDatabase == null) {
            // The builder does not enable main-thread queries, so Room rejects the blocking reads
            // and writes here on the main thread. Callers must run those calls on a background
            // thread.
            appDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "my-database")
                .build() as AppDatabase
        }
        // This cannot be null here, because the block above assigns it under the same lock.
        return appDatabase!!
    }

    // region Contacts
    fun getContactsLive(): LiveData<List<ContactEntity>> = getAppDatabase().getContactDao().getAllContacts()
    fun getContactLive(id: Long): LiveData<ContactEntity> = getAppDatabase().getContactDao().getById(id)
    fun getContactsListLive(): LiveData<List<ContactEntity>> = getAppDatabase().getContactDao().getFavoriteContacts()
    fun getFilteredContactsLive(): LiveData<List<ContactEntity>> = getAppDatabase().getContactDao().getBlockedContacts()
    fun getContactSummariesLive(): LiveData<List<ContactConversation>> = getAppDatabase().getContactDao().getContactConversations()

    /**
     * Inserts the contact and then saves a DATE divider message linked to the new id, so every new
     * conversation starts with a date marker. If the insert throws, id stays 0, the divider is
     * still saved with contactId 0, and 0 is returned.
     */
    fun insertContact(contact: ContactEntity): Long {
        var id = 0L
        try { id = getAppDatabase().getContactDao().insert(contact) } catch (e: Exception) { e.printStackTrace() }
        try {
            saveMessage(ConversationEntity().apply {
                contactId = id
                date = Date(System.currentTimeMillis())
                direction = ConversationEntity.Direction.DIVIDER
                type = ConversationEntity.MessageType.DATE
            })
        } catch (e: Exception) { e.printStackTrace() }
        return id
    }

    fun replaceContact(contact: ContactEntity) {
        try { getAppDatabase().getContactDao().update(contact) } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Despite its name, this passes the contact to the DAO's delete and removes the row.
     */
    fun updateContactRecord(contact: ContactEntity) {
        try { getAppDatabase().getContactDao().delete(contact) } catch (e: Exception) { e.printStackTrace() }
    }
    // endregion

    // region Conversations
    fun getConversationLive(id: Long): LiveData<ConversationEntity> = getAppDatabase().getConversationDao().getConversation(id)
    fun getConversationsLive(contactId: Long): LiveData<List<ConversationEntity>> = getAppDatabase().getConversationDao().getConversationsByContactId(contactId)

    /**
     * A null message does nothing. An id above 0 means the row already exists and is updated; 0 or
     * less means it is inserted. For example, id 12 is updated, and a freshly built entity with id
     * 0 is inserted.
     */
    fun saveMessage(msg: ConversationEntity?) {
        msg ?: return
        try {
            if (msg.id > 0) updateConversation(msg) else getAppDatabase().getConversationDao().insertConversation(msg)
        } catch (e: Exception) { e.printStackTrace() }
    }

    fun updateConversation(msg: ConversationEntity) {
        try { getAppDatabase().getConversationDao().updateConversation(msg) } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The id is handed to deleteByGroupMemberId, so the DAO decides which rows match it.
     */
    fun deleteMessage(id: Long) {
        try { getAppDatabase().getConversationDao().deleteByGroupMemberId(id) } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * This passes the list to deleteConversations and removes those rows. replaceConversations
     * below is the one that updates.
     */
    fun updateConversations(messages: List<ConversationEntity>) {
        try { getAppDatabase().getConversationDao().deleteConversations(messages) } catch (e: Exception) { e.printStackTrace() }
    }

    fun replaceConversations(messages: List<ConversationEntity>) {
        try { getAppDatabase().getConversationDao().updateConversations(messages) } catch (e: Exception) { e.printStackTrace() }
    }
    // endregion

    // region Auto Conversations
    fun getAutoConversationsLive(contactId: Long): LiveData<List<AutoConversationEntity>> =
        getAppDatabase().getAutoConversationDao().getAllForConversation(contactId)

    fun getAutoConversationLive(id: Long): LiveData<AutoConversationEntity> =
        getAppDatabase().getAutoConversationDao().getById(id)

    /**
     * Works like saveMessage but keys on entityId: above 0 updates, otherwise inserts. Null is
     * ignored.
     */
    fun saveAutoMessage(msg: AutoConversationEntity?) {
        msg ?: return
        try {
            if (msg.entityId > 0) replaceAutoConversation(msg) else getAppDatabase().getAutoConversationDao().insert(msg)
        } catch (e: Exception) { e.printStackTrace() }
    }

    fun insertAutoConversations(messages: List<AutoConversationEntity>) {
        try { getAppDatabase().getAutoConversationDao().insertAll(messages) } catch (e: Exception) { e.printStackTrace() }
    }

    fun replaceAutoConversation(msg: AutoConversationEntity) {
        try { getAppDatabase().getAutoConversationDao().update(msg) } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * This matches replaceAutoConversation exactly, since both call the DAO's update.
     */
    fun updateAutoMessage(msg: AutoConversationEntity) {
        try { getAppDatabase().getAutoConversationDao().update(msg) } catch (e: Exception) { e.printStackTrace() }
    }

    fun deleteAutoMessage(id: Long) {
        try { getAppDatabase().getAutoConversationDao().deleteById(id) } catch (e: Exception) { e.printStackTrace() }
    }

    fun updateAutoConversations(messages: List<AutoConversationEntity>) {
        try { getAppDatabase().getAutoConversationDao().updateAll(messages) } catch (e: Exception) { e.printStackTrace() }
    }
    // endregion

    // region Advanced Auto Conversations
    fun getConversationsWithTriggersLive(contactId: Long): LiveData<List<AutoConversationConfig>> =
        getAppDatabase().getAdvancedAutoConversationDao().getConversationsForContact(contactId)

    fun getAdvancedAutoConversationLive(id: Long): LiveData<AdvancedAutoConversationEntity> =
        getAppDatabase().getAdvancedAutoConversationDao().getById(id)

    /**
     * Asks only for TIME-triggered rows, passing the two millisecond bounds through to the DAO
     * unchanged.
     */
    fun getTimeTriggeredMessagesLive(fromTimeMillis: Long, toTimeMillis: Long): LiveData<List<AdvancedAutoConversationEntity>> =
        getAppDatabase().getAdvancedAutoConversationDao().getFilteredConversations(fromTimeMillis, toTimeMillis, AdvancedAutoConversationEntity.TriggerType.TIME)

    fun getWordTriggeredMessagesLive(contactId: Long, word: String): LiveData<List<AdvancedAutoConversationEntity>> =
        getAppDatabase().getAdvancedAutoConversationDao().searchConversations(contactId, word, AdvancedAutoConversationEntity.TriggerType.WORD)

    fun getMessagesByTriggerLive(contactId: Long, triggerType: AdvancedAutoConversationEntity.TriggerType): LiveData<List<AdvancedAutoConversationEntity>> =
        getAppDatabase().getAdvancedAutoConversationDao().getConversationsByType(contactId, triggerType)

    /**
     * Returns the new row id only on a real insert. It returns -1 for null input, for an existing
     * entity (which is updated instead), and when the DAO throws, so -1 does not tell these cases
     * apart.
     */
    fun insertAdvancedAutoMessage(msg: AdvancedAutoConversationEntity?): Long {
        msg ?: return -1
        return try {
            if (msg.entityId > 0) { replaceAdvancedAutoConversation(msg); -1 }
            else getAppDatabase().getAdvancedAutoConversationDao().insert(msg)
        } catch (e: Exception) { e.printStackTrace(); -1 }
    }

    fun insertAdvancedAutoMessages(messages: List<AdvancedAutoConversationEntity>) {
        try { getAppDatabase().getAdvancedAutoConversationDao().insertAll(messages); } catch (e: Exception) { e.printStackTrace() }
    }

    fun replaceAdvancedAutoConversation(msg: AdvancedAutoConversationEntity) {
        try { getAppDatabase().getAdvancedAutoConversationDao().update(msg) } catch (e: Exception) { e.printStackTrace() }
    }

    fun updateAdvancedAutoMessage(msg: AdvancedAutoConversationEntity) {
        try { getAppDatabase().getAdvancedAutoConversationDao().update(msg) } catch (e: Exception) { e.printStackTrace() }
    }

    fun deleteAdvancedAutoMessage(id: Long) {
        try { getAppDatabase().getAdvancedAutoConversationDao().deleteById(id) } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Saves the conversation first, because its id is needed to link the trigger words. An
     * existing entity is updated here directly, and its entityId is kept, since
     * insertAdvancedAutoMessage would return -1 for it. A null conversation, an id of 0 or less,
     * or no trigger words ends the method early.
     */
    fun saveAutoConversationConfig(config: AutoConversationConfig?) {
        config ?: return
        try {
            val msg = config.conversation ?: return
            val id = if (msg.entityId > 0) { replaceAdvancedAutoConversation(msg); msg.entityId } else insertAdvancedAutoMessage(msg)
            if (id <= 0) return
            val triggers = config.triggerWords
            if (triggers.isNullOrEmpty()) return
            val newT = mutableListOf<AutoConversationTriggerWordEntity>()
            val updT = mutableListOf<AutoConversationTriggerWordEntity>()
            for (t in triggers) {
                // Trigger words with triggerCount 0 or less are treated as new: triggerCount is
                // set to the conversation id and they are inserted. The rest are updated. For
                // example, with entityId 7, a trigger at 0 becomes 7 and is inserted, and one
                // already at 7 is updated.
                if (t.triggerCount <= 0) { t.triggerCount = id; newT.add(t) } else updT.add(t)
            }
            // The trigger word helpers have no try of their own, so a failure here lands in the
            // catch below.
            insertTriggerWords(newT); replaceTriggerWords(updT)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Only the conversation of each config is written, all in one insertAll call. Trigger words
     * are not saved here, and configs with a null conversation are skipped.
     */
    fun saveAutoConversationConfigs(configs: List<AutoConversationConfig>?) {
        try {
            if (configs.isNullOrEmpty()) return
            val msgs = configs.mapNotNull { it.conversation }
            if (msgs.isNotEmpty()) insertAdvancedAutoMessages(msgs)
        } catch (e: Exception) { e.printStackTrace() }
    }
    // endregion

    // region Trigger Words
    fun insertTriggerWords(triggers: List<AutoConversationTriggerWordEntity>?) {
        triggers?.takeIf { it.isNotEmpty() }?.let {
            getAppDatabase().getAutoTriggerWordDao().insertAll(it)
        }
    }
    /**
     * Despite its name, this calls the DAO's deleteAll and removes the given trigger words.
     */
    fun updateTriggerWords(triggers: List<AutoConversationTriggerWordEntity>?) {
        triggers?.takeIf { it.isNotEmpty() }?.let {
            getAppDatabase().getAutoTriggerWordDao().deleteAll(it)
        }
    }
    fun replaceTriggerWords(triggers: List<AutoConversationTriggerWordEntity>?) {
        triggers?.takeIf { it.isNotEmpty() }?.let {
            getAppDatabase().getAutoTriggerWordDao().updateAll(it)
        }
    }
    // endregion

    // region Group Members
    fun getGroupMembersLive(groupId: Long): LiveData<List<GroupMemberEntity>> =
        getAppDatabase().getGroupMemberDao().getByGroup(groupId)

    fun insertGroupMembers(members: List<GroupMemberEntity>) {
        try { getAppDatabase().getGroupMemberDao().insertAll(members) } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * This calls the DAO's insert for a single member, not an update.
     */
    fun updateGroupMember(member: GroupMemberEntity) {
        try { getAppDatabase().getGroupMemberDao().insert(member) } catch (e: Exception) { e.printStackTrace() }
    }

    fun updateGroupMembers(members: List<GroupMemberEntity>) {
        try { getAppDatabase().getGroupMemberDao().updateAll(members) } catch (e: Exception) { e.printStackTrace() }
    }

    fun deleteGroupMember(member: GroupMemberEntity) {
        try { getAppDatabase().getGroupMemberDao().delete(member) } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Writes the group first so its id can be stamped on every member. An entityId of 0 inserts it
     * through insertContact, which also adds the date divider; otherwise the group is updated and
     * keeps its id. If that insert throws inside insertContact, groupId is 0.
     */
    fun saveGroupWithMembers(group: ContactEntity, members: List<GroupMemberEntity>?) {
        try {
            var groupId: Long
            if (group.entityId == 0L) {
                groupId = insertContact(group)
            } else {
                groupId = group.entityId
                replaceContact(group)
            }
            members?.takeIf { it.isNotEmpty() }?.let { list ->
                val toInsert = mutableListOf<GroupMemberEntity>()
                val toUpdate = mutableListOf<GroupMemberEntity>()
                list.forEach {
                    it.contactId = groupId
                    // Members with id 0 are inserted and all others are updated. Both groups are
                    // written in batches.
                    if (it.id == 0L) toInsert.add(it) else toUpdate.add(it)
                }
                if (toInsert.isNotEmpty()) insertGroupMembers(toInsert)
                if (toUpdate.isNotEmpty()) updateGroupMembers(toUpdate)
            }
        } catch (e: Exception) { e.printStackTrace() }
    }
    // endregion

    // region Statuses
    fun getStatusesLive(): LiveData<List<Status>> = getAppDatabase().getStatusDao().getAllStatuses()
    /**
     * Returns null instead of a LiveData when id is null, so callers must handle a missing
     * observer.
     */
    fun getStatusLive(id: Long?): LiveData<Status>? {
        val statusDao = getAppDatabase().getStatusDao()
        return id?.let { statusDao.getLiveStatusById(it) }
    }
    fun getCurrentStatusLive(): LiveData<Status> = getAppDatabase().getStatusDao().getLiveLatestStatus()
    /**
     * This is a blocking read, unlike the LiveData readers around it, so it needs a background
     * thread.
     */
    fun getLatestStatus(): Status? = getAppDatabase().getStatusDao().getLatestStatus()
    /**
     * Not wrapped in try: a failed insert throws to the caller instead of returning an id.
     */
    fun insertStatus(entity: StatusEntity): Long = getAppDatabase().getStatusDao().insertStatus(entity)
    /**
     * Despite its name, this hands the entity to the DAO's delete.
     */
    fun updateStatus(entity: StatusEntity) {
        try { getAppDatabase().getStatusDao().delete(entity) } catch (e: Exception) { e.printStackTrace() }
    }
    fun clearStatuses() {
        // Statuses are deleted before their entries. If the first call throws, the second is
        // skipped, and entries may remain.
        try { getAppDatabase().getStatusDao().deleteAll(); getAppDatabase().getStatusDao().clearEntries() }
        catch (e: Exception) { e.printStackTrace() }
    }
    fun insertStatusEntries(entries: List<StatusEntryEntity>) {
        try { getAppDatabase().getStatusDao().insertEntries(entries) } catch (e: Exception) { e.printStackTrace() }
    }
    /**
     * Returns the id Room assigns, and like insertStatus it lets exceptions propagate.
     */
    fun insertStatusEntry(entry: StatusEntryEntity): Long = getAppDatabase().getStatusDao().insertEntryWithId(entry)
    fun updateStatusEntry(entry: StatusEntryEntity) {
        try { getAppDatabase().getStatusDao().updateEntry(entry) } catch (e: Exception) { e.printStackTrace() }
    }
    fun deleteStatusEntry(entry: StatusEntryEntity) {
        try { getAppDatabase().getStatusDao().deleteEntry(entry) } catch (e: Exception) { e.printStackTrace() }
    }
    // endregion

    // region Calls & Scheduled Calls
    fun getCallLogsLive(mode: Int): LiveData<List<CallLog>> = getAppDatabase().getCallDao().getCallLogs(mode)
    fun insertCall(call: CallEntity) {
        try { getAppDatabase().getCallDao().insert(call) } catch (e: Exception) { e.printStackTrace() }
    }

    fun getReceiveCallSchedulesLive(): LiveData<List<ReceiveCallSchedule>> = getAppDatabase().getScheduleDao().getAllSchedules()
    /**
     * The count comes from the schedule DAO's getScheduleCount.
     */
    fun getUnreadCallCountLive(): LiveData<Int> = getAppDatabase().getScheduleDao().getScheduleCount()
    fun deleteScheduledCall(id: Long) {
        try { getAppDatabase().getScheduleDao().deleteById(id) } catch (e: Exception) { e.printStackTrace() }
    }
    /**
     * Returns the new schedule id for the caller to keep. Exceptions are not caught.
     */
    fun insertReceiveCallSchedule(schedule: ReceiveCallEntity): Long = getAppDatabase().getScheduleDao().insert(schedule)
    /**
     * Removes every scheduled call sharing this code, which may be several rows or none.
     */
    fun deleteScheduledCallsByScheduleCode(scheduleCode: Int) {
        try { getAppDatabase().getScheduleDao().deleteByScheduleCode(scheduleCode) } catch (e: Exception) { e.printStackTrace() }
    }
    // endregion

    // region Video Call Library
    fun getVideoCallLibraryLive(): LiveData<List<VideoCallLibraryEntity>> =
        getAppDatabase().getVideoCallLibraryDao().observeAll()
    fun getVideoCallLibraryItemLive(id: Long): LiveData<VideoCallLibraryEntity> =
        getAppDatabase().getVideoCallLibraryDao().observeById(id)
    /**
     * Neither this nor delete below catches exceptions, so DAO failures reach the caller.
     */
    fun insertVideoCallLibraryItem(item: VideoCallLibraryEntity) {
        getAppDatabase().getVideoCallLibraryDao().insert(item)
    }
    fun deleteVideoCallLibraryItem(item: VideoCallLibraryEntity) {
        getAppDatabase().getVideoCallLibraryDao().delete(item)
    }
    // endregion
}
