/*
 * This sizes itself as a square whose side is a percentage of the smaller screen dimension. The
 * percentage comes from styleable index 0, defaults to 100, and is computed once at construction.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.utils.AppUtils

class SquarePercentView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var percent = 100
    private var measuredSize = 0

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            try {
                val array = context.obtainStyledAttributes(attrs, R.styleable.SquarePercentView)
                percent = array.getInt(0, percent)
                array.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // For example, a 1080x2340 screen at 80 percent gives 1080 * 80 / 100 = 864 px.
        measuredSize = ((AppUtils.getScreenWidth().coerceAtMost(AppUtils.getScreenHeight())
            .toFloat() * percent) / 100).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // super measures the children against the parent's specs first. The view's own size then
        // ignores those specs.
        setMeasuredDimension(measuredSize, measuredSize)
    }

}
