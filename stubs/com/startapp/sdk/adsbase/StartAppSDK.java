// Stand-in for the StartApp (Start.io) SDK class com.startapp.sdk.adsbase.StartAppSDK: records the
// set-up calls in the log; no ad is ever served.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {

    private static final String TAG = "StartAppSDK";

    private StartAppSDK() {}

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        Log.i(TAG, "init " + appId + " (stand-in: no ads)");
    }

    public static void setTestAdsEnabled(boolean enabled) {
        Log.i(TAG, "test ads " + enabled);
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.i(TAG, "consent " + consentType + "=" + enabled + " at " + timestamp);
    }
}
