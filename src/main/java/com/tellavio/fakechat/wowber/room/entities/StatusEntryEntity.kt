package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Fields are parceled in a fixed order that createFromParcel must read back exactly. Nullable ids
 * and type are preceded by an int flag, where 0 means null and 1 means a value follows.
 */
class StatusEntryEntity : Parcelable {
    val rowId: Long?
    var threadId: Long? = null
    var body: String? = null
    var subject: String? = null
    val sender: String?
    var type: ContentType? = null
    var unreadCount: Int
    val priority: Int
    var pinned: Boolean
    var timestamp: Date? = null

    constructor(
            id: Long? = null,
            threadId: Long? = null,
            body: String? = null,
            subject: String? = null,
            sender: String? = null,
            type: ContentType? = null,
            unreadCount: Int = 0,
            priority: Int = 0,
            pinned: Boolean = false,
            timestamp: Date? = null
    ) {
        this.rowId = id
        this.threadId = threadId
        this.body = body
        this.subject = subject
        this.sender = sender
        this.type = type
        this.unreadCount = unreadCount
        this.priority = priority
        this.pinned = pinned
        this.timestamp = timestamp
    }

    /**
     * Gives null ids and text, zero unread count and priority, and not pinned.
     */
    constructor() : this(null, null, null, null, null, null, 0, 0, false, null)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.rowId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.rowId)
        }

        if (this.threadId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.threadId!!)
        }

        parcel.writeString(this.body)

        parcel.writeString(this.subject)

        parcel.writeString(this.sender)

        if (this.type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The type is written by its constant name and read back with valueOf, so renaming a
            // constant makes reading such a parcel throw.
            parcel.writeString(this.type?.name)
        }

        parcel.writeInt(this.unreadCount)

        parcel.writeInt(this.priority)

        if (this.pinned)
            parcel.writeInt(1)
        else parcel.writeInt(0)

        // A null timestamp is written as a null Serializable and reads back as null.
        parcel.writeSerializable(this.timestamp)
    }

    enum class ContentType {
        TEXT,
        IMAGE;

        companion object {
            /**
             * A null or unknown ordinal falls back to TEXT, so 0 gives TEXT, 1 gives IMAGE, and 5
             * gives TEXT.
             */
            fun fromOrdinal(value: Int?): ContentType {
                return values().firstOrNull {
                    it.ordinal == value
                } ?: TEXT
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<StatusEntryEntity> {
        override fun createFromParcel(parcel: Parcel): StatusEntryEntity {

            // The reads match the writes one to one: id, threadId, body, subject, sender, type,
            // unreadCount, priority, pinned, timestamp.
            return StatusEntryEntity(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else ContentType.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readSerializable() as Date?)
        }

        override fun newArray(size: Int): Array<StatusEntryEntity?> {
            return arrayOfNulls(size)
        }
    }
}
