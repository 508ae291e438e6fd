/*
 * Declares operations on AutoConversationEntity rows: single and batch insert and update, delete
 * by object or id, and reads by id or conversation.
 */
package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity

interface AutoConversationDao {
    fun insert(message: AutoConversationEntity): Long

    fun insertAll(messages: List<AutoConversationEntity>)

    fun update(message: AutoConversationEntity)

    fun updateAll(messages: List<AutoConversationEntity>)

    fun delete(message: AutoConversationEntity)

    /**
     * Reads come back as LiveData to observe, not as plain values.
     */
    fun getById(id: Long): LiveData<AutoConversationEntity>

    fun deleteById(id: Long)

    fun getAllForConversation(conversationId: Long): LiveData<List<AutoConversationEntity>>
}
