/*
 * Holds one chat entry, whose type ranges over text, media, calls, date markers and more, together
 * with its direction, read state, likes and media fields, and passes it between Android components
 * as a Parcel. The nested enums decode stored ordinals or picker media types into constants,
 * falling back to a default when nothing matches. Secondary constructors copy the
 * auto-conversation entity types field by field. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity.MediaType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class ConversationEntity(
	var id: Long = 0,
	var timestamp: Long = 0,
	open var title: String? = null,
	var content: String? = null,
	var type: MessageType? = MessageType.TEXT,
	var direction: Direction? = Direction.INCOMING,
	var readState: ReadState? = ReadState.SEEN,
	var date: Date? = null,
	var duration: String? = null,
	var isExtended: Boolean = false,
	var contactId: Long = 0,
	var groupMemberId: Long = 0,
	var isDownloaded: Boolean = false,
	var isStarred: Boolean = false,
	var isRemoved: Boolean = false,
    var blocked: Boolean = false,
    var youLiked: Boolean = false,
    var friendLiked: Boolean = false,
	var likedCount: Int = 0,
	var videoUri: String? = null) : Parcelable {

	/**
	 * fromOrdinal decodes by position, so inserting or reordering constants changes what existing
	 * ordinals map to.
	 */
	enum class MessageType {
		TEXT,
		VIDEO,
		IMAGE,
		FAVOURITE,
		TYPING,
		MUSIC,
		AUDIO,
		DATE,
		CALL,
		VIDEO_CALL,
        STICKER,
        GIF;

		companion object MessageTypeCompanion {
			/**
			 * Null or out-of-range input falls back to TEXT; for example, 3 gives FAVOURITE, while
			 * 12 or -1 gives TEXT.
			 */
			fun fromOrdinal(integer: Int?): MessageType {
				var msgType = TEXT

				values().forEach {
					if (integer != null && it.ordinal == integer) {
						msgType = it
						return@forEach
					}
				}

				return msgType
			}

			/**
			 * Returns null for null input. Because the when is an expression over the enum, a new
			 * MediaType constant won't compile until it gets a branch here.
			 */
			fun fromMediaType(mediaType: MediaType?): MessageType? {
				return when (mediaType) {
					MediaType.IMAGE -> IMAGE

					MediaType.VIDEO -> VIDEO

					MediaType.AUDIO -> AUDIO

                    MediaType.GIF -> GIF

                    MediaType.STICKER -> STICKER

                    null -> null
				}
			}
		}
	}

	enum class Direction {
		INCOMING,
		OUTGOING,
		DIVIDER,
		MISSED_CALL,
		OUTGOING_CALL,
		INCOMING_CALL;

		companion object DirectionCompanion {
			/**
			 * The fallback is INCOMING: 4 gives OUTGOING_CALL, and 9 gives INCOMING.
			 */
			fun fromOrdinal(integer: Int?): Direction {
				var direction = INCOMING

				values().forEach {
					if (integer != null && it.ordinal == integer) {
						direction = it
						return@forEach
					}
				}

				return direction
			}
		}
	}

	enum class ReadState {
		SENT,
		DELIVERED,
		SEEN,
		UNSENT;

		companion object ReadStateCompanion {
			/**
			 * The fallback is UNSENT, not the constructor default SEEN: 2 gives SEEN, while null
			 * or 7 gives UNSENT.
			 */
			fun fromOrdinal(integer: Int?): ReadState {
				var state = UNSENT
				ReadState.values().forEach {
					if (integer != null && it.ordinal == integer) {
						state = it
						return@forEach
					}
				}
				return state
			}
		}
	}

	/**
	 * Copies every field except id, which stays 0, and stores the source's entityId in timestamp.
	 * Since equals compares only id, such copies equal one another until an id is set.
	 */
	constructor(ce : AutoConversationEntity) : this(){

		this.timestamp = ce.entityId
		this.title = ce.title
		this.content = ce.content
		this.type = ce.type
		this.direction = ce.direction
		this.readState = ce.readState
		this.date = ce.date
		this.duration = ce.duration
		this.isExtended = ce.isExtended
		this.contactId = ce.contactId
		this.groupMemberId = ce.groupMemberId
		this.isDownloaded = ce.isDownloaded
        this.isStarred = ce.isStarred
        this.isRemoved = ce.isRemoved
        this.blocked = ce.blocked
        this.youLiked = ce.youLiked
        this.friendLiked = ce.friendLiked
		this.likedCount = ce.likedCount
		this.videoUri = ce.videoUri
    }

    constructor(ce : AdvancedAutoConversationEntity) : this(){

        this.timestamp = ce.entityId
        this.title = ce.title
        this.content = ce.content
        this.type = ce.type
        this.direction = ce.direction
        this.readState = ce.readState
        this.date = ce.date
        this.duration = ce.duration
        this.isExtended = ce.isExtended
        this.contactId = ce.contactId
        this.groupMemberId = ce.groupMemberId
        this.isDownloaded = ce.isDownloaded
        this.isStarred = ce.isStarred
        this.isRemoved = ce.isRemoved
        this.blocked = ce.blocked
        this.youLiked = ce.youLiked
        this.friendLiked = ce.friendLiked
        this.likedCount = ce.likedCount
        this.videoUri = ce.videoUri
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
	 * Creates a [Long] value for current records' [duration].
	 * @return [Long] duration in Milliseconds for Message entity, or -1 if it is missing or can't be parsed.
	 */

	val parseDurationMillis: Long
		get() {
			// Both strings parse in the default time zone, so subtracting the 00:00 parse cancels
			// the offset and leaves only minutes and seconds: 01:30 gives 90000. Null or empty
			// input and any parse exception return -1.
			try{
				if (!TextUtils.isEmpty(duration)) {
					val timeFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
					return timeFormat.parse(duration).time - timeFormat.parse("00:00").time
				}
			}catch (e : Exception){
				e.printStackTrace()
			}

			return -1
		}

    /**
     * Identity is id alone, so entries with the same id are equal even if their content differs.
     */
    override fun equals(other: Any?): Boolean {

        return if (other is ConversationEntity)
            (other.id == this.id)
        else
            false
    }

    /**
     * Hashes the decimal string of id, which stays consistent with the id-only equals.
     */
    override fun hashCode(): Int {
        return id.toString().hashCode()
    }

	/**
	 * Nullable enums go out as a 0/1 presence flag plus the constant name, and booleans as 0/1
	 * ints. This order is what createFromParcel reads back.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeLong(timestamp)
		parcel.writeString(title)
		parcel.writeString(content)
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type!!.name)
        }

        if (direction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(direction!!.name)
        }

        if (readState == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(readState!!.name)
        }
		parcel.writeSerializable(date)
		parcel.writeString(duration)
        parcel.writeInt(if (isExtended) 1 else 0)
		parcel.writeLong(contactId)
		parcel.writeLong(groupMemberId)
        parcel.writeInt(if (isDownloaded) 1 else 0)
        parcel.writeInt(if (isStarred) 1 else 0)
        parcel.writeInt(if (isRemoved) 1 else 0)
        parcel.writeInt(if (blocked) 1 else 0)
        parcel.writeInt(if (youLiked) 1 else 0)
        parcel.writeInt(if (friendLiked) 1 else 0)
		parcel.writeInt(likedCount)
		parcel.writeString(videoUri)
	}

	companion object CREATOR : Parcelable.Creator<ConversationEntity> {

		override fun createFromParcel(parcel: Parcel): ConversationEntity {
			// Reads in primary-constructor order, matching the writes. valueOf throws
			// IllegalArgumentException for a stored name that is no longer declared.
			return ConversationEntity(
				parcel.readLong(),
				parcel.readLong(),
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() == 0) null else MessageType.valueOf(parcel.readString()!!),
				if (parcel.readInt() == 0) null else Direction.valueOf(parcel.readString()!!),
				if (parcel.readInt() == 0) null else ReadState.valueOf(parcel.readString()!!),
				parcel.readSerializable() as Date?,
				parcel.readString(),
				parcel.readInt() != 0,
				parcel.readLong(),
				parcel.readLong(),
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt(),
				parcel.readString())
		}

		override fun newArray(size: Int): Array<ConversationEntity?> {
			return arrayOfNulls(size)
		}
	}
}
