package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.StatusEntity

// Inserts an empty status only when no status exists yet.
suspend fun AddDummyStatusCoroutine(context: Context) {
    if (AppRepository.getInstance(context).getLatestStatus() == null){
        val status = StatusEntity()
        // contactId is set to null explicitly rather than left to the constructor default.
        status.contactId = null
         AppRepository.getInstance(context).insertStatus(status)
    }
}
