// Stand-in for the StartApp (Start.io) SDK banner view com.startapp.sdk.ads.banner.Banner. No
// banner ad is ever available, so the view stays hidden (GONE) whatever is called.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class Banner extends RelativeLayout {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void loadAd() {
        Log.i("StartAppBanner", "loadAd: no ad available");
    }

    public void showBanner() {
        // nothing loaded, nothing to show
        setVisibility(View.GONE);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }
}
