/*
 * Declares contact writes and LiveData reads by id, for favourites, for blocked contacts, for all
 * contacts, and as ContactConversation pairs.
 */
package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.models.ContactConversation
import com.tellavio.fakechat.wowber.room.entities.ContactEntity

interface ContactDao {
    fun insert(contact: ContactEntity): Long

    fun update(contact: ContactEntity)

    fun delete(contact: ContactEntity)

    fun getById(id: Long): LiveData<ContactEntity>

    fun getFavoriteContacts(): LiveData<List<ContactEntity>>

    /**
     * Each ContactConversation has nullable contact and conversation fields, so consumers must
     * handle either being absent.
     */
    fun getContactConversations(): LiveData<List<ContactConversation>>

    fun getBlockedContacts(): LiveData<List<ContactEntity>>

    fun getAllContacts(): LiveData<List<ContactEntity>>
}
