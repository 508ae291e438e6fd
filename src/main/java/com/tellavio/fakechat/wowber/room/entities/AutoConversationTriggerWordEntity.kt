/*
 * One trigger phrase with its count and match type, parceled field by field in declaration order
 * and rebuilt by Creator in the same order.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable

class AutoConversationTriggerWordEntity(
    val entityId: Long = 0L,
    var triggerCount: Long = 0L,
    var phrase: String? = null,
    val wordType: MatchType = MatchType.PHRASE_EXACT_MATCH
) : Parcelable {


    /**
     * Returns the bare phrase, or an empty string when it is null; joinTriggerWords appends this
     * text for each entry.
     */
    override fun toString(): String = phrase ?: ""

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(entityId)
        out.writeLong(triggerCount)
        out.writeString(phrase)
        // The match type is stored by name, so Creator's valueOf throws if the name read back
        // matches no MatchType constant.
        out.writeString(wordType.name)
    }

    class Creator : Parcelable.Creator<AutoConversationTriggerWordEntity> {
        override fun createFromParcel(parcel: Parcel): AutoConversationTriggerWordEntity {
            return AutoConversationTriggerWordEntity(parcel.readLong(), parcel.readLong(), parcel.readString(), MatchType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<AutoConversationTriggerWordEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutoConversationTriggerWordEntity> = Creator()
    }
}
