package com.tellavio.fakechat.wowber.managers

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
}
