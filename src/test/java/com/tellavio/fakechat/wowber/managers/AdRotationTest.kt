/*
 * Checks AdManager's rotation: with UNITY saved in GeneralPreferences, each initialize and
 * initIronSource round picks the next service, which gives IRONSOURCE, STARTAPP and then UNITY
 * again. GeneralPreferences then holds the last pick.
 */
package com.tellavio.fakechat.wowber.managers

import android.app.Activity
import com.tellavio.fakechat.wowber.managers.AdManager.AdService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Each start moves on to the next available ad service; the SDK stand-ins never show an ad. */
@RunWith(RobolectricTestRunner::class)
class AdRotationTest {

    @Test
    fun rotationMovesOnAndNothingIsShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val prefs = GeneralPreferences.getInstance().apply { init(activity.applicationContext) }
        // The rotation starts from UNITY, so the three picks wrap around once.
        prefs.setCurrentAd(AdService.UNITY.ordinal)
        val ads = AdManager.getInstance()

        val picked = (1..3).map {
            ads.initialize(activity.applicationContext)
            ads.initIronSource(activity)
            ads.currentService
        }

        assertEquals(listOf(AdService.IRONSOURCE, AdService.STARTAPP, AdService.UNITY), picked)
        // The service picked last is also the one saved as the current ad.
        assertEquals(AdService.UNITY.ordinal, prefs.getCurrentAd())
        for (service in listOf(AdService.UNITY, AdService.IRONSOURCE, AdService.STARTAPP)) {
            assertFalse(ads.showAd(activity, service))
        }
    }
}
