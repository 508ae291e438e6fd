/*
 * Carries one group member record, with its owning contact, display name, color and picture path,
 * as a Parcelable whose write and read sides handle fields in the same order.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable

class GroupMemberEntity(var id: Long = 0,
                        var contactId: Long = 0,
                        var name: String? = null,
                        var color: Int = 0,
                        var profilePic: String? = null,
                        var memberFromContactId: Long? = -1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(contactId)
        parcel.writeString(name)
        parcel.writeInt(color)
        parcel.writeString(profilePic)
        // A null memberFromContactId is marked by a leading 0 flag, since writeLong can't carry
        // null. The default -1 is written as an ordinary value after flag 1.
        if (memberFromContactId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(memberFromContactId!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupMemberEntity> {
        override fun createFromParcel(parcel: Parcel): GroupMemberEntity {
            // The flag read decides whether a long follows, mirroring writeToParcel.
            return GroupMemberEntity(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<GroupMemberEntity?> {
            return arrayOfNulls(size)
        }
    }
}
