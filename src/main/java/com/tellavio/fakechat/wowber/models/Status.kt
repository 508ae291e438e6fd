/*
 * Bundles a status record, its entries, text, image link, seen flag and privacy level into a
 * Parcelable. Each nullable non-string field is written behind an int presence flag (0 absent, 1
 * present) followed by its value, and `createFromParcel` reads the same fields in the same order.
 * Nested entities are written by their own `writeToParcel` and read by their own `CREATOR`, so
 * each must consume exactly what it produces or every later field is misread.
 */
package com.tellavio.fakechat.wowber.models

import android.os.Parcel
import android.os.Parcelable
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity

class Status(
    var statusEntity: StatusEntity? = null,
    var entries: List<StatusEntryEntity>? = null,
    var text: String? = null,
    var imageUrl: String? = null,
    var seen: Boolean? = true,
    var privacy: ContactEntity.PresenceStatus? = ContactEntity.PresenceStatus.NONE
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if(statusEntity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            statusEntity?.writeToParcel(out, flags)
        }

        if(entries == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The entry count follows the presence flag. Two entries write 1, 2 and then both
            // entry parcels; an empty list writes 1, 0 and reads back as an empty list, not null.
            out.writeInt(entries!!.size)
            for(nextEntry in entries!!) {
                nextEntry.writeToParcel(out, flags)
            }
        }

        out.writeString(text)
        out.writeString(imageUrl)

        if(seen == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The presence flag keeps null distinct from false: null writes 0, false writes 1 then
            // 0, and true writes 1 then 1.
            out.writeInt(if (seen == true) 1 else 0)
        }
        if(privacy == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(privacy?.name ?: "")

        }

    }

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            val status : StatusEntity?
            var entries: ArrayList<StatusEntryEntity>? = null
            val text: String?
            val imageUrl: String?
            val seen: Boolean?
            var privacy: ContactEntity.PresenceStatus? = null
            status = if(parcel.readInt() == 0) {
                null
            } else {
                // Relies on `StatusEntity`'s creator reading exactly the bytes its `writeToParcel`
                // wrote above.
                StatusEntity.CREATOR.createFromParcel(parcel)
            }
            if(parcel.readInt() == 0) {
                entries = null
            } else {
                val entrySize = parcel.readInt()
                entries = ArrayList(entrySize)
                for (nextIndex in 0 until entrySize) {
                    val nextEntry = StatusEntryEntity.CREATOR.createFromParcel(parcel)
                    entries.add(nextEntry)
                }
            }

            text = parcel.readString()
            imageUrl = parcel.readString()

            if(parcel.readInt() == 0) {
                seen = null
            } else {
                seen = parcel.readInt() != 0
            }
            // An absent privacy reads back as null, not the constructor's default NONE, because
            // null is passed explicitly below; an absent seen likewise stays null rather than
            // true.
            if(parcel.readInt() != 0) {
                privacy = ContactEntity.PresenceStatus.valueOf(parcel.readString()!!)
            }

            return Status(
               status, entries, text, imageUrl, seen, privacy
            )

        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }

}
