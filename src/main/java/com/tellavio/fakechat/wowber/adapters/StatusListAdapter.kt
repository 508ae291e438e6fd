/*
 * Lays out a status list whose first row differs from the rest. getItemViewType returns 0 for
 * position 0 and 1 otherwise, and onCreateViewHolder inflates status_list_item_top or
 * status_list_item_bottom for those types. The first row shows the picture of its first entry and
 * hides its top and bottom layouts when that entry has an image URL to load. Every later row shows
 * a name, a picture taken from the first entry or else from the profile image, and an online
 * marker. Click listeners go on the row view when it is created, and each bind stores the Status
 * under the R.id.status_item_layout tag key for them to read.
 */
package com.tellavio.fakechat.wowber.adapters

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.CircleImageView
import com.tellavio.fakechat.wowber.views.SplitBorderLayout

/**
 * Both listeners are nullable and passed straight to the row view, so a null one leaves the row
 * without that listener.
 */
class StatusListAdapter(
    private val statuses: MutableList<Status>?, // listeners
    private val clickListener: View.OnClickListener?,
    private val longClickListener: View.OnLongClickListener?
) : RecyclerView.Adapter<StatusListAdapter.StatusListViewHolder>() {
    inner class StatusListViewHolder : RecyclerView.ViewHolder {
        var nameView: TextView
        var profilePic: CircleImageView
        /**
         * These views are nullable and always reached with safe calls, so a row layout that lacks
         * one of them still binds.
         */
        var profileContainer: SplitBorderLayout?
        var topLayout: RelativeLayout?
        var bottomLayout: RelativeLayout?
        var onlineLayout: RelativeLayout?
        var badgeView: ImageView?
        var iconView: ImageView?

        constructor(itemView: View) : super(itemView) {
            // getting components
            nameView = itemView.findViewById<View?>(R.id.tvName) as TextView
            // nameView and profilePic use non-null casts, so both row layouts must contain them or
            // the holder fails to build.
            profilePic = itemView.findViewById<View?>(R.id.civProfilePic) as CircleImageView
            profileContainer = itemView.findViewById<View?>(R.id.rlProfilePicContainer) as SplitBorderLayout?
            onlineLayout = itemView.findViewById<View?>(R.id.online_layout) as RelativeLayout?
            topLayout = itemView.findViewById<View?>(R.id.top_layout) as RelativeLayout?
            bottomLayout = itemView.findViewById<View?>(R.id.bottom_layout) as RelativeLayout?
            badgeView = itemView.findViewById<View?>(R.id.premium_badge_user) as ImageView?
            iconView = itemView.findViewById<View?>(R.id.status_icon) as ImageView?
        }

        /**
         * Runs the primary constructor first to find the views, then applies the premium colours:
         * a black tint on the badge, white on the icon and the name, and the dark top background.
         * Premium is read only here, so existing holders keep their colours.
         */
        constructor(itemView: View, clickListener: View.OnClickListener?) : this(itemView) {
            // set color
            if (AppStateManager.getInstance().isPremium) {
                val tintColor = Color.BLACK
                DisplayUtils.tintSrcIn(badgeView, tintColor)
                DisplayUtils.tintSrcIn(iconView, Color.WHITE)
                nameView.setTextColor(Color.WHITE)
                topLayout?.setBackgroundResource(R.drawable.status_top_layout_dark)
            }
        }
    }

    override fun onBindViewHolder(holder: StatusListViewHolder, position: Int) {
        try {
            if (statuses != null) {
                val status = statuses.get(position)
                val entries = status.entries
                val context = holder.itemView.context
                // Row 0 is bound differently from every other row, matching the separate view type
                // and layout it was inflated with.
                if (position == 0) {
                    // make them visible on invisible
                    holder.topLayout?.setVisibility(View.VISIBLE)
                    // Both layouts are made visible first, so a reused top row shows them again
                    // before the check below may hide them.
                    holder.bottomLayout?.setVisibility(View.VISIBLE)

                    // set default
                    holder.profilePic.setImageBitmap(null)

                    // setting components
                    if (entries != null && !entries.isEmpty()) {
                        // Only the first entry's image is used. When it has one, the top and
                        // bottom layouts are hidden and the picture loads as STATUS media keyed by
                        // the statusEntity id as text, so a null statusEntity gives the key
                        // "null".
                        holder.profileContainer?.showBorder = true
                        val statusEntry = entries.get(0)
                        if (!TextUtils.isEmpty(statusEntry.imageUrl)) {
                            holder.topLayout?.setVisibility(View.GONE)
                            holder.bottomLayout?.setVisibility(View.GONE)
                            MediaCache.loadImageWithOptions(
                                context,
                                statusEntry.imageUrl,
                                status.statusEntity?.id.toString(),
                                MediaCache.ImageCache.MediaType.STATUS,
                                R.drawable.default_photo,
                                holder.profilePic,
                                true
                            )
                        } else holder.profilePic.setImageBitmap(null)
                    } else {
                        // With no entries, the top row's picture is cleared to no bitmap rather
                        // than set to the default photo.
                        holder.profilePic.setImageBitmap(null)
                    }
                } else {
                    // set default
                    val defaultDrawable =
                        if (status.seen == false) R.drawable.default_photo_new else R.drawable.default_photo

                    // setting components
                    holder.nameView.setText(status.text)
                    // defaultDrawable is default_photo_new only when seen is exactly false; true
                    // or null both give default_photo. The same drawable is also the placeholder
                    // for the loads below.
                    holder.profilePic.setImageResource(defaultDrawable)
                    if (entries != null && !entries.isEmpty()) {
                        // With entries, the border shows and the first entry's image loads as
                        // STATUS media under the statusEntity id.
                        holder.profileContainer?.showBorder = true
                        val statusEntry = entries.get(0)
                        if (!TextUtils.isEmpty(statusEntry.imageUrl)) {
                            MediaCache.loadImageWithOptions(
                                context,
                                statusEntry.imageUrl,
                                status.statusEntity?.id.toString(),
                                MediaCache.ImageCache.MediaType.STATUS,
                                defaultDrawable,
                                holder.profilePic,
                                true
                            )
                        } else holder.profilePic.setImageResource(defaultDrawable)
                    } else {
                        // Without entries, the border is hidden and the status's own imageUrl
                        // loads as PROFILE media with no key, or else the default drawable stays.
                        holder.profileContainer?.showBorder = false

                        if (!TextUtils.isEmpty(status.imageUrl)) {
                            MediaCache.loadImageWithOptions(
                                context,
                                status.imageUrl,
                                null,
                                MediaCache.ImageCache.MediaType.PROFILE,
                                defaultDrawable,
                                holder.profilePic,
                                true
                            )
                        } else holder.profilePic.setImageResource(defaultDrawable)
                    }

                    // online layout show
                    if (status.privacy == ContactEntity.PresenceStatus.ONLINE) {
                        // Only PresenceStatus.ONLINE in privacy shows the online layout. Any other
                        // value hides it, which also resets recycled rows.
                        holder.onlineLayout?.setVisibility(View.VISIBLE)
                    } else {
                        holder.onlineLayout?.setVisibility(View.GONE)
                    }
                }

                // The tag is stored under a key id, so readers must call getTag with
                // R.id.status_item_layout; the plain tag stays unset.
                holder.itemView.setTag(R.id.status_item_layout, status)
            }
        } catch (e: Exception) {
            // Exceptions while binding are printed and swallowed.
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusListViewHolder {
        // getting view
        val view: View
        // viewType comes from getItemViewType and is 0 only for position 0, so exactly one row
        // uses the top layout.
        if (viewType == 0) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.status_list_item_top, parent, false)
        } else {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.status_list_item_bottom, parent, false)
        }

        // setting listeners
        view.setOnClickListener(clickListener)
        // The listeners are set once per created row view, not on each bind.
        view.setOnLongClickListener(longClickListener)

        // return holder
        return StatusListViewHolder(view, clickListener)
    }

    override fun getItemCount(): Int {
        // A null list gives 0 rows.
        return if (statuses != null) statuses.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    companion object StatusListAdapterCompanion
}
