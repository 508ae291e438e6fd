/*
 * Holds one text or image status entry and carries it across Android Parcels. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order. Nullable Longs and the type go out as a
 * 0/1 flag, followed by the value only when it is present. Strings are written directly, and
 * isSeen becomes an int. Both the defaulted primary constructor and the no-argument one fill
 * missing values with null, zero or false.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class StatusEntryEntity : Parcelable {
    val rowId: Long?
    var statusId: Long? = null
    var body: String? = null
    var imageUrl: String? = null
    val fontPath: String?
    var type: ContentType? = null
    var viewCount: Int
    val bgColor: Int
    var isSeen: Boolean
    var timestamp: Date? = null

    constructor(
            id: Long? = null,
            statusId: Long? = null,
            body: String? = null,
            imageUrl: String? = null,
            fontPath: String? = null,
            type: ContentType? = null,
            viewCount: Int = 0,
            bgColor: Int = 0,
            isSeen: Boolean = false,
            timestamp: Date? = null
    ) {
        this.rowId = id
        this.statusId = statusId
        this.body = body
        this.imageUrl = imageUrl
        this.fontPath = fontPath
        this.type = type
        this.viewCount = viewCount
        this.bgColor = bgColor
        this.isSeen = isSeen
        this.timestamp = timestamp
    }

    /**
     * Gives null ids and text, zero viewCount and bgColor, and not seen.
     */
    constructor() : this(null, null, null, null, null, null, 0, 0, false, null)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A lone 0 marks a null id, while 1 is followed by the long, so a reader must check the
        // flag before reading the value.
        if (this.rowId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.rowId)
        }

        if (this.statusId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.statusId!!)
        }

        parcel.writeString(this.body)

        parcel.writeString(this.imageUrl)

        parcel.writeString(this.fontPath)

        // The type is written by its enum name and read back with valueOf, so the written name
        // must match an existing constant when the parcel is read.
        if (this.type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(this.type?.name)
        }

        parcel.writeInt(this.viewCount)

        parcel.writeInt(this.bgColor)

        // isSeen travels as 1 or 0, and the reader treats any non-zero int as true.
        if (this.isSeen)
            parcel.writeInt(1)
        else parcel.writeInt(0)

        parcel.writeSerializable(this.timestamp)
    }

    enum class ContentType {
        TEXT,
        IMAGE;

        companion object {
            /**
             * Returns the constant whose ordinal equals value. A null or an unknown number such as
             * 2 falls back to TEXT.
             */
            fun fromOrdinal(value: Int?): ContentType {
                return values().firstOrNull {
                    it.ordinal == value
                } ?: TEXT
            }
        }
    }

    /**
     * Parcelable needs this CREATOR to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<StatusEntryEntity> {
        override fun createFromParcel(parcel: Parcel): StatusEntryEntity {

            // The reads match the writes one to one: id, statusId, body, imageUrl, fontPath, type,
            // viewCount, bgColor, isSeen, timestamp.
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

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<StatusEntryEntity?> {
            return arrayOfNulls(size)
        }
    }
}
