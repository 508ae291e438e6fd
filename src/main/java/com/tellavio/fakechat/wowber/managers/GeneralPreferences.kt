/*
 * Wraps one private SharedPreferences file, "general_preference", in a single shared instance and
 * offers typed get and set pairs for settings JSON, app name, flags, counters, version code,
 * consent, ad and licence values. init must run before anything else, because the file handle is a
 * lateinit field that only init assigns. Every setter goes through a private save helper that
 * writes synchronously, and every getter goes through a read helper that returns a fixed default
 * when the key is absent. Alert flags, class flags and counters all use the caller's string
 * directly as the key in that one file.
 */
package com.tellavio.fakechat.wowber.managers

import android.content.Context
import android.content.SharedPreferences

class GeneralPreferences {

    private val preferencesName = "general_preference"
    /**
     * Unset until init runs; touching it earlier throws, which the save helpers and some getters
     * catch while the plain readers let it propagate.
     */
    private lateinit var generalSP: SharedPreferences

    companion object {

        @Volatile
        private var instance: GeneralPreferences? = null

        fun getInstance(): GeneralPreferences {
            // The first check reads the volatile field without locking; the second check inside
            // the lock stops two racing threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: GeneralPreferences().also { instance = it }
            }
        }
    }

    private fun saveBoolean(value: Boolean, key: String) {
        try {
            // commit blocks until the write finishes; any exception, such as a call before init,
            // is printed and swallowed, so the value is simply not stored.
            generalSP.edit()
                    .putBoolean(key, value)
                    .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun saveLong(value: Long, key: String) {
        try {
            generalSP.edit()
                    .putLong(key, value)
                    .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun saveInt(value: Int, key: String) {
        try {
            generalSP.edit()
                    .putInt(key, value)
                    .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun saveString(value: String, key: String) {
        try {
            generalSP.edit()
                    .putString(key, value)
                    .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun readBoolean(key: String): Boolean {
        // An absent key reads as false, so a flag that was never set counts as off.
        return generalSP.getBoolean(key, false)
    }

    private fun readBooleanWithDefault(key: String, defaultValue: Boolean): Boolean {
        return generalSP.getBoolean(key, defaultValue)
    }

    private fun readInt(key: String, defValue: Int = 0): Int {
        return generalSP.getInt(key, defValue)
    }

    private fun readLong(key: String): Long {
        return generalSP.getLong(key, 0)
    }

    private fun readString(key: String): String? {
        // Returns null rather than a default, so each caller chooses its own fallback.
        return generalSP.getString(key, null)
    }


    fun setIntroComplete(context: Context, value: Boolean) {
        setAlertFlag("INTRO_COMPLETE", value)
    }

    fun setSettings(s: String) {
        saveString(s, "SETTINGS")
    }

    fun getSettings(): String? {
        return readString("SETTINGS")
    }

    fun setAppName(context: Context, name: String) {
        val appKey = "APP_NAME"
        saveString(name, appKey)
    }

    fun getAppName(context: Context): String {
        val appKey = "APP_NAME"
        var appName: String? = readString(appKey)
        // Only a missing key falls back to this name; a stored empty string is returned unchanged.
        if (appName == null) appName = "Wowber"
        return if (appName != null) appName else ""
    }

    fun isNoAdsUnlocked(): Boolean {
        try {
            return generalSP.getBoolean("NO_ADS_UNLOCKED", false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }

    fun getVersion(): Int {
        // Reads 0 until a version has been stored, so on a first install any current version code
        // differs from the stored one.
        return readInt("VERSION")
    }

    fun setVersion(versionCode: Int) {
        saveInt(versionCode, "VERSION")
    }

    fun getCounter(context: Context, counterName: String): Int {
        // An unknown counter name reads as 0.
        return readInt(counterName)
    }

    fun setCounter(context: Context, counterName: String, value: Int) {
        saveInt(value, counterName)
    }

    fun setAlertFlag(alert: String, flag: Boolean) {
        // The alert name itself is the key, so setClassFlag with the same string writes the same
        // entry.
        saveBoolean(flag, alert)
    }

    fun setClassFlag(context: Context, className: String, flag: Boolean) {
        saveBoolean(flag, className)
    }

    fun isAlertFlagSet(alert: String): Boolean {
        return readBoolean(alert)
    }

    fun isClassFlagSet(context: Context, className: String): Boolean {
        return readBoolean(className)
    }

    /**
     * True until setFirstRun(false) is stored (the conversation screen's first-run dialog).
     */
    fun isFirstRun(): Boolean {
        return readBooleanWithDefault("FIRST_RUN", true)
    }

    fun setFirstRun(value: Boolean) {
        saveBoolean(value, "FIRST_RUN")
    }

    fun isIntroComplete(context: Context): Boolean {
        val s = isAlertFlagSet("INTRO_COMPLETE")
        return s
    }

    fun init(context: Context) {
        // Must run before any other member; calling it again rebinds the handle using the new
        // context.
        generalSP = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    }

    fun setConsentTimestamp(timestamp: Long) {
        saveLong(timestamp, "CONSENT_TIMESTAMP")
    }

    fun getConsentTimestamp(): Long {
        return readLong("CONSENT_TIMESTAMP")
    }

    fun getCurrentAd(): Int {
        // Defaults to -1 rather than 0 so that "nothing stored" stays distinct from a stored 0.
        return readInt("CURRENT_AD", -1)
    }

    fun setCurrentAd(value: Int) {
        saveInt(value, "CURRENT_AD")
    }

    fun getLastLicenseCheck(): Long {
        try {
            // The try makes a call before init return 0 instead of throwing.
            return readLong("LAST_LICENSE_CHECK")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return 0
    }

    fun isLicenceVerified(): Boolean {
        try {
            return readBoolean("LICENCE_VERIFIED")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }

    fun setMoveFilesToNewLocation(value: Boolean) {
        try {
            saveBoolean(value, "MOVE_FILES_TO_NEW_LOC")

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun shouldMoveFilesToNewLocation(): Boolean {
        try {
            // Reads true until false has been stored, and also returns true if the read throws.
            return readBooleanWithDefault("MOVE_FILES_TO_NEW_LOC", true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return true
    }

    fun setShowWmDialog(value: Boolean) {
        try {
            saveBoolean(value, "SHOW_WM_DIALOG")

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun shouldShowWm(): Boolean {
        try {
            // Defaults to true while the key is absent, and the catch returns true as well.
            return readBooleanWithDefault("SHOW_WM", true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return true
    }

    fun shouldShowWmDialog(): Boolean {
        try {
            return readBooleanWithDefault("SHOW_WM_DIALOG", true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return true
    }

}
