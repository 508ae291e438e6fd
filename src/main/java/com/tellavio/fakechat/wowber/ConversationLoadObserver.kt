/*
 * Loads the triggered conversation entries once and hands them to the activity's scheduler. The
 * observer detaches on its first delivery. A non-empty list is appended to triggeredEntities while
 * that list's lock is held, and then scheduleTriggeredFor(false) runs.
 */
package com.tellavio.fakechat.wowber

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity

internal class ConversationLoadObserver(
        private val data: LiveData<List<AdvancedAutoConversationEntity>>,
        private val activity: ConversationActivity) : Observer<List<AdvancedAutoConversationEntity>?> {
    override fun onChanged(chatConversationEntities: List<AdvancedAutoConversationEntity>?) {
        onConversationsLoaded(chatConversationEntities)
    }

    fun onConversationsLoaded(chatConversationEntities: List<AdvancedAutoConversationEntity>?) {
        // It is removed first, so later emissions never append the same entries again.
        data.removeObserver(this)
        synchronized(activity.triggeredEntities) {
            if (chatConversationEntities != null && chatConversationEntities.isNotEmpty()) {
                activity.triggeredEntities.addAll(chatConversationEntities)

                activity.scheduleTriggeredFor(false)
            }
        }
    }
}
