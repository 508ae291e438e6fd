/*
 * Immutable GDPR consent record holding a status, a location, a millisecond timestamp and an app
 * version. One constructor stamps the current time and looks up the version for a fresh decision.
 * The no-argument constructor marks an unset record with -1 sentinels, and the four-value
 * constructor rebuilds a stored record.
 */
package com.tellavio.library.play_policy.gdpr

import android.content.Context
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
class ConsentState {
    constructor(context: Context?, consent: ConsentStatus, location: ConsentLocation) {
        this.consent = consent
        this.location = location
        timestamp = Date().time
        appVersion = EeaDetector.getAppVersion(context)
    }

    constructor() {
        consent = ConsentStatus.UNKNOWN
        location = ConsentLocation.UNDEFINED
        timestamp = -1
        appVersion = -1
    }

    constructor(
        consent: ConsentStatus,
        location: ConsentLocation,
        timestamp: Long,
        appVersion: Int
    ) {
        this.consent = consent
        this.location = location
        this.timestamp = timestamp
        this.appVersion = appVersion
    }

    val consent: ConsentStatus
    val location: ConsentLocation
    val timestamp: Long

    val appVersion: Int
}
