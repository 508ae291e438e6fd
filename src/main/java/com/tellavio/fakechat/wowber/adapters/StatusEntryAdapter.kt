/*
 * Shows the entries of one status as rows of status_history_item: the entry image, its date and
 * time, and its view count. The holder sets clickListener on the delete button and on the seen
 * count. onBindViewHolder tags both views with the bound StatusEntryEntity, so the listener can
 * tell which entry was touched. The entry list is held by reference and refilled in place by
 * replaceEntries.
 */
package com.tellavio.fakechat.wowber.adapters

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.CircleImageView

class StatusEntryAdapter(
    private val entries: MutableList<StatusEntryEntity>?,
    private val clickListener: View.OnClickListener,
    longClickListener: View.OnLongClickListener
) : RecyclerView.Adapter<StatusEntryAdapter.StatusEntryViewHolder>() {
    // new list replace
    fun replaceEntries(newEntries: MutableList<StatusEntryEntity>?) {
        // This is the same in-place refill as StatusAdapter uses. clear runs first, so the new
        // list must be another object, and the caller must notify the adapter afterwards.
        if (entries != null) entries.clear()
        if (newEntries != null && entries != null) entries.addAll(newEntries)
    }

    /**
     * The row itself gets no click listener here; only the delete button and the seen count react
     * to taps.
     */
    inner class StatusEntryViewHolder(itemView: View, clickListener: View.OnClickListener) :
        RecyclerView.ViewHolder(itemView) {
        var profilePic: CircleImageView
        var dateView: TextView
        var seenCountView: TextView
        var deleteButton: ImageButton

        init {
            // getting components
            profilePic = itemView.findViewById<View?>(R.id.civProfilePic) as CircleImageView
            dateView = itemView.findViewById<View?>(R.id.tvDate) as TextView
            seenCountView = itemView.findViewById<View?>(R.id.tvSeenCount) as TextView
            deleteButton = itemView.findViewById<View?>(R.id.ibDelete) as ImageButton

            // registering on click listeners
            deleteButton.setOnClickListener(clickListener)
            // The seen count shows on every entry row, and a tap on it edits the count.
            seenCountView.setVisibility(View.VISIBLE)
            seenCountView.setOnClickListener(clickListener)

            // set color
            if (AppStateManager.getInstance().isPremium) {
                // isPremium is read when the holder is built, so the white date colour applies
                // only to holders created after the state changes.
                dateView.setTextColor(Color.WHITE)
            }
        }
    }

    override fun onBindViewHolder(holder: StatusEntryViewHolder, position: Int) {
        // Exceptions while binding are printed and swallowed, leaving the row as it was.
        try {
            if (entries != null) {
                // The date line joins formatDate (third argument false) and formatTime with one
                // space. A null timestamp clears the text, so a recycled row loses the old date.
                val statusEntry = entries[position]

                // set default
                holder.profilePic.setImageResource(R.drawable.default_photo)

                // setting date
                if (statusEntry.timestamp != null) holder.dateView.setText(
                    AppUtils.formatDate(
                        holder.dateView.context,
                        statusEntry.timestamp,
                        false
                    ) + " " + AppUtils.formatTime(statusEntry.timestamp)
                )
                else holder.dateView.setText("")

                // setting image
                if (!TextUtils.isEmpty(statusEntry.imageUrl)) {
                    // The image loads only for a non-empty imageUrl. Otherwise the default photo is
                    // set, so a recycled row never keeps another entry's picture.
                    MediaCache.loadImageWithOptions(
                        holder.itemView.context,
                        statusEntry.imageUrl,
                        statusEntry.statusId.toString(),
                        MediaCache.ImageCache.MediaType.STATUS,
                        R.drawable.default_photo,
                        holder.profilePic,
                        true
                    )
                    // The image request above uses STATUS media keyed by the statusId as text.
                    // Border width 0 is set only when an image was requested.
                    holder.profilePic.setBorderWidth(0)
                } else {
                    holder.profilePic.setImageResource(R.drawable.default_photo)
                }

                // setting seen count
                holder.seenCountView.setText(statusEntry.viewCount.toString())

                // delete button
                holder.deleteButton.setTag(statusEntry)
                // Both tags are set on every bind, so the listener gets the entry shown now and
                // not one from an earlier use of the holder.
                holder.seenCountView.setTag(statusEntry)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entry rows reuse the status_history_item layout, so the holder looks up the same ids as
     * StatusAdapter, plus tvSeenCount.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusEntryViewHolder {
        // getting view
        val view = LayoutInflater.from(parent.context).inflate(R.layout.status_history_item, parent, false)

        return StatusEntryViewHolder(view, clickListener)
    }

    override fun getItemCount(): Int {
        // A null list gives 0 rows.
        return if (entries != null) entries.size else 0
    }
}
