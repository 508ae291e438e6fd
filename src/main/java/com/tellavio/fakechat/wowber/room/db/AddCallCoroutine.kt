/*
 * Suspending wrapper that hands a CallEntity to the repository's insertCall and waits for it.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.CallEntity

suspend fun AddCallCoroutine(context: Context, callEntity: CallEntity) {
    AppRepository.getInstance(context).insertCall(callEntity)
}
