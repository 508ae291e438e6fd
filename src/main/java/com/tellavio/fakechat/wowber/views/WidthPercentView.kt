/*
 * Relative layout whose width is fixed to a percentage of the shorter screen side, computed once
 * in the constructor. onMeasure lets RelativeLayout measure normally, then replaces only the width
 * and keeps the measured height.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.utils.AppUtils
import kotlin.math.min

class WidthPercentView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    private var widthPercentage = 100
    private var widthPx = 0

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        try {
            if (attrs != null) {
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WidthPercentView)
                widthPercentage = typedArray.getInt(0, widthPercentage)
                typedArray.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Example: a 1080 x 2340 screen with 80 percent gives 864 px; the default of 100 gives the
        // full 1080.
        widthPx =
            (min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()).toFloat() * widthPercentage / 100).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthPx, measuredHeight)
    }
}
