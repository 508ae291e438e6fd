/*
 * Shows a list of ContactEntity rows, each with a name and an avatar loaded through MediaCache.
 * Each row is tagged with its entity, so the shared click listener knows which contact was chosen.
 * The adapter works directly on the list passed to its constructor, and a null list shows no rows.
 */
package com.tellavio.fakechat.wowber.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.CircleImageView

class ContactAdapter(
    private val contacts: MutableList<ContactEntity>?,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView
        var avatarView: CircleImageView

        init {
            nameView = itemView.findViewById<View>(R.id.tvName) as TextView
            avatarView = itemView.findViewById<View>(R.id.civProfilePic) as CircleImageView
        }
    }

    /**
     * Clears and refills the constructor's list in place, so the caller's own list changes too. If
     * the backing list is null nothing happens, and a null argument is ignored.
     */
    fun setContacts(contacts: List<ContactEntity>?) {
        if (contacts != null) {
            this.contacts?.clear()
            this.contacts?.addAll(contacts)
        }
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        try {
            if (contacts != null) {
                val contactEntity = contacts!![position]
                val contactName = contactEntity.name
                holder.nameView.text = contactName
                // The border of 2 frames the placeholder and drops to 0 once a picture is loaded.
                // It is reset on every bind because holders are reused.
                holder.avatarView.borderWidth = 2
                holder.avatarView.setImageResource(R.drawable.empty_avatar)
                if (!TextUtils.isEmpty(contactEntity.profilePic)) {
                    val image = contactEntity.profilePic
                    MediaCache.loadImageWithOptions(
                        holder.itemView.context,
                        image, null, MediaCache.ImageCache.MediaType.PROFILE, R.drawable.empty_avatar,
                        holder.avatarView, true
                    )
                    holder.avatarView.borderWidth = 0
                } else {
                    holder.avatarView.setImageResource(R.drawable.empty_avatar)
                }
                // The click listener reads this ContactEntity back from the row's tag.
                holder.itemView.tag = contactEntity
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
        view.setOnClickListener(onClickListener)
        return ContactViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (contacts != null) contacts.size else 0
    }
}
