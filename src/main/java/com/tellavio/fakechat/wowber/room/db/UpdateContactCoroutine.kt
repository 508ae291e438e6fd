/*
 * Passes the edited contact to the repository's replaceContact call for this context.
 */
package com.tellavio.fakechat.wowber.room.db

import android.content.Context
import com.tellavio.fakechat.wowber.room.entities.ContactEntity

suspend fun updateContactCoroutine(context : Context, contactEntity: ContactEntity) {
    AppRepository.getInstance(context).replaceContact( contactEntity)
}
