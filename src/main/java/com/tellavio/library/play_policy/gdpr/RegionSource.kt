package com.tellavio.library.play_policy.gdpr

enum class RegionSource {

    /**
     * This means that the geographical region will be derived from carrier information,
     * which is obtained using [android.telephony.TelephonyManager].
     */
    TELEPHONY_MANAGER,

    /**
     * This means that the geographical region will be derived from the time zone information.
     */
    TIMEZONE,

    /**
     * This means that the geographical region will be derived from [java.util.Locale.getDefault] country
     */
    LOCALE;

    companion object {
        /**
         * This order differs from the declaration order.
         */
        private val sources = arrayOf(
            TIMEZONE,
            LOCALE,
            TELEPHONY_MANAGER
        )

        val default = LOCALE

        /**
         * Returns the array itself, so a caller writing into it changes it for every later caller.
         */
        fun getSources(): Array<RegionSource> {
            return sources
        }
    }
}
