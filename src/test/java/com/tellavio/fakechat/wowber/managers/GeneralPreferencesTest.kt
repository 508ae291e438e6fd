/*
 * Writes each kind of setting through the singleton, then builds a second GeneralPreferences with
 * its public constructor. The second instance shares no fields with the first, so every value it
 * returns must come from what was stored through the Context.
 */
package com.tellavio.fakechat.wowber.managers

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Flags written through one GeneralPreferences are read back by a new one (as after a restart). */
@RunWith(RobolectricTestRunner::class)
class GeneralPreferencesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun flagsSurviveANewInstance() {
        val prefs = GeneralPreferences.getInstance().apply { init(context) }
        // On a new application the first-run flag must still read true before setFirstRun(false)
        // is called.
        assertTrue(prefs.isFirstRun())
        prefs.setFirstRun(false)
        prefs.setClassFlag(context, "TUTORIAL", true)
        prefs.setCurrentAd(4)
        prefs.setConsentTimestamp(42L)
        prefs.setAppName(context, "Chat")

        val fresh = GeneralPreferences().apply { init(context) }
        assertFalse(fresh.isFirstRun())
        assertTrue(fresh.isClassFlagSet(context, "TUTORIAL"))
        assertEquals(4, fresh.getCurrentAd())
        assertEquals(42L, fresh.getConsentTimestamp())
        assertEquals("Chat", fresh.getAppName(context))
    }
}
