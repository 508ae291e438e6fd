/*
 * Drives the IronSource SDK for interstitial and rewarded video ads as a lazily created singleton
 * built on AdBase. initSdk must run first: it registers the listeners, sets consent and network
 * metadata, initialises the SDK with the app key from resources, and tells AdHelper that
 * IronSource is available. The interstitial listener then updates the inherited loaded flag and
 * reports loads and completions to AdHelper, while AdManager calls pauseSdk, resumeSdk and
 * showInterstitial. The readiness checks also request a new load when nothing is ready.
 */
package com.tellavio.fakechat.wowber.managers

import android.app.Activity
import android.content.Context
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppLogger

class IronSourceAdManager : AdBase() {

    /**
     * Closing reports a completed ad and a failed show reports an incomplete one, both to
     * AdHelper; the open, click and show-succeeded events are only logged.
     */
    private val interstitialListener = object : InterstitialListener {
        override fun onInterstitialAdClosed() {
            AppLogger.logInfo("IronSourceAdManagerLog onInterstitialAdClosed")
            AdHelper.onAdComplete(true, AdHelper.AdType.IRONSOURCE)
        }

        override fun onInterstitialAdShowSucceeded() {
            AppLogger.logInfo("IronSourceAdManagerLog onInterstitialAdShowSucceeded")
        }

        override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
            AppLogger.logInfo("IronSourceAdManagerLog onInterstitialAdShowFailed")
            AdHelper.onAdComplete(false, AdHelper.AdType.IRONSOURCE)
        }

        override fun onInterstitialAdReady() {
            AppLogger.logInfo("IronSourceAdManagerLog onInterstitialAdReady")
            // Marks the inherited flag before AdHelper is told, so the flag is already true when
            // AdHelper handles the load.
            loaded = true

            AdHelper.onAdLoaded(true, AdHelper.AdType.IRONSOURCE)
        }

        override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
            AppLogger.logInfo("IronSourceAdManagerLog onInterstitialAdLoadFailed")
            // A failed load only clears the flag; AdHelper is not notified.
            loaded = false
        }

        override fun onInterstitialAdClicked() {
            AppLogger.logInfo("IronSourceAdManagerLog onInterstitialAdClicked")
        }

        override fun onInterstitialAdOpened() {
            AppLogger.logInfo("IronSourceAdManagerLog onInterstitialAdOpened")
        }
    }

    /**
     * Passed to IronSource in initSdk; its handlers do nothing, so rewarded video events change no
     * state here.
     */
    private val rewardedVideoListener = IronSourceRewardedListener()

    /**
     * Requests a new interstitial when none is ready.
     */
    val isInterstitialReady: Boolean
        get() {
            // Reading this property can start a load: when no interstitial is ready it calls
            // loadInterstitial and returns false, so callers poll it again later to see true.
            return try {
                if (!IronSource.isInterstitialReady()) {
                    IronSource.loadInterstitial()
                    false
                } else {
                    true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        }

    /**
     * Same check-then-load pattern as isInterstitialReady, applied to rewarded video; an exception
     * yields false.
     */
    fun isRewardedVideoReady(context: Context): Boolean {
        return try {
            if (!IronSource.isRewardedVideoAvailable()) {
                IronSource.loadRewardedVideo()
                false
            } else {
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * AdManager forwards activity pause and resume here only while ads are enabled.
     */
    fun pauseSdk(activity: Activity) {
        IronSource.onPause(activity)
    }

    fun resumeSdk(activity: Activity) {
        IronSource.onResume(activity)
    }

    /**
     * init IronSource SDK
     */
    fun initSdk(activity: Activity) {

        // Listeners, consent and metadata are all set before IronSource.init, which starts both
        // the interstitial and rewarded video units.
        IronSource.setInterstitialListener(interstitialListener)
        IronSource.setRewardedVideoListener(rewardedVideoListener)

        IronSource.setConsent(true)
        IronSource.setMetaData("AppLovin_AgeRestrictedUser", "true")
        IronSource.setMetaData("Vungle_coppa", "true")

        val appKey = activity.getString(R.string.ad_id_ironsource)
        IronSource.init(
            activity, appKey, IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.REWARDED_VIDEO)

        // Availability is reported as soon as init has been called, without waiting for an ad to
        // load.
        AdHelper.onAdAvailable(true, AdHelper.AdType.IRONSOURCE)
    }

    /**
     * show IronSource interstitial ad
     *
     */
    override fun showInterstitial(activity: Activity): Boolean {
        // Returns true only when an interstitial was ready and showing it did not throw; unlike
        // isInterstitialReady, a not-ready case requests no new load.
        try {
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * show IronSource Video ad
     */
    override fun showRewardedVideo(
        activity: Activity,
        loadIfUnavailable: Boolean
    ): Boolean {
        // The application context is passed on, so nothing below keeps a reference to the
        // activity.
        val context: Context = activity.applicationContext
        return showRewardedVideoOrLoad(context, loadIfUnavailable)
    }

    /**
     * Shows the rewarded video if available, otherwise requests one; always returns false.
     */
    open fun showRewardedVideoOrLoad(context: Context, loadIfUnavailable: Boolean): Boolean {

        // With loadIfUnavailable false, an available video is still shown but no load is requested.

        try {
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo()
            } else if (loadIfUnavailable) {
                // Called only for its side effect of requesting a load; its result is ignored.
                isRewardedVideoReady(context)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return false
    }

    companion object {
        @Volatile
        private var instance: IronSourceAdManager? = null

        private fun createInstance() = IronSourceAdManager()

        /**
         * Volatile field plus a second check inside the lock, so every caller shares the one
         * instance whose listener updates loaded.
         */
        fun getInstance(): IronSourceAdManager {
            return instance ?: synchronized(this) {
                instance ?: createInstance().also {
                    instance = it
                }
            }
        }
    }
}
