/*
 * Displays the image file whose path arrives as an extra. On the share button it wraps the file in
 * a content URI from the app's FileProvider and opens a chooser for ACTION_SEND. start is the
 * entry point that puts both extras on the intent.
 */
package com.tellavio.fakechat.wowber

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.tellavio.fakechat.wowber.utils.AppLogger
import java.io.File

/**
 * Shows a saved screenshot (IMAGE_PATH) and shares it as an image through the app's
 * FileProvider ("<package>.provider"). SOURCE names the screen it was taken on.
 */
class ShareActivity : BannerActivity(), View.OnClickListener {

    private var imagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        imagePath = intent?.getStringExtra(EXTRA_IMAGE_PATH)
        // A file URI is enough for showing the image inside this app. Other apps get the content
        // URI built in shareImage.
        imagePath?.let { findViewById<ImageView>(R.id.ivImage).setImageURI(Uri.fromFile(File(it))) }
        findViewById<View>(R.id.ibBack).setOnClickListener(this)
        findViewById<View>(R.id.ibShare).setOnClickListener(this)
    }

    private fun shareImage() {
        val path = imagePath ?: return
        try {
            // getUriForFile throws when the file is not under a path the provider is configured
            // for, and the catch turns that into a toast.
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", File(path))
            val send = Intent(Intent.ACTION_SEND)
            send.type = "image/jpeg"
            send.putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI, which it could not open otherwise.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(send, getString(R.string.menu_share)))
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.showToast(applicationContext, getString(R.string.msg_screenshot_failed))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ibBack -> finish()
            R.id.ibShare -> shareImage()
        }
    }

    companion object {
        private const val EXTRA_IMAGE_PATH = "IMAGE_PATH"
        private const val EXTRA_SOURCE = "SOURCE"

        fun start(activity: Activity, imagePath: String, source: String) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_PATH, imagePath)
            intent.putExtra(EXTRA_SOURCE, source)
            activity.startActivity(intent)
        }
    }
}
