/*
 * Edits the like information of one conversation. The dialog runs in one of two modes chosen by
 * showCount: a number field for likedCount, or a checkbox for friendLiked. The youLiked checkbox
 * appears in both modes. bindViews fills the controls from the conversation passed to create. OK
 * writes the values back into that same object, notifies the LikedByListener with the stored
 * position, saves the conversation through DBHelper.updateConversations and closes.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.LifecycleRegistry
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity

class LikedByDialog : BaseDialog(), View.OnClickListener {
    private var listener: LikedByListener? = null
    private var conversation: ConversationEntity? = null
    private var showCount = false
    /**
     * The dialog never reads this; it is only returned unchanged in onLikedByUpdated.
     */
    private var position = 0

    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRegistry
    }

    private fun setup(
        requestCode: Int, conversation: ConversationEntity?, position: Int,
        showCount: Boolean, listener: LikedByListener?
    ) {
        this.requestCode = requestCode
        this.conversation = conversation
        this.position = position
        this.showCount = showCount
        this.listener = listener
        fullscreen = false
    }

    private fun bindViews() {
        val activity = activity
        if (activity != null) {
            // Count mode hides the friend checkbox and pre-fills the field with the current
            // likedCount, or "0" when there is no conversation. The other mode does the reverse
            // and pre-checks friendLiked.
            if (showCount) {
                requireView().findViewById<View>(R.id.cbYourFriendLiked)
                    .visibility = View.GONE
                requireView().findViewById<View>(R.id.etLikeCount)
                    .visibility = View.VISIBLE
                (requireView().findViewById<View>(R.id.etLikeCount) as EditText)
                    .append(if (conversation != null) Integer.toString(conversation!!.likedCount) else "0")
            } else {
                requireView().findViewById<View>(R.id.cbYourFriendLiked)
                    .visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.etLikeCount)
                    .visibility = View.GONE
                (requireView().findViewById<View>(R.id.cbYourFriendLiked) as CheckBox)
                    .isChecked = if (conversation != null) conversation!!.friendLiked else false
            }
            (requireView().findViewById<View>(R.id.cbYouLiked) as CheckBox).isChecked =
                if (conversation != null) conversation!!.youLiked else false
            requireView().findViewById<View>(R.id.tvOk).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvOk) {
            if (conversation != null) {
                // The friend checkbox is written back only when it is shown; "you liked" always is.
                if (!showCount) conversation!!.friendLiked = (requireView().findViewById<View>(R.id.cbYourFriendLiked) as CheckBox)
                    .isChecked
                conversation!!.youLiked = (requireView().findViewById<View>(R.id.cbYouLiked) as CheckBox)
                    .isChecked
                if (showCount) {
                    // Text that does not parse as an Int falls back to 0. For example, an empty
                    // field or "12a" stores likedCount 0, while "7" stores 7.
                    var count = 0
                    try {
                        count = (requireView().findViewById<View>(R.id.etLikeCount) as EditText)
                            .text.toString().toInt()
                    } catch (ignored: Exception) {
                    }
                    conversation!!.likedCount = count
                }
            }
            // The listener runs before the database write and even when conversation is null, in
            // which case nothing was written back. It receives the same mutated object that was
            // passed to create.
            listener?.onLikedByUpdated(requestCode, conversation, position)
            val context: Context? = context
            if (context != null && conversation != null) {
                // updateConversations takes a list, so the single conversation is wrapped in a
                // one-element list.
                val conversations: ArrayList<ConversationEntity> =
                    ArrayList()
                conversations.add(conversation!!)
                DBHelper.updateConversations(context, conversations)
            }
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_liked_by, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    interface LikedByListener {
        fun onLikedByUpdated(requestCode: Int, c: ConversationEntity?, position: Int)
    }

    companion object Factory {
        fun create(
            requestCode: Int,
            conversationEntity: ConversationEntity,
            position: Int,
            showCount: Boolean,
            likedByListener: LikedByListener
        ): LikedByDialog {
            val dialog = LikedByDialog()
            dialog.setup(requestCode, conversationEntity, position, showCount, likedByListener)
            return dialog
        }
    }
}
