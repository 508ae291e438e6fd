/*
 * Feeds a RecyclerView with rows that describe scheduled automatic chat messages. Each row comes
 * from an AutoConversationConfig, whose conversation entity supplies the type, title, media,
 * delays and trigger settings. setContact runs from the constructor and records two things: the
 * contact id, which becomes the media cache key for thumbnails, and the group flag, which decides
 * whether sender names are drawn. onCreateViewHolder inflates a row, and its holder wires the
 * shared click and long-click listeners. onBindViewHolder then fills in text, thumbnail, delays
 * and trigger fields, and tags views with the config and position for those listeners; the holder
 * can also write a changed trigger type to the database.
 */
package com.tellavio.fakechat.wowber.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.models.AutoConversationConfig
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity.TriggerType
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache

/**
 * The list is kept as given. getItemCount and onBindViewHolder both treat a null list as empty, so
 * no row is ever bound in that case.
 */
class AdvancedAutoConversationAdapter(
    private val items: List<AutoConversationConfig>?,
    contact: ContactEntity?,
    private val groupMembers: LongSparseArray<GroupMemberEntity>?,
    private val clickListener: View.OnClickListener,
    private val listener: View.OnLongClickListener?
) : RecyclerView.Adapter<AdvancedAutoConversationAdapter.AdvancedAutoViewHolder>() {

    /**
     * Stays 0 until setContact receives a non-null contact. It is turned into a string and passed
     * to MediaCache as the key under which thumbnails are loaded.
     */
    private var contactId: Long = 0
    /**
     * While false, every bound row hides its sender name.
     */
    private var groupChat: Boolean = false

    /**
     * Init blocks run after the property initializers above, so the defaults of 0 and false cannot
     * overwrite what setContact writes here.
     */
    init {
        setContact(contact)
    }

    /**
     * Resets the type icon and thumbnail first, then picks the preview by message type. IMAGE or
     * VIDEO loads the content through MediaCache, AUDIO gets its own placeholder, and anything
     * else, including a null entity, keeps the generic placeholder.
     */
    private fun bindThumbnail(conversationEntity: ConversationEntity?, advancedAutoViewHolder: AdvancedAutoViewHolder) {
        val context: Context = advancedAutoViewHolder.itemView.context
        // The reset is needed because holders are recycled; without it, a row could keep the
        // previous item's picture or video icon.
        advancedAutoViewHolder.typeIcon.visibility = View.GONE
        advancedAutoViewHolder.thumbnail.setImageResource(R.drawable.ic_chat_media_plcaeholder)
        if (conversationEntity?.type == ConversationEntity.MessageType.IMAGE || conversationEntity?.type == ConversationEntity.MessageType.VIDEO) {
            // With empty content, nothing is loaded and the generic placeholder set above stays.
            if (!TextUtils.isEmpty(conversationEntity?.content)) {
                MediaCache.loadImageWithOptions(
                    context,
                    conversationEntity!!.content,
                    contactId.toString() + "",
                    MediaCache.ImageCache.MediaType.MEDIA,
                    0,
                    advancedAutoViewHolder.thumbnail,
                    true
                )
            }
        } else if (conversationEntity?.type == ConversationEntity.MessageType.AUDIO) {
            advancedAutoViewHolder.thumbnail.setImageResource(R.drawable.ic_audio_placeholder_image)
        } else {
            advancedAutoViewHolder.thumbnail.setImageResource(R.drawable.ic_chat_media_plcaeholder)
        }
        // Only VIDEO rows show the type icon on top of the thumbnail.
        if ((conversationEntity?.type ?: null) == ConversationEntity.MessageType.VIDEO) {
            advancedAutoViewHolder.typeIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Fills one row from the config at position: sender name, a label built from type and title,
     * the thumbnail, delays, and trigger fields. Every view whose state varies is set on every
     * call, because the holder may still show a previous item.
     */
    override fun onBindViewHolder(viewHolder: AdvancedAutoViewHolder, position: Int) {
        if (items == null) return
        val conversationEntity: AdvancedAutoConversationEntity?
        val ace = items[position]

        conversationEntity = ace.conversation

        // Sender labels depend on groupChat, which setContact copies from the contact's isGroup
        // flag.
        if (groupChat) {
            // Hidden first, so a recycled row never keeps a name when the member lookup fails.
            viewHolder.senderName?.visibility = View.GONE
            // Group members are looked up by the entity's groupMemberId. A null entity falls back to
            // key 0.
            val gm: GroupMemberEntity? = groupMembers?.get(conversationEntity?.groupMemberId ?: 0L)
            // senderName is nullable because the layout lookup may find no such view; in that case
            // the name is simply not drawn.
            if (gm != null && viewHolder.senderName != null) {
                viewHolder.senderName?.text = gm.name
                viewHolder.senderName?.setTextColor(gm.color)
                // The name is only made visible here, for read messages; it is hidden above otherwise.
                if (conversationEntity != null && !conversationEntity.isExtended) {
                    viewHolder.senderName?.visibility = View.VISIBLE
                }
            }
        } else {
            viewHolder.senderName?.visibility = View.GONE
        }
        // The label starts with a type-specific word or the title, and media types then get a
        // duration suffix. For example, a VIDEO with an empty title and duration 12 becomes the
        // video string followed by " (12)".
        val builder = StringBuilder()
        if (conversationEntity?.type == ConversationEntity.MessageType.AUDIO) {
            val str: String = viewHolder.messageText.context.getString(R.string.voice_message)
            builder.append(str)
        } else if (conversationEntity?.type == ConversationEntity.MessageType.MUSIC) {
            val str2: String = viewHolder.messageText.context.getString(R.string.general_song)
            builder.append(str2)
        } else if (conversationEntity?.type == ConversationEntity.MessageType.IMAGE) {
            if (!TextUtils.isEmpty(conversationEntity?.title)) {
                builder.append(conversationEntity?.title)
            } else {
                val str3: String = viewHolder.messageText.context.getText(R.string.photo).toString()
                builder.append(str3)
            }
        } else if (conversationEntity?.type == ConversationEntity.MessageType.VIDEO) {
            if (!TextUtils.isEmpty(conversationEntity?.title)) {
                builder.append(conversationEntity?.title)
            } else {
                val str4: String = viewHolder.messageText.context.getString(R.string.video)
                builder.append(str4)
            }
        } else if (conversationEntity?.type == ConversationEntity.MessageType.FAVOURITE) {
            val str5: String = viewHolder.messageText.context.getString(R.string.thumbs_up)
            builder.append(str5)
        } else {
            builder.append(conversationEntity?.title)
        }
        bindThumbnail(conversationEntity, viewHolder)
        if (conversationEntity?.type == ConversationEntity.MessageType.MUSIC || conversationEntity?.type == ConversationEntity.MessageType.AUDIO || conversationEntity?.type == ConversationEntity.MessageType.VIDEO) {
            builder.append(" (").append(conversationEntity?.duration).append(")")
        }
        viewHolder.messageText.text = builder
        viewHolder.triggerTime.text = AppUtils.formatDurationHms(conversationEntity?.triggerTime)
        // toMutableList hands joinTriggerWords a copy, so the config's own list is not passed on.
        viewHolder.triggerWords.text = AdvancedAutoConversationEntity.joinTriggerWords(ace.triggerWords?.toMutableList())
        // Reset to the message-delay label on each bind; only AUDIO rows switch it to the
        // recording label below.
        viewHolder.typingDelayLabel.text = viewHolder.typingDelayLabel.context.getString(R.string.general_message_delay)

        if (conversationEntity?.type == ConversationEntity.MessageType.AUDIO) {
            viewHolder.typingDelayLabel.text =
                viewHolder.typingDelayLabel.context.getString(R.string.general_recording_delay)
        }

        // Shows messageDelay with an " s" suffix. Kotlin turns a null entity into "null s".
        viewHolder.messageDelay.text = conversationEntity?.messageDelay.toString() + " s"
        viewHolder.typingDelay.text = conversationEntity?.typingDuration.toString() + " s"

        // Trigger type
        var triggerText = R.string.none
        // Both containers start hidden, and only TIME or WORD shows one. For example, WORD reveals
        // the word container while the time container stays hidden.
        viewHolder.triggerWordContainer.visibility = View.GONE
        viewHolder.triggerTimeContainer.visibility = View.GONE
        // A null entity or null trigger type falls to the else branch, leaving the "none" text and
        // both containers hidden.
        when (conversationEntity?.triggerType) {
            TriggerType.TIME -> {
                triggerText = R.string.conversation_trigger_type_time
                viewHolder.triggerTimeContainer.visibility = View.VISIBLE
            }

            TriggerType.WORD -> {
                triggerText = R.string.conversation_trigger_type_word
                viewHolder.triggerWordContainer.visibility = View.VISIBLE
            }

            TriggerType.IMAGE -> {
                triggerText = R.string.conversation_trigger_type_image
            }

            TriggerType.VIDEO -> {
                triggerText = R.string.conversation_trigger_type_video
            }

            TriggerType.MUSIC -> {
                triggerText = R.string.conversation_trigger_type_music
            }

            TriggerType.AUDIO -> {
                triggerText = R.string.conversation_trigger_type_audio
            }

            else -> {
                viewHolder.triggerWordContainer.visibility = View.GONE
                viewHolder.triggerTimeContainer.visibility = View.GONE
            }
        }

        // triggerText is a string resource id, so setText resolves it against the view's
        // resources.
        viewHolder.triggerType.setText(triggerText)

        // The row holds the config and its position, and the delete button holds the config as
        // well. This lets the shared clickListener find the item from whichever of the two views
        // it receives.
        viewHolder.itemView.tag = ace
        viewHolder.itemView.setTag(R.id.position, position)
        viewHolder.deleteButton.tag = ace
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The view type is
     * ignored, since there is a single row layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AdvancedAutoViewHolder {
        val inflate: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_conversaion_advanced_auto, viewGroup, false)
        return AdvancedAutoViewHolder(inflate)
    }

    /**
     * A null contact leaves the previous id and group flag untouched. Nothing is re-bound here, so
     * rows already on screen keep their old names and cache keys until they are bound again.
     */
    fun setContact(contactEntity: ContactEntity?) {
        if (contactEntity != null) {
            contactId = contactEntity.entityId
            groupChat = contactEntity.isGroup
            contactEntity.profilePic
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Declared inner so it can reach the adapter's listeners.
     */
    inner class AdvancedAutoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        CompoundButton.OnCheckedChangeListener {
        val thumbnail: ImageView = itemView.findViewById(R.id.ivImage)
        val typeIcon: ImageView = itemView.findViewById(R.id.ivImageType)
        val container: RelativeLayout = itemView.findViewById(R.id.rlTextContainer)
        val senderName: TextView? = itemView.findViewById(R.id.name)
        val messageText: TextView = itemView.findViewById(R.id.tvText)
        val deleteButton: ImageButton = itemView.findViewById(R.id.ibDeleteConversation)
        val triggerTypeGroup: RadioGroup = itemView.findViewById(R.id.rgTriggerType)
        val triggerWords: TextView = itemView.findViewById(R.id.tvTriggerWords)
        val messageDelay: TextView = itemView.findViewById(R.id.tvMessageDelay)
        val typingDelay: TextView = itemView.findViewById(R.id.tvTypingDelay)
        val triggerTimeContainer: RelativeLayout = itemView.findViewById(R.id.rlTriggerTimeContainer)
        val triggerWordContainer: RelativeLayout = itemView.findViewById(R.id.rlTriggerWordContainer)
        val triggerTime: TextView = itemView.findViewById(R.id.tvTriggerTime)
        val triggerType: TextView = itemView.findViewById(R.id.tvTriggerType)
        val typingDelayLabel: TextView = itemView.findViewById(R.id.tvTypingDelayLabel)

        init {
            // The row and the delete button share one click listener, so that listener has to tell
            // them apart by the view it receives.
            itemView.setOnClickListener(clickListener)
            itemView.setOnLongClickListener(listener)
            deleteButton.setOnClickListener(clickListener)
        }

        /**
         * Acts only when a button becomes checked. It reads the entity from the button's tag and
         * maps the word or time button to the matching trigger type.
         */
        override fun onCheckedChanged(radioGroup: CompoundButton, z: Boolean) {
            if (z) {
                val advancedAutoConversationEntity: AdvancedAutoConversationEntity =
                    radioGroup.tag as AdvancedAutoConversationEntity

                if (radioGroup.id == R.id.trigger_word_radio) {
                    // Returning when the type is already set avoids a database write for a
                    // repeated check.
                    if (advancedAutoConversationEntity.triggerType === TriggerType.WORD) return
                    advancedAutoConversationEntity.triggerType = TriggerType.WORD
                } else if (radioGroup.id == R.id.trigger_time_radio) {
                    if (advancedAutoConversationEntity.triggerType === TriggerType.TIME) return
                    advancedAutoConversationEntity.triggerType = TriggerType.TIME
                }
                // If the button id matches neither radio, the entity is still written, with its
                // trigger type unchanged.
                DBHelper.AdvancedAutoConversation.updateAdvancedAutoConversations(radioGroup.context, advancedAutoConversationEntity)
            }
        }
    }
}
