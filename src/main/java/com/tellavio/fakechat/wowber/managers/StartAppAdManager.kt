/*
 * Wraps the StartApp SDK as a process-wide singleton that initialises the SDK, loads one
 * interstitial and shows it. `init` must run first, because only its ad-enabled branch creates
 * `startAppAd`, and every other method does nothing useful while that field is null. `preloadAd`
 * starts a load through `adEventListener`, which sets the inherited `loaded` flag and reports the
 * load to `AdHelper`. `showInterstitial` shows the ad through `displayListener`, which reports
 * completion. Whether an ad can be shown is taken from the SDK's own `isReady`, not from `loaded`.
 */
package com.tellavio.fakechat.wowber.managers

import android.app.Activity
import android.content.Context
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener

class StartAppAdManager : AdBase()
{
	companion object
	{
		// Volatile lets a thread that skips the lock see an instance that another thread has fully
		// published.
		@Volatile
		private var mInstance: StartAppAdManager? = null

		val instance: StartAppAdManager
			get() {
				// Double-checked locking: the second null check inside the lock stops two threads
				// that both saw null from creating two managers.
				return mInstance ?: kotlin.synchronized(this) {
					mInstance ?: createInstance().also {
						mInstance = it
					}
				}
			}

		private fun createInstance(): StartAppAdManager
		{
			return StartAppAdManager()
		}
	}

	private var startAppAd: StartAppAd? = null

	/**
	 * Hiding the ad reports success and failing to display reports failure, so each show attempt
	 * ends in one `onAdComplete` call; the other callbacks only log.
	 */
	private val displayListener: AdDisplayListener = object : AdDisplayListener {
		override fun adHidden(p0: com.startapp.sdk.adsbase.Ad?) {
			AppLogger.logError("StartAppAdManager adHidden")
			AdHelper.onAdComplete(true, AdHelper.AdType.STARTAPP)
		}

		override fun adDisplayed(p0: com.startapp.sdk.adsbase.Ad?) {
			AppLogger.logError("StartAppAdManager adDisplayed")
		}

		override fun adClicked(p0: com.startapp.sdk.adsbase.Ad?) {
			AppLogger.logError("StartAppAdManager adClicked")
		}

		override fun adNotDisplayed(p0: com.startapp.sdk.adsbase.Ad?) {
			AppLogger.logError("StartAppAdManager adNotDisplayed")
			AdHelper.onAdComplete(false, AdHelper.AdType.STARTAPP)
		}

	}

	private val adEventListener = object : AdEventListener
	{
		override fun onFailedToReceiveAd(p0: com.startapp.sdk.adsbase.Ad?) {
			AppLogger.logError("StartAppAdManager onFailedToReceiveAd ${p0?.errorMessage ?: ""}")
			// A failed load clears `loaded` but reports nothing to `AdHelper`.
			loaded = false
		}

		override fun onReceiveAd(p0: com.startapp.sdk.adsbase.Ad) {
			AppLogger.logError("StartAppAdManager onReceiveAd")
			loaded = true
			AdHelper.onAdLoaded(true, AdHelper.AdType.STARTAPP)
		}

	}

	/** Returns true when no load was started: either there is no ad object or it is already ready. */
	fun preloadAd() : Boolean {
		try {
			// Auto interstitials are switched off on every preload, not only in `init`.
			StartAppAd.disableAutoInterstitial()
			// Only a present ad that is not ready triggers a load; the false return means the
			// outcome arrives later through `adEventListener`.
			return if (startAppAd?.isReady == false) {
				loadAd()
				false
			} else {
				true
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		// Reached only when the SDK threw.
		return false
	}

	private fun loadAd() {
		startAppAd?.loadAd(adEventListener)
	}

	override fun init(context: Context) {
		val showAds = !GeneralPreferences.getInstance().isNoAdsUnlocked()
		var timestamp = GeneralPreferences.getInstance().getConsentTimestamp()

		// A missing or non-positive consent timestamp is replaced by the current time before it is
		// passed to `setUserConsent`.
		if (timestamp <= 0)
			timestamp = System.currentTimeMillis()

		StartAppSDK.setTestAdsEnabled(false)
		if (AdManager.AdService.STARTAPP.available) {
			try {
				if (showAds) {
					// Ads are wanted and the service is enabled. The third argument follows
					// whether the disclaimer was accepted, consent is recorded, and only here is
					// `startAppAd` created and availability reported as true.
					StartAppSDK.init(context, context.getString(R.string.star_app_id), AppUtils.isDisclaimerAccepted())
					StartAppAd.disableSplash()
					StartAppSDK.setUserConsent(
						context,
						"pas",
						timestamp,
						true
					);
					startAppAd = StartAppAd(context)
					AdHelper.onAdAvailable(true, AdHelper.AdType.STARTAPP)
				}  else {
					// With ads switched off by purchase, the SDK is still initialised but
					// `startAppAd` stays null, so `showInterstitial` returns false; no
					// availability is reported on this path.
					StartAppSDK.init(context, context.getString(R.string.star_app_id), false)
					StartAppAd.disableAutoInterstitial()
					StartAppAd.disableSplash()
				}
			} catch (e: Exception) {
				e.printStackTrace()
				AdHelper.onAdAvailable(false, AdHelper.AdType.STARTAPP)
			}
		} else {
			StartAppSDK.init(context, context.getString(R.string.star_app_id), false)
			StartAppAd.disableAutoInterstitial()
			StartAppAd.disableSplash()
		}
	}


	override fun showInterstitial(activity: Activity) : Boolean {
		try {
			if(startAppAd?.isReady == true) {
				startAppAd?.showAd(displayListener)
				return true
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return false
	}
}
