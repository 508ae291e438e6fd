/*
 * This lets the text field scroll its own content inside a scrolling parent. On every touch it
 * asks the parent not to intercept events, and it lifts that request on ACTION_UP.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

class ScrollableCustomEditText(context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs),
    View.OnTouchListener {

    init {
        initTouchListener()
    }

    private fun initTouchListener() {
        setOnTouchListener(this)
    }

    override fun onTouch(parentView: View, motionEvent: MotionEvent): Boolean {
        try {
            parentView.parent.requestDisallowInterceptTouchEvent(true)

            if ((motionEvent.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                parentView.parent.requestDisallowInterceptTouchEvent(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Touching a view that has no parent throws here, and the event is then reported as
            // consumed.
            return true
        }
        // Returning false keeps the normal EditText touch handling, such as cursor placement and
        // scrolling.
        return false
    }

}
