package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.models.AutoConversationConfig

/**
 * Hands the whole list to saveAdvancedAutoConversations in a single repository call.
 */
suspend fun RemoveAutoConversationListCoroutine(context: Context, autoConversations: List<AutoConversationConfig>) {
    AppRepository.getInstance(context).saveAdvancedAutoConversations(autoConversations)
}
