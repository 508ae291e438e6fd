package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.models.AutoConversationConfig

/**
 * Deletes the message of each config by its entityId; its trigger words go with it (FK cascade).
 */
suspend fun RemoveAutoConversationListCoroutine(context: Context, autoConversations: List<AutoConversationConfig>) {
    autoConversations.forEach { it.conversation?.let { c -> AppRepository.getInstance(context).deleteAdvancedAutoMessage(c.entityId) } }
}
