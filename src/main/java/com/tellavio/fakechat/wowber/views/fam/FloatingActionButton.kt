package com.tellavio.fakechat.wowber.views.fam

import android.content.Context
import android.util.AttributeSet

/**
 * A button of the floating actions menu (or the lone support button); drawn by getbase's
 * FloatingActionButton.
 */
class FloatingActionButton(context: Context, attrs: AttributeSet?) :
    com.getbase.floatingactionbutton.FloatingActionButton(context, attrs)
