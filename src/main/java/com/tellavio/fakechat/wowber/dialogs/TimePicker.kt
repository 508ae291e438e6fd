/*
 * A compound view for choosing hours, minutes and seconds, built from three NumberPickers and an
 * AM/PM button. currentHour always holds a 0–23 value. In 12-hour mode the hour picker shows 1–12,
 * and the isAm flag together with the button splits the day into halves. The public setters and
 * the picker callbacks write the current fields and then call the listener. The update*Display
 * methods push the fields into the pickers, and the companion handlers run the other way, from the
 * pickers into the fields. The init block inflates the layout and binds the pickers before
 * anything touches them, then seeds the values from the current time.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.NumberPicker
import com.tellavio.fakechat.wowber.R
import java.text.DateFormatSymbols
import java.util.Calendar

class TimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    private val amPmButton: Button
    private val amText: String
    private val pmText: String
    /**
     * Hour of day in 0–23 in both modes; only the displayed picker value is converted for 12-hour
     * mode.
     */
    private var currentHour: Int = 0
    private var currentMinute: Int = 0
    private var currentSecond: Int = 0
    private var is24HourView: Boolean? = false
    /**
     * True when currentHour is before noon. It decides the button text and whether the hour
     * picker's value gets 12 added in 12-hour mode.
     */
    private var isAm: Boolean
    private val hourPicker: NumberPicker
    private val minutePicker: NumberPicker
    private val secondPicker: NumberPicker
    private var timeChangedListener: OnTimeChangedListener? = null

    interface OnTimeChangedListener {
        fun onTimeChanged(view: TimePicker, hour: Int, minute: Int, second: Int)
    }

    /**
     * Holds the hour and minute after the superclass state; writeToParcel writes them in that
     * order.
     */
    private class SavedState : View.BaseSavedState {
        private var hour: Int = 0
        private var minute: Int = 0

        constructor(superState: Parcelable) : super(superState) {}

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(hour)
            dest.writeInt(minute)
        }

        fun getHour(): Int {
            return hour
        }

        fun getMinute(): Int {
            return minute
        }
    }

    /**
     * Sets the hour picker's range to match the mode: 0–23 with zero padding in 24-hour mode, or
     * 1–12 with the AM/PM button shown otherwise.
     */
    private fun updatePickerRanges() {
        if (is24HourView == true) {
            hourPicker.minValue = 0
            hourPicker.maxValue = 23
            hourPicker.setFormatter(HOUR_FORMATTER)
            amPmButton.visibility = GONE
        } else {
            hourPicker.minValue = 1
            hourPicker.maxValue = 12
            hourPicker.setFormatter(null)
            amPmButton.visibility = VISIBLE
        }
    }

    private fun notifyTimeChanged() {
        if (timeChangedListener != null) {
            timeChangedListener!!.onTimeChanged(this, getCurrentHour() ?: 0, getCurrentMinute() ?: 0, getCurrentSeconds() ?: 0)
        }
    }

    /**
     * Turns the 0–23 hour into the picker value. In 12-hour mode, 15 shows as 3 with PM, 0 shows
     * as 12 with AM, and 12 stays 12 with PM.
     */
    private fun updateHourDisplay() {
        var hour = currentHour
        if (is24HourView == false) {
            if (hour > 12) {
                hour -= 12
            } else if (hour == 0) {
                hour = 12
            }
        }
        hourPicker.value = hour
        isAm = currentHour < 12
        amPmButton.text = if (isAm) amText else pmText
        notifyTimeChanged()
    }

    private fun updateMinuteDisplay() {
        minutePicker.value = currentMinute
        if (timeChangedListener != null) {
            timeChangedListener!!.onTimeChanged(this, getCurrentHour() ?: 0, getCurrentMinute() ?: 0, getCurrentSeconds() ?: 0)
        }
    }

    private fun updateSecondDisplay() {
        secondPicker.value = currentSecond
        if (timeChangedListener != null) {
            timeChangedListener!!.onTimeChanged(this, getCurrentHour() ?: 0, getCurrentMinute() ?: 0, getCurrentSeconds() ?: 0)
        }
    }

    override fun getBaseline(): Int {
        return hourPicker.baseline
    }

    fun getCurrentHour(): Int? {
        return currentHour
    }

    /**
     * A null argument is stored as 0, which is midnight.
     */
    fun setCurrentHour(currentHour: Int?) {
        this.currentHour = currentHour ?: 0
        updateHourDisplay()
    }

    val isIs24HourView: Boolean
        get() = is24HourView ?: false

    /**
     * Only an actual change of mode re-applies the picker ranges and redisplays the hour. The
     * redisplay is needed because the same currentHour maps to a different picker value in each
     * mode.
     */
    fun setIs24HourView(is24HourView: Boolean?) {
        if (this.is24HourView != is24HourView) {
            this.is24HourView = is24HourView
            updatePickerRanges()
            updateHourDisplay()
        }
    }

    fun getCurrentMinute(): Int? {
        return currentMinute
    }

    /**
     * A null argument is stored as 0.
     */
    fun setCurrentMinute(currentMinute: Int?) {
        this.currentMinute = currentMinute ?: 0
        updateMinuteDisplay()
    }

    fun getCurrentSeconds(): Int? {
        return currentSecond
    }

    fun setCurrentSecond(currentSecond: Int) {
        this.currentSecond = currentSecond
        updateSecondDisplay()
    }

    /**
     * Passes the enabled state on to every child control, since disabling the frame alone would
     * leave the pickers and button usable.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        minutePicker.setEnabled(enabled)
        secondPicker.setEnabled(enabled)
        hourPicker.setEnabled(enabled)
        amPmButton.setEnabled(enabled)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // State that is not this class's SavedState goes straight to the superclass.
        val savedState = state as? SavedState ?: return super.onRestoreInstanceState(state)
        super.onRestoreInstanceState(savedState.superState)
        // Restoring through the setters also refreshes the pickers and notifies the listener.
        setCurrentHour(savedState.getHour())
        setCurrentMinute(savedState.getMinute())
    }

    fun setOnTimeChangedListener(onTimeChangedListener: OnTimeChangedListener) {
        timeChangedListener = onTimeChangedListener
    }

    companion object {
        /**
         * Installed by init so the initial setters have a listener to call;
         * setOnTimeChangedListener replaces it.
         */
        private val NO_OP_LISTENER: OnTimeChangedListener = object : OnTimeChangedListener {
            override fun onTimeChanged(view: TimePicker, hour: Int, minute: Int, second: Int) {}
        }

        /**
         * Pads to two digits, so 5 becomes "05"; the same formatter is used for hours in 24-hour
         * mode, and for minutes and seconds.
         */
        private fun formatTwoDigits(value: Int): String? {
            return String.format("%02d", value)
        }

        private val HOUR_FORMATTER: NumberPicker.Formatter = NumberPicker.Formatter { value -> formatTwoDigits(value) }

        /**
         * Turns the picker value back into 0–23 using the current half of the day. In 12-hour mode
         * a value of 12 is first mapped to 0, then 12 is added for PM. So 12 AM gives 0, 12 PM
         * gives 12, and 3 PM gives 15.
         */
        private fun onHourPickerChanged(timePicker: TimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            timePicker.currentHour = newVal
            if (timePicker.is24HourView == false) {
                if (timePicker.currentHour == 12) {
                    timePicker.currentHour = 0
                }
                if (!timePicker.isAm) {
                    timePicker.currentHour += 12
                }
            }
            timePicker.notifyTimeChanged()
        }

        private fun onMinutePickerChanged(timePicker: TimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            timePicker.currentMinute = newVal
            timePicker.notifyTimeChanged()
        }

        private fun onSecondPickerChanged(timePicker: TimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            timePicker.currentSecond = newVal
            timePicker.notifyTimeChanged()
        }

        /**
         * Moves currentHour into the other half of the day, for example 9 becomes 21 going from AM
         * to PM and 21 becomes 9 going back. The hour picker's value stays the same, because it
         * shows the same 1–12 number in both halves.
         */
        private fun onAmPmClicked(timePicker: TimePicker, view: View) {
            timePicker.requestFocus()

            // toggle AM/PM
            val wasAm = timePicker.isAm

            if (wasAm) {
                if (timePicker.currentHour < 12) {
                    timePicker.currentHour += 12
                }
            } else {
                if (timePicker.currentHour >= 12) {
                    timePicker.currentHour -= 12
                }
            }

            // set AM/PM
            timePicker.isAm = !wasAm

            // update UI
            timePicker.amPmButton.text = if (timePicker.isAm) timePicker.amText else timePicker.pmText

            // update the time
            timePicker.notifyTimeChanged()
        }
    }

    /**
     * The pickers and the button are looked up before updatePickerRanges and the setters run,
     * since all of them touch these views.
     */
    init {

        // hour
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.time_picker, this, true)
        hourPicker = findViewById<View?>(R.id.hour) as NumberPicker
        hourPicker.setOnValueChangedListener { picker, oldVal, newVal -> onHourPickerChanged(this@TimePicker, picker, oldVal, newVal) }

        // minute
        minutePicker = findViewById<View?>(R.id.minute) as NumberPicker
        // Minutes span 0–59 and are shown zero-padded.
        minutePicker
                .setMinValue(0)
        minutePicker.maxValue = 59
        minutePicker.setFormatter(HOUR_FORMATTER)
        minutePicker.setOnValueChangedListener { picker, oldVal, newVal -> onMinutePickerChanged(this@TimePicker, picker, oldVal, newVal) }

        // second
        secondPicker = findViewById<View?>(R.id.second) as NumberPicker
        secondPicker.setMinValue(0)
        secondPicker
                .setMaxValue(59)
        secondPicker.setFormatter(HOUR_FORMATTER)
        secondPicker.setOnValueChangedListener { picker, oldVal, newVal -> onSecondPickerChanged(this, picker, oldVal, newVal) }

        // am/pm
        amPmButton = findViewById<View?>(R.id.amPm) as Button
        updatePickerRanges()

        // initialize to current time
        val calendar = Calendar.getInstance()
        // The listener is set before the setters below, and those setters take the current hour,
        // minute and second from the device clock.
        setOnTimeChangedListener(NO_OP_LISTENER)
        setCurrentHour(calendar[Calendar.HOUR_OF_DAY])
        setCurrentMinute(calendar[Calendar.MINUTE])
        setCurrentSecond(calendar[Calendar.SECOND])

        // by default we're not in 24 hour mode
        // get the current AM/PM strings
        val dfs = DateFormatSymbols()
        val amPmStrings = dfs.amPmStrings
        amText = amPmStrings[0]
        pmText = amPmStrings[1]
        isAm = currentHour < 12
        amPmButton.text = if (isAm) amText else pmText
        amPmButton.setOnClickListener { view -> onAmPmClicked(this, view) }
        // A view that is already disabled when built passes that state on to its pickers and
        // button.
        if (!isEnabled) {
            setEnabled(false)
        }
    }
}
