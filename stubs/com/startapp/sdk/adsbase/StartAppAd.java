// Stand-in for the StartApp (Start.io) SDK class com.startapp.sdk.adsbase.StartAppAd (not served by
// any registry the build reaches). Only the members the app calls. No ad is ever available: it is
// never ready, a load reports onFailedToReceiveAd and a show reports adNotDisplayed.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {

    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        Log.i(TAG, "splash ad disabled");
    }

    public static void disableAutoInterstitial() {
        Log.i(TAG, "auto interstitial disabled");
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd(AdEventListener listener) {
        setErrorMessage("No ad available");
        if (listener != null) listener.onFailedToReceiveAd(this);
    }

    public boolean showAd(AdDisplayListener listener) {
        if (listener != null) listener.adNotDisplayed(this);
        return false;
    }
}
