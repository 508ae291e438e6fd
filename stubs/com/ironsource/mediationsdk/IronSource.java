// Stand-in for the ironSource mediation SDK class com.ironsource.mediationsdk.IronSource (not
// served by any registry the build reaches). Only the members the app calls. No ad is ever
// available: nothing is ready, loads and shows report "no ads to show" to the listeners.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {

    private static final String TAG = "IronSource";
    private static final int NO_ADS_TO_SHOW = 509;

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    private IronSource() {}

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setConsent(boolean consent) {
        Log.i(TAG, "consent " + consent);
    }

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "metadata " + key + "=" + value);
    }

    /**
     * Only logs in this stub, whereas the real SDK's init starts mediation for the given app key
     * and ad units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init " + appKey + " (stand-in: no ads)");
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /**
     * Always false in this stub, whereas the real SDK returns true once an interstitial has
     * loaded.
     */
    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Fails at once through the listener in this stub, whereas the real SDK requests an ad and
     * calls onInterstitialAdReady when one loads.
     */
    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial: no ad available");
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(noAds());
        }
    }

    public static void showInterstitial() {
        Log.i(TAG, "showInterstitial: no ad available");
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdShowFailed(noAds());
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void loadRewardedVideo() {
        Log.i(TAG, "loadRewardedVideo: no ad available");
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
        }
    }

    public static void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo: no ad available");
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(noAds());
        }
    }

    private static IronSourceError noAds() {
        return new IronSourceError(NO_ADS_TO_SHOW, "No ads to show");
    }
}
