/*
 * Holds one scripted auto-reply message. It extends ConversationEntity with typing and delay
 * timings plus the condition that fires it: a time, trigger words or a media kind. A copy
 * constructor lifts an existing ConversationEntity into this form, and the companion joins trigger
 * word entities into the single string kept in triggerWords. Parceling covers only the fields
 * declared here, and Creator must read them in the order writeToParcel writes them.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable

class AdvancedAutoConversationEntity (
    var entityId: Long = 0L,
    var typingDuration: Long = DEFAULT_TYPING_DURATION,
    var messageDelay: Long = DEFAULT_MESSAGE_DELAY,
    var triggerWords: String? = null,
    var triggerDate: Long = 0,
    var triggerTime: Long = 0,
    var canNotify: Boolean = false,
    var triggerType: TriggerType? = TriggerType.UNDEFINED
) : ConversationEntity() {

    /**
     * The source's id becomes entityId and the listed message fields are copied one by one, while
     * the timing and trigger fields keep their constructor defaults.
     */
    constructor(ce: ConversationEntity) : this() {
        entityId = ce.id
        title = ce.title
        content = ce.content
        type = ce.type
        direction = ce.direction
        readState = ce.readState
        date = ce.date
        duration = ce.duration
        isExtended = ce.isExtended
        contactId = ce.contactId
        groupMemberId = ce.groupMemberId
        isDownloaded = ce.isDownloaded
        isStarred = ce.isStarred
        isRemoved = ce.isRemoved
        blocked = ce.blocked
        videoUri = ce.videoUri
    }

    /**
     * Identity rests on entityId alone, and hashCode hashes the same value, so two instances with
     * equal ids match in sets and maps whatever their content.
     */
    override fun equals(other: Any?) = other is AdvancedAutoConversationEntity && entityId == other.entityId

    override fun hashCode() = entityId.toString().hashCode()

    enum class TriggerType {
        TIME,
        WORD,
        IMAGE,
        VIDEO,
        AUDIO,
        MUSIC,
        UNDEFINED;

        companion object {
            /**
             * An unmatched or null ordinal yields TIME, not UNDEFINED; for example, fromOrdinal(6)
             * gives UNDEFINED but fromOrdinal(7) gives TIME.
             */
            fun fromOrdinal(ordinal: Int?): TriggerType {
                return values().firstOrNull { it.ordinal == ordinal } ?: TIME
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(entityId)
        out.writeLong(typingDuration)
        out.writeLong(messageDelay)
        out.writeString(triggerWords)
        out.writeLong(triggerDate)
        out.writeLong(triggerTime)
        out.writeInt(if (canNotify) 1 else 0)
        // A 1 or 0 flag precedes the enum name so that Creator can restore a null triggerType, and
        // the constant's name is stored rather than its ordinal.
        if (triggerType != null) {
            out.writeInt(1)
            out.writeString(triggerType!!.name)
        } else
            out.writeInt(0)
    }

    class Creator : Parcelable.Creator<AdvancedAutoConversationEntity> {
        override fun createFromParcel(parcel: Parcel): AdvancedAutoConversationEntity {
            return AdvancedAutoConversationEntity(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else TriggerType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<AdvancedAutoConversationEntity?> = arrayOfNulls(size)
    }

    companion object {

        private val MAX_TRIGGER_COUNT = 5

        private val DEFAULT_TYPING_DURATION = 3L

        private val DEFAULT_MESSAGE_DELAY = 3L

        @JvmField
        val CREATOR: Parcelable.Creator<AdvancedAutoConversationEntity> = Creator()

        fun getMaxTriggerCount() = MAX_TRIGGER_COUNT

        /**
         * Each word gets a trailing comma and space, so phrases hi and bye become "hi, bye, " with
         * the separator after the last one too; a null or empty list gives null.
         */
        fun joinTriggerWords(list: MutableList<AutoConversationTriggerWordEntity>?): String? {
            return if (!list.isNullOrEmpty()) {
                StringBuilder().apply {
                    list.forEach { append("$it, ") }
                }.toString()
            } else null
        }
    }
}
