package com.tellavio.library.play_policy.gdpr

/**
 * The ordinal is persisted, so keep the order and only append. UNDEFINED, ordinal 0, is what a
 * read returns when nothing was saved.
 */
enum class ConsentLocation {

    /**
     * The location has not been determined yet.
     */
    UNDEFINED,

    /**
     * Indicates that the application is located in EEA or the region in question could not be determined.
     */
    IN_EAA_OR_UNKNOWN,

    /**
     * Indicates that the application is not located in EEA.
     */
    NOT_IN_EAA // user outside of the EEA
}
