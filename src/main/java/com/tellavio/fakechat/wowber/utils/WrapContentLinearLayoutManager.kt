/*
 * A LinearLayoutManager whose layout pass logs and swallows exceptions instead of letting them
 * propagate out of the RecyclerView; the constructors only forward to the parent's.
 */
package com.tellavio.fakechat.wowber.utils

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, orientation, reverseLayout)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * When super throws, the pass simply returns, and the log holds a fixed message without the
     * exception itself.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            AppLogger.logError("onLayoutChildren exception.....")
        }
    }
}
