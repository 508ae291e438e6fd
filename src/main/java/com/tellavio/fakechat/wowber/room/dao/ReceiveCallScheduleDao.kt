package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.models.ReceiveCallSchedule
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity

interface ReceiveCallScheduleDao {
    fun getAllSchedules(): LiveData<List<ReceiveCallSchedule>>

    /**
     * Takes an Int id, while deleteByContact takes a Long contact id.
     */
    fun deleteById(id: Int)

    fun deleteByContact(contactId: Long)

    fun getScheduleCount(): LiveData<Int>

    fun insert(schedule: ReceiveCallEntity): Long
}
