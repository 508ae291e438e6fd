/*
 * Room type converter pairs for the app's stored enums. Each enum is written as its ordinal Int,
 * and read back through that enum's fromOrdinal. Null passes through unchanged in both directions.
 * Because only ordinals are stored, reordering or inserting constants in any of these enums would
 * change what existing rows decode to.
 */
package com.tellavio.fakechat.wowber.converters

import androidx.room.TypeConverter
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.MatchType
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity

class EnumConverter {
    /**
     * Room picks converters by parameter and return type, so each pair must exist once per enum
     * type; the function names do not matter.
     */
    @TypeConverter
    fun intToConversationKind(msgType: Int?): ConversationEntity.MessageType? {
        return if (msgType != null) ConversationEntity.MessageType.fromOrdinal(msgType) else null
    }

    @TypeConverter
    fun conversationKindToInt(messageType: ConversationEntity.MessageType?): Int? {
        // An ordinal is the constant's position in its declaration, for example 0 for the first
        // constant.
        return if (messageType != null) messageType.ordinal else null
    }

    @TypeConverter
    fun intToConversationState(status: Int?): ConversationEntity.ReadState? {
        return if (status != null) {
            ConversationEntity.ReadState.fromOrdinal(status)
        } else null
    }

    @TypeConverter
    fun conversationStateToInt(readState: ConversationEntity.ReadState?): Int? {
        return if (readState != null) readState.ordinal else null
    }

    @TypeConverter
    fun intToConversationMode(mode: Int?): ConversationEntity.Direction? {
        return if (mode != null) ConversationEntity.Direction.fromOrdinal(mode) else null
    }

    @TypeConverter
    fun conversationModeToInt(direction: ConversationEntity.Direction?): Int? {
        return if (direction != null) direction.ordinal else null
    }

    /**
     * Despite its name, this pair converts ContactEntity.PresenceStatus.
     */
    @TypeConverter
    fun intToContactType(type: Int?): ContactEntity.PresenceStatus? {
        return if (type != null) {
            ContactEntity.PresenceStatus.fromOrdinal(type)
        } else null
    }

    @TypeConverter
    fun contactTypeToInt(presenceStatus: ContactEntity.PresenceStatus?): Int? {
        return if (presenceStatus != null) presenceStatus.ordinal else null
    }

    /**
     * Despite its name, this pair converts ReceiveCallEntity.CallType.
     */
    @TypeConverter
    fun intToReceiveCallState(mode: Int?): ReceiveCallEntity.CallType? {
        return if (mode != null) ReceiveCallEntity.CallType.fromOrdinal(mode) else null
    }

    @TypeConverter
    fun receiveCallStateToInt(callType: ReceiveCallEntity.CallType?): Int? {
        return if (callType != null) callType.ordinal else null
    }

    /**
     * This pair converts StatusEntryEntity.ContentType.
     */
    @TypeConverter
    fun intToStatusEntryState(contentType: Int?): StatusEntryEntity.ContentType? {
        return if (contentType != null) StatusEntryEntity.ContentType.fromOrdinal(contentType) else null
    }

    @TypeConverter
    fun statusEntryStateToInt(contentType: StatusEntryEntity.ContentType?): Int? {
        return if (contentType != null) contentType.ordinal else null
    }

    /**
     * Despite its name, this pair converts AdvancedAutoConversationEntity.TriggerType.
     */
    @TypeConverter
    fun intToAutoConversationMode(mode: Int?): AdvancedAutoConversationEntity.TriggerType? {
        return if (mode != null) AdvancedAutoConversationEntity.TriggerType.fromOrdinal(mode) else null
    }

    @TypeConverter
    fun autoConversationModeToInt(triggerType: AdvancedAutoConversationEntity.TriggerType?): Int? {
        return if (triggerType != null) triggerType.ordinal else null
    }

    /**
     * This pair converts the top-level MatchType enum rather than a nested one.
     */
    @TypeConverter
    fun intToContactKind(value: Int?): MatchType? {
        return if (value != null) MatchType.fromOrdinal(value) else null
    }

    @TypeConverter
    fun contactKindToInt(matchType: MatchType?): Int? {
        return if (matchType != null) matchType.ordinal else null
    }
}
