/*
 * The WebView is built on a context that createConfigurationContext derives from a new default
 * Configuration, not directly on the caller's context.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView(context: Context, attrs: AttributeSet) :
    WebView(
        createResetContext(context),
        attrs
    ) {

    companion object {

        fun createResetContext(context: Context): Context {
            val configuration = Configuration()
            return context.createConfigurationContext(configuration)
        }
    }

}
