/*
 * Text view whose visibility and color are decided once, from app-wide singletons, when it is
 * built. readAttributes reads two colors from the layout and hides the view when shouldShowWm() is
 * false. It uses the alternate color for premium users and the default color otherwise, and
 * tightens line spacing to 0.8.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences

class WatermarkTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var defaultTextColor = Color.BLACK
    private var alternateTextColor = Color.WHITE

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        try {
            if (attrs != null) {
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WatermarkTextView)
                // Index 0 is the non-premium color and index 1 the premium color; a missing
                // attribute keeps black or white.
                defaultTextColor = typedArray.getColor(0, defaultTextColor)
                alternateTextColor = typedArray.getColor(1, alternateTextColor)
                typedArray.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!GeneralPreferences.getInstance().shouldShowWm()) {
            visibility = GONE
        }
        if (AppStateManager.getInstance().isPremium) {
            setTextColor(alternateTextColor)
        } else {
            setTextColor(defaultTextColor)
        }
        setLineSpacing(0f, 0.8f)
    }
}
