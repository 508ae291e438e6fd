/*
 * Declares operations on StatusEntity records and their StatusEntryEntity entries; reads return
 * the Status model.
 */
package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.entities.StatusEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity

interface StatusDao {
    fun insertStatus(statusEntity: StatusEntity): Long

    fun delete(status: StatusEntity)

    fun insertEntry(statusEntryEntity: StatusEntryEntity)

    fun insertEntries(entries: List<StatusEntryEntity>)

    /**
     * Takes the same input as insertEntry but returns a Long.
     */
    fun insertEntryWithId(StatusEntryEntity: StatusEntryEntity): Long

    fun updateEntry(statusEntryEntity: StatusEntryEntity)

    fun deleteEntry(statusEntryEntity: StatusEntryEntity)

    fun clearEntries()

    fun deleteAll()

    /**
     * Returns its value directly rather than through LiveData, unlike the other reads.
     */
    fun getLatestStatus(): Status

    fun getLiveLatestStatus(): LiveData<Status>

    /**
     * Accepts a null id.
     */
    fun getLiveStatusById(id: Long?): LiveData<Status>

    fun getAllStatuses() : LiveData<List<Status>>
}
