/*
 * Groups small view helpers: mm:ss formatting of milliseconds, dp to pixel conversion, screen size
 * from system resources, and tinting ImageViews with a color filter.
 */
package com.tellavio.fakechat.wowber.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.widget.ImageView
import java.util.Locale

object DisplayUtils {

    /**
     * 125000 ms becomes 125 s and then "02:05"; anything under one second or negative gives
     * "00:00", and minutes are not capped at 60.
     */
    fun formatElapsed(duration: Long): String {
        var seconds = duration
        if (duration > 0) {
            seconds /= 1000
            if (seconds > 0) {
                return String.format(
                        Locale.getDefault(),
                        "%02d:%02d",
                        seconds / 60,
                        seconds % 60
                )
            }
        }

        return "00:00"
    }

    fun dpToPx(context: Context, dp: Float): Float {
        val dpi = context.resources.displayMetrics.densityDpi
        // 160 dpi is the baseline, so 10 dp at 480 dpi gives 30 px.
        return dp.times((dpi.toFloat() / 160f))
    }

    fun getScreenHeight(): Int {
        // System resources give display metrics without needing a context.
        return Resources.getSystem().displayMetrics.heightPixels
    }

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * MULTIPLY darkens the image's own colors by the given color, while tintSrcIn's SRC_IN
     * replaces them with the color and keeps only the image's alpha shape.
     */
    fun tintMultiply(view: ImageView?, color: Int) {

        if (view == null) return

        try {
            view.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun tintSrcIn(view: ImageView?, color: Int) {

        if (view == null) return

        try {
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
