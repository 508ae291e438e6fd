/*
 * Hands a group contact and its member list together to the repository's saveGroupWithMembers
 * call, so both are saved in one request.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity

suspend fun addGroupContactCoroutine(context : Context, contactEntity: ContactEntity, groupMemberEntities: List<GroupMemberEntity>) {
    AppRepository.getInstance(context).saveGroupWithMembers( contactEntity,groupMemberEntities)
}
