/*
 * Shows scheduled incoming calls in a RecyclerView, one row per schedule, with the caller name, a
 * clock time, and an audio or video label and icon. The backing list is held by reference and
 * refilled in place by updateSchedules. Each row gets the shared click and long-click listeners
 * once, when it is created. Binding then stores the schedule as the item view tag, so those
 * listeners can tell which schedule was touched. A null list shows zero rows.
 */
package com.tellavio.fakechat.wowber.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.models.ReceiveCallSchedule
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CallHistoryAdapter(
    private val schedules: MutableList<ReceiveCallSchedule>?,
    private val onClickListener: View.OnClickListener,
    private val onLongClickListener: View.OnLongClickListener
) : RecyclerView.Adapter<CallHistoryAdapter.CallViewHolder>() {

    /**
     * Twelve-hour clock with seconds and an AM/PM marker in the default locale, so a time of
     * 14:05:09 local formats as 02:05:09 PM. SimpleDateFormat is not thread-safe, and this single
     * instance is used only from onBindViewHolder.
     */
    private val dateFormat = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())

    /**
     * Clears and refills the backing list in place, and a null argument leaves the current rows
     * untouched. Nothing here notifies the RecyclerView, so a notify call must follow before the
     * rows redraw.
     */
    fun updateSchedules(newSchedules: List<ReceiveCallSchedule>?) {
        if (newSchedules != null) {
            schedules?.clear()
            newSchedules.let { schedules?.addAll(it) }
        }
    }

    inner class CallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val callView: TextView = itemView.findViewById(R.id.tvCall)
        val typeIconView: ImageView = itemView.findViewById(R.id.ivCallType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallViewHolder {
        // Passing the parent applies the root layout_* attributes of view_call.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_call, parent, false)
        // The listeners stay on the view across rebinding and find their row through the tag set
        // in onBindViewHolder.
        view.setOnClickListener(onClickListener)
        view.setOnLongClickListener(onLongClickListener)
        return CallViewHolder(view)
    }

    override fun onBindViewHolder(holder: CallViewHolder, position: Int) {
        try {
            if (schedules != null) {
                val schedule = schedules[position]

                holder.nameView.text = schedule.userName
                // Date reads scheduledTime as milliseconds since the epoch.
                holder.timeView.text = dateFormat.format(Date(schedule.scheduledTime))

                // Any call type other than AUDIO gets the video label and icon.
                if (schedule.callType == ReceiveCallEntity.CallType.AUDIO) {
                    holder.callView.setText(R.string.calls_type_audio)
                    holder.typeIconView.setImageResource(R.drawable.ic_call_audio_blue_24dp)
                } else {
                    holder.callView.setText(R.string.calls_type)
                    holder.typeIconView.setImageResource(R.drawable.ic_call_video_blue_24dp)
                }

                // Store the schedule on the item view
                holder.itemView.tag = schedule
            }
        } catch (e: Exception) {
            // Any exception while binding is printed and swallowed, so the row keeps whatever the
            // recycled view last showed.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // A null backing list counts as empty.
        return schedules?.size ?: 0
    }
}
