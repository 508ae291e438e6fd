/*
 * Drives PolicyManager's dialog flow inside a Robolectric activity. setUp enables the disclaimer
 * and GDPR policies, and each test starts the flow. It finds each dialog by fragment tag, using
 * its class's simple name, and clicks a button by view id. It then checks how often the
 * DismissListener fired and what PolicyManager reports. The main looper is idled around each step
 * so that posted work runs before the next lookup.
 */
package com.tellavio.library.play_policy

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.tellavio.library.play_policy.gdpr.ConsentStatus
import com.tellavio.library.play_policy.ui.GdprDialog
import com.tellavio.library.play_policy.ui.TermsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The consent flow as the splash screen runs it: disclaimer, then ads consent, then done. */
@RunWith(RobolectricTestRunner::class)
class PolicyFlowTest {
    private lateinit var activity: AppCompatActivity
    /**
     * Counts onDismissed calls: it must stay 0 while a dialog is still pending and reach 1 once
     * the flow ends.
     */
    private var dismissed = 0
    private val listener = object : PolicyManager.DismissListener {
        override fun onDismissed() { dismissed++ }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PolicyManager.enablePolicies(activity, PolicyType.DISCLAIMER, PolicyType.GDPR).enableNotice()
    }

    private fun dialog(tag: String): DialogFragment? {
        // Dialog shows and fragment transactions run through the main looper; without idling it,
        // findFragmentByTag could miss a dialog that was just requested.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    }

    private fun click(tag: String, id: Int) {
        // Both !! make a missing dialog or button fail the test at once rather than let it pass.
        dialog(tag)!!.requireView().findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun disclaimerThenConsentThenAccepted() {
        PolicyManager.startPolicyFlow(activity, listener)
        click(TermsDialog::class.java.simpleName, R.id.tvPositive)
        // Accepting the disclaimer alone does not end the flow, so the listener must not have
        // fired yet.
        assertEquals(0, dismissed)
        click(GdprDialog::class.java.simpleName, R.id.tvPositive)

        assertEquals(1, dismissed)
        assertTrue(PolicyManager.isPolicyEnabled(PolicyType.DISCLAIMER))
        assertTrue(PolicyManager.isPolicyEnabled(PolicyType.GDPR))
        assertEquals(ConsentStatus.PERSONAL_CONSENT, PolicyManager.getConsentStatus())
        // the answers are stored: a new state reads them back
        val stored = PolicyState()
        assertTrue(stored.consentGiven && stored.adsAccepted)
    }

    @Test
    fun refusingTheDisclaimerEndsTheFlow() {
        PolicyManager.startPolicyFlow(activity, listener)
        click(TermsDialog::class.java.simpleName, R.id.tvNegative)

        assertEquals(1, dismissed)
        assertFalse(PolicyManager.isPolicyEnabled(PolicyType.DISCLAIMER))
        // Refusing ends the flow before the GDPR dialog is ever shown, and it closes the
        // disclaimer dialog as well.
        assertNull(dialog(GdprDialog::class.java.simpleName))
        assertNull(dialog(TermsDialog::class.java.simpleName))
    }
}
