/*
 * A plain view that reuses the width spec for its height, which makes it square under an exact
 * width.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

class SquareView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

}
