/*
 * Suspending wrapper that passes one GroupMemberEntity to the repository's updateGroupMember and
 * returns once that call completes.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity

suspend fun AddGroupMemberCoroutine(context: Context, memberEntity: GroupMemberEntity) {
    AppRepository.getInstance(context).updateGroupMember(memberEntity)
}
