/*
 * A DatePickerDialog whose show and dismiss log exceptions instead of throwing them. On Samsung
 * devices running API 21 or 22, it wraps the context in the Holo light dialog theme before passing
 * it to the platform constructor.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.app.DatePickerDialog
import android.content.Context
import android.os.Build
import androidx.appcompat.view.ContextThemeWrapper

open class SafeDatePickerDialog(
    context: Context, listener: OnDateSetListener?,
    year: Int,
    month: Int,
    day: Int
) : DatePickerDialog(applyHoloTheme(context), listener, year, month, day) {
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Lives in the companion because it runs before the superclass constructor; it returns the
         * given context unchanged if the device does not match or wrapping fails.
         */
        private fun applyHoloTheme(context: Context): Context {
            try {
                if (isLollipopSamsung) {
                    return ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return context
        }

        private val isLollipopSamsung: Boolean
            get() {
                // The comparison ignores case, so "Samsung" also matches.
                if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
                    // Both ends are inclusive, so exactly API levels 21 and 22 (Lollipop) qualify.
                    if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 22) {
                        return true
                    }
                }
                return false
            }
    }
}
