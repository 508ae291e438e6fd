/*
 * Takes a single delivery of triggered conversation entries and passes them on for scheduling.
 * After unsubscribing, it adds any non-empty list to the activity's triggeredEntities under a lock
 * on that list and calls scheduleTriggeredFor with isInit false.
 */
package com.tellavio.fakechat.wowber

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity

internal class ConversationLoadObserverAlt(
    private val data: LiveData<List<AdvancedAutoConversationEntity>>,
    private val activity: ConversationActivity
) : Observer<List<AdvancedAutoConversationEntity>?> {
    override fun onChanged(chatConversationEntities: List<AdvancedAutoConversationEntity>?) {
        onConversationsLoaded(chatConversationEntities)
    }

    fun onConversationsLoaded(chatConversationEntities: List<AdvancedAutoConversationEntity>?) {
        data.removeObserver(this)
        // Null or empty deliveries leave both the list and the schedule untouched.
        synchronized(activity.triggeredEntities) {
            if (chatConversationEntities != null && chatConversationEntities.isNotEmpty()) {
                activity.triggeredEntities.addAll(chatConversationEntities)

                activity.scheduleTriggeredFor(isInit = false)
            }
        }
    }
}
