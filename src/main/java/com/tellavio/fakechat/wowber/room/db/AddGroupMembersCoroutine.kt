package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity

/**
 * The whole member list goes to insertGroupMembers in one call.
 */
suspend fun AddGroupMembersCoroutine(context: Context, memberEntity: List<GroupMemberEntity>) {
    AppRepository.getInstance(context).insertGroupMembers(memberEntity)
}
