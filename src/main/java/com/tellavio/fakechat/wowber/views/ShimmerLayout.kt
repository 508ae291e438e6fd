package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.util.AttributeSet

/**
 * Shimmering container of the call screen; startShimmerAnimation / stopShimmerAnimation come from
 * supercharge's ShimmerLayout.
 */
class ShimmerLayout(context: Context, attrs: AttributeSet?) :
    io.supercharge.shimmerlayout.ShimmerLayout(context, attrs)
