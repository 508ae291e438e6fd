/*
 * Suspending wrapper over deleteAutoMessage; no field of the entity other than entityId is used.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity

/**
 * Deletes the entity's row by its entityId.
 */
suspend fun RemoveAutoConversationCoroutine(context: Context, autoConversation: AutoConversationEntity) {
    AppRepository.getInstance(context).deleteAutoMessage(autoConversation.entityId)
}
