package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity

/**
 * Stores the entity through saveAutoMessage and suspends until the repository returns.
 */
suspend fun AddAutoConversationCoroutine(context: Context, autoConversation: AutoConversationEntity) {
    AppRepository.getInstance(context).saveAutoMessage(autoConversation)
}
