/*
 * Scheduled incoming call that is passed between Android components as a Parcel. Its hand-written
 * `writeToParcel` and `CREATOR` must stay in step field by field, or every value after the first
 * mismatch is read wrongly.
 */
package com.tellavio.fakechat.wowber.models

import android.os.Parcel
import android.os.Parcelable
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity

class ReceiveCallSchedule(
    var userName: String? = null,
    var scheduledTime: Long = 0,
    var profilePic: String? = null,
    var refContactId: Long = 0,
    var callId: Long = 0,
    var status: Int = 0,
    var callType: ReceiveCallEntity.CallType? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userName)
        out.writeLong(scheduledTime)
        out.writeString(profilePic)
        out.writeLong(refContactId)
        out.writeLong(callId)
        out.writeInt(status)
        // The nullable enum is written as a presence flag followed by its constant name: a null
        // type writes just 0, and a set type writes 1 and then its name.
        if(callType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(callType?.name)
        }

    }

    companion object CREATOR : Parcelable.Creator<ReceiveCallSchedule> {
        override fun createFromParcel(parcel: Parcel): ReceiveCallSchedule {
            // Kotlin evaluates these arguments left to right, so the reads happen in the order
            // they were written; `valueOf` throws if the name is not a current `CallType`
            // constant.
            return ReceiveCallSchedule(
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                if(parcel.readInt() == 0) null else ReceiveCallEntity.CallType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ReceiveCallSchedule?> {
            return arrayOfNulls(size)
        }
    }
}
