package com.tellavio.fakechat.wowber

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The host's part of starting the app under Robolectric, as a launcher and the system do it: the
 * launcher intent from the manifest, the main looper run, each activity the app starts brought up
 * (and finished ones torn down), and the screen read back as pixels and visible texts. It holds no
 * app logic; the app's own classes do everything else.
 */
class DeviceHost {
    private val controllers = ArrayList<ActivityController<out Activity>>()

    /** The package's data directory, where the app keeps shared_prefs, databases and files. */
    fun dataDir(): File = RuntimeEnvironment.getTempDirectory()
        .createIfNotExists(R::class.java.`package`!!.name + "-dataDir").toFile()

    /** Starts the MAIN/LAUNCHER activity of the manifest, inside the app's own Application. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        return start(intent)
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** The activity on top: the last one started that is still running. */
    fun top(): Activity? = controllers.lastOrNull { !it.get().isFinishing }?.get()

    fun all(): List<Activity> = controllers.map { it.get() }

    /** The dialog in front, if one is showing. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Runs the main looper for [millis] in small steps; every activity the app starts meanwhile is
     * brought up, and finished ones are destroyed.
     */
    fun run(millis: Long) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            left -= 100
            while (true) {
                val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
                if (next.component == null) continue // a chooser or another app: nothing to bring up here
                start(next)
            }
            for (c in controllers) {
                val a = c.get()
                if (a.isFinishing && !a.isDestroyed) c.pause().stop().destroy()
            }
        }
    }

    /** Taps the view [id] in the dialog in front, as a user would. */
    fun tapInDialog(id: Int): Boolean {
        val view = dialog()?.window?.decorView?.findViewById<View>(id) ?: return false
        view.performClick()
        return true
    }

    /** The texts the user can see, activity first, then the dialog in front. */
    fun visibleTexts(): List<String> {
        val out = ArrayList<String>()
        top()?.window?.decorView?.let { collect(it, out) }
        dialog()?.window?.decorView?.let { collect(it, out) }
        return out
    }

    private fun collect(v: View, out: MutableList<String>) {
        if (!v.isShown || v.alpha == 0f || v.width == 0 || v.height == 0) return
        if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString().trim())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    /** Draws the top activity and, dimmed behind it, the dialog in front into a PNG. */
    fun screenshot(file: File) {
        val decor = top()?.window?.decorView ?: return
        val w = decor.width.coerceAtLeast(1)
        val h = decor.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        dialog()?.window?.decorView?.let { d ->
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate(((w - d.width) / 2).toFloat(), ((h - d.height) / 2).toFloat())
            d.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Waits for the app's background writes and flushes its pending preference writes. */
    fun settle() {
        repeat(10) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        try {
            Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null)
        } catch (e: Exception) {
        }
    }

    companion object {
        val STORAGE = listOf("shared_prefs", "databases", "files")

        /** Copies the app's storage between the device data directory and [saved]. */
        fun copyStorage(from: File, to: File) {
            for (d in STORAGE) {
                val target = File(to, d)
                target.deleteRecursively()
                File(from, d).takeIf { it.exists() }?.copyRecursively(target, true)
            }
        }
    }
}
