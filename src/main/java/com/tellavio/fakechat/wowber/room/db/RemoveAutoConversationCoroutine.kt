package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity

/**
 * Forwards the entity unchanged to updateAutoConversation on the shared repository.
 */
suspend fun RemoveAutoConversationCoroutine(context: Context, autoConversation: AutoConversationEntity) {
    AppRepository.getInstance(context).updateAutoConversation(autoConversation)
}
