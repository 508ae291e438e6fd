/*
 * Starts the three outward moves of the policy screens: opening the privacy activity, opening a
 * web link, and opening an app's store listing. Each method builds an explicit or implicit Intent
 * and starts it from the caller's activity or context. Any exception is caught and printed, so a
 * missing handler or bad input never reaches the caller.
 */
package com.tellavio.library.play_policy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import com.tellavio.library.play_policy.ui.PlayPrivacyActivity

object PlayPolicyLauncher {
    fun launchPrivacyPage(activity: Activity, launcher: ActivityResultLauncher<Intent>?) {
        try {
            val intent = Intent(activity, PlayPrivacyActivity::class.java)
            // When a launcher is given, launch returns Unit, so the elvis branch is skipped and
            // the result comes back through that launcher. With a null launcher the activity is
            // started plainly and no result is delivered.
            launcher?.launch(intent) ?: activity.startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openUrl(activity: Activity?, url: String) {
        try {
            // A null activity or an empty url makes the call do nothing. A url with no matching
            // handler throws from startActivity, and that exception is only printed.
            if (null != activity && !TextUtils.isEmpty(url)) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(url)
                activity.startActivity(browserIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openStore(context: Context?, packageName: String) {
        if (context != null) {
            try {
                if (TextUtils.isEmpty(packageName)) {
                    return
                }
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // The store opens as its own document in a new task and is not kept once the user
                // leaves it, so leaving returns to the caller instead of stacking store screens.
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            or Intent.FLAG_ACTIVITY_NO_HISTORY
                            or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                // The inner try lets a missing market handler fall through to the web page, while
                // the outer catch still covers URI parsing and intent setup.
                try {
                    context.startActivity(goToMarket)
                } catch (e: Exception) {
                    // Fall back to the web store page when no market app is available
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=$packageName")
                            )
                        )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
