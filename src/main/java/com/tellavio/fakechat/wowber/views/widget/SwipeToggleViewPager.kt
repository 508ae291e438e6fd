/*
 * ViewPager that handles touch paging only while swipeEnabled is true. It defaults to false, so
 * paging by touch stays off until a caller enables it.
 */
package com.tellavio.fakechat.wowber.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeToggleViewPager(
    context: Context,
    attrs: AttributeSet?
) :
    ViewPager(context, attrs) {
    var swipeEnabled: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return swipeEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return swipeEnabled && super.onTouchEvent(ev)
    }
}
