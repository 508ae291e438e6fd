/*
 * Feeds a RecyclerView with simpler rows for automatic chat messages, binding each
 * AutoConversationEntity directly as a ConversationEntity. setContact runs from the constructor
 * and stores the contact id, used as the thumbnail cache key, and the group flag, which enables
 * sender names. onBindViewHolder builds the row label, passes the media preview to bindThumbnail,
 * and tags the row and delete button with the entity and position for the shared click listener
 * set up in the holder. Every view the holder looks up is nullable, so binding skips any view the
 * inflated layout lacks.
 */
package com.tellavio.fakechat.wowber.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utils.MediaCache

class AutoConversationAdapter(
    private val items: List<AutoConversationEntity>?,
    contact: ContactEntity?,
    private val groupMembers: LongSparseArray<GroupMemberEntity>?,
    private val clickListener: View.OnClickListener,
    private val listener: View.OnLongClickListener?
) : RecyclerView.Adapter<AutoConversationAdapter.AutoConversationViewHolder>() {

    /**
     * Stays 0 until setContact gets a non-null contact; its string form is the MediaCache key for
     * thumbnails.
     */
    private var contactId: Long = 0
    private var groupChat: Boolean = false

    /**
     * Runs after the property defaults above, so the values setContact writes are kept.
     */
    init {
        setContact(contact)
    }

    /**
     * Clears the type icon and thumbnail before choosing a preview, so recycled rows never show
     * the previous item's media. IMAGE or VIDEO with non-empty content loads through MediaCache,
     * and AUDIO gets its own placeholder.
     */
    private fun bindThumbnail(
        conversationEntity: ConversationEntity,
        autoConversationViewHolder: AutoConversationViewHolder
    ) {
        val context: Context = autoConversationViewHolder.itemView.context
        autoConversationViewHolder.typeIcon?.visibility = View.GONE
        autoConversationViewHolder.thumbnail?.setImageResource(R.drawable.ic_chat_media_plcaeholder)
        // For enum constants, == and === give the same result, so the mixed comparisons here
        // agree.
        if (conversationEntity.type == ConversationEntity.MessageType.IMAGE || conversationEntity.type === ConversationEntity.MessageType.VIDEO) {
            if (!TextUtils.isEmpty(conversationEntity.content)) {
                MediaCache.loadImageWithOptions(
                    context,
                    conversationEntity.content,
                    contactId.toString() + "",
                    MediaCache.ImageCache.MediaType.MEDIA,
                    0,
                    autoConversationViewHolder.thumbnail,
                    true
                )
            }
        } else if (conversationEntity.type === ConversationEntity.MessageType.AUDIO) {
            autoConversationViewHolder.thumbnail?.setImageResource(R.drawable.ic_audio_placeholder_image)
        } else {
            autoConversationViewHolder.thumbnail?.setImageResource(R.drawable.ic_chat_media_plcaeholder)
        }
        // Only VIDEO rows show the type icon on top of the thumbnail.
        if (conversationEntity.type === ConversationEntity.MessageType.VIDEO) {
            autoConversationViewHolder.typeIcon?.visibility = View.VISIBLE
        }
    }

    /**
     * Each item is bound directly as a ConversationEntity, and its groupMemberId is the key for group
     * member lookup.
     */
    override fun onBindViewHolder(viewHolder: AutoConversationViewHolder, position: Int) {
        if (items == null) return
        val conversationEntity: ConversationEntity
        conversationEntity = items[position]

        // Every branch sets the visibility, because a recycled holder may still show a name from
        // another item.
        if (groupChat) {
            val gm: GroupMemberEntity? = groupMembers?.get(conversationEntity.groupMemberId)
            if (gm != null && viewHolder.senderName != null) {
                viewHolder.senderName?.text = gm.name
                viewHolder.senderName?.setTextColor(gm.color)
                // Even when the member is found, an entity with isExtended set keeps the name
                // hidden.
                viewHolder.senderName?.visibility = if (!conversationEntity.isExtended) View.VISIBLE else View.GONE
            } else {
                viewHolder.senderName?.visibility = View.GONE
            }
        } else {
            viewHolder.senderName?.visibility = View.GONE
        }
        // The label is the title for IMAGE and VIDEO when present, otherwise a type word. Unlike
        // the advanced rows, no duration suffix is added.
        val builder = StringBuilder()
        if (conversationEntity.type === ConversationEntity.MessageType.IMAGE) {

            if (!TextUtils.isEmpty(conversationEntity.title)) {
                builder.append(conversationEntity.title)
            } else {
                val str = viewHolder.messageText?.context?.getText(R.string.photo)?.toString()
                builder.append(str)
            }

        } else if (conversationEntity.type === ConversationEntity.MessageType.VIDEO) {

            if (!TextUtils.isEmpty(conversationEntity.title)) {
                builder.append(conversationEntity.title)
            } else {
                val str = viewHolder.messageText?.context?.getString(R.string.video)
                builder.append(str)
            }

        } else if (conversationEntity.type === ConversationEntity.MessageType.FAVOURITE) {
            // Fixed English text here, not a string resource.
            builder.append("Thumbs up")
        } else if (conversationEntity.type === ConversationEntity.MessageType.AUDIO) {
            val str = viewHolder.messageText?.context?.getString(R.string.voice_message)
            builder.append(str)
        } else {
            builder.append(conversationEntity.title)
        }
        bindThumbnail(conversationEntity, viewHolder)
        viewHolder.messageText?.setText(builder)
        // The row holds the entity and its position, and the delete button holds the entity, so
        // the shared clickListener can find the item from either view.
        viewHolder.itemView.tag = conversationEntity
        viewHolder.itemView.setTag(R.id.position, position)
        viewHolder.deleteButton?.tag = conversationEntity
    }

    /**
     * attachToRoot is false so RecyclerView can attach the row, and the view type is ignored.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AutoConversationViewHolder {
        val inflate: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_conversation_auto, viewGroup, false)
        return AutoConversationViewHolder(inflate)
    }

    /**
     * A null contact leaves the previous id and flag. Nothing is re-bound, so visible rows change
     * only on their next bind.
     */
    fun setContact(contactEntity: ContactEntity?) {
        if (contactEntity != null) {
            contactId = contactEntity.entityId
            groupChat = contactEntity.isGroup
            contactEntity.profilePic
        }
    }

    /**
     * A null list counts as empty, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Declared inner to reach the adapter's listeners. Each lookup may be null, and the safe calls
     * in binding skip missing views.
     */
    inner class AutoConversationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView? = itemView.findViewById(R.id.ivImage)
        val typeIcon: ImageView? = itemView.findViewById(R.id.ivImageType)
        val container: RelativeLayout? = itemView.findViewById(R.id.rlTextContainer)
        val messageText: TextView? = itemView.findViewById(R.id.tvText)
        val senderName: TextView? = itemView.findViewById(R.id.name)
        val deleteButton: ImageButton? = itemView.findViewById(R.id.ibDeleteConversation)

        init {

            // The row and delete button share one click listener, which must tell them apart by
            // the view passed to it.
            itemView.setOnClickListener(clickListener)
            itemView.setOnLongClickListener(listener)
            deleteButton?.setOnClickListener(clickListener)
        }
    }
}
