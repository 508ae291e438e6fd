/*
 * Shows a set of social-media follow links. onViewCreated wires the close button and four rows to
 * onClick. Each row opens the matching Instagram, TikTok, YouTube or Twitter page through
 * AppUtils.openUrl, sends a follow event for that platform to AnalyticsTracker, and then
 * dismisses. The Factory's create records the request code through setup before the dialog is
 * shown.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AnalyticsTracker
import com.tellavio.fakechat.wowber.utils.AppUtils

class FollowDialog : BaseDialog(), View.OnClickListener {

    /**
     * Runs from onViewCreated, where requireView has a view to return; calling it before the view
     * is created would throw.
     */
    private fun bindViews() {
        requireView().findViewById<View>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlInstagram).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlTiktok).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlYoutube)
            .setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlTwitter)
            .setOnClickListener(this)
    }

    /**
     * Stores the request code inherited from BaseDialog and sets fullscreen to false; only create
     * calls it.
     */
    private fun setup(requestCode: Int) {
        this.requestCode = requestCode
        fullscreen = false
    }

    /**
     * Every link branch keeps the same order: open the page, log the event, then dismiss. If
     * openUrl throws, the analytics event is skipped, but dismiss sits outside the try, so the
     * dialog still closes.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Close only dismisses and sends no analytics event.
            R.id.ivClose -> {
                dismiss()
            }
            R.id.rlInstagram -> {
                try {
                    AppUtils.openUrl(activity, "https://www.instagram.com/sampleapps/")
                    AnalyticsTracker.getInstance()
                        .sendFollowEvent(AnalyticsTracker.SocialMediaPlatform.INSTAGRAM)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }
            R.id.rlTiktok -> {
                try {
                    AppUtils.openUrl(activity, "https://tiktok.com/@sampleapps")
                    AnalyticsTracker.getInstance()
                        .sendFollowEvent(AnalyticsTracker.SocialMediaPlatform.TIKTOK)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }
            R.id.rlYoutube -> {
                try {
                    AppUtils.openUrl(
                        activity,
                        "https://www.youtube.com/channel/UC0000000000000000000000"
                    )
                    AnalyticsTracker.getInstance()
                        .sendFollowEvent(AnalyticsTracker.SocialMediaPlatform.YOUTUBE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }
            R.id.rlTwitter -> {
                try {
                    AppUtils.openUrl(activity, "https://twitter.com/SampleApps")
                    AnalyticsTracker.getInstance()
                        .sendFollowEvent(AnalyticsTracker.SocialMediaPlatform.TWITTER)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_follow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    companion object Factory {
        fun create(requestCode: Int): FollowDialog {
            val dialog = FollowDialog()
            dialog.setup(requestCode)
            return dialog
        }
    }
}
