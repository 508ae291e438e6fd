/*
 * Hands the status to the repository's updateStatus call rather than to a delete call.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.StatusEntity

suspend fun removeStatusEntityCoroutine(context : Context, statusEntity: StatusEntity) {
    AppRepository.getInstance(context).updateStatus(statusEntity)
}
