/*
 * Gives screens and services one static entry point for reading and changing the app's stored chat
 * data: contacts, conversations, auto conversations, statuses, call logs, call schedules, trigger
 * words, group members and a video call library. Reads go straight to the AppRepository singleton
 * and come back as LiveData. Writes either launch a new coroutine on Dispatchers.IO that calls a
 * matching helper or repository method, or, for conversation add, update and remove, hand the work
 * to ConversationServiceHelper. Write methods return nothing, so a caller cannot wait for a write
 * to finish and sees its result only through the LiveData readers. The nested objects group calls
 * by topic and hold no state.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import androidx.lifecycle.LiveData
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
import com.tellavio.fakechat.wowber.service.ConversationServiceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no fields. Each write builds its own CoroutineScope, so no job is kept or cancelled here,
 * and background work keeps running after the calling screen is gone.
 */
object DBHelper {

    /**
     * Returns at once without doing anything when either argument is null, so a caller that passes
     * null gets neither an error nor a write. Otherwise the contact and its members go together to
     * addGroupContactCoroutine on an IO thread.
     */
    fun addGroupContact(context: Context, contact : ContactEntity?, members : List<GroupMemberEntity>?) {
        if (contact == null || members == null) return
        CoroutineScope(Dispatchers.IO).launch {
            addGroupContactCoroutine(context, contact, members)
        }
    }

    /**
     * Only conversations is checked for null. The contact and members may be null and are passed
     * on as they are. The work is a ConversationChangeNotifier built from the arguments and run
     * through its invoke operator, with context moved to the last position.
     */
    fun saveContactWithMembers(context: Context, conversations : List<ConversationEntity>?, contact: ContactEntity?, members: androidx.collection.LongSparseArray<GroupMemberEntity>?) {
        if (conversations == null) return
        CoroutineScope(Dispatchers.IO).launch {
            ConversationChangeNotifier(conversations, contact, members, context)()
        }
    }

    /**
     * There is no null guard because the parameter is non-null in Kotlin. A Java caller passing
     * null fails at the call boundary before any coroutine starts.
     */
    fun addContact(context: Context, contactEntity: ContactEntity) {
        CoroutineScope(Dispatchers.IO).launch {
            addContactCoroutine(context, contactEntity)
        }
    }

    /**
     * Conversation add, update and remove do not launch a coroutine here, unlike the contact
     * writes. They go through ConversationServiceHelper, which decides how and where the work
     * runs. A null conversation is dropped silently.
     */
    fun addConversation(context: Context, conversation: ConversationEntity?) {
        if (conversation == null) return
        ConversationServiceHelper.startActionAdd(context,conversation)
    }

    /**
     * Every getter in this object fetches the repository and returns its LiveData directly. The
     * call itself runs on the caller's thread, and nothing here filters or maps the result.
     */
    fun getContacts(context: Context): LiveData<List<ContactEntity>> {
        return AppRepository.getInstance(context).getContactsLive()
    }

    fun getContact(context: Context, contactId: Long): LiveData<ContactEntity> {
        return AppRepository.getInstance(context).getContactLive(contactId)
    }

    fun getContactConversations(context: Context): LiveData<List<ContactConversation>> {
        return AppRepository.getInstance(context).getContactSummariesLive()
    }

    /**
     * Returns the same type as getContacts but comes from a different repository method,
     * getContactsListLive, so the two cannot be swapped without checking that method.
     */
    fun getContactsList(context: Context): LiveData<List<ContactEntity>> {
        return AppRepository.getInstance(context).getContactsListLive()
    }

    fun getFilteredContacts(context: Context): LiveData<List<ContactEntity>> {
        return AppRepository.getInstance(context).getFilteredContactsLive()
    }

    fun getConversations(contactId: Long, context: Context): LiveData<List<ConversationEntity>> {
        return AppRepository.getInstance(context).getConversationsLive(contactId)
    }

    fun getConversation(context: Context, conversationId: Long): LiveData<ConversationEntity> {
        return AppRepository.getInstance(context).getConversationLive(conversationId)
    }

    /**
     * A null contact is ignored. The removal itself is left entirely to removeContactCoroutine.
     */
    fun removeContact(context: Context, contact: ContactEntity?) {
        if (contact == null) return
        CoroutineScope(Dispatchers.IO).launch {
            removeContactCoroutine(context, contact)
        }
    }

    /**
     * Makes no null or empty check, so an empty list is handed to ConversationServiceHelper as it
     * is.
     */
    fun removeConversations(context: Context, conversationEntities: ArrayList<ConversationEntity>) {
        ConversationServiceHelper.startActionRemove(context, conversationEntities)
    }

    /**
     * Works by group member id rather than by a conversation list. Unlike removeConversations, it
     * runs through a local IO coroutine instead of ConversationServiceHelper.
     */
    fun removeConversationsByGroupMemberId(context: Context, groupMemberId: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            removeConversationsByGroupMemberIdCoroutine(context, groupMemberId)
        }
    }

    fun updateContact(context: Context, contact: ContactEntity?) {
        if (contact == null) return
        CoroutineScope(Dispatchers.IO).launch {
            updateContactCoroutine(context, contact)
        }
    }

    fun updateConversations(context: Context, conversationEntities: ArrayList<ConversationEntity>) {
        ConversationServiceHelper.startActionUpdate(context, conversationEntities)
    }


    /**
     * Each write here is its own IO coroutine. Back-to-back calls, such as a remove followed by an
     * add, are therefore not ordered and may finish in either order.
     */
    object AutoConversationDatabase {

        fun addAutoConversation(context: Context, conversationEntity: AutoConversationEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                AddAutoConversationCoroutine(context, conversationEntity)
            }
        }

        fun getAutoConversations(contactId: Long, context: Context): LiveData<List<AutoConversationEntity>> {
            return AppRepository.getInstance(context).getAutoConversationsLive(contactId)
        }

        fun getAutoConversation(conversationId: Long, context: Context): LiveData<AutoConversationEntity> {
            return AppRepository.getInstance(context).getAutoConversationLive(conversationId)
        }

        fun removeAutoConversation(context: Context, conversationEntity: AutoConversationEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                RemoveAutoConversationCoroutine(context, conversationEntity)
            }
        }

        fun removeAutoConversationById(context: Context, autoConversationId: Long) {
            CoroutineScope(Dispatchers.IO).launch {
                RemoveAutoConversationByIdCoroutine(context, autoConversationId)
            }
        }

        /**
         * Takes a List, while updateAutoConversations below takes an ArrayList. Both hand the
         * whole collection to one helper call inside one coroutine.
         */
        fun removeAutoConversations(context: Context, conversationEntities: List<AutoConversationEntity>) {
            CoroutineScope(Dispatchers.IO).launch {
                RemoveAutoConversationsCoroutine(context, conversationEntities)
            }
        }

        fun updateAutoConversations(context: Context, conversationEntities: ArrayList<AutoConversationEntity>) {
            CoroutineScope(Dispatchers.IO).launch {
                UpdateAutoConversationsCoroutine(context, conversationEntities)
            }
        }
    }

    /**
     * Status writes split two ways. Inserts, the entry update and the clear call AppRepository
     * directly inside the coroutine, while removals and the dummy status go through helper
     * functions.
     */
    object StatusRepository {

        fun addStatusEntity(context: Context, entity: StatusEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).insertStatus(entity)
            }
        }

        /**
         * The entry insert is a separate call from insertStatus. Adding a status and then its
         * entry launches two unordered coroutines, so the entry insert may run before the status
         * insert.
         */
        fun addStatusEntry(context: Context, statusEntryEntity: StatusEntryEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).insertStatusEntry(statusEntryEntity)
            }
        }

        fun getStatuses(context: Context): LiveData<List<Status>> {
            return AppRepository.getInstance(context).getStatusesLive()
        }

        /**
         * statusId may be null and is passed on unchanged. The !! turns a null result from
         * getStatusLive into a NullPointerException on the caller's thread instead of returning a
         * nullable LiveData.
         */
        fun getStatus(context: Context, statusId: Long?): LiveData<Status> {
            return AppRepository.getInstance(context).getStatusLive(statusId)!!
        }

        fun updateStatusEntry(context: Context, statusEntryEntity: StatusEntryEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).updateStatusEntry(statusEntryEntity)
            }
        }

        fun getCurrentStatus(context: Context): LiveData<Status> {
            return AppRepository.getInstance(context).getCurrentStatusLive()
        }

        /**
         * Removes all given entries through one helper call. removeStatusEntry below is the
         * single-entry form.
         */
        fun removeStatusEntries(context: Context, statusEntryEntity: List<StatusEntryEntity>) {
            CoroutineScope(Dispatchers.IO).launch {
                removeStatusEntryEntitiesCoroutine(context, statusEntryEntity)
            }
        }

        fun removeStatusEntry(context: Context, statusEntryEntity: StatusEntryEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                removeStatusEntryEntityCoroutine(context, statusEntryEntity)
            }
        }

        fun removeStatusEntity(context: Context, status: StatusEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                removeStatusEntityCoroutine(context, status)
            }
        }

        fun clearAllStatus(context: Context) {
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).clearStatuses()
            }
        }

        fun addDummyStatus(context: Context) {
            CoroutineScope(Dispatchers.IO).launch {
                AddDummyStatusCoroutine(context)
            }
        }
    }

    /**
     * This is a plain object, not a Room DAO. It forwards one IO write and one LiveData read to
     * its helper and AppRepository.
     */
    object CallDao {

        fun addCall(context: Context, callEntity: CallEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                AddCallCoroutine(context, callEntity)
            }
        }

        /**
         * isVideoCall is an Int, not a Boolean, and reaches getCallLogsLive unchanged. The caller
         * must pass whatever value that query compares against.
         */
        fun getCallLogs(context: Context, isVideoCall: Int): LiveData<List<CallLog>> {
            return AppRepository.getInstance(context).getCallLogsLive(isVideoCall)
        }
    }

    /**
     * Works on two types. Single AdvancedAutoConversationEntity rows are saved and deleted here
     * directly. AutoConversationConfig values are saved through saveAutoConversationConfig and
     * read back from getConversationsWithTriggers.
     */
    object AdvancedAutoConversation {

        fun addAdvancedAutoConversation(context: Context, conversationEntity: AdvancedAutoConversationEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).insertAdvancedAutoMessage(conversationEntity)
            }
        }

        fun addAdvancedAutoConversationData(context: Context, conversationEntity: AutoConversationConfig) {
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).saveAutoConversationConfig(conversationEntity)
            }
        }

        fun getAdvancedAutoConversation(conversationId: Long, context: Context): LiveData<AdvancedAutoConversationEntity> {
            return AppRepository.getInstance(context).getAdvancedAutoConversationLive(conversationId)
        }

        /**
         * A null conversation is ignored. Only entityId is used for the delete, so the entity's
         * other fields do not matter.
         */
        fun removeAdvancedAutoConversation(context: Context, conversation: AdvancedAutoConversationEntity?) {
            if (conversation == null) return
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).deleteAdvancedAutoMessage(conversation.entityId)
            }
        }

        /**
         * Config values are removed through RemoveAutoConversationListCoroutine, while single
         * entities are deleted by id directly on the repository.
         */
        fun removeAdvancedAutoConversations(context: Context, conversationEntities: List<AutoConversationConfig>) {
            CoroutineScope(Dispatchers.IO).launch {
                RemoveAutoConversationListCoroutine(context, conversationEntities)
            }
        }

        fun updateAdvancedAutoConversations(context: Context, conversationEntity: AdvancedAutoConversationEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                UpdateAdvancedAutoConversationCoroutine(context, conversationEntity)
            }
        }

        fun getWordTriggeredAdvancedAutoConversations(conversationId: Long, word: String, context: Context): LiveData<List<AdvancedAutoConversationEntity>> {
            return AppRepository.getInstance(context).getWordTriggeredMessagesLive(conversationId, word)
        }

        /**
         * startTime and endTime are passed through without checks. If startTime is after endTime,
         * the result depends wholly on the repository query.
         */
        fun getTimeTriggeredAdvancedAutoConversations(startTime: Long, endTime: Long, context: Context): LiveData<List<AdvancedAutoConversationEntity>> {
            return AppRepository.getInstance(context).getTimeTriggeredMessagesLive(startTime, endTime)
        }

        fun getTriggerAdvancedAutoConversations(conversationId: Long, triggerType: AdvancedAutoConversationEntity.TriggerType, context: Context): LiveData<List<AdvancedAutoConversationEntity>> {
            return AppRepository.getInstance(context).getMessagesByTriggerLive(conversationId, triggerType)
        }

        fun getConversationsWithTriggers(conversationId: Long, context: Context): LiveData<List<AutoConversationConfig>> {
            return AppRepository.getInstance(context).getConversationsWithTriggersLive(conversationId)
        }

        /**
         * Calls the same deleteAdvancedAutoMessage as removeAdvancedAutoConversation, which passes
         * entityId. The conversationId given here is therefore used as that same key.
         */
        fun removeAdvancedAutoConversationById(context: Context, conversationId: Long) {
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).deleteAdvancedAutoMessage(conversationId)
            }
        }
    }

    /**
     * A schedule can be removed either by row id or by scheduleCode, through two separate helpers
     * with separate keys.
     */
    object ScheduleManager {

        fun getReceiveCallSchedules(context: Context): LiveData<List<ReceiveCallSchedule>> {
            return AppRepository.getInstance(context).getReceiveCallSchedulesLive()
        }

        fun deleteCallSchedule(context: Context, id: Long) {
            CoroutineScope(Dispatchers.IO).launch {
                DeleteCallScheduleCoroutine(context, id)
            }
        }

        /**
         * scheduleCode is an Int while the row id above is a Long, so the two delete paths cannot
         * be swapped by passing one value for the other.
         */
        fun deleteCallScheduleByScheduleCode(context: Context, scheduleCode: Int) {
            CoroutineScope(Dispatchers.IO).launch {
                DeleteCallScheduleByScheduleCodeCoroutine(context, scheduleCode)
            }
        }

        /**
         * Stores one scheduled incoming call (receive_call row) in the background.
         */
        fun addCallSchedule(context: Context, schedule: ReceiveCallEntity) {
            // The insert runs straight on the repository rather than through a helper like the two
            // deletes. The caller gets no id back for the new row.
            CoroutineScope(Dispatchers.IO).launch {
                AppRepository.getInstance(context).insertReceiveCallSchedule(schedule)
            }
        }

        fun getUnreadCount(context: Context): LiveData<Int> {
            return AppRepository.getInstance(context).getUnreadCallCountLive()
        }
    }

    /**
     * Offers only a delete. Trigger words are neither added nor read through this object.
     */
    object TriggerWordRepository {

        fun deleteAutoTriggerWords(context: Context, wordEntities : List<AutoConversationTriggerWordEntity>) {
            CoroutineScope(Dispatchers.IO).launch {
                DeleteAutoTriggerWordsCoroutine(context, wordEntities)
            }
        }

    }

    /**
     * Single add, bulk add and delete each use their own helper and coroutine. A bulk add run
     * together with a delete of one of its members is not ordered.
     */
    object GroupMemberRepository {

        fun addGroupMember(context: Context, groupMemberEntity: GroupMemberEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                AddGroupMemberCoroutine(context, groupMemberEntity)
            }
        }

        fun addGroupMembers(context: Context, groupMemberEntities: List<GroupMemberEntity>) {
            CoroutineScope(Dispatchers.IO).launch {
                AddGroupMembersCoroutine(context, groupMemberEntities)
            }
        }

        fun deleteGroupMember(context: Context, groupMemberEntity: GroupMemberEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                DeleteGroupMemberCoroutine(context, groupMemberEntity)
            }
        }

        /**
         * groupId is passed through unchanged to select the members.
         */
        fun getGroupMembersLive(context: Context, groupId: Long): LiveData<List<GroupMemberEntity>> {
            return AppRepository.getInstance(context).getGroupMembersLive(groupId)
        }
    }

    /**
     * Holds an add, a remove and two readers for VideoCallLibraryEntity. Each write goes through a
     * helper function in its own IO coroutine, so an add and a remove of the same item are not
     * ordered.
     */
    object VideoCallLibraryRepository {

        fun addVideoCallLibraryItem(context: Context, entity: VideoCallLibraryEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                addVideoCallLibraryCoroutine(context, entity)
            }
        }

        fun removeVideoCallLibraryItem(context: Context, entity: VideoCallLibraryEntity) {
            CoroutineScope(Dispatchers.IO).launch {
                deleteVideoCallLibraryCoroutine(context, entity)
            }
        }

        fun getVideoCallLibraryItem(context: Context, videoCallLibraryId: Long): LiveData<VideoCallLibraryEntity> {
            return AppRepository.getInstance(context).getVideoCallLibraryItemLive(videoCallLibraryId)
        }

        fun getVideoCallLibrary(context: Context): LiveData<List<VideoCallLibraryEntity>> {
            return AppRepository.getInstance(context).getVideoCallLibraryLive()
        }
    }

}
