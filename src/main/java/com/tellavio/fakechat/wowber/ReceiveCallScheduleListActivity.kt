/*
 * Lists scheduled incoming calls from a LiveData of schedules, optionally narrowed to one contact,
 * and lets a long press delete a schedule and cancel its pending alarm. Each emission re-filters
 * the whole list, hands it to the adapter and toggles the empty label.
 */
package com.tellavio.fakechat.wowber

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.adapters.CallHistoryAdapter
import com.tellavio.fakechat.wowber.models.ReceiveCallSchedule
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager

/**
 * The scheduled incoming calls (receive_call table), listed through CallHistoryAdapter. Opened
 * from a chat with its "CONTACT" (request 6018): only that contact's schedules are shown. A long
 * press deletes a schedule after confirming.
 */
class ReceiveCallScheduleListActivity : BannerActivity(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Null when the screen is opened without a contact, and then the schedules of every contact
     * are shown.
     */
    private var contact: ContactEntity? = null
    private val schedules = ArrayList<ReceiveCallSchedule>()
    private var adapter: CallHistoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive_call_schedule_list)
        contact = intent?.getParcelableExtra("CONTACT")
        findViewById<View>(R.id.ibBack).setOnClickListener(this)
        adapter = CallHistoryAdapter(schedules, this, this)
        val rv = findViewById<RecyclerView>(R.id.rvCalls)
        rv.layoutManager = WrapContentLinearLayoutManager(this)
        rv.adapter = adapter
        DBHelper.ScheduleManager.getReceiveCallSchedules(applicationContext).observe(this) { list ->
            val contactId = contact?.entityId
            // Matches refContactId against the contact's entityId. A null contactId keeps every
            // row, and a null list is passed on as null.
            adapter?.updateSchedules(list?.filter { contactId == null || it.refContactId == contactId })
            adapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tvNoCalls).visibility = if (schedules.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ibBack) finish()
    }

    override fun onLongClick(v: View): Boolean {
        // Returns false for a view without a schedule tag, so the press is not consumed. The true
        // at the end consumes it.
        val schedule = v.tag as? ReceiveCallSchedule ?: return false
        // FLAG_NO_CREATE makes getActivity return null instead of creating a PendingIntent when
        // none matches the request code and intent, so cancel runs only when a matching one
        // exists.
        AlertDialog.Builder(this)
            .setMessage(R.string.delete_call_schedule)
            .setPositiveButton(R.string.delete) { _, _ ->
                DBHelper.ScheduleManager.deleteCallSchedule(applicationContext, schedule.callId)
                // The alarm set for it (request code = its scheduleCode, held in status) is cancelled too.
                PendingIntent.getActivity(this, schedule.status, Intent(this, CallActivity::class.java),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)?.let { (getSystemService(ALARM_SERVICE) as AlarmManager).cancel(it) }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
        return true
    }
}
