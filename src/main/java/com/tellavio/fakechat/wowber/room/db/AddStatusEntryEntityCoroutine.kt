/*
 * Inserts one status entry through the repository; nothing is returned to the caller.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity

suspend fun addStatusEntryEntityCoroutine(context : Context, statusEntryEntity: StatusEntryEntity) {
    AppRepository.getInstance(context).insertStatusEntry(statusEntryEntity)
}
