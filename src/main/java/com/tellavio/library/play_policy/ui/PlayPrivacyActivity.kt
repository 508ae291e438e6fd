/*
 * Screen offering the privacy policy, the terms and a GDPR revoke action; it is reached through
 * PlayPolicyLauncher.launchPrivacyPage. Taps on the four bound views go through onClick, and links
 * open in an external handler via PlayPolicyLauncher.openUrl. Revoking asks for confirmation, then
 * calls PolicyManager.resetConsent and finishes with RESULT_OK. That result lets a caller that
 * used an ActivityResultLauncher learn that consent was reset.
 */
package com.tellavio.library.play_policy.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.tellavio.library.play_policy.PlayPolicyLauncher
import com.tellavio.library.play_policy.PolicyManager
import com.tellavio.library.play_policy.R

class PlayPrivacyActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.play_policy_activity_privacy)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The !! means the layout must contain all four ids; a missing one throws
        // NullPointerException during onCreate.
        findViewById<View>(R.id.ivBack)!!.setOnClickListener(this)
        findViewById<View>(R.id.tvPrivacyPolicy)!!.setOnClickListener(this)
        findViewById<View>(R.id.tvTerms)!!.setOnClickListener(this)
        findViewById<View>(R.id.tvRevokeGDPR)!!.setOnClickListener(this)
    }

    private fun showRevokeDialog() {
        val privacyUrl = PolicyManager.playDialogOptions.privacyUrl
        // With no privacy URL set, the dialog shows a fixed string; otherwise the URL text itself
        // becomes the message.
        val message =
            if (TextUtils.isEmpty(privacyUrl)) getString(R.string.pp_without_gdpr_consent) else privacyUrl

        AlertDialog.Builder(this)
            .setTitle(R.string.pp_revoke_gdpr_consent)
            .setMessage(message)
            .setPositiveButton(
                R.string.pp_revoke
            ) { dialog, which -> onRevokeConfirmed(this, dialog, which) }
            .setNegativeButton(
                R.string.pp_cancel
            ) { dialog, which -> onRevokeCancelled(dialog, which) }
            .show()
    }

    private fun onRevokeConfirmed(
        activity: PlayPrivacyActivity,
        dialog: DialogInterface?,
        which: Int
    ) {
        // RESULT_OK is set before finish so that it reaches a launcher-based caller; a caller that
        // started this activity with plain startActivity receives nothing.
        PolicyManager.resetConsent()
        activity.setResult(RESULT_OK)
        activity.finish()
    }

    /**
     * Cancel needs no work, because the AlertDialog button dismisses the dialog on its own.
     */
    private fun onRevokeCancelled(dialog: DialogInterface?, which: Int) {}

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                (onBackPressed())
            }

            R.id.tvPrivacyPolicy -> {
                // openUrl does nothing for an empty value and only prints the error when no app
                // can handle the link.
                PlayPolicyLauncher.openUrl(this, PolicyManager.playDialogOptions.headline)
            }

            R.id.tvTerms -> {
                PlayPolicyLauncher.openUrl(this, PolicyManager.playDialogOptions.linkUrl)
            }

            R.id.tvRevokeGDPR -> {
                showRevokeDialog()
            }
        }
    }
}
