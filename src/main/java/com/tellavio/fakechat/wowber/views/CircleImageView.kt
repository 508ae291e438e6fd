package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.util.AttributeSet

/**
 * Round profile picture; the drawing (and setBorderWidth) comes from hdodenhof's CircleImageView.
 */
class CircleImageView(context: Context, attrs: AttributeSet?) :
    de.hdodenhof.circleimageview.CircleImageView(context, attrs)
