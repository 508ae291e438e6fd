/*
 * Backs a RecyclerView list of saved video-call entries, with one row per VideoCallLibraryEntity.
 * Each row shows a name and a video thumbnail, and the row matching selectedId gets a gray
 * background. The owner supplies the list and two listeners. onCreateViewHolder wires the shared
 * click listener to each row's delete button, play button and whole-row layout, and wires the
 * long-click listener to the layout. onBindViewHolder then tags those views with the bound entity,
 * so a single listener can tell which entry and which control was used.
 */
package com.tellavio.fakechat.wowber.adapters

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity
import com.tellavio.fakechat.wowber.utils.MediaCache

class VideoCallLibraryAdapter(private val videoCalls: MutableList<VideoCallLibraryEntity?>?, private val clickListener: View.OnClickListener, listener: View.OnLongClickListener?) : RecyclerView.Adapter<VideoCallLibraryAdapter.ViewHolder>() {
    /**
     * Id of the highlighted entry. It starts at -1 and is compared with each entry's id during
     * binding, so the highlight shows on the next rebind after setSelectedId.
     */
    private var selectedId: Long? = -1L
    private val longClickListener: View.OnLongClickListener? = listener
    /**
     * Replaces the contents of the list given to the constructor in place, so the adapter keeps
     * the same list object. A null argument just empties it, and if the adapter has no list
     * nothing happens.
     */
    fun updateItems(videoCalls: List<VideoCallLibraryEntity?>?) {
        this.videoCalls?.clear()
        if (videoCalls != null) {
            this.videoCalls?.addAll(videoCalls)
        }
    }

    /**
     * Any exception here, such as a null entry hitting the !! below, is printed and stops binding
     * for that row only, leaving whatever had been set so far.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val context = holder.itemView.context
            if (videoCalls != null) {
                val videoCall = videoCalls[position]
                // Rows are recycled, so the icon, background and thumbnail are reset first;
                // otherwise a reused row could keep the highlight or picture of a previous entry.
                holder.iconView.visibility = View.GONE
                holder.itemLayout.setBackgroundColor(Color.WHITE)
                if (videoCall!!.id == selectedId) {
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(holder.itemLayout.context, R.color.light_gray))
                }
                // The default avatar goes in before the cached load starts, so a recycled row does
                // not show the old entry's thumbnail while the new one loads.
                holder.thumbView.setImageResource(R.drawable.ic_default_video_call_avatar)
                if (!TextUtils.isEmpty(videoCall.filePath)) {
                    MediaCache.ImageCache.loadImageWithOptions(context, videoCall.filePath, null, MediaCache.ImageCache.MediaType.VIDEO_THUMB,
                            R.drawable.ic_default_video_call_avatar, holder.thumbView, true)
                    holder.iconView.visibility = View.VISIBLE
                } else {
                    holder.thumbView.setImageResource(R.drawable.ic_default_video_call_avatar)
                }
                holder.nameView.text = videoCall.name
                // The delete button, play button and row layout all carry the same entity, so the
                // one shared click listener can find the entry from whichever view it receives.
                holder.deleteButton.tag = videoCall
                holder.itemLayout.tag = videoCall
                // The adapter position is stored under a separate key, beside the entity in the
                // default tag.
                holder.itemLayout.setTag(R.id.item_position_tag, position)
                holder.playButton.tag = videoCall
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.videocall_item, parent, false)
        return ViewHolder(view, clickListener)
    }

    fun setSelectedId(selectedId: Long?) {
        this.selectedId = selectedId
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return videoCalls?.size ?: 0
    }

    /**
     * Inner class so that init can reach the adapter's longClickListener.
     */
    inner class ViewHolder(itemView: View, onClickListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
        val deleteButton: ImageButton
        val playButton: ImageButton
        val thumbView: ImageView
        val iconView: ImageView
        val itemLayout: RelativeLayout
        val nameView: TextView

        init {
            thumbView = itemView.findViewById(R.id.ivThumb)
            nameView = itemView.findViewById(R.id.tvVideoName)
            deleteButton = itemView.findViewById(R.id.ibDelete)
            playButton = itemView.findViewById(R.id.ibPlay)
            iconView = itemView.findViewById(R.id.ivVideoIcon)
            itemLayout = itemView.findViewById(R.id.rlVideoLibraryItem)
            deleteButton.setOnClickListener(onClickListener)
            playButton.setOnClickListener(onClickListener)
            itemLayout.setOnClickListener(onClickListener)
            itemLayout.setOnLongClickListener(longClickListener)
        }
    }
}
