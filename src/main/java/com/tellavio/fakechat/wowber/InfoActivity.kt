/*
 * Shows an info screen whose buttons go back, share the app to one fixed package or through the
 * general share sheet, rate the app, or open a store page for another fixed package. Each action
 * except back is followed by a matching analytics event, sent after the helper call returns.
 */
package com.tellavio.fakechat.wowber

import android.os.Bundle
import android.view.View
import com.tellavio.fakechat.wowber.managers.AnalyticsTracker
import kotlinx.android.synthetic.main.activity_info.*

class InfoActivity : BannerActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        setupClickListeners()
    }

    private fun setupClickListeners() {
        ibBack.setOnClickListener(this)
        rlWhatsappShare.setOnClickListener(this)
        rlShare.setOnClickListener(this)
        rlRate.setOnClickListener(this)
        tvInstallWhatsFun.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // A null view gives a null id, so the click is ignored.
        if(id != null) {
            if(id == R.id.ibBack) {
                onBackPressed()
            } else if(id == R.id.rlWhatsappShare) {
                com.tellavio.fakechat.wowber.utils.ShareHelper.shareToPackage(this, "com.whatsapp")
                AnalyticsTracker.getInstance().sendAppShareEvent(AnalyticsTracker.SharePlatform.WHATSAPP)
            } else if (id == R.id.rlShare) {
                com.tellavio.fakechat.wowber.utils.ShareHelper.shareApp(this)
                AnalyticsTracker.getInstance().sendAppShareEvent(AnalyticsTracker.SharePlatform.SHARE_INTENT)
            } else if (id == R.id.rlRate) {
                com.tellavio.fakechat.wowber.utils.ShareHelper.rateApp(this)
                // The event is tagged with this class's simple name as its source.
                AnalyticsTracker.getInstance().sendRateEvent(InfoActivity::class.java.simpleName)
            } else if (id == R.id.tvInstallWhatsFun) {
                com.tellavio.fakechat.wowber.utils.ShareHelper.openPlayStore(this, "com.applylabs.whatsmock.free")
                // Records the button's label text together with a click action.
                AnalyticsTracker.getInstance().sendSponsoredInstallsEvent(getString(R.string.install_whatsfun), AnalyticsTracker.AnalyticsAction.CLICK)
            }
        }
    }

}
