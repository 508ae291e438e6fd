/*
 * Removes a list of entities one repository call at a time through deleteAutoMessage.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity

/**
 * Deletes each entity's row by its entityId.
 */
suspend fun RemoveAutoConversationsCoroutine(context: Context, autoConversations: List<AutoConversationEntity>) {
    // Deletions run in list order and each is awaited before the next. An empty list does nothing,
    // and an exception skips the remaining items.
    autoConversations.forEach { AppRepository.getInstance(context).deleteAutoMessage(it.entityId) }
}
