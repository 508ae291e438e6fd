package com.tellavio.fakechat.wowber.views.widget

import android.content.Context
import android.util.AttributeSet

/**
 * Sticker panel of the photo editor; panelState and setScrollableView come from sothree's
 * SlidingUpPanelLayout.
 */
class SlidingUpPanelLayout(context: Context, attrs: AttributeSet?) :
    com.sothree.slidinguppanel.SlidingUpPanelLayout(context, attrs) {

    /**
     * The states callers name through this class (Kotlin does not reach the Java superclass's
     * nested enum through a subclass name).
     */
    object PanelState {
        val EXPANDED = com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED
        val COLLAPSED = com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED
    }
}
