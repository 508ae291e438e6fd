/*
 * Shows the chat list as an optional horizontal row of statuses at the top, followed by one row
 * per conversation. View type 0 is the stories row and type 1 a conversation. storyRows() supplies
 * the 0 or 1 offset that getItemViewType, onBindViewHolder and getItemCount all use to map adapter
 * positions onto the contacts list. Conversation rows are themed once at creation, depending on
 * whether the app state reports premium. At bind time they fill in the name, unread badge,
 * verified star, relative time, a last-message summary with a type icon, and the picture or
 * initials. Both lists are refilled in place by their update methods, which do not notify the
 * RecyclerView.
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.models.ContactConversation
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager

class ConversationsAdapter(
    private val contacts: MutableList<ContactConversation>,
    private val onClickListener: View.OnClickListener,
    private val onLongClickListener: View.OnLongClickListener
) : RecyclerView.Adapter<ConversationsAdapter.BaseViewHolder>() {

    /**
     * The same list object is passed to each StatusListAdapter built in onBindViewHolder.
     */
    private var stories: ArrayList<Status> = ArrayList<Status>()

    /**
     * Update the contacts list with new data
     *
     * @param newContacts The new list of contacts
     */
    fun updateContacts(newContacts: List<ContactConversation>?) {
        // A null argument keeps the current conversations; otherwise the list is cleared and
        // refilled in place, without notifying the RecyclerView.
        if (newContacts != null) {
            contacts.clear()
            newContacts.let {
                contacts.addAll(it)
            }
        }
    }

    // The stories row (type 0) comes first while there are statuses; every other row is a conversation row
    override fun getItemViewType(position: Int): Int {
        return if (position < storyRows()) 0 else 1
    }

    /** The statuses of the stories row; the caller notifies the RecyclerView after the change. */
    fun updateStories(newStories: List<Status>?) {
        // Clearing comes first, so a null argument empties the stories and removes the stories
        // row; unlike updateContacts, null is not ignored.
        stories.clear()
        if (newStories != null) stories.addAll(newStories)
    }

    /**
     * Returns 1 while there is at least one status, else 0. For example, with three statuses and
     * four conversations getItemCount is 5, position 0 is the stories row, and position 3 binds
     * contacts[2].
     */
    private fun storyRows() = if (stories.isEmpty()) 0 else 1

    /**
     * Common base so one adapter type can hold both row kinds; onBindViewHolder tells them apart
     * with is checks.
     */
    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class StoriesViewHolder(itemView: View, onClickListener: View.OnClickListener) :
        BaseViewHolder(itemView) {
        val storiesList: RecyclerView = itemView.findViewById(R.id.rvStories)

        init {
            val context = storiesList.context
            // The horizontal layout manager is set once per holder, while the adapter is replaced
            // on every bind.
            storiesList.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }

    /**
     * Set from the constructor listeners in init below and handed to each StatusListAdapter, so
     * story items receive the same click and long-click handlers as conversation rows.
     */
    private val storyClickListener: View.OnClickListener
    private val storyLongClickListener: View.OnLongClickListener

    /**
     * The one-argument constructor runs only the view lookups; the two-argument form, which
     * onCreateViewHolder uses, adds the theme colors.
     */
    inner class ConversationViewHolder : BaseViewHolder {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val initialsView: TextView = itemView.findViewById(R.id.tvInitials)
        val lastMessageView: TextView = itemView.findViewById(R.id.tvLastMessage)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val unreadView: TextView = itemView.findViewById(R.id.tvUnreadIndicator)
        val profilePicView: ImageView = itemView.findViewById(R.id.ivProfilePic)
        val messageTypeView: ImageView = itemView.findViewById(R.id.ivMessageTypeImage)

        constructor(itemView: View) : super(itemView) {
            val containerview: RelativeLayout = itemView.findViewById(R.id.main_view)
        }

        constructor(itemView: View, onClickListener: View.OnClickListener) : this(itemView) {
            // Premium is read once, when the holder is created, so a change in premium state only
            // shows on holders created afterwards.
            if (AppStateManager.getInstance().isPremium) {
                val context = itemView.context

                // These four colors theme the container, bottom decoration, border tint, type icon
                // tint and initials background, and the name is forced to white.
                val colorPrimary = AppUtils.getColorPrimary(context)
                val colorSecondary = AppUtils.getColorSecondary(context)
                val colorAccent = AppUtils.getColorAccent(context)
                val colorTertiary = AppUtils.getColorTertiary(context)

                itemView.findViewById<View>(R.id.rlMainContainer).setBackgroundColor(colorPrimary)
                itemView.findViewById<View>(R.id.bottom_decoration).setBackgroundColor(colorTertiary)
                DisplayUtils.tintMultiply(
                    itemView.findViewById(R.id.ivBulgedBorder),
                    colorPrimary
                )
                DisplayUtils.tintMultiply(
                    messageTypeView,
                    colorAccent
                )
                nameView.setTextColor(Color.WHITE)
                initialsView.setBackgroundColor(colorSecondary)

                itemView.setBackgroundColor(colorPrimary)
            } else {
                // Without premium, only the message-type icon is tinted, with d_colorAccent.
                DisplayUtils.tintMultiply(
                    messageTypeView,
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.d_colorAccent
                    )
                )
            }
        }
    }

    init {
        this.storyClickListener = onClickListener
        this.storyLongClickListener = onLongClickListener
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 0) {
            val statusView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_status_wrapper_list, parent, false)
            // Story rows get no row-level listeners; the listeners reach story items through
            // StatusListAdapter at bind time.
            return StoriesViewHolder(statusView, onClickListener)
        } else {
            val contactView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_contact, parent, false)
            contactView.setOnClickListener(onClickListener)
            contactView.setOnLongClickListener(onLongClickListener)
            return ConversationViewHolder(contactView, onClickListener)
        }
    }

    public override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        try {
            // Conversation rows read contacts at position minus storyRows(), so adapter position 1
            // maps to contacts[0] while the stories row is shown. The stories row builds an empty
            // ContactConversation whose fields its branch never reads.
            val contactItem = if (holder is StoriesViewHolder) ContactConversation() else contacts.get(position - storyRows())
            val chatContact = contactItem.contact

            // A null contact counts as not a group.
            val isGroup = chatContact?.isGroup ?: false

            val context = holder.itemView.context

            if (holder is ConversationViewHolder) {
                holder.nameView.text = chatContact?.name

                val unreadCount = chatContact?.unreadCount ?: 0

                // A zero count or a null contact hides the badge and grays the time; any other
                // count shows the badge and colors the time as unread.
                if (unreadCount == 0) {
                    holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.gray40))
                    holder.unreadView.visibility = View.GONE
                } else {
                    holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.colorUnread))
                    holder.unreadView.text = unreadCount.toString()
                    holder.unreadView.visibility = View.VISIBLE
                }

                if (chatContact?.verified == true) {
                    // The star is 17 dp converted to pixels, for example 51 px at a density of
                    // 3.0, and the padding of 10 is in raw pixels.
                    val biggerFactor = 17f

                    val iconSize = DisplayUtils.dpToPx(context, biggerFactor).toInt()

                    val starred =
                        ContextCompat.getDrawable(context, R.drawable.ic_starred_accent_24dp)
                    // setCompoundDrawables draws the drawable with its bounds as they are, so they
                    // must be set first.
                    starred?.setBounds(0, 0, iconSize, iconSize)

                    holder.nameView.setCompoundDrawables(null, null, starred, null)
                    holder.nameView.compoundDrawablePadding = 10
                } else {
                    // Clearing matters because a recycled holder may still carry a star.
                    holder.nameView.setCompoundDrawables(null, null, null, null)
                }

                holder.timeView.text = AppUtils.formatRelativeDate(contactItem.lastActivity)

                // The icon is reset to hidden and unrotated before the branches. A DIVIDER status,
                // or a type that no branch matches, keeps the no_messages text.
                var lastMessage = context.getString(R.string.no_messages)
                holder.messageTypeView.rotation = 0f
                holder.messageTypeView.visibility = View.GONE
                // === behaves like == here because enum constants are single instances.
                if (contactItem.status == ConversationEntity.Direction.DIVIDER) {
                    // Divider rows keep the default text
                } else if (contactItem.type === ConversationEntity.MessageType.TEXT ||
                    contactItem.type === ConversationEntity.MessageType.FAVOURITE
                ) {
                    // A null preview shows as empty text.
                    lastMessage = contactItem.preview ?: ""
                } else if (contactItem.type === ConversationEntity.MessageType.AUDIO ||
                    contactItem.type === ConversationEntity.MessageType.MUSIC
                ) {
                    holder.messageTypeView.visibility = View.VISIBLE
                    holder.messageTypeView.setImageResource(R.drawable.ic_mic_accent_24dp)

                    lastMessage = context.getString(R.string.voice_message)
                } else if (contactItem.type === ConversationEntity.MessageType.IMAGE) {
                    lastMessage = context.getString(R.string.photo_message)

                    holder.messageTypeView.visibility = View.VISIBLE
                    holder.messageTypeView.setImageResource(R.drawable.ic_image_accent_24dp)
                } else if (contactItem.type === ConversationEntity.MessageType.VIDEO) {
                    lastMessage = context.getString(R.string.video_message)

                    holder.messageTypeView.visibility = View.VISIBLE
                    holder.messageTypeView.setImageResource(R.drawable.ic_videocam_accent_24dp)
                } else if (contactItem.type === ConversationEntity.MessageType.CALL ||
                    contactItem.type === ConversationEntity.MessageType.VIDEO_CALL
                ) {
                    holder.messageTypeView.visibility = View.VISIBLE
                    holder.messageTypeView.setImageResource(R.drawable.ic_call_blue_24dp)

                    // One call icon is rotated by direction: 135 degrees for outgoing, -45 for
                    // incoming and missed. A call with any other status keeps the no_messages text
                    // and a rotation of 0.
                    if (contactItem.status === ConversationEntity.Direction.OUTGOING_CALL) {
                        holder.messageTypeView.rotation = 135f
                        lastMessage = context.getString(R.string.outgoing_call)
                    } else if (contactItem.status === ConversationEntity.Direction.INCOMING_CALL) {
                        holder.messageTypeView.rotation = -45f
                        lastMessage = context.getString(R.string.incoming_call)
                    } else if (contactItem.status === ConversationEntity.Direction.MISSED_CALL) {
                        holder.messageTypeView.rotation = -45f
                        lastMessage = context.getString(R.string.missed_call)
                    }
                }

                holder.lastMessageView.text = lastMessage


                var placeholderId = R.drawable.placeholder
                // placeholder_contact is used only when male is explicitly false and the
                // contact is not a group. A null contact gets the generic placeholder.
                if (!isGroup && chatContact?.male == false) {
                    placeholderId = R.drawable.placeholder_contact
                }
                holder.profilePicView.setImageResource(placeholderId)

                // TextUtils.isEmpty treats a null contact or a null picture as empty, so both fall
                // to the placeholder-and-initials branch.
                if (!TextUtils.isEmpty(chatContact?.profilePic)) {
                    holder.initialsView.visibility = View.GONE

                    MediaCache.loadImageWithOptions(
                        context, chatContact?.profilePic, null,
                        MediaCache.ImageCache.MediaType.PROFILE, placeholderId, holder.profilePicView, true
                    )
                } else {
                    holder.profilePicView.setImageResource(placeholderId)

                    holder.initialsView.visibility = View.VISIBLE
                }

                // An empty or missing name hides the initials even after the branch above made
                // them visible. A named contact without a picture shows initials, while an unnamed
                // one shows only the placeholder.
                val nameLength = chatContact?.name?.length ?: 0
                if (nameLength > 0) {
                    val nameInitial = AppUtils.getInitials(chatContact?.name).uppercase()
                    holder.initialsView.text = nameInitial
                } else {
                    holder.initialsView.visibility = View.GONE
                }

                // Both the row and the picture carry the conversation under R.id.chat_item, so
                // code holding either view can read it.
                holder.itemView.setTag(R.id.chat_item, contactItem)
                holder.profilePicView.setTag(R.id.chat_item, contactItem)
            } else if (holder is StoriesViewHolder) {
                val statusListAdapter =
                    StatusListAdapter(stories, storyClickListener, storyLongClickListener)

                // A new StatusListAdapter is made on each bind, so updated stories appear once
                // this row is rebound.
                holder.storiesList.adapter = statusListAdapter
            }
        } catch (e: Exception) {
            // Binding failures are printed and swallowed, leaving the row as it was last shown.
            e.printStackTrace()
        }
    }

    public override fun getItemCount(): Int {
        // Conversations plus one row when there are statuses.
        return contacts.size + storyRows()
    }
}
