/*
 * Gathers outbound actions: screenshots of the current window saved as a JPEG, share intents
 * carrying a store link, and opening the Play Store listing for a package. On Android O and later,
 * capture is asynchronous. captureScreen hands the decor view to captureView, where PixelCopy
 * fills a bitmap; only on success does writeScreenshot store it, and the saved path then reaches
 * the caller's callback on the main thread. Older versions read the drawing cache and call back
 * synchronously. The store and share methods catch launch exceptions and print them instead of
 * throwing.
 */
package com.tellavio.fakechat.wowber.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.PixelCopy
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.tellavio.fakechat.wowber.R
import java.io.File
import java.io.FileOutputStream

/**
 * Lint's API check is silenced for the whole object; PixelCopy needs API 26, which captureScreen
 * checks before calling captureView.
 */
@SuppressLint("NewApi")
object ShareHelper {
    private fun invokeCallback(
        callback: (Bitmap) -> Unit,
        bitmap: Bitmap,
        copyResult: Int
    ) {
        // Any other PixelCopy result drops the bitmap without calling back, so the caller of
        // captureScreen hears nothing when the copy fails.
        if (copyResult == PixelCopy.SUCCESS) {
            callback(bitmap)
        }
    }

    /**
     * Writes to the same file name in the exported media directory each time, so each capture
     * replaces the previous one. The path is set before writing, so it is returned even when a
     * later step throws, and a null bitmap leaves an empty file; null comes back only if the path
     * itself couldn't be resolved.
     */
    private fun writeScreenshot(
        activity: Activity,
        bitmap: Bitmap?
    ): String? {
        var screenshot: String? = null
        try {
            val location =
                MediaCache.getTypeDir(activity, MediaCache.ImageCache.MediaType.EXPORTED)
            val screenshotFile =
                File(location, "Wowber_Screenshot.jpg")
            screenshot = screenshotFile.absolutePath
            val imageFile = File(screenshot)
            if (imageFile.exists()) {
                MediaCache.deleteFileIfExists(imageFile.absolutePath)
            }
            imageFile.createNewFile()
            val fOut = FileOutputStream(imageFile)
            // Quality 100 is JPEG's maximum, and the alpha channel of the ARGB_8888 bitmap is
            // dropped by the format.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            fOut.flush()
            fOut.close()
            if (screenshot != null) {
                AppUtils.scanMediaFile(activity, screenshot)
            }
        } catch (ignored: Throwable) {
        }
        return screenshot
    }

    fun captureView(
        view: View,
        activity: Activity,
        callback: (Bitmap) -> Unit
    ) {
        val window: Window = activity.window ?: return
        // The bitmap matches the view's size and is created outside the try, so a view with zero
        // width or height makes createBitmap throw to the caller.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val locationOfViewInWindow = IntArray(2)
        // PixelCopy's source rectangle is in window coordinates, so the rect covers the view's own
        // area within the window: a 300×200 view at (0, 60) copies (0,60)-(300,260).
        view.getLocationInWindow(locationOfViewInWindow)
        try {
            PixelCopy.request(
                window,
                Rect(
                    locationOfViewInWindow[0],
                    locationOfViewInWindow[1],
                    locationOfViewInWindow[0] + view.width,
                    locationOfViewInWindow[1] + view.height
                ),
                bitmap,
                { copyResult: Int ->
                    invokeCallback(
                        callback,
                        bitmap,
                        copyResult
                    )
                },
                Handler(Looper.getMainLooper())
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false; any
     * other exception is also read as not installed.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Tries the market: scheme first, which only a store app handles; if no activity takes it, the
     * same listing opens as a web URL without the extra flags. An empty name or null context does
     * nothing.
     */
    fun openPlayStore(context: Context?, packageName: String) {
        try {
            if (context == null) return
            if (TextUtils.isEmpty(packageName)) {
                return
            }
            val uri = Uri.parse("market://details?id=$packageName")
            val i = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in its own task.
            i.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                context.startActivity(i)
            } catch (e: Exception) {
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same market-then-web launch as openPlayStore, aimed at this app's own package id.
     */
    fun rateApp(context: Context?) {
        try {
            if (context == null) return
            val uri = Uri.parse("market://details?id=${context.packageName}")
            val i = Intent(Intent.ACTION_VIEW, uri)
            i.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                context.startActivity(i)
            } catch (e: Exception) {
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
                        )
                    )
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the system chooser so the user picks the target, with the text built by
     * getShareMessage.
     */
    fun shareApp(context: Context?) {
        try {
            if (context == null) return
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                context.getString(R.string.app_name)
            )
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getShareMessage(context))
            context.startActivity(
                Intent.createChooser(
                    sharingIntent,
                    "Share"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareToPackage(activity: FragmentActivity?, packageName: String) {
        if (activity == null) {
            return
        }
        try {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(
                Intent.EXTRA_SUBJECT,
                activity.getString(R.string.app_name)
            )
            share.putExtra(Intent.EXTRA_TEXT, getShareMessage(activity))
            share.type = "text/plain"
            // Restricting the intent to one package skips the chooser. If that package is missing
            // or can't take text/plain, startActivity throws ActivityNotFoundException and the
            // user sees a toast.
            share.setPackage(packageName)
            activity.startActivity(share)
        } catch (e: ActivityNotFoundException) {
            AppLogger.showToast(activity.applicationContext, "App not installed")
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun captureScreen(
        activity: Activity,
        onBitmapSaved: (String?) -> Unit
    ) {
        try {
            val rootView = activity.window.decorView.rootView
            // From O onward, PixelCopy reads the window's rendered surface and returns later
            // through invokeCallback. Before O, the drawing cache is read on this thread and the
            // callback runs before this method returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                captureView(
                    rootView,
                    activity
                ) { bitmap -> onBitmapSaved(writeScreenshot(activity, bitmap)) }
            } else {
                rootView.isDrawingCacheEnabled = true
                // The bitmap is taken before the cache is disabled on the next line; a null
                // drawing cache makes createBitmap throw, which the outer catch absorbs.
                val bitmap =
                    Bitmap.createBitmap(rootView.drawingCache)
                rootView.isDrawingCacheEnabled = false
                onBitmapSaved(writeScreenshot(activity, bitmap))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The header is joined to the link with no separator, so any spacing between them has to come
     * from the string resource; the message ends with a newline.
     */
    private fun getShareMessage(context: Context): String {
        val header = context.getString(com.tellavio.fakechat.wowber.R.string.share_message)
        return "${header}https://play.google.com/store/apps/details?id=${context.packageName}\n"
    }
}
