/*
 * Lists group members, each with an avatar and a name drawn in the member's colour, and shows edit
 * and delete buttons when editable. The list is filled either by addMembers, which rebuilds it
 * with the admin first, or by setMembers, which adopts the caller's list as it is. The row, the
 * edit button and the delete button share one click listener, and each carries the member entity
 * as its tag, so the listener decides what to do from the clicked view.
 */
package com.tellavio.fakechat.wowber.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utils.MediaCache

class GroupMemberAdapter(
    private val editable: Boolean,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<GroupMemberAdapter.GroupMemberViewHolder>() {
    /**
     * Stays null until addMembers or setMembers runs, and getItemCount reports 0 until then.
     */
    private var members: MutableList<GroupMemberEntity?>? = null

    inner class GroupMemberViewHolder(
        itemView: View,
        onClickListener: View.OnClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        var colorView: ImageView = itemView.findViewById<View>(R.id.ivMemberColor) as ImageView
        var nameView: TextView = itemView.findViewById<View>(R.id.tvMemberName) as TextView
        var editContainer: ViewGroup = itemView.findViewById<View>(R.id.llEditButtonContainer) as ViewGroup
        var editButton: ImageButton = itemView.findViewById<View>(R.id.ibEditMember) as ImageButton
        var deleteButton: ImageButton = itemView.findViewById<View>(R.id.ibDeleteMember) as ImageButton

        init {
            editButton.setOnClickListener(onClickListener)
            deleteButton.setOnClickListener(onClickListener)
        }
    }

    /**
     * Example: admin A and members [B, C] give [A, B, C], and a null admin gives [B, C]. The
     * existing list is cleared and reused, so a list handed in earlier through setMembers is
     * emptied and refilled as well.
     */
    fun addMembers(admin: GroupMemberEntity?, members: List<GroupMemberEntity?>?) {
        if (this.members == null) {
            this.members = ArrayList()
        }
        this.members!!.clear()
        if (admin != null) {
            this.members!!.add(admin)
        }
        if (members != null) {
            this.members!!.addAll(members)
        }
    }

    override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
        // The size check skips binding for any position past the end of the list instead of
        // throwing.
        if (members != null && position < members!!.size) {
            val groupMemberEntity = members!![position]
            holder.colorView.setImageResource(R.drawable.empty_avatar)
            // The profilePic value is what gets loaded as the avatar. A null entry in the list
            // throws here.
            val profilePic = groupMemberEntity!!.profilePic
            if (!TextUtils.isEmpty(profilePic)) {
                MediaCache.loadImageWithOptions(
                    holder.itemView.context,
                    profilePic, null, MediaCache.ImageCache.MediaType.PROFILE, R.drawable.empty_avatar,
                    holder.colorView, true
                )
            } else {
                holder.colorView.setImageResource(R.drawable.empty_avatar)
            }
            holder.nameView.text = groupMemberEntity.name
            // color is passed straight to setTextColor, so it is read as a colour int.
            holder.nameView.setTextColor(groupMemberEntity.color)
            holder.itemView.tag = groupMemberEntity
            // When editable is false, the edit container keeps whatever visibility the layout
            // gives it.
            if (editable) {
                holder.editContainer.visibility = View.VISIBLE
                holder.editButton.tag = groupMemberEntity
                holder.deleteButton.tag = groupMemberEntity
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group_member, parent, false)
        view.setOnClickListener(onClickListener)
        return GroupMemberViewHolder(view, onClickListener)
    }

    /**
     * Keeps the caller's list itself, not a copy. Later changes to that list, or calls to
     * addMembers, show up on both sides.
     */
    fun setMembers(members: MutableList<GroupMemberEntity?>?) {
        this.members = members
    }

    override fun getItemCount(): Int {
        return if (members != null) members!!.size else 0
    }
}
