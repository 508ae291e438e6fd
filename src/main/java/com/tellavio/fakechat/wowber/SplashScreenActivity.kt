/*
 * Runs the launch screen: it shows the policy dialogs through PolicyManager and then, after a
 * delay, moves on to the main screen. PolicyManager reports back through onClosed, onDismissed and
 * onOptionSelected. Once the disclaimer is accepted, scheduleNavigation posts navigateRunnable on
 * a main-looper handler. proceedToNext then takes one of two paths: a first run marks the intro
 * complete and starts MainActivity, while a later run may migrate legacy media files before
 * calling ActivityNavigator.openMain. The handler field is shared with onDestroy, which cancels
 * any pending navigation.
 */
package com.tellavio.fakechat.wowber

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.tellavio.fakechat.wowber.dialogs.BaseDialog
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.room.db.AppRepository
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.ShareHelper
import com.tellavio.library.play_policy.PolicyManager

/**
 * Entry screen that shows the policy dialogs through [PolicyManager] and then
 * opens the main screen, moving legacy files first when that is still pending.
 */
class SplashScreenActivity : BaseActivity(), PolicyManager.DismissListener, PolicyManager.ShowListener {

    /**
     * Only the first-run path uses this delay; returning users wait a fixed 1500 ms in
     * scheduleNavigation.
     */
    private val splashDelayMillis = 1000
    /**
     * Kept as a field so onDestroy can remove the posted runnable; each call to scheduleNavigation
     * replaces it with a new Handler.
     */
    private var handler: Handler? = null

    /**
     * Request codes that onOptionSelected matches against: 1 for the terms dialog, 2 for the GDPR
     * dialog.
     */
    private val requestCodeTerms = 1
    private val requestCodeGdpr = 2

    /**
     * A single runnable instance is used so that removeCallbacks in onDestroy matches the one that
     * was posted.
     */
    private val navigateRunnable = Runnable {
        proceedToNext()
    }

    /**
     * Picks the delay from the intro flag: with the intro complete the runnable fires after 1500
     * ms, otherwise after splashDelayMillis (1000 ms).
     */
    private fun scheduleNavigation() {
        if (GeneralPreferences.getInstance().isIntroComplete(applicationContext)) {
            handler = Handler(Looper.getMainLooper())
            handler?.postDelayed(navigateRunnable,   1500)
        } else {
            handler = Handler(Looper.getMainLooper())
            handler?.postDelayed(navigateRunnable, splashDelayMillis.toLong())
        }
    }

    /**
     * Sets the intro flag before starting MainActivity, so the next launch goes through
     * checkForUpdate instead.
     */
    private fun openMainActivity() {
        PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)
        GeneralPreferences.getInstance().setIntroComplete(applicationContext, true)
        startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java))
    }

    /**
     * Calls finish after opening the main screen, so the splash screen is not left on the back
     * stack.
     */
    private fun closeSplash() {
        ActivityNavigator.openMain(this@SplashScreenActivity)
        finish()
    }


        /**
         * The same intro flag that chose the delay also chooses the destination here.
         */
        private fun proceedToNext() {
        if (GeneralPreferences.getInstance().isIntroComplete(applicationContext)) {
            checkForUpdate()
        } else {
            openMainActivity()
            finish()
        }
    }


    /**
     * When a move is pending, shows the updating overlay and waits for the migration callback
     * before leaving. The callback's result is not checked, so the splash closes whether the move
     * succeeded or not.
     */
    private fun checkForUpdate() {
        if (GeneralPreferences.getInstance().shouldMoveFilesToNewLocation()) {

            findViewById<RelativeLayout>(R.id.rlUpdating)?.setVisibility(View.VISIBLE)

            try {
                MediaCache.migrateLegacyFiles(
                    applicationContext, object : MediaCache.ImageCache.MoveFilesTask.MoveCallback {

                        override fun onComplete(result: Boolean) {

                            // Run logic on the UI Thread
                            runOnUiThread { closeSplash() }
                        }
                    }
                )
            } catch (e: Exception) {
                // Any exception thrown while starting the migration still leads to the main
                // screen.
                e.printStackTrace()
                // Disable the migration after it failed
                GeneralPreferences.getInstance().setMoveFilesToNewLocation(false)
                closeSplash()
            }
        } else {
            closeSplash()
        }
    }

    private fun showPolicyDialog() {
        PolicyManager.show2(this, this)
    }

    /**
     * Accepting either dialog stores its flag and calls showPolicyDialog again; the GDPR
     * acceptance also records the consent time. Option values other than the ones handled here
     * leave the screen as it is.
     */
    override fun onOptionSelected(requestCode: Int, option: Int) {
        if (requestCode == requestCodeTerms) {
            if (option == BaseDialog.saveAction) {
                // The user accepted the Terms and Conditions.
                GeneralPreferences.getInstance().setAlertFlag("TermsAndCondition", true)
                showPolicyDialog()
            } else if (option == BaseDialog.deleteAction) {
                // The user rejected the Terms and Conditions, finish the activity.
                finish()
            }
        } else if (requestCode == requestCodeGdpr) {
            if (option == BaseDialog.saveAction) {
                // The user accepted the GDPR, proceed.
                GeneralPreferences.getInstance().setAlertFlag("GDPRConsent", true)
                GeneralPreferences.getInstance().setConsentTimestamp(System.currentTimeMillis())
                showPolicyDialog()
            } else if (option == BaseDialog.deleteAction) {
                // The user rejected the GDPR, finish the activity.
                finish()
            } else if (option == BaseDialog.cancelAction) {
                // Redirect to the Play Store.
                ShareHelper.openPlayStore(
                    this,
                    "com.tellavio.fakechat.wowber.pro"
                )

                finish()
            }
        }
    }

    /**
     * If the disclaimer is still not accepted when the dialog closes, the policy flow starts
     * again. Compare onDismissed, which exits instead.
     */
    override fun onClosed() {
        if (!AppUtils.isDisclaimerAccepted()) {
            PolicyManager.startPolicyFlow(this, this)
        } else {
            scheduleNavigation()
        }
    }

    /**
     * A dismissal without accepting the disclaimer ends the activity rather than showing the flow
     * again.
     */
    override fun onDismissed() {
        if (!AppUtils.isDisclaimerAccepted()) {
            finish()
        } else {
            scheduleNavigation()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Failures to set the layout flags are only logged, and creation continues.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        AppRepository.getInstance(applicationContext)

        try {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
            actionBar?.hide()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        GeneralPreferences.getInstance().isAlertFlagSet("TermsAndCondition")
        GeneralPreferences.getInstance().isAlertFlagSet("GDPRConsent")
        GeneralPreferences.getInstance().isLicenceVerified()
        GeneralPreferences.getInstance().getLastLicenseCheck()

        // Nothing navigates until one of the PolicyManager callbacks above runs.
        showPolicyDialog()
    }

    override fun onDestroy() {
        // Drops the pending navigation so that proceedToNext cannot start an activity after this
        // one is destroyed.
        handler?.removeCallbacks(navigateRunnable)
        super.onDestroy()
    }

}
