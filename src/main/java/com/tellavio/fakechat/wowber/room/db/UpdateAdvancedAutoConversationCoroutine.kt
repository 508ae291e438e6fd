/*
 * Suspending wrapper that hands one AdvancedAutoConversationEntity to the repository's
 * replaceAdvancedAutoConversation and waits for it.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity

suspend fun UpdateAdvancedAutoConversationCoroutine(
    context: Context,
    autoConversation: AdvancedAutoConversationEntity,
) {
    AppRepository.getInstance(context).replaceAdvancedAutoConversation(autoConversation)
}
