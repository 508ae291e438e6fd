/*
 * Application entry point that first configures the policy and consent library, then initializes
 * preferences, the ad manager, analytics and logging, in that order. getPolicySdks builds the list
 * of third-party services passed to the policy manager: Firebase and Google Analytics every time,
 * plus one or two entries for each ad service marked available. Because configurePlayPolicy runs
 * first, this list is built before AdManager.initialize is called.
 */
package com.tellavio.fakechat.wowber

import androidx.multidex.MultiDexApplication
import com.tellavio.fakechat.wowber.managers.AdManager
import com.tellavio.fakechat.wowber.managers.AnalyticsTracker
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.library.play_policy.PolicyItem
import com.tellavio.library.play_policy.PolicyManager
import com.tellavio.library.play_policy.PolicyType
import com.tellavio.library.play_policy.ThirdPartyService

class WowberApplication : MultiDexApplication() {

    private fun getPolicySdks(): Array<ThirdPartyService> {
        // Firebase and Google Analytics are always listed, even when no ad service is available.
        val sdkList = arrayListOf(
                ThirdPartyService.FIREBASE,
                ThirdPartyService.GOOGLE_ANALYTICS
        )

        // iterate through ad networks
        //
        for (serviceId in AdManager.AdService.values()) {
            // Only services flagged available are added, and services with no branch below add
            // nothing.
            if (serviceId.available) {
                when (serviceId) {
                    // IRONSOURCE also adds APPLOVIN, so when APPLOVIN is available as well, the
                    // list holds APPLOVIN twice and the array keeps both entries.
                    AdManager.AdService.IRONSOURCE -> {
                        sdkList.add(
                                ThirdPartyService.IRON_SOURCE,
                        )
                        sdkList.add(
                                ThirdPartyService.APPLOVIN,
                        )
                    }

                    AdManager.AdService.ADMOB -> {
                        sdkList.add(
                                ThirdPartyService.ADMOB,
                        )
                    }

                    AdManager.AdService.VUNGLE -> {
                        sdkList.add(
                                ThirdPartyService.VUNGLE,
                        )
                    }

                    AdManager.AdService.UNITY -> {
                        sdkList.add(
                                ThirdPartyService.UNITY,
                        )
                    }

                    AdManager.AdService.STARTAPP -> {
                        sdkList.add(
                                ThirdPartyService.STARTAPP,
                        )
                    }

                    AdManager.AdService.APPLOVIN -> {
                        sdkList.add(
                                ThirdPartyService.APPLOVIN,
                        )
                    }

                    else -> {
                    }
                }
            }
        }


        // Converted to an array so it can be spread into the vararg setServices call.
        return sdkList.toTypedArray()
    }

    private fun configurePlayPolicy() {
        // Each builder call returns the manager, so the whole setup runs as one chain; the legal
        // text is read from a string resource.
        PolicyManager
                .enablePolicies(applicationContext, PolicyType.DISCLAIMER, PolicyType.GDPR)
                .setServices(*getPolicySdks())
                .setPrivacyPolicy("", "https://tellavio.in/privacy-policy?app=wowber")
                .setLegalText(getString(R.string.intro_desc2))
                .setTermsOfService("", "https://tellavio.in/terms-of-use")
                .addLanguages(
                        PolicyItem.GERMAN,
                        PolicyItem.SPANISH,
                        PolicyItem.ITALIAN,
                        PolicyItem.PORTUGUESE_BRAZIL,
                        PolicyItem.PORTUGUESE_PORTUGAL
                )
                .setConsentRequired(true)
                .enableNotice()
                .setAppPackage("com.tellavio.fakechat.wowber.pro")
    }

    override fun onCreate() {
        super.onCreate()

        // configure policy manager
        //
        configurePlayPolicy()

        val generalPreferences = GeneralPreferences.getInstance()
        // Preferences are initialized before the ad manager and analytics are set up.
        generalPreferences.init(applicationContext)

        AdManager.getInstance().initialize(applicationContext)
        AnalyticsTracker.getInstance().init(applicationContext)

        try {
            // Debug-level logging is set in every build with no condition, and any failure to set
            // it is ignored.
            AppLogger.setLogLevel(AppLogger.Companion.LogLevel.levelDebug)
        } catch (ignored: Exception) {
        }
    }
}
