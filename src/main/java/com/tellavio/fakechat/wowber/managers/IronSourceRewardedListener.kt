/*
 * Handles IronSource rewarded video callbacks with empty methods, so rewards, closes, failed shows
 * and availability changes have no effect in the app. IronSourceAdManager registers one instance
 * of it with the SDK in initSdk.
 */
package com.tellavio.fakechat.wowber.managers

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

/**
 * Rewarded video callbacks are not handled.
 */
class IronSourceRewardedListener : RewardedVideoListener {

    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoAdClicked(placementInfo: Placement?) {
    }

    /**
     * No reward is granted when this fires, because nothing is done here.
     */
    override fun onRewardedVideoAdRewarded(placementInfo: Placement?) {
    }

    override fun onRewardedVideoAdClosed() {
    }

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
    }

    override fun onRewardedVideoAdStarted() {
    }

    override fun onRewardedVideoAdEnded() {
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
    }
}
