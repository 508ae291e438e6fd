/*
 * Suspending wrapper that passes the given trigger word list, unchanged and in one call, to the
 * repository's updateTriggerWords.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity

suspend fun DeleteAutoTriggerWordsCoroutine(context: Context, triggerWords: List<AutoConversationTriggerWordEntity>) {
    AppRepository.getInstance(context).updateTriggerWords(triggerWords)
}
