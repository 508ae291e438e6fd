/*
 * Lists the members of a group conversation and lets the user pick one or add a new one.
 * onViewCreated sets up the RecyclerView and starts observing the conversation's members as
 * LiveData. Each emission goes through onMembersLoaded, which either shows the list or, right
 * after an addition, returns a member to the MemberSelectListener and closes. Adding is a round
 * trip: the add buttons open a MemberNameDialog with this dialog as its MemberSaveListener, and
 * onMemberSaved inserts the member and sets memberAdded. The next emission from the database then
 * closes the dialog with the last member in the list. Tapping an existing row selects that member
 * directly.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.adapters.GroupMemberAdapter
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager

class GroupMembersDialog : BaseDialog(), View.OnClickListener,
    MemberNameDialog.MemberSaveListener {
    private var listener: MemberSelectListener? = null
    private var conversation: ConversationEntity? = null
    private var adapter: GroupMemberAdapter? = null
    private var isCreator = false
    /**
     * Set by onMemberSaved and never cleared; it turns the next non-empty member list into a
     * selection instead of a refresh.
     */
    private var memberAdded = false

    /**
     * getLifecycle returns this registry rather than the fragment's default one; the member
     * observer in loadMembers is bound to viewLifecycleOwner, not to it.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRegistry
    }

    /**
     * Only the group creator gets an extra "Me" row, built with id -1 and colour -0x1000000
     * (0xFF000000, opaque black as an ARGB int); for everyone else null is passed to the adapter.
     */
    private fun createSelfMember(): GroupMemberEntity? {
        return if (isCreator) {
            val selfMember = GroupMemberEntity()
            selfMember.name = "Me"
            selfMember.color = -0x1000000
            selfMember.id = -1L
            selfMember
        } else {
            null
        }
    }

    private fun setupRecycler() {
        val activity: Activity? = activity
        if (activity != null) {
            requireView().findViewById<RecyclerView>(R.id.rvGroupMembers).layoutManager =
                WrapContentLinearLayoutManager(activity.applicationContext)
            requireView().findViewById<View>(R.id.tvNoMembers).setOnClickListener(this)
            requireView().findViewById<View>(R.id.tvAddNewMember)
                .setOnClickListener(this)
        }
    }

    private fun setup(
        requestCode: Int,
        listener: MemberSelectListener?,
        isCreator: Boolean,
        conversation: ConversationEntity?
    ) {
        this.requestCode = requestCode
        this.conversation = conversation
        this.isCreator = isCreator
        this.listener = listener
        fullscreen = false
    }

    private fun loadMembers() {
        try {
            val activity = activity
            if (activity != null) {
                // Without a conversation the query uses contact id -1. The observer lasts as long
                // as the view, so each change to the stored members runs onMembersLoaded again.
                DBHelper.GroupMemberRepository.getGroupMembersLive(
                    activity.applicationContext,
                    if (conversation != null) conversation!!.contactId else -1L
                ).observe(
                    viewLifecycleOwner
                ) { members -> this.onMembersLoaded(members) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onMembersLoaded(members: List<GroupMemberEntity>?) {
        // A member was just added here: hand the newest one back instead of listing
        if (memberAdded && members != null && !members.isEmpty()) {
            listener?.onMemberSelected(
                requestCode,
                members[members.size - 1],
                conversation
            )
            dismiss()
        } else showMembers(members)
    }

    private fun showMembers(members: List<GroupMemberEntity>?) {
        val activity: Activity? = activity
        if (activity != null) {
            // Posts the update to the UI thread; if the dialog is no longer attached to an
            // activity, the list is dropped.
            activity.runOnUiThread { this.updateUi(members) }
        }
    }

    private fun updateUi(members: List<GroupMemberEntity>?) {
        // The adapter is created once, on the first emission, and is refilled in place on later
        // ones.
        if (adapter == null) {
            adapter = GroupMemberAdapter(false, this)
            requireView().findViewById<RecyclerView>(R.id.rvGroupMembers)
                .setAdapter(adapter)
        }
        adapter?.addMembers(createSelfMember(), members)
        adapter?.notifyDataSetChanged()
        // The empty-state label is hidden when there are stored members or the viewer is the
        // creator, since the creator always has the Me row. For example, a non-creator with an
        // empty list sees tvNoMembers, which opens the add dialog when tapped.
        if ((members != null && !members.isEmpty()) || isCreator) {
            requireView().findViewById<View>(R.id.tvNoMembers).visibility = View.GONE
            requireView().findViewById<View>(R.id.tvAddNewMember)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.tvNoMembers)
                .visibility = View.VISIBLE
        }
    }

    override fun onMemberSaved(requestCode: Int, member: GroupMemberEntity?, isEdit: Boolean) {
        val groupMember = member ?: return
        val context: Context? = context
        if (context != null) {
            // Before insertion, the new member is tied to the conversation's contact id, or to 0
            // when there is no conversation.
            groupMember.contactId = if (conversation != null) conversation!!.contactId else 0L
            DBHelper.GroupMemberRepository.addGroupMember(context, groupMember)
            memberAdded = true
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvNoMembers, R.id.tvAddNewMember -> {
                val manager = fragmentManager
                if (manager != null) {
                    // Request code 1 comes back in onMemberSaved, which does not read it.
                    MemberNameDialog.newInstance(1, this)
                        .show(manager, MemberNameDialog::class.java.simpleName)
                }
            }
            R.id.llMember -> {
                // The clicked row's tag must hold a GroupMemberEntity; otherwise the cast throws.
                val member = v.tag as GroupMemberEntity
                listener?.onMemberSelected(requestCode, member, conversation)
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_group_members, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        loadMembers()
    }

    interface MemberSelectListener {
        fun onMemberSelected(requestCode: Int, member: GroupMemberEntity?, conversation: ConversationEntity?)
    }

    companion object Factory {
        fun create(
            requestCode: Int,
            conversationEntity: ConversationEntity,
            isCreator: Boolean,
            fromListener: MemberSelectListener
        ): GroupMembersDialog {
            val dialog = GroupMembersDialog()
            dialog.setup(requestCode, fromListener, isCreator, conversationEntity)
            return dialog
        }
    }
}
