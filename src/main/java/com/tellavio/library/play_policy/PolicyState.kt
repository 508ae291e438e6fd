/*
 * Holds which policy screens are needed and whether each one was accepted, loading the accepted
 * flags from PolicyPreferences when constructed. The set methods update a flag and write it
 * through to preferences. The is*Satisfied checks treat a flag as satisfied when it is not needed
 * or was accepted.
 */
package com.tellavio.library.play_policy

class PolicyState {

    var needsConsent: Boolean = false
    var needsTerms: Boolean = false
    var needsPrivacy: Boolean = false
    var needsAds: Boolean = false

    var headline: String = ""
    var subtitle: String = ""
    var buttonText: String = ""
    var privacyUrl: String = ""
    val termsUrl: String = ""

    var consentGiven: Boolean = false
        internal set
    var termsAccepted: Boolean = false
        internal set
    var privacyAccepted: Boolean = false
        internal set
    var adsAccepted: Boolean = false
        internal set
    var initialized: Boolean = false
        private set

    val items = ArrayList<PolicyItem>()

    var showAds = true
    val showBanner = true

    var footer: String = ""

    var contactEmail: String = ""

    var linkUrl: String = ""

    /**
     * Runs before the properties declared below it are initialized. The fields it writes are all
     * declared above, so no later default overwrites the loaded values.
     */
    init {
        // Initialize from saved preferences
        retrieveSavedState()
    }

    val allowed: Boolean = false

    val dialogShown: Boolean = false

    var ready: Boolean = true

    var dismissed: Boolean = false

    private fun retrieveSavedState() {
        termsAccepted = PolicyPreferences.isPrivacyPolicyAccepted()
        privacyAccepted = PolicyPreferences.isTermsAccepted()
        consentGiven = PolicyPreferences.isDisclaimerAccepted()
        adsAccepted = PolicyPreferences.isGdprAccepted()
        initialized = true
    }

    /**
     * Each setter writes the preference that retrieveSavedState reads into the same field, so the
     * value is loaded back into the next PolicyState.
     */
    fun setConsentGiven(value: Boolean) {
        consentGiven = value
        PolicyPreferences.setDisclaimerAccepted(value)
    }

    fun setAdsAccepted(value: Boolean) {
        adsAccepted = value
        PolicyPreferences.setGdprAccepted(value)
    }

    fun setTermsAccepted(value: Boolean) {
        termsAccepted = value
        PolicyPreferences.setPrivacyPolicyAccepted(value)
    }

    fun setPrivacyAccepted(value: Boolean) {
        privacyAccepted = value
        PolicyPreferences.setTermsAccepted(value)
    }

    /**
     * Equivalent to !needsConsent || consentGiven; the same pattern holds for the three checks
     * below.
     */
    fun isConsentSatisfied(): Boolean = !needsConsent || (needsConsent && consentGiven)
    fun isAdsSatisfied(): Boolean  = !needsAds || (needsAds && adsAccepted)
    fun isTermsSatisfied(): Boolean = !needsTerms || (needsTerms && termsAccepted)
    fun isPrivacySatisfied(): Boolean = !needsPrivacy || (needsPrivacy && privacyAccepted)

    /**
     * Clears only the in-memory flags. Preferences keep their values, so a new PolicyState loads
     * them again.
     */
    fun resetConsent() {
        consentGiven = false
        termsAccepted = false
        privacyAccepted = false
        adsAccepted = false
    }

    // Accepts a value without storing it.
    fun setPlaceholder(v: String) {}

    // Accepts a value without storing it.
    fun applyFlag(v: Boolean) {}
}
