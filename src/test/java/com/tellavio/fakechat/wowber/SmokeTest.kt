package com.tellavio.fakechat.wowber

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test fun res() {
        val c = RuntimeEnvironment.getApplication() as Context
        assertEquals("online", c.getString(R.string.online))
        assertEquals(0x7f0a0000, R.id.ALT)
    }
}
