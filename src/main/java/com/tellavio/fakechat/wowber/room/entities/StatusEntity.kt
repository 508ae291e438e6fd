/*
 * Carries a status record with its date and optional contact id across Parcels, with the date
 * stored through Serializable.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class StatusEntity(val id: Long = 0,
var date: Date? = null, var contactId: Long? = null) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeSerializable(date)
		// A presence flag marks a null contactId, because writeLong cannot carry null.
		if (contactId == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeLong(contactId!!)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<StatusEntity> {
		/**
		 * Reads id, date and the flag-guarded contactId in the same order writeToParcel wrote
		 * them. A null date comes back as null.
		 */
		override fun createFromParcel(parcel: Parcel): StatusEntity {
			return StatusEntity(
					parcel.readLong(),
					parcel.readSerializable() as Date?,
					if (parcel.readInt() == 0) null else parcel.readLong())
		}

		override fun newArray(size: Int): Array<StatusEntity?> {
			return arrayOfNulls(size)
		}
	}
}
