/*
 * Recomputes the isExtended flag across an ordered list of conversations by comparing each one
 * with the one before it, then writes back only those whose flag actually changed. A single
 * suspend invoke does the whole pass. It uses a one-to-one rule when a non-group contact is given,
 * a per-member rule when a member lookup is given instead, and leaves everything untouched if
 * neither is given. Entities are changed in place and collected, then handed to DBHelper in one
 * call.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import androidx.collection.LongSparseArray
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity

/**
 * Sets the flag of each conversation after the first one depending on whether it follows a
 * message from the same side (or, in a group, the same member), and stores the conversations
 * whose flag changed.
 */
internal class ConversationChangeNotifier(
    private val conversations: List<ConversationEntity>,
    private val contact: ContactEntity?,
    private val groupMembers: LongSparseArray<GroupMemberEntity>?,
    private val context: Context
) {

    suspend operator fun invoke() {
        if (conversations.isNotEmpty()) {
            val updatedConversations = ArrayList<ConversationEntity>()
            // The first conversation only serves as the starting reference, so its own flag is
            // never changed.
            var previousConv = conversations[0]
            try {
                // A group contact skips this branch and falls through to the group branch when
                // group members are given.
                if (contact != null && !contact.isGroup) {
                    val conversationsSize = conversations.size
                    for (i in 1 until conversationsSize) {
                        val conversation = conversations[i]
                        // Same direction as the previous message means extended. For example,
                        // directions OUT, OUT, IN, IN leave index 1 true, index 2 false and index
                        // 3 true.
                        if (conversation.direction !== previousConv.direction) {
                            if (conversation.isExtended) {
                                conversation.isExtended = false
                                updatedConversations.add(conversation)
                            }
                        } else {
                            if (!conversation.isExtended) {
                                conversation.isExtended = true
                                updatedConversations.add(conversation)
                            }
                        }
                        // Each message is compared only with its direct predecessor, never with
                        // the first one.
                        previousConv = conversation
                    }
                } else if (groupMembers != null) {
                    // Tracks the previous conversation's member. A member id missing from the
                    // array gives null, which rules out the same-member case below.
                    var groupMember = groupMembers.get(previousConv.groupMemberId)
                    val conversationsSize = conversations.size
                    var tempGroupMember: GroupMemberEntity?
                    for (i in 1 until conversationsSize) {
                        val conversation = conversations[i]
                        tempGroupMember = groupMembers.get(conversation.groupMemberId)
                        // Two outgoing messages in a row are always extended, whoever the members
                        // are.
                        if (conversation.direction == ConversationEntity.Direction.OUTGOING && previousConv.direction == ConversationEntity.Direction.OUTGOING) {
                            if (!conversation.isExtended) {
                                conversation.isExtended = true
                                updatedConversations.add(conversation)
                            }
                            // All three branches reassign this to the current conversation's
                            // member, so the next pass compares against it.
                            groupMember = groupMembers.get(conversation.groupMemberId)
                        } else if ((conversation.direction == previousConv.direction) && groupMember != null && tempGroupMember != null &&
                            (
                                tempGroupMember.id == groupMember.id
                                )
                        ) {
                            if (!conversation.isExtended) {
                                conversation.isExtended = true
                                updatedConversations.add(conversation)
                            }
                            groupMember = groupMembers.get(conversation.groupMemberId)
                        } else {
                            // Covers a change of direction, a different member, and a member that
                            // could not be looked up.
                            if (conversation.isExtended) {
                                conversation.isExtended = false
                                updatedConversations.add(conversation)
                            }
                            groupMember = groupMembers.get(conversation.groupMemberId)
                        }
                        previousConv = conversation
                    }
                }
            } catch (e: Exception) {
                // The exception is only printed. Conversations flagged before the failure are
                // still written by the step below, while the rest keep their old flags.
                e.printStackTrace()
            }
            // Skips the database call when no flag changed.
            if (updatedConversations.size > 0) {
                DBHelper.updateConversations(
                    context,
                    updatedConversations
                )
            }
        }
    }
}
