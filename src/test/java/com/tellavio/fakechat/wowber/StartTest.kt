/*
 * These tests start the app through DeviceHost, with the launcher intent, main looper runs and
 * dialog taps, on a fresh install where the consent dialog shows first. One test accepts until
 * MainActivity is on top and checks its tabs. The other refuses and expects the app to close.
 */
package com.tellavio.fakechat.wowber

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start from its launcher on a fresh install: consent first, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstRunShowsPolicyThenMainScreenWithTabs() {
        val host = DeviceHost()
        host.launch()
        host.run(3000)
        assertNotNull("the consent/terms dialog shows on a fresh install", host.dialog())
        var taps = 0
        // Each tap is followed by a looper run, since another dialog may follow the first. The
        // loop stops when no dialog with a positive button is showing, or after five taps.
        while (taps < 5 && host.tapInDialog(R.id.tvPositive)) {
            taps++
            host.run(3000)
        }
        val top = host.top()
        assertTrue("main screen reached, got $top", top is MainActivity)
        assertNull("only the screen's own bar, no action bar", (top as MainActivity).supportActionBar)
        val texts = host.visibleTexts()
        for (tab in listOf("Messages", "Calls", "Settings")) assertTrue("$tab tab in $texts", texts.contains(tab))
    }

    @Test
    fun refusingClosesTheApp() {
        val host = DeviceHost()
        host.launch()
        host.run(3000)
        assertTrue(host.tapInDialog(R.id.tvNegative))
        host.run(3000)
        // top() is null once every started activity is finishing, and the size check shows that
        // refusing started no other activity.
        assertNull(host.top())
        assertEquals(1, host.all().size)
    }
}
