package com.tellavio.fakechat.wowber.room.db

import android.content.Context

/**
 * The Int argument is handed unchanged to clearUnreadCalls, which deletes the schedules with that scheduleCode.
 */
suspend fun DeleteCallScheduleByScheduleCodeCoroutine(context: Context, scheduleId: Int) {
    AppRepository.getInstance(context).clearUnreadCalls(scheduleId)
}
