/*
 * Passes the id straight to the repository's deleteMessage call.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context

suspend fun removeConversationsByGroupMemberIdCoroutine(context : Context, id: Long) {
    AppRepository.getInstance(context).deleteMessage(id)
}
