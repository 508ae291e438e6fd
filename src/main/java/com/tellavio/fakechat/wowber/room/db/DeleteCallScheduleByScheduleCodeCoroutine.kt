package com.tellavio.fakechat.wowber.room.db

import android.content.Context

/**
 * The Int argument is handed unchanged to deleteScheduledCallsByScheduleCode, which deletes the
 * schedules with that scheduleCode.
 */
suspend fun DeleteCallScheduleByScheduleCodeCoroutine(context: Context, scheduleCode: Int) {
    AppRepository.getInstance(context).deleteScheduledCallsByScheduleCode(scheduleCode)
}
