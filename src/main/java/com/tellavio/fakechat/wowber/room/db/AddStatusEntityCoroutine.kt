/*
 * Inserts a single status record through the AppRepository instance for this context.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.StatusEntity

suspend fun addStatusEntityCoroutine(context : Context, statusEntity: StatusEntity) {
    AppRepository.getInstance(context).insertStatus(statusEntity)
}
