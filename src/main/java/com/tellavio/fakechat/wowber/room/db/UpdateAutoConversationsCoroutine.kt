/*
 * Suspending wrapper that passes the whole ArrayList to updateAutoConversations in a single
 * repository call.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity

suspend fun UpdateAutoConversationsCoroutine(context: Context, autoConversations: ArrayList<AutoConversationEntity>) {
    AppRepository.getInstance(context).updateAutoConversations(autoConversations)
}
