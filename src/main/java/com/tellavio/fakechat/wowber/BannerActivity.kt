/*
 * Base activity that adds a banner ad to its layout and drives it from the ad manager's current
 * service. setContentView finds the placeholder and banner views by id and hides both banners;
 * when ads are enabled it also prepares the WebView and then calls showBannerAd and loadBannerAd.
 * Subclasses call updateBannerVisibility afterward to hide or reshow the banners. Only LEADBOLT
 * uses the WebView and only STARTAPP uses the Banner view; ADMOB and INMOBI only log. A counter
 * shared by all instances warms up the ad manager when the last instance is destroyed.
 */
package com.tellavio.fakechat.wowber

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import com.tellavio.fakechat.wowber.managers.AdManager
import com.tellavio.fakechat.wowber.managers.AdManager.AdService
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.views.ads.Banner
import java.util.concurrent.atomic.AtomicInteger

abstract class BannerActivity : BaseActivity() {
    /**
     * Visible only when ads are enabled, otherwise GONE; set once in setContentView.
     */
    private var adPlaceholder: View? = null
    private var banner: Banner? = null
    /**
     * Used only for the LEADBOLT service, which loads a bundled HTML asset into it.
     */
    private var webBanner: WebView? = null
    private var bannerContainer: RelativeLayout? = null
    /**
     * Cleared in onCreate, so onResume tries an interstitial only after a subclass sets it true
     * through setAdCheckPending.
     */
    private var adCheckPending: Boolean = true

    /**
     * Hides both banner kinds whatever the current service is; views missing from the layout stay
     * null and are skipped.
     */
    private fun hideBanners() {
        // hide web banner
        //
        if (webBanner != null) {
            webBanner?.visibility = View.GONE
        }

        // hide startapp banner
        banner?.hideBanner()
    }

    private fun loadBannerAd() {
        try {
            val adSdk = AdManager.getInstance().currentService

            // Services without banner support are skipped, and ADMOB and INMOBI only log here.
            if (adSdk != null && adSdk.bannerSupported) {
                when (AdManager.getInstance().currentService) {
                    AdService.ADMOB -> {
                        AppLogger.logInfo("loadBannerAd called on Admob banner")
                    }
                    AdService.LEADBOLT -> {
                        webBanner?.apply {
                            loadUrl("file:///android_asset/leadbolt_banner.html")
                            AppLogger.logInfo("loadBannerAd called on Leadbolt banner")
                        }
                    }
                    AdService.INMOBI -> {
                        AppLogger.logInfo("loadBannerAd called on inMobi Banner")
                    }
                    AdService.STARTAPP -> {
                        banner?.loadAd()
                        AppLogger.logInfo("loadBannerAd called on Startapp banner")
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while loading is printed and swallowed so that layout setup can
            // continue.
            e.printStackTrace()
        }
    }

    /**
     * Unlike loadBannerAd, only LEADBOLT and STARTAPP react here; every other service leaves the
     * views as they are.
     */
    private fun showBannerAd() {
        val adSdk = AdManager.getInstance().currentService

        if (adSdk != null && adSdk.bannerSupported) {
            when (AdManager.getInstance().currentService) {
                AdService.LEADBOLT -> {
                    webBanner?.apply {
                        visibility = View.VISIBLE
                        // The asset is loaded again on each show, so showing a LEADBOLT banner
                        // also reloads it.
                        loadUrl("file:///android_asset/leadbolt_banner.html")
                    }
                }

                AdService.STARTAPP -> {
                    banner?.showBanner()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Updates banner visibility
     *
     * @param isVisible True to show banner
     */
    protected fun updateBannerVisibility(isVisible: Boolean) {
        if (!isVisible) {
            hideBanners()
        } else {
            // Hiding always happens, but showing is skipped entirely while ads are disabled.
            if (AdManager.getInstance().adsEnabled) {
                showBannerAd()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Reset before super.onCreate, so every new instance starts with no pending interstitial
        // check.
        adCheckPending = false

        super.onCreate(savedInstanceState)

        // increment counter when an instance of activity created
        //
        instanceCount.incrementAndGet()
    }

    override fun onDestroy() {
        // decrement
        //
        if (instanceCount.decrementAndGet() == 0) {
            // last instance of activity destroyed
            //
            if (AdManager.getInstance().adsEnabled) {
                // The counter has reached 0, meaning no BannerActivity instance is left, so the ad
                // manager warms up with this activity before super.onDestroy runs.
                AdManager.getInstance().warmUp(this)
            }
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        AdManager.getInstance().onActivityPaused(this)
    }

    override fun onResume() {
        super.onResume()
        AdManager.getInstance().onActivityResumed(this)

        // check whether we should show interstitial
        //
        if (adCheckPending && !isRecentlyPaused) {
            // isRecentlyPaused is true when over 1000 ms have passed since any activity's last
            // pause, so a quick switch between activities skips this; the flag stays set and the
            // check retries on each resume until showInterstitial returns true.
            if (AdHelper.showInterstitial(this)) {
                adCheckPending = false
            }
        }
    }

    override fun setContentView(layoutResId: Int) {
        // super runs first so the layout exists before the views are looked up.
        super.setContentView(layoutResId)

        try {
            // find views
            //
            adPlaceholder = findViewById(R.id.view_ad_placeholder)
            webBanner = findViewById(R.id.web_banner)
            bannerContainer = findViewById(R.id.rl_banner_container)
            // Any of these ids may be absent from a given layout; the field then stays null and
            // the safe calls below skip it.
            banner = findViewById(R.id.banner_view)

            // show placeholder only if ads are enabled
            //
            adPlaceholder?.apply {
                visibility = if (AdManager.getInstance().adsEnabled) View.VISIBLE
                else View.GONE
            }

            // hide all banners
            //
            hideBanners()

            // enable js on web banner and clear cache
            //
            if (AdManager.getInstance().adsEnabled) {
                webBanner?.let {
                    try {
                        // Cache and history are cleared and JavaScript is enabled before
                        // showBannerAd loads any URL into the WebView.
                        it.clearCache(true)
                        it.clearHistory()
                        it.settings.apply {
                            javaScriptEnabled = true
                            javaScriptCanOpenWindowsAutomatically = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // For LEADBOLT both calls load the same asset, so it loads twice; for STARTAPP
                // showBanner runs before loadAd.
                showBannerAd()
                loadBannerAd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun setAdCheckPending(isPending: Boolean) {
        adCheckPending = isPending
    }

    protected fun showRatingPrompt() {
        try {
            AdHelper.showVideo(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Shared by every BannerActivity subclass; it counts instances created minus instances
         * destroyed.
         */
        private val instanceCount = AtomicInteger()
    }
}
