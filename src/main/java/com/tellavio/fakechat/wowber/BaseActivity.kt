/*
 * Common base for the app's activities. Before the window is created it applies status-bar styling
 * for premium users, and after each setContentView it locks the orientation to portrait. The time
 * of the latest pause is kept in a static shared by all activities, and subclasses such as
 * BannerActivity read it through isRecentlyPaused. The pro upgrade dialog is shown with request
 * code 101, and onOptionSelected logs an analytics click only when that code comes back with the
 * dialog result.
 */
package com.tellavio.fakechat.wowber

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.tellavio.fakechat.wowber.dialogs.BaseDialog
import com.tellavio.fakechat.wowber.dialogs.FollowDialog
import com.tellavio.fakechat.wowber.dialogs.MessageDialog
import com.tellavio.fakechat.wowber.dialogs.ProDialog
import com.tellavio.fakechat.wowber.managers.AnalyticsTracker
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.utils.AppUtils

abstract class BaseActivity : AppCompatActivity(), ProDialog.Listener, MessageDialog.Listener {
    protected val isRecentlyPaused: Boolean
        /**
         * True when more than 1000 ms have passed since the last pause of any activity; because
         * lastPauseTime starts at 0, it is true until the first pause.
         */
        protected get() = System.currentTimeMillis() - lastPauseTime > 1000

    protected fun showInfoDialog() {
        try {
            val infoDialog = FollowDialog.create(1)
            infoDialog.show(supportFragmentManager, FollowDialog::class.java.simpleName)
        } catch (ignore: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; only premium users get the secondary-colour status bar.
        if (AppStateManager.getInstance().isPremium) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = AppUtils.getColorSecondary(applicationContext)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Setting this to 0 clears every system UI visibility flag on API 23 and above.
                window.decorView.systemUiVisibility = 0
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        // Recorded before super.onPause and shared across all instances through the companion
        // object.
        lastPauseTime = System.currentTimeMillis()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onOptionSelected(requestCode: Int, resultCode: Int) {
        // 101 matches the request code passed in showProUpgradeDialog, so results from other
        // dialogs are ignored.
        if (requestCode == 101 && resultCode == BaseDialog.getDialogResult()) {
            AnalyticsTracker.getInstance().sendNoAdsUpgradeEvent(AnalyticsTracker.AnalyticsAction.CLICK)
        }
    }

    fun showProUpgradeDialog(isFullVersion: Boolean) {
        ProDialog.newInstance(101, isFullVersion, this).show(supportFragmentManager, "ALERT_PRO_UPGRADE")
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        try {
            // Applied after the layout is set; any exception is swallowed.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignore: Exception) {
        }
    }

    companion object {
        private var lastPauseTime: Long = 0
    }
}
