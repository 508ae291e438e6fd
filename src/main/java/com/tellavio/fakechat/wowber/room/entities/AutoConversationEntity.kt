/*
 * Wraps a ConversationEntity as an auto-conversation message identified by entityId, which only
 * this class can reassign after construction. Parceling carries entityId alone, so a parcel round
 * trip yields an entity that holds just that id and default message fields.
 */
package com.tellavio.fakechat.wowber.room.entities

import android.os.Parcel
import android.os.Parcelable

class AutoConversationEntity : ConversationEntity {

    var entityId: Long; private set

    @JvmOverloads
    constructor(entityId: Long = 0L) : super() {
        this.entityId = entityId
    }

    /**
     * The source's id becomes entityId, and its message, state and like fields are copied across
     * one by one.
     */
    constructor(ce: ConversationEntity) : this() {
        entityId = ce.id
        title = ce.title
        content = ce.content
        type = ce.type
        direction = ce.direction
        readState = ce.readState
        date = ce.date
        duration = ce.duration
        isExtended = ce.isExtended
        contactId = ce.contactId
        groupMemberId = ce.groupMemberId
        isDownloaded = ce.isDownloaded
        isStarred = ce.isStarred
        isRemoved = ce.isRemoved
        blocked = ce.blocked
        videoUri = ce.videoUri
        youLiked = ce.youLiked
        friendLiked = ce.friendLiked
        likedCount = ce.likedCount
    }

    /**
     * Equality and hash both come from entityId only, so content differences are ignored when
     * comparing.
     */
    override fun equals(other: Any?) = other is AutoConversationEntity && entityId == other.entityId

    override fun hashCode() = entityId.toString().hashCode()

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(entityId)
    }

    class Creator : Parcelable.Creator<AutoConversationEntity> {
        override fun createFromParcel(parcel: Parcel): AutoConversationEntity {
            return AutoConversationEntity(
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<AutoConversationEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutoConversationEntity> = Creator()
    }
}
