/*
 * Models a chat contact or group: its identity, profile text, presence, appearance and counters.
 * getDisplayStatus turns the presence state plus customText into a status string. It uses
 * localized resources when a Context is given and the enum's built-in labels otherwise. The whole
 * entity is parceled field by field, and Creator reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.tellavio.fakechat.wowber.R

/**
 * localContactId and videoCallVideoId default to -1, not 0. A new contact starts as male with
 * color 0x0084ff.
 */
class ContactEntity (
        var entityId: Long = 0L,
        var localContactId: Long = -1L,
        var name: String? = null,
        var phone: String? = null,
        var about: String? = null,
        var aboutDate: String? = null,
        var lastUpdated: Long = 0L,
        var presence: PresenceStatus? = PresenceStatus.NONE,
        var profilePic: String? = null,
        var wallpaper: String? = null,
        var customText: String? = null,
        var unreadCount: Int = 0,
        var isGroup: Boolean = false,
        var male: Boolean = true,
        var color: Int = Color.parseColor("#0084ff"),
        var online: Boolean = false,
        var videoCallVideoId: Long = -1L,
        var verified: Boolean = false
) : Parcelable {

    /**
     * With no Context, LAST_SEEN fills $1 in its label from customText, so a customText of "10:42"
     * gives "last seen today at 10:42". CUSTOM shows customText, ONLINE and TYPING show their
     * labels, NONE shows its empty label, and a null presence gives an empty string.
     */
    fun getDisplayStatus(context: Context?): String {
        return if (context == null) {
            when (presence) {
                PresenceStatus.LAST_SEEN -> PresenceStatus.LAST_SEEN.label.replace("$1", customText ?: "")
                PresenceStatus.CUSTOM -> customText ?: ""
                null -> ""
                else -> presence!!.label
            }
        } else {
            // With a Context, LAST_SEEN fills $1 in the last_seen_at resource in the same way, and
            // ONLINE and TYPING use their own resources. NONE or a null presence gives an empty
            // string.
            when (presence) {
                PresenceStatus.LAST_SEEN -> context.getString(R.string.last_seen_at).replace("$1", customText ?: "")
                PresenceStatus.CUSTOM -> "${customText ?: ""}"
                PresenceStatus.ONLINE -> context.getString(R.string.online)
                PresenceStatus.TYPING -> context.getString(R.string.typing)
                else -> ""
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(entityId)
        out.writeLong(localContactId)
        out.writeString(name)
        out.writeString(phone)
        out.writeString(about)
        out.writeString(aboutDate)
        out.writeLong(lastUpdated)
        // A 1 or 0 flag precedes the name so that a null presence survives the round trip; Creator
        // reads the flag before deciding whether to read a string.
        if (presence != null) {
            out.writeInt(1)
            out.writeString(presence!!.name)
        } else
            out.writeInt(0)
        out.writeString(profilePic)
        out.writeString(wallpaper)
        out.writeString(customText)
        out.writeInt(unreadCount)
        // Booleans travel as ints, 1 for true and 0 for false, and Creator treats any nonzero
        // value as true.
        out.writeInt(if (isGroup) 1 else 0)
        out.writeInt(if (male) 1 else 0)
        out.writeInt(color)
        out.writeInt(if (online) 1 else 0)
        out.writeLong(videoCallVideoId)
        out.writeInt(if (verified) 1 else 0)
    }

    /**
     * label is the text getDisplayStatus uses when no Context is available, and the $1 in
     * LAST_SEEN is the placeholder it replaces.
     */
    enum class PresenceStatus(val label: String) {
        ONLINE("online"),
        TYPING("typing..."),
        LAST_SEEN("last seen today at $1"),
        CUSTOM(""),
        NONE("");

        companion object {
            /**
             * Any ordinal outside 0 to 4, such as 5 or -1, yields NONE.
             */
            fun fromOrdinal(ordinal: Int): PresenceStatus {
                return values().find { it.ordinal == ordinal } ?: NONE
            }
        }
    }

    class Creator : Parcelable.Creator<ContactEntity> {
        override fun createFromParcel(parcel: Parcel): ContactEntity {
            // The argument order must mirror writeToParcel exactly because Parcel reads are
            // positional, and the presence flag is read before its optional name.
            return ContactEntity(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else PresenceStatus.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ContactEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactEntity> = Creator()
    }
}
