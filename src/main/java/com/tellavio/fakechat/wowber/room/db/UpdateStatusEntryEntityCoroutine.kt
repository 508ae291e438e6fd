/*
 * Passes one changed status entry to the repository's updateStatusEntry call for this context.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity

suspend fun updateStatusEntryEntityCoroutine(context : Context, statusEntryEntity: StatusEntryEntity) {
    AppRepository.getInstance(context).updateStatusEntry(statusEntryEntity)
}
