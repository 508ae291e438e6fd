package com.tellavio.fakechat.wowber.managers

import android.app.Activity
import android.content.Context

/**
 * Shared state for ad managers. IronSourceAdManager sets loaded from its interstitial load
 * callbacks.
 */
open class AdBase {

    protected var loaded = false
    protected var active = false
    protected var placementId = ""
    protected var adLabel = ""

    protected fun setOptionalTag(tag: String) {
    }

    /** Sets the SDK up; the subclasses override what their SDK offers, the rest shows nothing. */
    open fun init(context: Context) {
    }

    open fun showInterstitial(activity: Activity): Boolean = false

    open fun loadRewardedVideo(context: Context): Boolean = false

    open fun showRewardedVideo(activity: Activity, retry: Boolean): Boolean = false
}
