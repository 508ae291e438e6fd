package com.tellavio.fakechat.wowber.managers

import android.content.Context
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app state (one MessageStyle kept as Moshi JSON) is read back by a new AppStateManager. */
@RunWith(RobolectricTestRunner::class)
class AppStateManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun appStateSurvivesANewInstance() {
        GeneralPreferences.getInstance().init(context)
        AppStateManager.getInstance().apply {
            setPremium(true)
            setDefaultMode()
            setMuted(true)
            setMode(Color.RED)
            autoConversationEnabled = true
        }
        // AppStateManager is a singleton: a second one is made the way a new process makes it
        val fresh = AppStateManager::class.java.getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance()
        assertTrue(fresh.isPremium)
        assertFalse(fresh.isDefaultMode)
        assertTrue(fresh.isMuted)
        assertEquals(Color.RED, fresh.mode)
        assertTrue(fresh.autoConversationEnabled == true)
    }
}
