package com.tellavio.library.play_policy.gdpr

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone

/**
 * Tells whether the user is in the European Economic Area (or the region cannot be told), from the
 * device locale, the time zone or the SIM / network country. Each check answers true when the
 * country is in the EEA or unknown.
 */
object EeaDetector {

    /** EEA member states plus the UK and Switzerland (ISO 3166 alpha-2, upper case). */
    private val EEA_COUNTRIES = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
        "GB", "CH"
    )

    private fun isEeaOrUnknown(country: String?): Boolean {
        return country.isNullOrEmpty() || EEA_COUNTRIES.contains(country.uppercase(Locale.US))
    }

    /** The app's version code, 0 when there is no context or the package cannot be read. */
    fun getAppVersion(context: Context?): Int {
        if (context == null) return 0
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt()
            else @Suppress("DEPRECATION") info.versionCode
        } catch (e: Exception) {
            0
        }
    }

    fun isRequestInEAAOrUnknownViaLocaleCheck(): Boolean {
        return isEeaOrUnknown(Locale.getDefault().country)
    }

    /** Time zones under "Europe/" (and the Atlantic islands of EEA states) count as the EEA. */
    fun isRequestInEAAOrUnknownViaTimezoneCheck(): Boolean {
        val id = TimeZone.getDefault().id ?: return true
        return id.isEmpty() || id.startsWith("Europe/")
                || id == "Atlantic/Azores" || id == "Atlantic/Madeira" || id == "Atlantic/Canary"
                || id == "Atlantic/Reykjavik" || id == "Atlantic/Faroe"
    }

    fun isRequestInEAAOrUnknownViaTelephonyManagerCheck(context: Context): Boolean {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return true
            val sim = tm.simCountryIso
            if (!sim.isNullOrEmpty()) return isEeaOrUnknown(sim)
            isEeaOrUnknown(tm.networkCountryIso)
        } catch (e: Exception) {
            true
        }
    }
}
