/*
 * Holds a call record made of an id, a call time, a referenced contact, a schedule code and an
 * audio or video type, and parcels it field by field. createFromParcel reads the fields in the
 * order writeToParcel writes them.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable

data class ReceiveCallEntity(
    val receiveCallId: Int = 0,
    val callDate: Long = 0,
    val refContactId: Long = 0,
    val scheduleCode: Int = 0,
    val callType: CallType? = null
) : Parcelable {

    enum class CallType {
        AUDIO,
        VIDEO;

        companion object CallTypeCompanion {
            /**
             * Returns the constant whose ordinal equals integer, or AUDIO for null or unknown
             * input: 1 gives VIDEO, and 5 gives AUDIO.
             */
            fun fromOrdinal(integer: Int?): CallType {
                var callType = AUDIO

                CallType.values().forEach {
                    if (integer != null && it.ordinal == integer) {
                        callType = it
                        return@forEach
                    }
                }

                return callType
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(receiveCallId)
        parcel.writeLong(callDate)
        parcel.writeLong(refContactId)
        parcel.writeInt(scheduleCode)
        // callType is a val, so the smart cast lets name be read without !!. A null value travels
        // as a lone 0 flag with no name after it.
        if (callType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(callType.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReceiveCallEntity> {
        /**
         * The flag read decides whether a name string follows, which valueOf turns back into a
         * constant.
         */
        override fun createFromParcel(parcel: Parcel): ReceiveCallEntity {
            return ReceiveCallEntity(
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else CallType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ReceiveCallEntity?> {
            return arrayOfNulls(size)
        }
    }
}
