/*
 * These tests exercise the app's dialogs directly, without the launcher. They cover the TimePicker
 * view with its three NumberPickers, TimePickerDialog2 across a save and restore of its state, and
 * MessageDialog's three buttons as its listener receives them. Each test builds its views on the
 * application or a bare FragmentActivity. Each idles the main looper so posted work runs before
 * the assertions read results.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import android.widget.NumberPicker
import androidx.fragment.app.FragmentActivity
import com.tellavio.fakechat.wowber.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The time picker keeps hour, minute and second in range; a dialog's button reaches its screen as the code the screen checks. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    @Test
    fun timePickerKeepsHourMinuteSecondInRange() {
        val picker = TimePicker(RuntimeEnvironment.getApplication())
        val hour = picker.findViewById<NumberPicker>(R.id.hour)!!
        val minute = picker.findViewById<NumberPicker>(R.id.minute)!!
        val second = picker.findViewById<NumberPicker>(R.id.second)!!
        // The picker starts in the 12-hour view, so hour runs 1..12, while minute and second run
        // 0..59.
        assertEquals(listOf(1, 12, 0, 59, 0, 59),
            listOf(hour.minValue, hour.maxValue, minute.minValue, minute.maxValue, second.minValue, second.maxValue))

        // 12-hour view: 15:00 shows as 3 PM, 0:00 as 12 AM; the value kept is the 24-hour one
        picker.setCurrentHour(15)
        assertEquals(3, hour.value)
        // amPmStrings[1] is the locale's PM text. Hour 15 is afternoon, so 15 - 12 = 3 shows with
        // PM.
        assertEquals(java.text.DateFormatSymbols().amPmStrings[1], picker.findViewById<Button>(R.id.amPm)!!.text)
        picker.setCurrentHour(0)
        assertEquals(12, hour.value)
        // Midnight displays as 12, yet getCurrentHour still returns 0.
        assertEquals(0, picker.getCurrentHour())

        picker.setIs24HourView(true)
        // The 24-hour view widens the hour range to 0..23.
        assertEquals(listOf(0, 23), listOf(hour.minValue, hour.maxValue))
        picker.setCurrentHour(23)
        picker.setCurrentMinute(59)
        picker.setCurrentSecond(59)
        assertEquals(listOf(23, 59, 59), listOf(hour.value, minute.value, second.value))
    }

    @Test
    fun timePickerDialogHandsBackTheTimeAfterARestore() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var chosen: List<Int>? = null
        val dialog = TimePickerDialog2(activity, object : TimePickerDialog2.OnTimeSetListener {
            override fun onTimeSet2(view: TimePicker?, hourOfDay: Int, minute: Int, seconds: Int) {
                chosen = listOf(hourOfDay, minute, seconds)
            }
        }, 9, 5, 7, true)
        dialog.show()
        // The title shows two digits per field, so 9, 5 and 7 read 09:05:07.
        assertEquals("09:05:07", shadowOf(dialog).title.toString())

        // Saved and restored as on a recreated screen: the picker's own state must restore too
        val state = dialog.onSaveInstanceState()
        dialog.onRestoreInstanceState(state)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the click's posted work, so the listener has fired before chosen is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(9, 5, 7), chosen)
    }

    @Test
    fun messageDialogButtonsReachTheListenerAsTheCodesScreensCheck() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = ArrayList<Pair<Int, Int>>()
        val listener = object : MessageDialog.Listener {
            override fun onOptionSelected(requestCode: Int, option: Int) {
                results.add(requestCode to option)
            }
        }
        for ((index, button) in listOf(R.id.tvPositive, R.id.tvNegative, R.id.tvNeutral).withIndex()) {
            // Request codes 300, 301 and 302 tag each round, so each result pair shows which
            // dialog and button produced it.
            val dialog = MessageDialog.newInstance(300 + index, "Title", "Message", listener)
            dialog.setPositiveText("Yes")
            dialog.setNegativeText("No")
            dialog.setNeutralText("Later")
            dialog.show(activity.supportFragmentManager, "message")
            shadowOf(Looper.getMainLooper()).idle()
            dialog.requireView().findViewById<android.view.View>(button)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // what each button sends is what the screens compare with (201 / 202 / 203)
        assertEquals(listOf(300 to BaseDialog.getDialogResult(), 301 to BaseDialog.BUTTON_NEGATIVE, 302 to BaseDialog.cancelAction), results)
        // This also pins the raw values, so changing any of the three BaseDialog constants makes
        // the test fail.
        assertEquals(listOf(201, 202, 203), results.map { it.second })
    }
}
