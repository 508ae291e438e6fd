/*
 * Turns the Unity Ads initialisation result into an `AdHelper` availability report for UNITY: true
 * on completion, false on failure, without passing on the error or message.
 */
package com.tellavio.fakechat.wowber.managers

import com.tellavio.fakechat.wowber.utils.AdHelper
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

class UnityInitListener : IUnityAdsInitializationListener {
    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        AdHelper.onAdAvailable(false, AdHelper.AdType.UNITY)
    }

    override fun onInitializationComplete() {
        AdHelper.onAdAvailable(true, AdHelper.AdType.UNITY)
    }
}
