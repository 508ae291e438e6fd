/*
 * Subclasses the SDK banner view, adding no behavior of its own.
 */
package com.tellavio.fakechat.wowber.views.ads

import android.content.Context
import android.util.AttributeSet

class Banner(context: Context?, attrs: AttributeSet?) : com.startapp.sdk.ads.banner.Banner(context, attrs)
