/*
 * Deletes each status entry in the list through the repository.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity

suspend fun removeStatusEntryEntitiesCoroutine(context : Context, statusEntryEntity: List<StatusEntryEntity>) {
    // Entries are deleted one at a time in list order, an empty list does nothing, and a thrown
    // exception skips the rest.
    statusEntryEntity.forEach { AppRepository.getInstance(context).deleteStatusEntry(it) }
}
