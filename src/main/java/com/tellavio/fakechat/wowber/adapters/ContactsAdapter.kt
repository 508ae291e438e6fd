/*
 * Lists contacts in a RecyclerView, showing each one's name, a lowercase group or mobile label,
 * and a profile picture or initials. Each row also gets an online or offline color on its
 * background and avatar border. The backing list is held by reference and refilled in place by
 * updateContacts. Each row receives the shared click and long-click listeners when it is created.
 * Binding stores the contact as the item view tag and its position under R.id.contacts_holder, so
 * those listeners can find what was touched. A null list gives zero rows.
 */
package com.tellavio.fakechat.wowber.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import java.util.Locale

class ContactsAdapter(
    private val contacts: MutableList<ContactEntity>?,
    private val onClickListener: View.OnClickListener,
    private val onLongClickListener: View.OnLongClickListener?
) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {

    /**
     * Clears and refills the backing list in place, and a null argument keeps the current
     * contacts. No notify call is made here, so the caller must notify the RecyclerView
     * afterwards.
     */
    fun updateContacts(newContacts: List<ContactEntity>?) {
        if (newContacts != null) {
            contacts?.clear()
            newContacts.let { contacts?.addAll(it) }
        }
    }
    /**
     * Looks up the row views once per holder, so each bind only sets their content.
     */
    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val lastMessageView: TextView = itemView.findViewById(R.id.tvLastMessage)
        val profilePicView: ImageView = itemView.findViewById(R.id.ivProfilePic)
        val borderView: ImageView = itemView.findViewById(R.id.ivBulgedBorder)
        val initialsView: TextView = itemView.findViewById(R.id.tvInitials)
        val containerView: RelativeLayout = itemView.findViewById(R.id.rlMainContainer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_contact, parent, false)
        view.setOnClickListener(onClickListener)
        // The long-click listener may be null, in which case no long-click handler is registered.
        view.setOnLongClickListener(onLongClickListener)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        try {
            // An out-of-range position throws here and is caught below.
            val contact = contacts?.get(position)
            val context = holder.itemView.context

            if (contact != null) {
                holder.nameView.text = contact.name
                // The label starts as a single space and the lowercased string is appended, so a
                // resource text "Mobile" yields " mobile".
                holder.lastMessageView.text  = " "

                // The label depends only on the isGroup flag.
                if(contact.isGroup) {
                    holder.lastMessageView.append(holder.lastMessageView.context.getString(R.string.group).lowercase(Locale.getDefault()))
                } else {
                    holder.lastMessageView.append(holder.lastMessageView.context.getString(R.string.mobile).lowercase(Locale.getDefault()))
                }

                // The placeholder is set before any load, so a recycled row does not keep the
                // previous contact's picture.
                holder.profilePicView.setImageResource(R.drawable.placeholder)
                // Initials are always computed, even when the next branch hides them.
                holder.initialsView.text = AppUtils.getInitials(contact.name)

                // A non-empty profilePic is passed to MediaCache as the image to load, and the
                // initials are hidden. An empty one leaves the placeholder showing with the
                // initials over it.
                if (!TextUtils.isEmpty(contact.profilePic)) {
                    MediaCache.loadImageWithOptions(
                        context, contact.profilePic, null,
                        MediaCache.ImageCache.MediaType.PROFILE, R.drawable.placeholder, holder.profilePicView,
                        true
                    )
                    holder.initialsView.visibility = View.GONE
                } else {
                    holder.profilePicView.setImageResource(R.drawable.placeholder)
                    holder.initialsView.visibility = View.VISIBLE
                }

                // Set border color based on online status
                if (contact.online) {
                    // Online and offline each apply one color to both the row background and a
                    // multiply tint on the border image.
                    holder.containerView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorOnline))
                    DisplayUtils.tintMultiply(holder.borderView, ContextCompat.getColor(context, R.color.colorOnline))
                } else {
                    holder.containerView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorOffline))
                    DisplayUtils.tintMultiply(holder.borderView, ContextCompat.getColor(context, R.color.colorOffline))
                }

                // Store the contact and its position on the item view
                holder.itemView.tag = contact
                // This is the position at bind time; it stays accurate only until the list changes
                // and the row is rebound.
                holder.itemView.setTag(R.id.contacts_holder, position)
            }
        } catch (e: Exception) {
            // Binding failures are printed and swallowed, leaving the row as it was last shown.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // A null backing list counts as empty.
        return contacts?.size ?: 0
    }
}
