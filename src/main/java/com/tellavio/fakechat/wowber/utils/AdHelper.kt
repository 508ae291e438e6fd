/*
 * Coordinates interstitial and rewarded-video ads across several providers, keeping all decision
 * state in this singleton. Provider callbacks enter through onAdAvailable, which listens only to
 * the service AdManager currently uses and sets the ready flag that both show methods require.
 * onAdLoaded then asks that provider to load and keeps whether an ad is loaded in loading.
 * showInterstitial counts screen transitions, starts a preload three transitions before one is
 * due, and shows through AdManager when it is due and loaded. onAdComplete clears loading so the
 * next due transition reloads, and repeated load failures are throttled.
 */
package com.tellavio.fakechat.wowber.utils

import android.app.Activity
import com.tellavio.fakechat.wowber.managers.AdManager
import com.tellavio.fakechat.wowber.managers.IronSourceAdManager
import com.tellavio.fakechat.wowber.managers.StartAppAdManager
import com.tellavio.fakechat.wowber.managers.UnityAdsManager

object AdHelper {
    enum class AdType {
        UNITY, IRONSOURCE, STARTAPP, INMOBI
    }

    private var loading: Boolean = false
    private var ready: Boolean = false

    private var currentAdType: AdType? = null

    /**
     * Maps this helper's AdType onto AdManager's service enum, so a callback counts only when it
     * comes from the currently selected service.
     */
    private fun matchesProvider(adType: AdType, provider: AdManager.AdService?): Boolean {
        return when (adType) {
            AdType.UNITY -> provider == AdManager.AdService.UNITY
            AdType.IRONSOURCE -> provider == AdManager.AdService.IRONSOURCE
            AdType.STARTAPP -> provider == AdManager.AdService.STARTAPP
            AdType.INMOBI -> provider == AdManager.AdService.INMOBI
        }
    }

    /**
     * Starts at 8, so under the every-tenth rule the first interstitial is due after two
     * non-forced transitions: 8 → 9 → 10.
     */
    private var transitionCount: Int = 8
    /**
     * Together with lastLoadFailureTime this throttles load requests in onAdLoaded; both reset on
     * a successful load.
     */
    private var loadFailureCount: Int = 0
    private var lastLoadFailureTime: Long = 0L

    /**
     * Each of these four asks AdManager to show an ad through one service and returns whether it
     * was shown.
     */
    private fun canShowUnity(activity: Activity): Boolean {
        return AdManager.getInstance().showAd(activity, AdManager.AdService.UNITY)
    }

    private fun canShowIronSource(activity: Activity): Boolean {
        return AdManager.getInstance().showAd(activity, AdManager.AdService.IRONSOURCE)
    }

    private fun canShowStartApp(activity: Activity): Boolean {
        return AdManager.getInstance().showAd(activity, AdManager.AdService.STARTAPP)
    }

    private fun canShowInMobi(activity: Activity): Boolean {
        return AdManager.getInstance().showAd(activity, AdManager.AdService.INMOBI)
    }

    /**
     * Called once an ad finishes; clearing loading makes the next due transition in
     * showInterstitial request a fresh load instead of showing.
     */
    fun onAdComplete(completed: Boolean, adType: AdType) {
        AppLogger.logError("AdHelper onAdCompleteCallBack $adType $completed")
        loading = false
    }

    /**
     * A false availability also clears ready, which makes both show methods return false until the
     * provider reports availability again.
     */
    fun onAdAvailable(available: Boolean, adType: AdType) {
        if (!matchesProvider(adType, AdManager.getInstance().currentService)) {
            return
        }
        ready = available
        if (available) {
            currentAdType = adType
            onAdLoaded(false, adType)
        }
    }

    /**
     * Passing loaded=false is the load-request path, and it counts as a failure. After three such
     * calls, a fourth within 30 s of the last one returns early. Example: a fourth call 10 s after
     * the third logs "try again after 20 seconds" and loads nothing, while a call 35 s later
     * resets the count and proceeds as failure 1.
     */
    fun onAdLoaded(loaded: Boolean, adType: AdType?) {
        if (adType == null) return
        AppLogger.logError("AdHelper onAdLoadCallback $adType is ${if (loaded) "" else "not "}ready")
        if (loaded) {
            loadFailureCount = 0
            lastLoadFailureTime = 0
        } else {
            if (loadFailureCount >= 3) {
                if (System.currentTimeMillis() - lastLoadFailureTime < 30000L) {
                    try {
                        AppLogger.logError(
                            "AdHelper Too many load Ad failures!!! Try again after: " + (30000 - (System.currentTimeMillis() - lastLoadFailureTime)) / 1000 + " seconds"
                        )
                    } catch (ignored: Exception) {
                    }
                    return
                }
                loadFailureCount = 0
                lastLoadFailureTime = 0
            }
            loadFailureCount++
            lastLoadFailureTime = System.currentTimeMillis()
            AppLogger.logError("AdHelper adLoadFailureCount: $loadFailureCount")
            AppLogger.logError("AdHelper adLoadingFailedLastTime: $lastLoadFailureTime")
        }
        // In the request path this is overwritten by the provider call below, so loading ends up
        // meaning "an ad is ready"; INMOBI takes the else branch and leaves it false.
        loading = loaded
        if (loaded) {
            return
        }
        when (adType) {
            AdType.UNITY -> loading = UnityAdsManager.instance.loadInterstitial()
            // For IronSource this only reads readiness and does not start a load.
            AdType.IRONSOURCE -> loading =
                IronSourceAdManager.getInstance().isInterstitialReady
            AdType.STARTAPP -> loading =
                StartAppAdManager.instance.preloadAd()

            else -> {}
        }

        if (!loading) {
            AppLogger.logError("AdHelper onAdLoadCallback loading AD $adType")
        } else {
            AppLogger.logError("AdHelper onAdLoadCallback $adType is already loaded and ready")
        }
    }

    // An interstitial is due on every 10th screen transition unless forced
    fun showInterstitial(
        activity: Activity,
        force: Boolean = false
    ): Boolean {
        if (!ready) {
            return false
        }
        // after counts the transitions left until the next due one. With transitionCount 7 it is
        // 3, the point where the preload below fires; at a multiple of 10 it reads 10.
        var after = 0
        try {
            after = 10 - transitionCount % 10
            AppLogger.logError("AdHelper ad will be showing after $after screen transition")
        } catch (ignored: Exception) {
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppLogger.logError("AdHelper cannot show AD. no network!!!")
            return false
        }
        // Transitions that aren't due only advance the counter. In the due branch the counter
        // moves only when an ad is actually shown, so a failed or unloaded attempt stays due and
        // is retried on the next call.
        if (!force && transitionCount % 10 != 0) {
            if (!loading && after == 3) {
                onAdLoaded(false, currentAdType)
            }
            transitionCount++
        } else {
            if (loading) {
                // With no current service nothing can be shown, and the counter stays on the due
                // value.
                val current = AdManager.getInstance().currentService ?: return false
                if (current.supports(AdManager.AdService.AdType.TYPE_INTERSTITIAL)) {
                    var shown = false
                    when (current) {
                        AdManager.AdService.UNITY -> shown = canShowUnity(activity)
                        AdManager.AdService.IRONSOURCE -> shown = canShowIronSource(activity)
                        AdManager.AdService.STARTAPP -> shown = canShowStartApp(activity)
                        AdManager.AdService.INMOBI -> shown = canShowInMobi(activity)
                        else -> shown = false
                    }
                    if (shown) {
                        AppLogger.logError("AdHelper ad shown $current")
                        transitionCount++
                    } else {
                        AppLogger.logError("AdHelper ad not shown $current")
                        onAdLoaded(false, currentAdType)
                    }
                    return shown
                }
            } else {
                onAdLoaded(false, currentAdType)
            }
        }
        return false
    }

    /**
     * Rewarded video bypasses the transition counter and goes only through Unity or IronSource;
     * any other service, or one without video support, gives false.
     */
    fun showVideo(
        activity: Activity
    ): Boolean {
        if (!ready) {
            return false
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppLogger.logError("AdHelper cannot show AD. no network!!!")
            return false
        }
        val current = AdManager.getInstance().currentService ?: return false
        if (current.supports(AdManager.AdService.AdType.TYPE_VIDEO)) {
            when (current) {
                AdManager.AdService.UNITY -> return UnityAdsManager.instance
                    .showRewardedVideo(activity, true)
                AdManager.AdService.IRONSOURCE -> return IronSourceAdManager.getInstance()
                    .showRewardedVideo(activity, true)
                else -> {}
            }
        }
        return false
    }
}
