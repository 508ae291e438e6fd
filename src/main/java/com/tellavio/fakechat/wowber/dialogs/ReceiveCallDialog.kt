/*
 * Dialog for scheduling an incoming call of the given type: the user picks now, after a delay in
 * minutes, or at a clock time, and ReceiveCallListener receives the call id, type, whether to call
 * now and the computed time in milliseconds. newInstance stores the id, type and listener;
 * onViewCreated wires the radio group and labels and sets defaults of 10 minutes and now plus 10
 * minutes. The delay and time labels open pickers that update delayMinutes or selectedCalendar and
 * their labels, and only the checked option's label stays visible. OK converts the choice to
 * callTime and dismisses.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ReceiveCallDialog : BaseDialog(), View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    TimePickerDialog.OnTimeSetListener {

    private var callId: Long = 0
    private var callType: ReceiveCallEntity.CallType = ReceiveCallEntity.CallType.AUDIO
    /**
     * 12-hour clock with seconds and AM/PM marker, in the device locale, for the call-at label.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
    /**
     * Kept between 1 and 100 by the delay picker.
     */
    private var delayMinutes = 10
    private var selectedCalendar: Calendar? = null
    private var listener: ReceiveCallListener? = null
    /**
     * Set in onResume and never cleared; OK is ignored until then unless neither timed option is
     * checked.
     */
    private var resumed = false
    /**
     * Unread count from DBHelper.ScheduleManager plus one, filled once in onCreate.
     */
    private var queueSize = 0
    private var callTime = 0L

    interface ReceiveCallListener {
        fun onReceiveCallChosen(callId: Long, callType: ReceiveCallEntity.CallType, callNow: Boolean, callTime: Long = 0L)
    }

    private fun refreshSelectedTime() {
        try {
            // Example: a 10 minute delay adds 10 × 60 × 1000 = 600000 ms to now; call-at uses the
            // chosen calendar's time, or 0 if none; any other choice gives 0.
            callTime = when {
                requireView().findViewById<RadioButton>(R.id.rbCallAfter).isChecked -> {
                    System.currentTimeMillis() + delayMinutes * 60 * 1000L
                }
                requireView().findViewById<RadioButton>(R.id.rbCallAt).isChecked -> {
                    selectedCalendar?.timeInMillis ?: 0L
                }
                else -> 0L
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupViews() {
        requireView().findViewById<RadioGroup>(R.id.rgCallReceive).setOnCheckedChangeListener(this)
        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCallAfter).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCallAt).setOnClickListener(this)
        if (callType == ReceiveCallEntity.CallType.VIDEO) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.choose_receive_video_call_title)
        }
        selectedCalendar = Calendar.getInstance()
        // The call-at default is 10 minutes from now, independent of delayMinutes.
        selectedCalendar?.timeInMillis = System.currentTimeMillis() + 10 * 60 * 1000L
        updateAtLabel()
        updateAfterLabel()
    }

    private fun updateAfterLabel() {
        requireView().findViewById<TextView>(R.id.tvCallAfter).text = "$delayMinutes minutes"
    }

    private fun updateAtLabel() {
        requireView().findViewById<TextView>(R.id.tvCallAt).text = timeFormat.format(selectedCalendar?.time)
    }

    private fun storeArguments(callId: Long, video: VideoCallLibraryEntity?, callType: ReceiveCallEntity.CallType, listener: ReceiveCallListener) {
        this.callId = callId
        this.callType = callType
        this.listener = listener
    }

    private fun showDelayPicker() {
        activity?.let { fa ->
            val picker = NumberPicker(fa).apply {
                maxValue = 100
                minValue = 1
                value = delayMinutes
            }
            val builder = AlertDialog.Builder(fa).apply {
                setTitle(getString(R.string.receive_call_after))
                setView(picker)
                setPositiveButton(getString(R.string.andreader_ok)) { _, _ ->
                    delayMinutes = picker.value
                    updateAfterLabel()
                }
                setNegativeButton(getString(R.string.private_cancel), null)
            }
            builder.show()
        }
    }

    private fun showTimePicker() {
        // Opens at the hour and minute of the current selection.
        selectedCalendar?.let { cal ->
            val timePickerDialog = ThemedTimePickerDialog(
                activity,
                this,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                true
            )
            timePickerDialog.show()
        }
    }

    private fun updateVisibility() {
        // Both are hidden first so switching options never leaves two labels showing.
        requireView().findViewById<TextView>(R.id.tvCallAt).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvCallAfter).visibility = View.GONE
        if (requireView().findViewById<RadioButton>(R.id.rbCallAfter).isChecked) {
            requireView().findViewById<TextView>(R.id.tvCallAfter).visibility = View.VISIBLE
        } else if (requireView().findViewById<RadioButton>(R.id.rbCallAt).isChecked) {
            requireView().findViewById<TextView>(R.id.tvCallAt).visibility = View.VISIBLE
        }
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        updateVisibility()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvOk -> {
                if (resumed || (!requireView().findViewById<RadioButton>(R.id.rbCallAt).isChecked && !requireView().findViewById<RadioButton>(R.id.rbCallAfter).isChecked)) {
                    // callTime is recomputed here, so a delay counts from the moment OK is
                    // pressed, not from when it was chosen.
                    refreshSelectedTime()
                    listener?.onReceiveCallChosen(callId, callType, requireView().findViewById<RadioButton>(R.id.rbCallNow).isChecked, callTime)
                    dismiss()
                }
            }
            R.id.tvCallAt -> showTimePicker()
            R.id.tvCallAfter -> showDelayPicker()
            R.id.tvCancel -> dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Cleared here because this dialog has no configure step that sets it before creation.
        fullscreen = false
        super.onCreate(savedInstanceState)
        context?.let {
            val queueCount = DBHelper.ScheduleManager.getUnreadCount(it)
            // The observer removes itself on its first update, so the count is read once; a null
            // value leaves queueSize unchanged.
            queueCount.observe(this, object : Observer<Int?> {
                override fun onChanged(integer: Int?) {
                    integer?.let { queueSize = it + 1 }
                    queueCount.removeObserver(this)
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        return inflater.inflate(R.layout.dialog_receive_call, container, false)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onTimeSet(timePicker: TimePicker, hour: Int, minute: Int) {
        // Only hour and minute change; the day and seconds stay from the default set in
        // setupViews.
        selectedCalendar?.set(Calendar.HOUR_OF_DAY, hour)
        selectedCalendar?.set(Calendar.MINUTE, minute)
        updateAtLabel()
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        setupViews()
    }

    companion object {
        fun newInstance(
            callId: Long,
            video: VideoCallLibraryEntity?,
            callType: ReceiveCallEntity.CallType,
            alertActionListener: ReceiveCallListener
        ): ReceiveCallDialog {
            val dialog = ReceiveCallDialog()
            dialog.storeArguments(callId, video, callType, alertActionListener)
            return dialog
        }
    }
}
