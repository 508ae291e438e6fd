/*
 * Declares writes of ConversationEntity message rows, singly or in batches, and LiveData reads by
 * contact id or by id.
 */
package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity

interface ConversationDao {
    fun insertConversation(message: ConversationEntity): Long

    fun insertAll(messages: List<ConversationEntity>)

    fun updateConversation(message: ConversationEntity)

    fun updateConversations(messages: List<ConversationEntity>)

    fun getConversationsByContactId(contactId: Long): LiveData<List<ConversationEntity>>

    fun getConversation(id: Long): LiveData<ConversationEntity>

    /**
     * Takes a group member id, not a conversation id as getConversation does, so check which key
     * callers pass.
     */
    fun deleteByGroupMemberId(id: Long)

    fun deleteConversations(messages: List<ConversationEntity>)
}
