package com.tellavio.library.play_policy

/**
 * A language the policy texts are translated into (added with PolicyManager.addLanguages).
 * languageCode is compared with Locale.getDefault().language, so it is the two-letter code; both
 * Portuguese items use "pt".
 */
enum class PolicyItem(val languageCode: String) {
    GERMAN("de"),
    SPANISH("es"),
    ITALIAN("it"),
    PORTUGUESE_BRAZIL("pt"),
    PORTUGUESE_PORTUGAL("pt")
}
