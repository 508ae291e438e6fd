/*
 * Sends Firebase Analytics events for app and screen sharing, social follows, no-ads and pro
 * upgrades, rating, first contact creation, sponsored installs and support videos. Each send
 * method checks that init has run, puts the string value of its enum or raw argument into a Bundle
 * under a fixed parameter key, logs the event to Firebase, and writes an info line through
 * AppLogger. init must be called with a Context before any send; until then every send returns
 * without doing anything. Any exception is printed and swallowed, so no send method throws to its
 * caller.
 */
package com.tellavio.fakechat.wowber.managers

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.tellavio.fakechat.wowber.utils.AppLogger

class AnalyticsTracker {

    /**
     * The instance field is volatile and checked again inside the lock, so concurrent first calls
     * get the same tracker.
     */
    companion object EventTrackerCompanion {
        @Volatile
        private var instance: AnalyticsTracker? = null

        private fun createInstance() = AnalyticsTracker()

        fun getInstance(): AnalyticsTracker {
            return instance ?: synchronized(this) {
                instance ?: createInstance().also {
                    instance = it
                }
            }
        }
    }

    /**
     * The value strings, not the enum names, are what reach Firebase, so renaming a constant does
     * not change the recorded data, but editing a value does.
     */
    enum class ScreenSource(val value: String) {
        CONTACTS("contacts"),
        CONVERSATION("conversation"),
        CALL_LOG("call_log"),
        STATUS("status")
    }

    enum class SocialMediaPlatform(val value: String) {
        TWITTER("twitter"),
        FACEBOOK("facebook"),
        INSTAGRAM("instagram"),
        TIKTOK("tiktok"),
        YOUTUBE("youtube")
    }

    enum class AnalyticsAction(val value: String) {
        CLICK("click"),
        VIEW("view"),
        PURCHASED("purchased"),
        INSTALLED("installed")
    }

    enum class SharePlatform(val value: String) {
        WHATSAPP("whatsapp"),
        GMAIL("gmail"),
        HANGOUTS("hangouts"),
        FACEBOOK("facebook"),
        SHARE_INTENT("share_intent")
    }

    /**
     * Set only by init; reading it earlier would throw, which is why every send checks
     * isInitialized first.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Event names sent to Firebase; changing one starts a new event in the analytics reports
     * instead of continuing the old one.
     */
    private val shareAppEvent = "event_share_app"
    private val shareScreenEvent = "event_share_screen"
    private val supportVideoEvent = "event_support_video"
    private val sponsoredInstallsEvent = "sponsored_installs"
    private val rateEvent = "event_rate"
    private val firstContactEvent = "event_first_contact"
    private val noAdsUpgradeEvent = "event_no_ads_upgrade"
    private val proUpgradeEvent = "event_pro_upgrade"
    private val followEvent = "event_follow"

    /**
     * Bundle keys shared across events, e.g. platformParam is used by both the app share and the
     * follow events.
     */
    private val platformParam = "platform"
    private val screenParam = "screen"
    private val actionParam = "action"
    private val appNameParam = "app_name"
    private val contactParam = "contact"

    /**
     * Checks the lateinit backing field without reading it, so it never throws
     * UninitializedPropertyAccessException.
     */
    private fun isInitialized() = this::firebaseAnalytics.isInitialized

    /**
     * Calling init again replaces the stored instance with whatever FirebaseAnalytics.getInstance
     * returns for the new context.
     */
    @Synchronized
    fun init(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun sendAppShareEvent(platform: SharePlatform) {
        // Bundle building and logging run inside the try, so a failure in Firebase or AppLogger is
        // printed and the event is dropped.
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            bundle.putString(platformParam, platform.value)
            firebaseAnalytics.logEvent(shareAppEvent, bundle)
            AppLogger.logInfo("sendAppShareAnalytics() called with: platform = [$platform]")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendCreateFirstContactEvent(isGroup: Boolean) {
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            // The boolean is sent as text: true becomes "group", false becomes "contact".
            bundle.putString(contactParam, if (isGroup) "group" else "contact")
            firebaseAnalytics.logEvent(firstContactEvent, bundle)
            AppLogger.logInfo("sendCreateFirstContactAnalytics() called with: isGroup = [$isGroup]")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendFollowEvent(socialMediaPlatform: SocialMediaPlatform) {
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            bundle.putString(platformParam, socialMediaPlatform.value)
            firebaseAnalytics.logEvent(followEvent, bundle)
            AppLogger.logInfo("sendFollowOnSocialMediaAnalytics() called with: socialMediaPlatform = [$socialMediaPlatform]")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun sendNoAdsUpgradeEvent(action: AnalyticsAction) {
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            bundle.putString(actionParam, action.value)
            firebaseAnalytics.logEvent(noAdsUpgradeEvent, bundle)
            AppLogger.logInfo("sendNoAdsUpgradeAnalytics() called with: action = [$action]")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun sendProUpgradeEvent(action: AnalyticsAction) {
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            bundle.putString(actionParam, action.value)
            firebaseAnalytics.logEvent(proUpgradeEvent, bundle)
            AppLogger.logInfo("sendProUpgradeAnalytics() called with: action = [$action]")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The screen string is sent as given, including an empty string, unlike sendScreenShareEvent,
     * which replaces an empty one.
     */
    fun sendRateEvent(screen: String) {
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            bundle.putString(screenParam, screen)
            firebaseAnalytics.logEvent(rateEvent, bundle)
            AppLogger.logInfo("sendRateAnalytics() called with: screen = [$screen]")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendScreenShareEvent(screen: String, platform: SharePlatform) {
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            bundle.putString(platformParam, platform.value)
            // An empty screen is replaced so the parameter is never blank, e.g. screen "" is sent
            // as "N/A", while "chat" is sent unchanged; the log line applies the same rule.
            val text = if (!TextUtils.isEmpty(screen)) screen else "N/A"
            bundle.putString(screenParam, text)
            firebaseAnalytics.logEvent(shareScreenEvent, bundle)
            AppLogger.logInfo("sendScreenShareAnalytics() called with: screen = [${if (TextUtils.isEmpty(screen)) "N/A" else screen}], platform = [$platform]")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * appName is passed through with no check, so an empty name is recorded as an empty parameter.
     */
    fun sendSponsoredInstallsEvent(appName: String, action: AnalyticsAction) {
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            bundle.putString(appNameParam, appName)
            bundle.putString(actionParam, action.value)
            firebaseAnalytics.logEvent(sponsoredInstallsEvent, bundle)
            AppLogger.logInfo("sendSponsoredInstallsAnalytics() called with: app name = [$appName], action = [$action]")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendSupportVideoEvent(screen: String, action: AnalyticsAction) {
        try {
            if (!isInitialized())
                return
            val bundle = Bundle()
            bundle.putString(screenParam, screen)
            bundle.putString(actionParam, action.value)
            firebaseAnalytics.logEvent(supportVideoEvent, bundle)
            AppLogger.logInfo("sendSupportVideoAnalytics() called with: screen = [$screen], action = [$action]")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
