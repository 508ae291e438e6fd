// Stand-in for com.tellavio.apprate (the maker's app-rating library, served by no registry).
// Only the members MainActivity calls: it counts launches (each with() call) and days since the
// first launch in its own SharedPreferences, and showRateDialogIfNeeded shows the rate prompt once
// both thresholds are met and the remind interval has passed since "Later".
package com.tellavio.apprate

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

class AppRate private constructor() {

    private var installDays = 10
    private var launchTimes = 10
    private var remindInterval = 1

    fun with(context: Context?): AppRate? {
        context ?: return null
        val prefs = prefs(context)
        val editor = prefs.edit()
        if (prefs.getLong(KEY_INSTALL_DATE, 0L) == 0L) editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply()
        return this
    }

    fun setInstallDays(days: Int): AppRate { installDays = days; return this }

    fun setLaunchTimes(times: Int): AppRate { launchTimes = times; return this }

    fun setRemindInterval(days: Int): AppRate { remindInterval = days; return this }

    private fun shouldShow(context: Context): Boolean {
        val prefs = prefs(context)
        if (prefs.getBoolean(KEY_DONE, false)) return false
        val now = System.currentTimeMillis()
        val installed = prefs.getLong(KEY_INSTALL_DATE, now)
        val remindAt = prefs.getLong(KEY_REMIND_DATE, 0L)
        return prefs.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes &&
                now - installed >= installDays * DAY &&
                (remindAt == 0L || now - remindAt >= remindInterval * DAY)
    }

    private fun showDialog(activity: Activity) {
        val prefs = prefs(activity)
        AlertDialog.Builder(activity)
            .setTitle("Rate this app")
            .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
            .setPositiveButton("Rate it now") { _, _ ->
                prefs.edit().putBoolean(KEY_DONE, true).apply()
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: Exception) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
                }
            }
            .setNeutralButton("Remind me later") { _, _ ->
                prefs.edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply()
            }
            .setNegativeButton("No, thanks") { _, _ -> prefs.edit().putBoolean(KEY_DONE, true).apply() }
            .show()
    }

    companion object {
        private const val PREFS = "com.tellavio.apprate"
        private const val KEY_INSTALL_DATE = "install_date"
        private const val KEY_LAUNCH_TIMES = "launch_times"
        private const val KEY_REMIND_DATE = "remind_date"
        private const val KEY_DONE = "done"
        private const val DAY = 24L * 60 * 60 * 1000
        private val instance = AppRate()

        @JvmStatic
        fun getInstance(): AppRate = instance

        @JvmStatic
        fun showRateDialogIfNeeded(activity: Activity?): Boolean {
            activity ?: return false
            if (!instance.shouldShow(activity)) return false
            instance.showDialog(activity)
            return true
        }

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }
}
