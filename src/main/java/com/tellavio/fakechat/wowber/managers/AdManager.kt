package com.tellavio.fakechat.wowber.managers

import android.app.Activity
import android.content.Context
import com.tellavio.fakechat.wowber.utils.AppLogger

/**
 * Process-wide singleton. Instances come only from getInstance, so ad state such as adsEnabled and
 * currentService is shared by every caller.
 */
class AdManager private constructor() {

    var adsEnabled = true
        private set

    private var interstitialCooldown = 0
    private var bannerCooldown = 0

    var currentService: AdService? = null
        private set

    fun warmUp(context: Context) {
    }

    /**
     * Clamps ad cooldowns
     */
    private fun clampCooldowns() {
        // A cooldown of 10 or more is pulled back to 10; for example, 12 becomes 10 and 9 stays 9.
        // The banner check below works the same way, with a cap of 15.
        if (interstitialCooldown + 5 >= 15) {
            interstitialCooldown = 10
        }
        if (bannerCooldown + 5 >= 20) {
            bannerCooldown = 15
        }
    }

    /**
     * @return a random available [AdService], or null if there is none or an exception occurs.
     */
    private fun pickRandomAvailableService(): AdService? {
        return try {
            val availableServices = AdService.values()
                .filter {
                    it.available
                }
            // random() throws on an empty list, so having no available service ends in the catch
            // and yields null.
            availableServices.random()
        } catch (e: Exception) {
            null
        }
    }

    private fun persistCurrentService() {
        // Nothing is written when no service was picked, so the stored -1 remains and the next
        // start picks again.
        currentService?.let {
            GeneralPreferences.getInstance().setCurrentAd(it.ordinal)
        }
    }

    fun onActivityPaused(activity: Activity) {
        if (adsEnabled) {
            IronSourceAdManager.getInstance().pauseSdk(activity)
        }
        System.currentTimeMillis()
    }

    fun onActivityResumed(activity: Activity) {

        if (adsEnabled) {
            IronSourceAdManager.getInstance().resumeSdk(activity)
        }
    }

    private fun initCurrentService() {
        val savedService = GeneralPreferences.getInstance().getCurrentAd()
        // -1 means no service has been stored yet
        currentService = if (savedService == -1) {
            pickRandomAvailableService()
        } else {
            // Null matches every ad type, so this takes the next available service after the
            // stored ordinal. Starting from UNITY, launches go UNITY, IRONSOURCE, STARTAPP, then
            // wrap back to UNITY.
            AdService.locate(savedService, null)
        }

        AppLogger.logInfo("AdHelper currentAdService $currentService")

        // Storing the chosen ordinal lets the next launch continue the rotation from it.
        persistCurrentService()
    }

    fun initialize(context: Context) {
        // This must run before the UNITY check below, which compares against currentService.
        initCurrentService()

        AdPreferences.getInstance().initPreferences(context)

        // adsEnabled is set before any SDK init, so a user with no-ads unlocked never initializes
        // StartApp or Unity.
        adsEnabled = !GeneralPreferences.getInstance().isNoAdsUnlocked()

        if (AdService.ADMOB.available) {
        }

        if (AdService.INMOBI.available) {
        }

        if (AdService.LEADBOLT.available) {
        }

        if (AdService.APPLOVIN.available) {
        }

        if (AdService.STARTAPP.available && adsEnabled) {
            StartAppAdManager.instance.init(context)
        }

        if (AdService.UNITY.available && adsEnabled) {
            // Unity is initialized only when it is this launch's rotation pick, while StartApp is
            // initialized whenever it is available.
            if (AdService.UNITY == currentService) {
                UnityAdsManager.instance.init(context)
            }
        }

        if (AdService.PLAYADS.available) {
        }
    }

    /**
     * Call this after initialize. Before that, currentService is null and adsEnabled still holds
     * its default of true.
     */
    fun initIronSource(activity: Activity) {
        if (AdService.IRONSOURCE.available && adsEnabled) {
            if (AdService.IRONSOURCE == currentService) {
                IronSourceAdManager.getInstance().initSdk(activity)
            }
        }
    }

    /**
     * Tries to show an interstitial or video ad of the given service
     *
     * @param adService the service to show an ad for
     * @return true showed successfully, false otherwise
     */
    fun showAd(activity: Activity, adService: AdService): Boolean {
        var adShown = false
        if (adsEnabled) {

            // Only available services that support interstitial or video get past this check.
            // Banner-only services always report false.
            if (adService.available && (adService.supports(AdService.AdType.TYPE_INTERSTITIAL) || adService.supports(
                            AdService.AdType.TYPE_VIDEO
                    ))
            ) {
                adShown = when (adService) {
                    AdService.IRONSOURCE -> {
                        IronSourceAdManager.getInstance().showInterstitial(activity)
                    }
                    AdService.STARTAPP -> {
                        StartAppAdManager.instance.showInterstitial(activity)
                    }
                    AdService.UNITY -> {
                        UnityAdsManager.instance.showInterstitial(activity)
                    }
                    else -> {
                        // Services without a branch here report that no ad was shown.
                        false
                    }
                }
            }

            if (adShown) {
                // Cooldowns are adjusted only after a successful show.
                clampCooldowns()
            }
        }
        return adShown
    }

    /**
     * Entry order is significant. Ordinals are persisted as the current ad, and locate walks
     * services by ordinal, so reordering or inserting entries remaps stored values.
     */
    enum class AdService(
        val available: Boolean,
        val bannerSupported: Boolean,
        private val interstitialSupported: Boolean,
        private val videoSupported: Boolean
    ) {

        ADMOB(false, true, true, true), // Disabled
        LEADBOLT(false, true, true, true), // Disabled
        UNITY(true, false, true, true),
        IRONSOURCE(true, false, true, true),
        STARTAPP(true, true, true, false),
        APPLOVIN(false, true, true, false), // Disabled
        INMOBI(false, true, true, false), // Disabled
        CHARTBOOST(false, true, true, false), // Disabled
        VUNGLE(false, false, true, true), // Disabled
        PLAYADS(false, true, false, false), // Disabled
        /**
         * UNDEFINED is never available and serves as locate's not-found result.
         */
        UNDEFINED(false, false, false, false);

        /**
         * Checks if the service supports the type of ad specified
         *
         * @param adType the type of ad to check for, null matches every service
         * @return true if the ad type is supported, false otherwise
         */
        fun supports(adType: AdType?): Boolean {
            if (adType == null) return true
            return when (adType) {
                AdType.TYPE_BANNER -> bannerSupported
                AdType.TYPE_INTERSTITIAL -> interstitialSupported
                AdType.TYPE_VIDEO -> videoSupported
            }
        }

        enum class AdType {
            TYPE_BANNER,
            TYPE_INTERSTITIAL,
            TYPE_VIDEO
        }

        companion object {
            /**
             * Finds the next available service after the given position that supports the ad
             * type, wrapping around to the start; returns UNDEFINED if none matches.
             */
            fun locate(
                    currentService: Int,
                    adType: AdType?
            ): AdService {
                var adService = UNDEFINED

                val numAdServices = values().size

                // check all services after the current position first
                for (index in currentService + 1 until numAdServices) {
                    val checkAdService = values()[index]
                    if (checkAdService.available && checkAdService.supports(adType)) {
                        adService = checkAdService
                        break
                    }
                }

                // nothing found after it, so wrap around and search from the start up to
                // and including the current position
                if (adService === UNDEFINED) {
                    // The range is inclusive, so the current service is chosen again when it is
                    // the only match.
                    for (prevIndex in 0..currentService) {
                        val checkAdService = values()[prevIndex]
                        if (checkAdService.available && checkAdService.supports(adType)) {
                            return checkAdService
                        }
                    }
                }

                return adService
            }
        }
    }

    companion object {
        @Volatile
        private var instance: AdManager? = null

        private fun createManager() = AdManager()

        fun getInstance(): AdManager {
            // Double-checked locking: the @Volatile field is read without a lock, and the instance
            // is created under the lock at most once.
            return instance ?: synchronized(this) {
                instance ?: createManager().also {
                    instance = it
                }
            }
        }
    }
}
