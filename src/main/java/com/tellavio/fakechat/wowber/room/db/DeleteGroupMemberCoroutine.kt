/*
 * Suspending wrapper that hands one GroupMemberEntity to the repository's deleteGroupMember and
 * waits for it to finish.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity

suspend fun DeleteGroupMemberCoroutine(context: Context, memberEntity: GroupMemberEntity) {
    AppRepository.getInstance(context).deleteGroupMember(memberEntity)
}
