package com.tellavio.fakechat.wowber.room.db

import android.content.Context

/**
 * The Int argument is handed unchanged to deleteCallLogsByType as its parameter.
 */
suspend fun DeleteCallScheduleByScheduleCodeCoroutine(context: Context, scheduleId: Int) {
    AppRepository.getInstance(context).deleteCallLogsByType(scheduleId)
}
