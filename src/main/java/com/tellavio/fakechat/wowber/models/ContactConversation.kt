package com.tellavio.fakechat.wowber.models

import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import java.util.Date

/*
    Pairs a contact with a conversation entry; result type of the contact DAO's
    conversation query
 */
class ContactConversation {
    var contact: ContactEntity? = null
    var conversation: ConversationEntity? = null

    /**
     * All four derived values read only the conversation side, so they are null whenever
     * conversation is null, even when contact is set.
     */
    val preview: String?
        get() = conversation?.title

    val status: ConversationEntity.Direction?
        get() = conversation?.direction

    val lastActivity: Date?
        get() = conversation?.date

    val type: ConversationEntity.MessageType?
        get() = conversation?.type
}
