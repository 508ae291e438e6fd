/*
 * Declares adding one CallEntity, which returns a Long, and observing CallLog models, bounded by a
 * limit argument, as LiveData.
 */
package com.tellavio.fakechat.wowber.room.dao

import androidx.lifecycle.LiveData
import com.tellavio.fakechat.wowber.models.CallLog
import com.tellavio.fakechat.wowber.room.entities.CallEntity

interface CallDao {
    fun insert(call: CallEntity): Long

    fun getCallLogs(limit: Int): LiveData<List<CallLog>>
}
