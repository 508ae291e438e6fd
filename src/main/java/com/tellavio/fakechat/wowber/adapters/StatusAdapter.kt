/*
 * Binds Status objects to rows of status_history_item, one row per status, showing a profile
 * picture, a viewed line, an entry count and a split border around the picture. onCreateViewHolder
 * inflates the row, and the holder attaches the shared click listener once. onBindViewHolder then
 * fills every view from the status at that position. It also stores the status as the tag of the
 * row and of its delete button, which is how the listener learns which status was tapped. The
 * caller owns the list, replaceStatuses refills it in place, and getItemCount reads its current
 * size.
 */
package com.tellavio.fakechat.wowber.adapters

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.CircleImageView
import com.tellavio.fakechat.wowber.views.SplitBorderLayout
import java.io.File

/**
 * statuses may be null; then the adapter shows no rows and replaceStatuses leaves it null.
 */
class StatusAdapter(
    private val statuses: MutableList<Status>?,
    private val clickListener: View.OnClickListener,
    longClickListener: View.OnLongClickListener
) : RecyclerView.Adapter<StatusAdapter.StatusViewHolder>() {
    // new list replace
    fun replaceStatuses(newStatuses: MutableList<Status>?) {
        // clear runs before addAll, so newStatuses must be a different list object, because
        // passing the held list would leave it empty. The adapter is not notified here, so the
        // caller has to refresh the view afterwards.
        if (statuses != null) statuses.clear()
        if (newStatuses != null && statuses != null) statuses.addAll(newStatuses)
    }

    /**
     * Each child view is looked up once per holder, and clickListener goes on both the delete
     * button and the whole row, so one listener receives both kinds of tap.
     */
    inner class StatusViewHolder(itemView: View, clickListener: View.OnClickListener) :
        RecyclerView.ViewHolder(itemView) {
        var profilePic: CircleImageView
        var profileContainer: SplitBorderLayout
        var dateView: TextView
        var statusCountView: TextView
        var deleteButton: ImageButton?
        var dummyBottomLayout: RelativeLayout

        init {
            // getting components
            profilePic = itemView.findViewById<View?>(R.id.civProfilePic) as CircleImageView
            profileContainer =
                itemView.findViewById<View?>(R.id.rlProfilePicContainer) as SplitBorderLayout
            dateView = itemView.findViewById<View?>(R.id.tvDate) as TextView
            statusCountView = itemView.findViewById<View?>(R.id.tvStatusCount) as TextView
            deleteButton = itemView.findViewById<View?>(R.id.ibDelete) as ImageButton
            dummyBottomLayout = itemView.findViewById<View?>(R.id.rlDummyBottom) as RelativeLayout

            // registering on click listeners
            deleteButton!!.setOnClickListener(clickListener)
            itemView.setOnClickListener(clickListener)
            statusCountView.setVisibility(View.VISIBLE)

            // set color
            if (AppStateManager.getInstance().isPremium) {
                dateView.setTextColor(Color.WHITE)
            }
        }
    }

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed, so the row keeps whatever its
        // views held before.
        try {
            val context = holder.itemView.context
            if (statuses != null) {
                // position is always inside the list here, because getItemCount reports this same
                // list's size.
                val status = statuses[position]

                // set default
                holder.profilePic.setImageResource(R.drawable.default_photo)

                // setting components
                if (status != null) {
                    // setting profile pic
                    if (status.statusEntity != null) {
                        // A contact's status loads the contact's imageUrl. The own status shows
                        // the own profile picture from storage, but only with storage permission.
                        // Without permission it keeps the default photo.
                        if (status.statusEntity!!.contactId != null) {
                            val imageUrl = status.imageUrl
                            if (!TextUtils.isEmpty(imageUrl)) {
                                // A contact's picture is requested as PROFILE media with no extra
                                // key, with the default photo as its placeholder.
                                MediaCache.loadImageWithOptions(
                                    holder.itemView.context,
                                    imageUrl,
                                    null,
                                    MediaCache.ImageCache.MediaType.PROFILE,
                                    R.drawable.default_photo,
                                    holder.profilePic,
                                    true
                                )
                                // Border width 0 is set only on this path, where the picture comes
                                // from imageUrl.
                                holder.profilePic.setBorderWidth(0)
                            } else {
                                // An empty imageUrl resets to the default photo, so a recycled row
                                // does not keep another contact's picture.
                                holder.profilePic.setImageResource(R.drawable.default_photo)
                            }
                        } else if (PermissionManager.getInstance()
                                .isStoragePermissionGranted(holder.profilePic.getContext())
                        ) {
                            // own profile picture from local storage
                            val imageCache = MediaCache.ImageCache
                            // Resolves the path of my_profile_pic.png for PROFILE media; a null or
                            // empty path leaves the default photo in place.
                            val myProfilePath = imageCache.resolveFilePath(
                                context,
                                "my_profile_pic.png",
                                null,
                                MediaCache.ImageCache.MediaType.PROFILE,
                                false
                            )
                            if (myProfilePath != null && !TextUtils.isEmpty(myProfilePath)) {
                                val imageFile = File(myProfilePath)
                                // The file must exist and be longer than 50 bytes, so a file of 50
                                // bytes or less is skipped and the default photo stays. Otherwise
                                // it is decoded with a 256 by 256 target size.
                                if (imageFile.exists() && imageFile.length() > 50) {
                                    val myProfilePic = imageCache.decodeSampledBitmap(
                                        myProfilePath,
                                        256,
                                        256
                                    )
                                    holder.profilePic.setImageBitmap(myProfilePic)
                                }
                            }
                        }
                    }

                    // setting date
                    val contactId = if (status.statusEntity != null && status.statusEntity!!.contactId != null) status.statusEntity!!.contactId else null
                    // With no contact the row reads "not viewed" and the delete button is
                    // hidden. Otherwise the button is shown again, since holders are recycled.
                    if (contactId == null) {
                        // In this case the date view holds the not_viewed_text string rather than
                        // a date.
                        holder.dateView.setText(
                            holder.dateView.getContext().getString(R.string.not_viewed_text)
                        )
                        holder.deleteButton!!.setVisibility(View.GONE)
                    } else {
                        // The date text is written only when text is non-null. With null text it
                        // is cleared.
                        if (status.text != null) {
                            // With text "10:30" this reads "10:30 (" followed by the
                            // status_viewed_text string and ")".
                            holder.dateView.setText(
                                status.text + " (" + holder.dateView.getContext()
                                    .getString(R.string.status_viewed_text) + ")"
                            )
                        } else {
                            holder.dateView.setText("")
                        }
                        holder.deleteButton!!.setVisibility(View.VISIBLE)
                    }

                    // entries
                    val statuses = status.entries
                    // Inside this block statuses is the status's own entries, which shadows the
                    // adapter's list, and a null entry list counts as 0.
                    val statusSize = if (statuses != null) statuses.size else 0
                    // Zero entries means no border and no splits. Otherwise there is one split per
                    // entry, so 3 entries give 3 segments and the text "3 " plus
                    // status_available_text. seen is reset to 0 in both cases, so no segment is
                    // shown as seen in this list.
                    if (statusSize == 0) {
                        holder.statusCountView.setText(R.string.no_status_found_text)
                        holder.profileContainer.showBorder = false
                        holder.profileContainer.totalSplits = 0
                        holder.profileContainer.seen = 0
                    } else {
                        holder.statusCountView.setText(
                            statusSize.toString() + " " + holder.statusCountView.getContext()
                                .getString(R.string.status_available_text)
                        )
                        holder.profileContainer.totalSplits = statusSize
                        holder.profileContainer.showBorder = true
                        holder.profileContainer.seen = 0
                    }
                } else {
                    holder.dateView.setText("")
                    holder.profileContainer.totalSplits = 0
                    holder.profileContainer.showBorder = false
                }

                // The tags carry the bound Status to clickListener. They are rewritten on each
                // bind, so a recycled row reports the status it shows now.
                holder.deleteButton!!.setTag(status)
                holder.itemView.setTag(status)

                // dummy bottom layout only on the last item
                if (position == statuses!!.size - 1) {
                    // Outside the block above, statuses is the adapter's list again. With 4 rows
                    // only position 3 shows the dummy bottom layout, and the other rows hide it
                    // again because holders are recycled.
                    holder.dummyBottomLayout.setVisibility(View.VISIBLE)
                } else {
                    holder.dummyBottomLayout.setVisibility(View.GONE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row is inflated with the parent for layout parameters but not attached, because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        // getting view
        val view = LayoutInflater.from(parent.context).inflate(R.layout.status_history_item, parent, false)

        return StatusViewHolder(view, clickListener)
    }

    override fun getItemCount(): Int {
        // A null list reports 0 rows, so onBindViewHolder is never asked to bind one.
        return if (statuses != null) statuses.size else 0
    }
}
