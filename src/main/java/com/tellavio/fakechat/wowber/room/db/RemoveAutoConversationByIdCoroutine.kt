/*
 * Forwards a raw id to deleteAutoMessage, the same call used when removing by entity.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context

suspend fun RemoveAutoConversationByIdCoroutine(context: Context, autoConversationId: Long) {
    AppRepository.getInstance(context).deleteAutoMessage(autoConversationId)
}
