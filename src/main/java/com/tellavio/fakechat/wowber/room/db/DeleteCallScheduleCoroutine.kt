package com.tellavio.fakechat.wowber.room.db

import android.content.Context

/**
 * The Long schedule id goes straight to deleteScheduledCall (the row with that receiveCallId), unchanged.
 */
suspend fun DeleteCallScheduleCoroutine(context: Context, scheduleId: Long) {
    AppRepository.getInstance(context).deleteScheduledCall(scheduleId)
}
