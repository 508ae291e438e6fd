/*
 * Wraps Unity Ads as a singleton with two placements. The interstitial's id is kept in
 * `placementId` and its readiness in the inherited `loaded` flag; the rewarded video's id is kept
 * in `adLabel` and its readiness in `active`. `init` reads both ids from resources and starts the
 * SDK. Load and show calls pass the shared `adListener`, whose callbacks tell the placements apart
 * by id and update the matching flag. Interstitial outcomes are reported to `AdHelper`, while
 * rewarded outcomes only change `active`.
 */
package com.tellavio.fakechat.wowber.managers

import android.app.Activity
import android.content.Context
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

class UnityAdsManager : AdBase()
{
	companion object {
		@Volatile
		private var mInstance: UnityAdsManager? = null

		val instance: UnityAdsManager
			get() {
				return mInstance ?: kotlin.synchronized(this) {
					mInstance ?: UnityAdsManager().also {
						mInstance = it
					}
				}
			}
	}

	/**
	 * Passed to `UnityAds.initialize` as its test-mode argument; nothing in this class changes it
	 * from false.
	 */
	private var interstitialReady = false

	private val gameId: String = "YOUR_UNITY_GAME_ID"

	private val adListener = UnityAdsListener()
	private val initListener: IUnityAdsInitializationListener = UnityInitListener()

	/**
	 * One listener object serves both load and show callbacks for both placements, so each
	 * callback compares the placement id before touching state.
	 */
	private inner class UnityAdsListener() : IUnityAdsLoadListener, IUnityAdsShowListener {

		// A failed load leaves `loaded` and `active` unchanged, so the next load or show call
		// starts another load.
		override fun onUnityAdsFailedToLoad(
			p0: String?,
			p1: UnityAds.UnityAdsLoadError?,
			p2: String?
		) {
			AppLogger.logError("unityAdsLoadListener onUnityAdsFailedToLoad")
		}

		override fun onUnityAdsAdLoaded(placementId: String?) {
			if (placementId == this@UnityAdsManager.placementId) {
				this@UnityAdsManager.loaded = true
				AdHelper.onAdLoaded(true, AdHelper.AdType.UNITY)
				AppLogger.logError("onUnityAdsAdLoaded isInterstitialReady")
			} else if(placementId == this@UnityAdsManager.adLabel) {
				this@UnityAdsManager.active = true
				AppLogger.logError("onUnityAdsAdLoaded isRewardedVideoReady")
			}
		}

		override fun onUnityAdsShowFailure(
			p0: String?,
			p1: UnityAds.UnityAdsShowError?,
			p2: String?
		) {
			AppLogger.logError("unityAdsLoadListener onUnityAdsShowFailure")
			// Only the interstitial is reported on show failure; a rewarded failure leaves
			// `active` as it was.
			if (p0 == this@UnityAdsManager.placementId) {
				this@UnityAdsManager.loaded = false
				AdHelper.onAdComplete(false, AdHelper.AdType.UNITY)
			}
		}

		override fun onUnityAdsShowStart(p0: String?) {
			AppLogger.logError("unityAdsLoadListener onUnityAdsShowStart")
		}

		override fun onUnityAdsShowClick(p0: String?) {
			AppLogger.logError("unityAdsLoadListener onUnityAdsShowClick")
		}

		override fun onUnityAdsShowComplete(placementId: String?, p1: UnityAds.UnityAdsShowCompletionState?) {
			AppLogger.logError("unityAdsLoadListener onUnityAdsShowComplete")
			// Clearing the flag after a show means the next `loadInterstitial` call starts a fresh
			// load.
			if (placementId == this@UnityAdsManager.placementId) {
				this@UnityAdsManager.loaded = false
				// Both a completed and a skipped view count as success; any other state, or null,
				// is reported as false.
				AdHelper.onAdComplete(p1 == UnityAds.UnityAdsShowCompletionState.COMPLETED || p1 == UnityAds.UnityAdsShowCompletionState.SKIPPED, AdHelper.AdType.UNITY)
			} else if(placementId == this@UnityAdsManager.adLabel) {
				this@UnityAdsManager.active = false
			}

			if (p1 == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
				AppLogger.logError("Unity Ads Completed")
			} else if (p1 === UnityAds.UnityAdsShowCompletionState.SKIPPED) {
				AppLogger.logError("Unity Ads Skipped")
			}
		}

	}

	/**
	 * Returns true only when an interstitial is already loaded; otherwise it starts a load and
	 * returns false, and the result arrives in `onUnityAdsAdLoaded`.
	 */
	fun loadInterstitial(): Boolean {
		try {
			if (!this.loaded) {
				UnityAds.load(placementId, adListener)
			} else {
				return true
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return false
	}

	override fun loadRewardedVideo(context: Context): Boolean {
		return try {
			if(!active) {
				UnityAds.load(adLabel, adListener)
				false
			}
			else true
		} catch (e: Exception) {
			e.printStackTrace()
			false
		}
	}

	override fun init(context: Context) {
		// The placement ids must be set before `initialize`, since the load and show callbacks
		// compare against them.
		setOptionalTag(context.getString(R.string.unity_ad_banner))
		placementId = context.getString(R.string.unity_ad_interstitial_video)
		adLabel = context.getString(R.string.unity_ad_rewarded_video)

		try {
			val metaData = MetaData(context)
			// The consent metadata is committed before the SDK starts.
			metaData["gdpr.consent"] = true
			metaData.commit()

			// Success or failure of initialisation reaches `AdHelper` through `UnityInitListener`;
			// the catch below only covers exceptions thrown here.
			UnityAds.initialize(
				context,
				gameId,
				interstitialReady,
				initListener
			)
		} catch (e: Exception) {
			e.printStackTrace()
			AdHelper.onAdAvailable(false, AdHelper.AdType.UNITY)
		}
	}

	override fun showInterstitial(activity: Activity) : Boolean {
		try {
			if (loaded) {
				UnityAds.show(activity, placementId, adListener)
				return true
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return false
	}

	override fun showRewardedVideo(activity: Activity, retry: Boolean) : Boolean {
		try {
			// If the video is not yet ready, this call starts a load and returns false, so the
			// caller must try again after `onUnityAdsAdLoaded` sets `active`.
			val adLoaded = loadRewardedVideo(activity)
			if(adLoaded) {
				UnityAds.show(activity, adLabel, adListener)
				return true
			}
		} catch (e: Throwable) {
			e.printStackTrace()
		}
		return false
	}

}
