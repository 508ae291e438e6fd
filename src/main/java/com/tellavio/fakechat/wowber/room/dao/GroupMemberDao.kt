/*
 * Declares writing GroupMemberEntity rows singly or in batches, deleting one, and observing a
 * group's members as LiveData keyed by group id.
 */
package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity

interface GroupMemberDao {
    fun insert(groupMember: GroupMemberEntity)

    fun insertAll(groupMembers: List<GroupMemberEntity>)

    fun updateAll(groupMembers: List<GroupMemberEntity>)

    fun delete(groupMember: GroupMemberEntity)

    fun getByGroup(groupId: Long): LiveData<List<GroupMemberEntity>>
}
