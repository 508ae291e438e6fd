/*
 * Persists the policy acceptance flags and the GDPR consent record in one private
 * SharedPreferences file, whose name comes from a string resource. init must run first, because
 * every other method reads the lateinit preferences field and would otherwise throw
 * UninitializedPropertyAccessException. Boolean flags are read and written one key at a time. The
 * consent record is split across four keys, which saveGdprState writes in a single commit and
 * getGdprState reads back into a ConsentState.
 */
package com.tellavio.library.play_policy

import android.content.Context
import android.content.SharedPreferences
import com.tellavio.library.play_policy.gdpr.ConsentLocation
import com.tellavio.library.play_policy.gdpr.ConsentState
import com.tellavio.library.play_policy.gdpr.ConsentStatus

object PolicyPreferences {

    private lateinit var preferences: SharedPreferences

    private const val KEY_POLICY_ACCEPTED = "all_policies_accepted"
    private const val KEY_PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted"
    private const val KEY_TERMS_ACCEPTED = "terms_accepted"
    private const val KEY_GDPR_ACCEPTED = "gdpr_accepted"
    private const val KEY_DISCLAIMER_ACCEPTED = "disclaimer_accepted"
    private const val KEY_GDPR_LOCATION = "gdpr_preference_location"
    private const val KEY_GDPR_TIMESTAMP = "gdpr_preference_date"
    private const val KEY_GDPR_APP_VERSION = "gdpr_preference_app_version"
    private const val KEY_GDPR_CONSENT = "gdpr_consent"

    /**
     * Calling this again replaces the handle, and the file name is resolved from resources on each
     * call.
     */
    fun init(context: Context) {


        preferences = context.getSharedPreferences(
            context.getString(R.string.pp_play_policy_preference_file),
            Context.MODE_PRIVATE
        )


    }

    fun isGdprAccepted(): Boolean {

        policyAccepted = preferences.getBoolean(KEY_GDPR_ACCEPTED, false)
        return policyAccepted
    }

    fun isTermsAccepted(): Boolean {

        policyAccepted = preferences.getBoolean(KEY_TERMS_ACCEPTED, false)
        return policyAccepted
    }

    fun isPrivacyPolicyAccepted(): Boolean {


        policyAccepted = preferences.getBoolean(KEY_PRIVACY_POLICY_ACCEPTED, false)

        return policyAccepted
    }

    fun isAllPoliciesAccepted(): Boolean {

        // When this key is absent, the result is false.
        policyAccepted = preferences.getBoolean(KEY_POLICY_ACCEPTED, false)

        return policyAccepted
    }

    fun isDisclaimerAccepted(): Boolean {

        policyAccepted = preferences.getBoolean(KEY_DISCLAIMER_ACCEPTED, false)
        return policyAccepted
    }

    fun getGdprState(): ConsentState {

        // Enums are stored by ordinal, so reordering ConsentStatus or ConsentLocation changes what
        // saved values mean. A stored ordinal outside the enum's range makes values()[...] throw.
        // Absent keys give UNKNOWN, UNDEFINED, timestamp 0 and version 0, not the -1 values of the
        // no-argument ConsentState.
        val consent = preferences.getInt(KEY_GDPR_CONSENT, 0)
        val location = preferences.getInt(KEY_GDPR_LOCATION, 0)
        val timestamp = preferences.getLong(KEY_GDPR_TIMESTAMP, 0)
        val appVersion = preferences.getInt(KEY_GDPR_APP_VERSION, 0)

        return ConsentState(
            ConsentStatus.values()[consent],
            ConsentLocation.values()[location],
            timestamp,
            appVersion
        )
    }

    fun setGdprAccepted(value: Boolean) {

        // commit writes synchronously, and its success flag is dropped here, unlike in
        // saveGdprState, which returns it.
        preferences.edit().putBoolean(KEY_GDPR_ACCEPTED, value).commit()

    }

    fun setTermsAccepted(value: Boolean) {

        preferences.edit().putBoolean(KEY_TERMS_ACCEPTED, value).commit()

    }

    fun setPrivacyPolicyAccepted(value: Boolean) {

        preferences.edit().putBoolean(KEY_PRIVACY_POLICY_ACCEPTED, value).commit()

    }

    fun setAllPoliciesAccepted(value: Boolean) {

        preferences.edit().putBoolean(KEY_POLICY_ACCEPTED, value).commit()
    }

    fun setDisclaimerAccepted(value: Boolean) {

        preferences.edit().putBoolean(KEY_DISCLAIMER_ACCEPTED, value).commit()
    }

    fun saveGdprState(state: ConsentState): Boolean {


        // All four fields go through one editor and one commit, so they are stored together. The
        // returned Boolean is commit's success flag.
        return preferences.edit().putInt(KEY_GDPR_CONSENT, state.consent.ordinal)
            .putInt(KEY_GDPR_LOCATION, state.location.ordinal)
            .putLong(KEY_GDPR_TIMESTAMP, state.timestamp)
            .putInt(KEY_GDPR_APP_VERSION, state.appVersion).commit()

    }

    /**
     * Each is...Accepted getter writes the value it returns into this field. Since every getter
     * rereads its own key, the field carries nothing between calls.
     */
    private var policyAccepted = false
}
