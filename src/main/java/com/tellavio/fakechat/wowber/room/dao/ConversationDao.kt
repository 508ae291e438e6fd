package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity

interface ConversationDao {
    fun insert(message: ConversationEntity): Long

    fun insertAll(messages: List<ConversationEntity>)

    fun update(message: ConversationEntity)

    fun updateAll(messages: List<ConversationEntity>)

    /**
     * Filtered by contact id; the LiveData value is null until first delivered.
     */
    fun getByContact(contactId: Long): LiveData<List<ConversationEntity>>

    fun getById(id: Long): LiveData<ConversationEntity>

    fun deleteById(id: Long)
}
