/*
 * Lets the keyboard commit images into this message field. The input connection advertises GIF,
 * PNG, JPEG and WebP content, and each committed item is passed to the listener set with
 * setOnRichContentListener.
 */
package com.tellavio.fakechat.wowber.views

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat

/**
 * Message field that accepts images and GIFs sent from the keyboard and hands each one to the
 * RichContentListener.
 */
class RichMediaEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    interface RichContentListener {
        fun onRichContent(uri: Uri?, clip: ClipDescription)
    }

    private var richContentListener: RichContentListener? = null

    fun setOnRichContentListener(listener: RichContentListener?) {
        richContentListener = listener
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // With no base connection there is nothing to wrap, so rich content is not enabled.
        val inputConnection = super.onCreateInputConnection(outAttrs) ?: return null
        EditorInfoCompat.setContentMimeTypes(outAttrs, arrayOf("image/gif", "image/png", "image/jpeg", "image/webp"))
        // Returning true tells the keyboard the content was taken. When there is no listener, or
        // the read permission on the URI cannot be granted, it returns false and the listener is
        // not called.
        return InputConnectionCompat.createWrapper(inputConnection, outAttrs) { info, flags, _ ->
            val listener = richContentListener ?: return@createWrapper false
            if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
                try {
                    info.requestPermission()
                } catch (e: Exception) {
                    return@createWrapper false
                }
            }
            listener.onRichContent(info.contentUri, info.description)
            true
        }
    }
}
