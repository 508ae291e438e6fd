/*
 * Records one call with a contact: when it happened, an integer status and its
 * ReceiveCallEntity.CallType. writeToParcel writes the fields in constructor order, and Creator
 * reads them back in that same order.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class CallEntity (
        val entityId: Long = 0L,
        var timestamp: Date? = null,
        var contactId: Long = 0L,
        var status: Int = 0,
        var callType: ReceiveCallEntity.CallType = ReceiveCallEntity.CallType.AUDIO
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(entityId)
        // The Date goes through Java serialization, which also carries a null timestamp, and the
        // value is cast back to Date? on read.
        out.writeSerializable(timestamp)
        out.writeLong(contactId)
        out.writeInt(status)
        // The call type is stored by name, and Creator restores it with valueOf, so the name read
        // back must still match a CallType constant.
        out.writeString(callType.name)
    }

    class Creator : Parcelable.Creator<CallEntity> {
        override fun createFromParcel(parcel: Parcel): CallEntity {
            return CallEntity(
                    parcel.readLong(),
                    parcel.readSerializable() as Date?,
                    parcel.readLong(),
                    parcel.readInt(),
                    ReceiveCallEntity.CallType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CallEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallEntity> = Creator()
    }
}
