/*
 * Asks the repository to clear every stored status.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context

suspend fun clearAllStatusCoroutine(context : Context) {
    AppRepository.getInstance(context).clearStatuses()
}
