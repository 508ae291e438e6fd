package com.tellavio.fakechat.wowber.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import com.tellavio.fakechat.wowber.R
import java.util.Calendar

/**
 * A dialog which uses a [TimePicker] to pick a time and allows the user to select a time by adjusting hours, minutes, seconds.
 */
class TimePickerDialog2(
    context: Context,
    themeResId: Int,
    private val listener: OnTimeSetListener?,
    initialHourOfDay: Int,
    initialMinuteOfHour: Int,
    initialSecondOfMinute: Int,
    initialIs24Hour: Boolean
) : AlertDialog(context, themeResId), DialogInterface.OnClickListener,
    TimePicker.OnTimeChangedListener {

    /**
     * Assigned in init once the layout is inflated. onClick and the save/restore hooks read the
     * time from it.
     */
    private val timePicker: TimePicker

    private var hour = 0
    private var minute = 0
    private var second = 0
    private var is24Hour = false

    /**
     * The callback interface used to indicate the user is done filling in the time
     */
    interface OnTimeSetListener {
        /**
         * @param view       The view associated with this listener.
         * @param hourOfDay  The hour that was set.
         * @param minute     The minute that was set.
         * @param seconds The second that was set
         */
        fun onTimeSet2(view: TimePicker?, hourOfDay: Int, minute: Int, seconds: Int)
    }

    /**
     * Creates a new time picker dialog with the specified theme.
     *
     * @param context                the parent context
     * @param themeResId             the resource ID of the theme to apply to this dialog
     * @param listener               the listener to call when the time is set
     * @param initialHourOfDay       the initial hour
     * @param initialMinuteOfHour    the initial minute
     * @param initialSecondOfMinute  the initial second
     * @param initialIs24Hour        whether this is a 24-hour view or AM/PM
     */
    init {
        hour = initialHourOfDay
        minute = initialMinuteOfHour
        second = initialSecondOfMinute
        is24Hour = initialIs24Hour
        val callback: TimePicker.OnTimeChangedListener = this
        // Window features must be requested before the dialog's content is installed, so this call
        // stays ahead of setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        DateFormat.getTimeFormat(context)
        val calendar: Calendar = Calendar.getInstance()

        // The title starts at the initial time, zero-padded. For example, 9, 5, 7 shows
        // "09:05:07".
        updateTitle(hour, minute, second)
        setButton(
            DialogInterface.BUTTON_POSITIVE, context.getText(R.string.date_time_done), this
        )
        // With a null listener, the negative button only dismisses the dialog, and
        // OnTimeSetListener is never called.
        setButton(
            DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel), null as DialogInterface.OnClickListener?
        )
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.time_picker_dialog, null)
        setView(view)
        // The layout must contain a TimePicker with id timePicker, or this cast throws.
        timePicker = view.findViewById<View>(R.id.timePicker) as TimePicker
        timePicker.setCurrentHour(hour)
        timePicker.setCurrentMinute(minute)
        timePicker.setCurrentSecond(second)

        timePicker.setIs24HourView(is24Hour)
        // The listener is registered after the initial setters, so those setters cannot reach this
        // dialog's onTimeChanged.
        timePicker.setOnTimeChangedListener(callback)
    }

    /**
     * @param context     Parent.
     * @param callBack    Call back to invoke when the time is set.
     * @param hourOfDay   The initial hour.
     * @param minute      The initial minute.
     * @param seconds     The initial second
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    constructor(
        context: Context, callBack: OnTimeSetListener, hourOfDay: Int, minute: Int, seconds: Int,
        is24HourView: Boolean
    ) : this(context, 0, callBack, hourOfDay, minute, seconds, is24HourView)

    /**
     * Each part is padded to at least two digits. A value above 99 prints in full.
     */
    private fun updateTitle(hour: Int, minute: Int, second: Int) {
        val h = String.format("%02d", hour)
        val min = String.format("%02d", minute)
        val sec = String.format("%02d", second)
        setTitle("$h:$min:$sec")
    }

    /**
     * Keeps the title in step with the picker. The hour, minute and second fields are not updated
     * here.
     */
    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int, second: Int) {
        updateTitle(hourOfDay, minute, second)
    }

    /**
     * Only the positive button routes here. A null value from the picker is reported as 0.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (listener != null) {
            // Focus is cleared before reading, so a field still being edited can commit its value
            // first.
            timePicker.clearFocus()
            listener.onTimeSet2(
                timePicker,
                timePicker.getCurrentHour() ?: 0,
                timePicker.getCurrentMinute() ?: 0,
                timePicker.getCurrentSeconds() ?: 0
            )
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key reads as 0, or false for the 24-hour flag.
        val hour: Int = savedInstanceState.getInt(TimePickerDialog2.Companion.HOUR_KEY)
        val minute: Int = savedInstanceState.getInt(TimePickerDialog2.Companion.MINUTE_KEY)
        val second: Int = savedInstanceState.getInt(TimePickerDialog2.Companion.SECONDS_KEY)
        timePicker.setCurrentHour(hour)
        timePicker.setCurrentMinute(minute)
        timePicker.setCurrentSecond(second)
        timePicker.setIs24HourView(savedInstanceState.getBoolean(TimePickerDialog2.Companion.IS_24_HOUR_KEY))
        // Registered again so the title keeps following the picker after a restore.
        timePicker.setOnTimeChangedListener(this)
        updateTitle(hour, minute, second)
    }

    override fun onSaveInstanceState(): Bundle {
        val state: Bundle = super.onSaveInstanceState()
        // A null picker value is saved as 0, so a restore never sees a missing hour, minute or
        // second.
        state.putInt(TimePickerDialog2.Companion.HOUR_KEY, timePicker.getCurrentHour() ?: 0)
        state.putInt(TimePickerDialog2.Companion.MINUTE_KEY, timePicker.getCurrentMinute() ?: 0)
        state.putInt(TimePickerDialog2.Companion.SECONDS_KEY, timePicker.getCurrentSeconds() ?: 0)
        state.putBoolean(TimePickerDialog2.Companion.IS_24_HOUR_KEY, timePicker.isIs24HourView)
        return state
    }

    companion object {
        private val HOUR_KEY = "hour"
        private val MINUTE_KEY = "minute"
        private val SECONDS_KEY = "seconds"
        private val IS_24_HOUR_KEY = "is24hour"
    }
}
