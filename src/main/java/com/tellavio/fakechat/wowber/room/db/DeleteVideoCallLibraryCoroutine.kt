/*
 * Deletes the given video call library item through the repository obtained for this context.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity

suspend fun deleteVideoCallLibraryCoroutine(context : Context, videoCallLibraryEntity: VideoCallLibraryEntity) {
    AppRepository.getInstance(context).deleteVideoCallLibraryItem(videoCallLibraryEntity)
}
