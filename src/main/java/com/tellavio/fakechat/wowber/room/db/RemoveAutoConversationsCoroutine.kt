package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity

/**
 * Sends the full list to insertAutoConversations in one call.
 */
suspend fun RemoveAutoConversationsCoroutine(context: Context, autoConversations: List<AutoConversationEntity>) {
    AppRepository.getInstance(context).insertAutoConversations(autoConversations)
}
