/*
 * Declares storing a ReceiveCallEntity, removing schedules by either key, and observing all
 * schedules and their count as LiveData.
 */
package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.models.ReceiveCallSchedule
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity

interface ReceiveCallScheduleDao {
    fun getAllSchedules(): LiveData<List<ReceiveCallSchedule>>

    /**
     * Takes the Int scheduleCode, while deleteById takes the Long receiveCallId.
     */
    fun deleteByScheduleCode(scheduleCode: Int)

    fun deleteById(id: Long)

    fun getScheduleCount(): LiveData<Int>

    /**
     * Writes take the entity type, while reads return the ReceiveCallSchedule model.
     */
    fun insert(schedule: ReceiveCallEntity): Long
}
