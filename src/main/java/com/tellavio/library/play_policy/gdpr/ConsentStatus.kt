package com.tellavio.library.play_policy.gdpr

/**
 * The ordinal is persisted, so existing constants must keep their order. New ones may only be
 * appended.
 */
enum class ConsentStatus {
    /**
     * Consent status is not known.
     */
    UNKNOWN,

    /**
     * There is no consent.
     */
    NO_CONSENT,

    /**
     * Non-personal consent is granted, i.e.
     * the user agreed that the application may use some services, which require non-personal consent.
     */
    NON_PERSONAL_CONSENT_ONLY,

    /**
     * Personal consent is granted, i.e.
     * the user agreed that the application may use some services, which require personal consent.
     */
    PERSONAL_CONSENT,  // User with personal consent.

    /**
     * Personal consent is granted automatically.
     */
    AUTOMATIC_PERSONAL_CONSENT;

    /**
     * This is a convenience method to check whether the status indicates personal consent.
     * @return `true` if status equals to [AUTOMATIC_PERSONAL_CONSENT] or to [PERSONAL_CONSENT],
     * `false` for any other status.
     */
    fun hasPersonalConsent(): Boolean {
        return this == PERSONAL_CONSENT || this == AUTOMATIC_PERSONAL_CONSENT
    }
}
