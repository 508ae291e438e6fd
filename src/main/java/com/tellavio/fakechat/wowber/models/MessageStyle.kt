/*
 * Holds the look of one message bubble: side, tail, colour, size, avatar and timestamp. Its read
 * state is kept as a private Int code and converted to and from ConversationEntity.ReadState by
 * getStatus and setStatus.
 */
package com.tellavio.fakechat.wowber.models

import android.graphics.Color
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity

class MessageStyle {
    var showReadReceipt: Boolean = true
    var tailVisible: Boolean = false
    var color: Int = Color.BLUE
    var showTimestamp: Boolean = false
    var showAvatar: Boolean = false
    var selected: Boolean = false
    var bubbleRight: Boolean = false
    var size: Int = sizeSmall
    private var status: Int = STATUS_SEEN

    fun getStatus(): ConversationEntity.ReadState {
        // Maps each stored code back to its ReadState; the starting code STATUS_SEEN makes a fresh
        // style read as SEEN.
        return when (status) {
            STATUS_SEEN -> ConversationEntity.ReadState.SEEN
            STATUS_DELIVERED -> ConversationEntity.ReadState.DELIVERED
            STATUS_SENT -> ConversationEntity.ReadState.SENT
            else -> ConversationEntity.ReadState.SEEN
        }
    }

    fun setStatus(s: ConversationEntity.ReadState) {
        // Any ReadState not listed leaves the stored code as it was.
        when (s) {
            ConversationEntity.ReadState.SENT -> status = STATUS_SENT
            ConversationEntity.ReadState.DELIVERED -> status = STATUS_DELIVERED
            ConversationEntity.ReadState.SEEN -> status = STATUS_SEEN
            else -> {}
        }
    }

    fun setPinned(pinned: Boolean) {}

    fun setHighlighted(highlighted: Boolean) {}

    companion object {
        val sizeLarge: Int = 2
        val sizeSmall: Int = 1

        private val STATUS_SEEN = 3
        private val STATUS_DELIVERED = 2
        private val STATUS_SENT = 1

        /**
         * Unlike a bare constructor, the default shows the tail and timestamp and parses a fixed
         * hex colour string instead of using Color.BLUE.
         */
        fun createDefault(): MessageStyle {
            val ms: MessageStyle = MessageStyle()
            ms.setHighlighted(false)
            ms.selected = false
            ms.setPinned(true)
            ms.bubbleRight = false
            ms.tailVisible = true
            ms.showTimestamp = true
            ms.showTimestamp = true
            ms.color = Color.parseColor("#0084ff")
            ms.showAvatar = false
            ms.size = sizeSmall
            return ms
        }
    }
}
