/*
 * Wraps a string callback so that only a non-empty URL is forwarded to it, with an optional toast
 * naming the added image. An empty URL skips the callback and can show a failure toast instead.
 */
package com.tellavio.fakechat.wowber

import android.text.TextUtils
import com.tellavio.fakechat.wowber.utils.AppLogger

internal class ToastingStringCallback(private val showToast: Boolean, private val activity: ConversationActivity, private val callback: (String) -> Unit) : (String) -> Unit {
    override fun invoke(url: String) {
        handleResult(url)
    }

    fun handleResult(url: String) {
        if (!TextUtils.isEmpty(url)) {
            // showToast only controls the messages; forwarding depends solely on the URL being
            // non-empty.
            if (showToast) {
                AppLogger.showToast(activity.applicationContext, "${activity.getString(R.string.image_added)}: $url")
            }

            callback(url)
        } else {
            if (showToast) {
                AppLogger.showToast(activity.applicationContext, activity.getString(R.string.image_add_failed))
            }
        }
    }
}
