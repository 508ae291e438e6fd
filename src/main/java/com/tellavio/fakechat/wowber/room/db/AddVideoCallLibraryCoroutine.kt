/*
 * Adds one video call library item through the repository obtained from the given context.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity

suspend fun addVideoCallLibraryCoroutine(context : Context, videoCallLibraryEntity: VideoCallLibraryEntity) {
    AppRepository.getInstance(context).insertVideoCallLibraryItem(videoCallLibraryEntity)
}
