/*
 * Holds one advanced auto-conversation together with its trigger words; both stay null until a
 * caller fills them.
 */
package com.tellavio.fakechat.wowber.models

import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity

class AutoConversationConfig {
    var conversation: AdvancedAutoConversationEntity? = null
    var triggerWords: List<AutoConversationTriggerWordEntity>? = null
}
