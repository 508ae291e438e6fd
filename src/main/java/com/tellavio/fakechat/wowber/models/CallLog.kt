/*
 * Call history row made Parcelable by the Parcelize plugin, which generates the parcel code; every
 * field has a default, so `CallLog()` builds an empty entry.
 */
package com.tellavio.fakechat.wowber.models

import android.os.Parcelable
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class CallLog (
    var userName: String? = null,
    var callDate: Date? = null,
    var callType: ReceiveCallEntity.CallType? = null,
    var profilePic: String? = null,
    var status: Int = 0,
    var refContactId: Long = 0,
    var callId: Long = 0
) : Parcelable {

}
