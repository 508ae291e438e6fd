package com.tellavio.fakechat.wowber.views.fam

import android.content.Context
import android.util.AttributeSet

/**
 * getbase's FloatingActionsMenu that also remembers which of its buttons was clicked
 * (setClickedButtonId) and hands that id to the FloatingMenuListener once the menu has collapsed.
 */
class FloatingActionsMenu(context: Context, attrs: AttributeSet?) :
    com.getbase.floatingactionbutton.FloatingActionsMenu(context, attrs) {

    interface OnFloatingActionsMenuUpdateListener :
        com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener

    fun interface FloatingMenuListener {
        fun onButtonClicked(clickedButtonId: Int)
    }

    private var clickedButtonId = 0
    private var updateListener: com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener? = null
    private var floatingMenuListener: FloatingMenuListener? = null

    init {
        super.setOnFloatingActionsMenuUpdateListener(object :
            com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuExpanded() {
                updateListener?.onMenuExpanded()
            }

            override fun onMenuCollapsed() {
                updateListener?.onMenuCollapsed()
                // The id is delivered once, then cleared, so a plain collapse delivers nothing.
                val id = clickedButtonId
                clickedButtonId = 0
                if (id != 0) floatingMenuListener?.onButtonClicked(id)
            }
        })
    }

    override fun setOnFloatingActionsMenuUpdateListener(
        listener: com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener?
    ) {
        updateListener = listener
    }

    fun setClickedButtonId(clickedButtonId: Int) {
        this.clickedButtonId = clickedButtonId
    }

    fun setFloatingMenuListener(listener: FloatingMenuListener?) {
        floatingMenuListener = listener
    }
}
