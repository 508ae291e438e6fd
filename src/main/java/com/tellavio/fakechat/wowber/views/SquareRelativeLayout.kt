/*
 * This measures with the width spec in both dimensions, so the height follows the width constraint
 * and is square when that spec is exact.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class SquareRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

}
