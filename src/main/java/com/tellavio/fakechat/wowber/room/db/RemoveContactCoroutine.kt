/*
 * Passes the contact to the repository's updateContactRecord call rather than to a delete call.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.ContactEntity

suspend fun removeContactCoroutine(context : Context, contactEntity: ContactEntity) {
    try {
        AppRepository.getInstance(context).updateContactRecord(contactEntity)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
