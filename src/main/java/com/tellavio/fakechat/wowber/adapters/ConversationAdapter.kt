/*
 * Renders a list of ConversationEntity rows in a RecyclerView as chat bubbles: text and audio
 * messages, photo/video/GIF messages, favourites, call records and date rows. getItemViewType maps
 * each row's type and direction to a view-type int, onCreateViewHolder inflates the matching
 * layout and holder class, and onBindViewHolder fills the holder according to its class.
 * Contact-level fields set by bindContact (from the constructor or later) decide avatars, default
 * icons and media paths for every row. One MediaPlayer, together with playingPosition and
 * playingHolder, is shared by all audio rows; AudioViewHolder.onClick starts or pauses it, and
 * onMediaCompleted, resetPlayback and onViewRecycled tear that state down. Several visuals, such
 * as bubble shape, sender name and bubble visibility, depend on the row just before the current
 * one.
 */
package com.tellavio.fakechat.wowber.adapters

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.Direction
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.MessageType
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.ReadState
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.audio_visualizer.VisualizerView

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A null conversations list makes the adapter report zero rows. groupMembers is keyed by each
 * row's groupMemberId and is only consulted for group chats. The two listeners are attached to row
 * roots and to some child views, so one pair of listeners serves every row.
 */
class ConversationAdapter(
    private val conversations: List<ConversationEntity>?,
    contactEntity: ContactEntity?,
    private val groupMembers: androidx.collection.LongSparseArray<GroupMemberEntity>?,
    private val clickListener: View.OnClickListener,
    private val longClickListener: View.OnLongClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * At most one player exists at a time; it is null whenever nothing has been prepared or after
     * releasePlayer has run.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Adapter position of the audio row that owns the player, or -1 when none does. It is compared
     * with adapterPosition in onClick and onViewRecycled.
     */
    private var playingPosition = -1
    /**
     * Holder whose play button reflects the player's state. It is cleared on completion and when
     * that holder is recycled, so a reused view is not given a stale pause icon.
     */
    private var playingHolder: AudioViewHolder? = null
    /**
     * Used as the key argument when resolving photo and video paths in onBindViewHolder, while
     * prepareMedia uses each entity's own contactId instead.
     */
    private var contactId: Long = 0
    private var isGroup: Boolean = false
    private var groupImageUrl: String? = null
    /**
     * Filled from the contact's male flag. In a one-to-one chat a false value switches the default
     * icon to ic_call_record_avatar.
     */
    private var showAvatar = true
    private var displayName: String? = null

    /**
     * Fills the contact fields before the first bind; with a null contact they keep their defaults
     * (not a group, avatar shown, no picture or name).
     */
    init {
        bindContact(contactEntity)
    }

    /**
     * Accepts null and then does nothing. Any exception from setting the image is printed and
     * swallowed.
     */
    private fun resetPlayIcon(viewHolder: AudioViewHolder?) {
        try {
            viewHolder?.playButton?.setImageResource(R.drawable.ic_play_button)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Only touches playingHolder's button, and does nothing unless both a holder and a player
     * exist. It reads isPlaying, so right after prepareAsync it still shows the play icon.
     */
    private fun updatePlayIcon() {
        try {
            if (playingHolder != null && mediaPlayer != null) {
                if (isPlaying) {
                    playingHolder?.playButton?.setImageResource(R.drawable.ic_pause_button)
                } else {
                    playingHolder?.playButton?.setImageResource(R.drawable.ic_play_button)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * SEEN gives the same icon for both flags. A null or any other state falls to the sent icons.
     * Audio rows always pass false; media rows pass true when the caption is empty, so a bare
     * photo gets the media variants of the delivered and sent icons.
     */
    private fun iconResForStatus(status: ReadState?, incoming: Boolean): Int {
        return when (status) {
            ReadState.SEEN -> {
                R.drawable.ic_status_seen
            }
            ReadState.DELIVERED -> {
                if (incoming) R.drawable.ic_status_delivered_media else R.drawable.ic_status_delivered
            }
            else -> {
                if (incoming) R.drawable.ic_status_sent_media else R.drawable.ic_status_sent
            }
        }
    }

    /**
     * The context parameter is not used. A null date gives an empty string instead of reaching
     * AppUtils.formatTime.
     */
    private fun formatTime(context: Context?, date: Date?): String {
        return if (date == null) "" else AppUtils.formatTime(date)
    }

    /**
     * Any exception raised while querying the player, for example from a player in an unusable
     * state, is reported as not playing.
     */
    private val isPlaying: Boolean
        get() {
            try {
                return mediaPlayer != null && mediaPlayer!!.isPlaying
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

    /**
     * Returns true only when a new player was created and asked to prepare. If releasePlayer()
     * reports that a clip was playing, that call only stops it and nothing new starts. The file is
     * resolved with the entity's contactId as the key argument.
     */
    private fun prepareMedia(applicationContext: Context, conversationEntity: ConversationEntity?): Boolean {
        try {
            // releasePlayer returns true only when a clip was playing at that moment, which makes
            // a tap on a playing clip act as stop. A paused or finished player is released and
            // false is returned, so a new player is built and the clip starts again from the
            // beginning.
            if (!releasePlayer()) {
                // A null entity throws at the !! here; the catch below turns that into a false
                // result.
                val pathResolve = MediaCache.resolveFilePath(
                    applicationContext,
                    conversationEntity!!.content,
                    conversationEntity.contactId.toString(),
                    MediaCache.ImageCache.MediaType.MEDIA,
                    false
                )
                // An empty resolved path leaves mediaPlayer null and returns false, so the button
                // stays on the play icon.
                if (!TextUtils.isEmpty(pathResolve)) {
                    mediaPlayer = MediaPlayer().apply { setDataSource(applicationContext, Uri.parse(pathResolve)) }
                    // The lambda parameter shadows the field; onMediaPrepared ignores it and works
                    // on the field.
                    mediaPlayer?.setOnPreparedListener { mediaPlayer: MediaPlayer ->
                        onMediaPrepared(
                            mediaPlayer
                        )
                    }
                    mediaPlayer?.setOnCompletionListener { mediaPlayer: MediaPlayer ->
                        onMediaCompleted(
                            mediaPlayer
                        )
                    }
                    // Preparation is asynchronous, so start() and the switch to the pause icon
                    // both happen later in onMediaPrepared.
                    mediaPlayer?.prepareAsync()
                    return true
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return false
        }
        return false
    }

    /**
     * Starts this.mediaPlayer rather than the argument. If releasePlayer ran before preparation
     * finished, the field is null and nothing starts.
     */
    private fun onMediaPrepared(mediaPlayer: MediaPlayer) {
        try {
            this.mediaPlayer?.start()
            updatePlayIcon()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Clears the playing state after release, so a later bind of that position shows the play icon
     * and the next tap prepares a new player.
     */
    private fun onMediaCompleted(mediaPlayer: MediaPlayer) {
        releasePlayer()
        playingHolder?.apply { resetPlayIcon(this) }
        playingPosition = -1
        playingHolder = null
    }

    /**
     * Builds the notice shown above the first row: a help icon as an image span, a space, then the
     * notice string. The word in the string is replaced only when the configured app name matches
     * the compared name, ignoring case. The icon drawable depends on the premium flag.
     */
    private fun setEncryptionNotice(context: Context, textView: TextView?) {
        val appStateManager = AppStateManager.getInstance()
        val appName: String = appStateManager.getAppName(context)
        var str = context.getString(R.string.end_to_end_encryption)
        if ("Viber".equals(appName, ignoreCase = true)) {
            str = str.replace("Wowber", appName, ignoreCase = false)
        }
        if (textView != null) {
            try {
                val ic_help: Int =
                    if (appStateManager.isPremium) R.drawable.ic_help_premium else
                        R.drawable.ic_help_default_premium


                val spannableStringBuilder = SpannableStringBuilder()

                // From API 21 the span can be attached in the same append call. Older versions
                // append one space and set the span over that single character, from length - 1 to
                // length. Alignment 1 is DynamicDrawableSpan.ALIGN_BASELINE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    spannableStringBuilder.append(
                        " ",
                        ImageSpan(textView.context, ic_help, 1),
                        0
                    ).append(" ").append(str)
                } else {
                    spannableStringBuilder.append(" ")
                    spannableStringBuilder.setSpan(
                        ImageSpan(
                            textView.context,
                            ic_help,
                            1
                        ),
                        spannableStringBuilder.length - 1,
                        spannableStringBuilder.length,
                        0
                    )
                    spannableStringBuilder.append(" ")
                    spannableStringBuilder.append(str)
                }
                textView.setText(spannableStringBuilder)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Appends one of two notice strings to the given text, chosen by the muted flag. Without a
     * context only the given text is written.
     */
    private fun setTimeText(textView: TextView?, str: String?) {
        val context = textView?.context
        val stringBuilder = StringBuilder()
        stringBuilder.append(str)
        stringBuilder.append(if (context != null) {
            if (AppStateManager.getInstance().isMuted) {
                context.getString(R.string.conversation_title_notice1)
            } else {context.getString(R.string.conversation_title_notice2) }
        } else ""
    )
    textView?.text = stringBuilder.toString()
    }

    /**
     * The second argument is a color resource id, resolved through ContextCompat. Nothing happens
     * when the view or its context is null.
     */
    private fun setTextColorRes(textView: TextView?, i: Int) {
        if (textView != null) {
            val context = textView.context
            if (context != null) {
                textView.setTextColor(ContextCompat.getColor(context, i))
            }
        }
    }

    /**
     * Adds the given number of pixels below every item, including the last one, and leaves the
     * other edges at zero.
     */
    class SpacingItemDecoration(private val spacing: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
            rect.bottom = spacing
        }
    }

    /**
     * Stop and release sit in separate try blocks, so release still runs if stop throws. The field
     * is set to null in every case where a player existed. The return value says whether the
     * player was actually playing at the time, which prepareMedia treats as a request to stop.
     */
    private fun releasePlayer(): Boolean {
        if (mediaPlayer != null) {
            var isPlaying = false
            try {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                    isPlaying = true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            try {
                mediaPlayer!!.release()
            } catch (exception2: Exception) {
                exception2.printStackTrace()
            }
            mediaPlayer = null
            return isPlaying
        }
        return false
    }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int {
        return if (conversations != null) conversations.size else 0
    }

    /**
     * IMAGE, VIDEO and GIF map to 51 for incoming rows and 50 for others; FAVOURITE maps to 53 or
     * 52; CALL and VIDEO_CALL map to 54 whatever the direction. Every other type returns its
     * direction's ordinal, or 0 for a null direction. For example, an outgoing TEXT row returns
     * Direction.OUTGOING.ordinal and gets an AudioViewHolder. The constants in the 50s stay apart
     * from the ordinals only while Direction has fewer than 50 constants.
     */
    override fun getItemViewType(position: Int): Int {
        return if (conversations != null) {
            val conversationEntity = conversations[position]
            when {
                conversationEntity.type === MessageType.IMAGE || conversationEntity.type === MessageType.VIDEO ||
                        conversationEntity.type === MessageType.GIF ->
                    if (conversationEntity.direction === Direction.INCOMING) VIEW_TYPE_INCOMING_MEDIA else VIEW_TYPE_OUTGOING_MEDIA
                conversationEntity.type === MessageType.FAVOURITE ->
                    if (conversationEntity.direction === Direction.INCOMING) VIEW_TYPE_INCOMING_FAVOURITE else VIEW_TYPE_OUTGOING_FAVOURITE
                conversationEntity.type === MessageType.CALL || conversationEntity.type === MessageType.VIDEO_CALL ->
                    VIEW_TYPE_CALL
                else -> conversationEntity.direction?.ordinal ?: 0
            }
        } else {
            0
        }
    }


    /**
     * The whole bind runs inside one try. An exception skips the rest of that row's setup, but the
     * tags at the end are still set.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        conversations?.apply {
            val conversationEntity = this[position]
            val context = viewHolder.itemView.context
            try {
                // Group chats and contacts with showAvatar true use conversation_no_avatar; only a
                // one-to-one chat with showAvatar false uses ic_call_record_avatar.
                val defaultIcon: Int = if (!isGroup && !showAvatar) R.drawable.ic_call_record_avatar else
                    R.drawable.conversation_no_avatar
                // Covers AudioViewHolder, MediaViewHolder and FavouriteViewHolder, since all three
                // extend BaseMessageViewHolder.
                if (viewHolder is BaseMessageViewHolder) {
                    // Reset on every bind because holders are reused: the initials view shows and
                    // the avatar hides until a picture is found below.
                    viewHolder.nameView?.visibility = View.VISIBLE
                    viewHolder.avatarView?.visibility = View.INVISIBLE
                    if (isGroup) {
                        viewHolder.avatarView?.setImageResource(defaultIcon)
                        if (conversationEntity.direction === Direction.INCOMING) {
                            viewHolder.avatarView?.setImageResource(defaultIcon)
                            var groupMemberEntity: GroupMemberEntity? = null
                            if (groupMembers != null) {
                                // The group member is looked up by this row's groupMemberId. Later
                                // checks also treat an equal groupMemberId on consecutive rows as the
                                // same sender.
                                groupMemberEntity = groupMembers.get(conversationEntity.groupMemberId)
                            }
                            if (groupMemberEntity != null) {
                                // Initials are only set for a non-empty name. Uppercasing with
                                // Locale.ROOT keeps the result the same under every device locale.
                                if ((groupMemberEntity.name?.length ?: 0) > 0) {
                                    viewHolder.nameView?.text =
                                        AppUtils.getInitials(groupMemberEntity.name!!).uppercase(Locale.ROOT)
                                }
                                val userProfile = groupMemberEntity.profilePic
                                // A non-null picture replaces the initials with an image loaded
                                // into the avatar view, with defaultIcon as the fallback.
                                if (userProfile != null) {
                                    viewHolder.avatarView?.visibility = View.VISIBLE
                                    viewHolder.nameView?.visibility = View.GONE
                                    MediaCache.loadImageWithOptions(
                                        context,
                                        userProfile,
                                        null,
                                        MediaCache.ImageCache.MediaType.PROFILE,
                                        defaultIcon,
                                        viewHolder.avatarView,
                                        true
                                    )
                                }
                            }
                            // The sender name shows unless the previous row is incoming from the
                            // same member. Rows at positions 0 and 1 skip the comparison and
                            // always show the name. For example, with incoming rows 2 and 3 both
                            // from member 7, row 2 shows the name and row 3 does not.
                            val j2 = conversationEntity.groupMemberId
                            var showNameView = true
                            if (position > 1) {
                                val previous = this[position - 1]
                                showNameView = if (previous.direction ===
                                    Direction.INCOMING && previous.groupMemberId == j2
                                ) {
                                    false
                                } else {
                                    true
                                }
                            } else if (conversationEntity.direction !== Direction.INCOMING) {
                                showNameView = false
                            }
                            // Cleared first so that a recycled holder never keeps another member's
                            // name.
                            viewHolder.senderView?.text = null
                            if (showNameView) {
                                val name = groupMemberEntity?.name
                                if (!TextUtils.isEmpty(name)) {
                                    viewHolder.senderView?.text = name
                                }
                            }
                        }
                    } else {
                        // In a one-to-one chat every message row, incoming or outgoing, shows the
                        // contact's initials, or the contact picture when groupImageUrl is
                        // non-empty.
                        if ((displayName?.length ?: 0) > 0) {
                            viewHolder.nameView?.text =
                                AppUtils.getInitials(displayName!!).uppercase(Locale.ROOT)
                        }
                        val str6 = groupImageUrl
                        if (!TextUtils.isEmpty(str6)) {
                            viewHolder.avatarView?.visibility = View.VISIBLE
                            viewHolder.nameView?.visibility = View.GONE
                            MediaCache.loadImageWithOptions(
                                context,
                                str6,
                                null,
                                MediaCache.ImageCache.MediaType.PROFILE,
                                defaultIcon,
                                viewHolder.avatarView,
                                true
                            )
                        }
                    }
                    // INVISIBLE keeps the bubble's space, so follow-up messages stay aligned with
                    // the first one. In a group, only an equal groupMemberId hides it. In a one-to-one
                    // chat, any incoming previous row hides it.
                    if (conversationEntity.direction === Direction.INCOMING) {
                        // Only rows after position 1 compare with the previous row. For example,
                        // in a one-to-one chat, incoming rows 4 and 5 in sequence show the bubble
                        // on row 4 and make it invisible on row 5.
                        var showBubble = true
                        if (position > 1 && position <= this.size) {
                            val previous = this[position - 1]
                            if (!isGroup && previous.direction === Direction.INCOMING ||
                                isGroup && previous.groupMemberId == conversationEntity.groupMemberId
                            ) {
                                showBubble = false
                            }
                        }
                        if (showBubble) {
                            viewHolder.bubbleLayout?.visibility = View.VISIBLE
                        } else {
                            viewHolder.bubbleLayout?.visibility = View.INVISIBLE
                        }
                    }
                    // Hidden on every message row.
                    viewHolder.headerView?.visibility = View.GONE
                    AppStateManager.getInstance().mode
                    if (conversationEntity.readState !== ReadState.SENT &&
                        conversationEntity.readState !== ReadState.DELIVERED && !isGroup &&
                        position == this.size - 1 && conversationEntity.direction === Direction.OUTGOING
                    ) {
                        conversationEntity.readState
                    }
                    // Audio and music rows hide the timestamp view but still receive its text
                    // below.
                    if (conversationEntity.type === MessageType.AUDIO ||
                        conversationEntity.type === MessageType.MUSIC) {
                        viewHolder.timestampView?.visibility = View.GONE
                    } else {
                        viewHolder.timestampView?.visibility = View.VISIBLE
                    }
                    // Both views get the same string; for a null date the string is empty.
                    viewHolder.timestampView?.text = formatTime(context, conversationEntity.date)
                    viewHolder.deliveryView?.text = formatTime(context, conversationEntity.date)
                }
                // Handles every row of the plain incoming and outgoing layouts. Only AUDIO rows
                // show the player area; other types show their title with the notice text
                // appended.
                if (viewHolder is AudioViewHolder) {
                    if (conversationEntity.type === MessageType.AUDIO) {
                        val calendar = Calendar.getInstance()
                        // A null date throws here, and the outer catch skips the rest of this
                        // row's bind.
                        calendar.time = conversationEntity.date!!
                        viewHolder.visualizer?.setTime(100)
                        viewHolder.innerLayout?.visibility = View.VISIBLE
                        viewHolder.messageView?.text = ""
                        viewHolder.messageView?.visibility = View.INVISIBLE
                        // The icon is rebuilt from the shared state because this holder may have
                        // shown a different row before. Only the playing position can show pause.
                        if (position == playingPosition) {
                            if (isPlaying) {
                                viewHolder.playButton?.setImageResource(R.drawable.ic_pause_button)
                            } else {
                                viewHolder.playButton?.setImageResource(R.drawable.ic_play_button)
                            }
                        } else {
                            viewHolder.playButton?.setImageResource(R.drawable.ic_play_button)
                        }
                        // The stored duration string is shown as is, with no formatting.
                        viewHolder.audioLabel?.text = conversationEntity.duration
                    } else {
                        viewHolder.messageView?.visibility = View.VISIBLE
                        viewHolder.innerLayout?.visibility = View.GONE
                        setTimeText(viewHolder.messageView, conversationEntity.title)
                    }
                    // Outgoing rows use the non-media status icons. The shadowed bubble marks the
                    // first row of a run: for example, after incoming row 3, outgoing rows 4, 5
                    // and 6 get the shadow on 4 and plain bubbles on 5 and 6.
                    if (conversationEntity.direction === Direction.OUTGOING) {
                        viewHolder.statusIcon?.setImageResource(iconResForStatus(conversationEntity.readState, false))
                        viewHolder.secondaryIcon?.setImageResource(iconResForStatus(conversationEntity.readState, false))
                        val i = if (position == 0 || this[position - 1].direction !==
                            Direction.OUTGOING) R.drawable.message_right_shadow_speech
                                else R.drawable.message_right_speech
                        viewHolder.outerLayout?.setBackgroundResource(i)
                        viewHolder.innerLayout?.setBackgroundResource(i)
                        // The cast assumes the bubble background is a GradientDrawable. If the
                        // cast fails or a layout is null, the exception is swallowed and the
                        // accent tint and the play-button background below it are skipped as well.
                        if (AppStateManager.getInstance().isPremium) {
                            try {
                                (viewHolder.outerLayout?.background as GradientDrawable)
                                    .setColor(ContextCompat.getColor(context, R.color.audio_bg_color_right))
                                (viewHolder.innerLayout?.background as GradientDrawable)
                                    .setColor(ContextCompat.getColor(context, R.color.audio_bg_color_right))
                                val colorAccent = AppUtils.getColorAccent(context)
                                DisplayUtils.tintSrcIn(viewHolder.playButton, colorAccent)
                                viewHolder.playButton?.setBackgroundResource(R.drawable.audio_bg_right_shadow)
                            } catch (e: Exception) {
                            }
                        }
                    } else if (conversationEntity.direction === Direction.INCOMING) {
                        // A TYPING row gets the plain bubble unless it is at position 0. In a
                        // group, a change of groupMemberId starts a new run even when the previous row
                        // is also incoming.
                        val i = if (position == 0 || conversationEntity.type !== MessageType.TYPING &&
                            (this[position - 1].direction !== Direction.INCOMING || isGroup &&
                            this[position - 1].groupMemberId != conversationEntity.groupMemberId)) R.drawable.message_left_shadow_speech
                        else R.drawable.message_left_speech
                        // For example, in a group, incoming rows from member 3 and then member 5
                        // both get the shadowed bubble, because the member changes between them.
                        viewHolder.outerLayout?.setBackgroundResource(i)
                        viewHolder.innerLayout?.setBackgroundResource(i)
                        if (AppStateManager.getInstance().isPremium) {
                            try {
                                (viewHolder.outerLayout?.background as GradientDrawable)
                                    .setColor(ContextCompat.getColor(context, R.color.audio_bg_color_left))
                                (viewHolder.innerLayout?.background as GradientDrawable)
                                    .setColor(ContextCompat.getColor(context, R.color.audio_bg_color_left))
                            } catch (e: Exception) {
                            }
                        }
                        // Incoming play buttons are tinted and given their background on every
                        // bind, premium or not.
                        DisplayUtils.tintSrcIn(
                            viewHolder.playButton, ContextCompat.getColor(
                                context,
                                R.color.text_type_info_outgoing
                            )
                        )
                        viewHolder.playButton?.setBackgroundResource(R.drawable.audio_bg_play_left)
                    }
                } else if (viewHolder is MediaViewHolder) {
                    // Without a caption, the caption view is hidden and the times use the
                    // secondary color. With a caption, it is shown with the notice appended and
                    // the times use the incoming info color.
                    if (TextUtils.isEmpty(conversationEntity.title)) {
                        viewHolder.messageView?.visibility = View.GONE
                        setTextColorRes(viewHolder.timestampView, R.color.textColorSecondary)
                        setTextColorRes(viewHolder.deliveryView, R.color.textColorSecondary)
                    } else {
                        setTimeText(viewHolder.messageView, conversationEntity.title)
                        viewHolder.messageView?.visibility = View.VISIBLE
                        setTextColorRes(viewHolder.timestampView, R.color.text_type_info_incoming)
                        setTextColorRes(viewHolder.deliveryView, R.color.text_type_info_incoming)
                    }
                    // Passing the caption's emptiness picks the media icon variants for photos
                    // without text.
                    if (conversationEntity.direction === Direction.OUTGOING) {
                        viewHolder.statusIcon?.setImageResource(
                            iconResForStatus(
                                conversationEntity.readState,
                                TextUtils.isEmpty(conversationEntity.title)
                            )
                        )
                        viewHolder.secondaryIcon?.setImageResource(
                            iconResForStatus(
                                conversationEntity.readState,
                                TextUtils.isEmpty(conversationEntity.title)
                            )
                        )
                        // This cast is not wrapped in its own try. If it fails, the outer catch
                        // skips the video icon and image loading for this row.
                        if (AppStateManager.getInstance().isPremium) {
                            (viewHolder.bubbleLayout2?.background as GradientDrawable)
                                .setColor(ContextCompat.getColor(context, R.color.audio_bg_color_right))
                        }
                    } else {
                        if (AppStateManager.getInstance().isPremium) {
                            (viewHolder.bubbleLayout2?.background as GradientDrawable)
                                .setColor(ContextCompat.getColor(context, R.color.audio_bg_color_left))
                        }
                    }
                    // Reset on every bind so a recycled holder does not keep the video marker.
                    if (conversationEntity.type !== MessageType.VIDEO) {
                        viewHolder.videoIcon?.visibility = View.GONE
                    } else {
                        viewHolder.videoIcon?.visibility = View.VISIBLE
                    }
                    // A null content shows defaultIcon. Otherwise the file is resolved under the
                    // adapter's contactId and loaded by Glide with the memory cache skipped, so
                    // each bind decodes the image again.
                    if (conversationEntity.content != null) {
                        val photoView = viewHolder.photoView
                        if (photoView != null) {
                            try {
                                val resolveFilePath: String? = MediaCache.resolveFilePath(
                                    context, conversationEntity.content,
                                    contactId.toString(), MediaCache.ImageCache.MediaType.MEDIA, false
                                )
                                // A null resolved path makes the File constructor throw; that
                                // exception is swallowed and the view keeps whatever image it had
                                // before.
                                Glide.with(context).load(File(resolveFilePath)).apply(
                                    RequestOptions()
                                        .skipMemoryCache(true).centerCrop()
                                ).into(photoView)
                            } catch (e: Exception) {
                                // ignore
                            }
                        }
                    } else {
                        viewHolder.photoView?.setImageResource(defaultIcon)
                    }

                    // Stores the entity on the image itself, since the image view has its own
                    // click listeners separate from the row root's tag.
                    viewHolder.photoView?.setTag(R.id.conversation, conversationEntity)
                } else if (viewHolder is DateViewHolder) {
                    // Only the date row at position 0 shows the encryption notice container; later
                    // date rows hide it.
                    if (position == 0) {
                        viewHolder.dateContainer?.visibility = View.VISIBLE
                        setEncryptionNotice(context, viewHolder.dateLayout)
                    } else {
                        viewHolder.dateContainer?.visibility = View.GONE
                    }
                    // A TEXT row shows its title as the date label; any other type formats the
                    // row's date through AppUtils.formatDate.
                    val str4 = if (conversationEntity.type === MessageType.TEXT) conversationEntity.title
                    else AppUtils.formatDate(context, conversationEntity.date, true)
                    viewHolder.dateText?.text = str4
                } else if (viewHolder is FavouriteViewHolder) {
                    // The mode value from AppStateManager is passed straight through as the tint.
                    DisplayUtils.tintSrcIn(
                        viewHolder.favouriteIcon,
                        AppStateManager.getInstance().mode
                    )
                } else if (viewHolder is CallViewHolder) {
                    // Each of the three call directions sets its own label, icon, background and
                    // arrow angle. Any other direction leaves those views as a previous binding
                    // set them.
                    if (conversationEntity.direction === Direction.MISSED_CALL) {
                        val str5: String = if (conversationEntity.type === MessageType.VIDEO_CALL) context.getString(
                            R.string.conversation_missed_video_call
                        ) else context.getString(R.string.conversation_missed_call)
                        viewHolder.audioLabel?.text = str5
                        viewHolder.iconView?.setBackgroundResource(R.drawable.record_call_icon)
                        viewHolder.callBackground?.setBackgroundResource(R.drawable.record_call_background)
                        viewHolder.arrowView?.rotation = -45.0f
                    } else if (conversationEntity.direction === Direction.INCOMING_CALL) {
                        val str2: String = if (conversationEntity.type === MessageType.VIDEO_CALL) context.getString(
                            R.string.conversation_incoming_video_call
                        ) else context.getString(R.string.conversation_incoming_call)
                        // The label is followed directly by the duration in parentheses with no
                        // space, for example a label "Call" and a duration "1:05" give
                        // "Call(1:05)".
                        val str3: String =
                            String.format("%s(%s)", *arrayOf(str2, conversationEntity.duration))
                        viewHolder.audioLabel?.text = str3
                        viewHolder.iconView?.setBackgroundResource(R.drawable.record_call_incoming_icon)
                        viewHolder.callBackground?.setBackgroundResource(R.drawable.record_call_incoming_background)
                        viewHolder.arrowView?.rotation = -45.0f
                    } else if (conversationEntity.direction === Direction.OUTGOING_CALL) {
                        val str2: String = if (conversationEntity.type === MessageType.VIDEO_CALL) context.getString(
                            R.string.conversation_outgoing_video_call
                        ) else context.getString(R.string.conversation_outgoing_call)
                        val str3: String =
                            String.format("%s(%s)", *arrayOf(str2, conversationEntity.duration))
                        viewHolder.audioLabel?.text = str3
                        viewHolder.iconView?.setBackgroundResource(R.drawable.record_call_incoming_icon)
                        viewHolder.callBackground?.setBackgroundResource(R.drawable.record_call_incoming_background)
                        // Outgoing arrows are turned 180 degrees from the -45 used by missed and
                        // incoming calls, so they point the other way.
                        viewHolder.arrowView?.rotation = 135.0f
                    }
                    // Calls AppUtils.formatTime directly, so the null-date guard in the formatTime
                    // wrapper does not apply here.
                    viewHolder.timeView?.text = AppUtils.formatTime(conversationEntity.date)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // Set outside the try, so every root carries its entity and position even when binding
            // failed partway.
            viewHolder.itemView.setTag(R.id.conversation, conversationEntity)
            viewHolder.itemView.setTag(R.id.position, position)
        }
    }

    /**
     * Rows are inflated with the list as parent, so each root keeps its layout_* attributes. Any
     * view type not matched here, including a non-call row whose direction is a call direction,
     * becomes a date row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The ordinals of INCOMING and OUTGOING select the plain message layouts; both use
        // AudioViewHolder, whether the row is audio or text. Every branch attaches the click and
        // long-click listeners to the root view.
        return if (viewType == Direction.INCOMING.ordinal) {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_incoming, parent, false)
            inflate.setOnClickListener(clickListener)
            inflate.setOnLongClickListener(longClickListener)
            AudioViewHolder(inflate, clickListener, longClickListener)
        } else if (viewType == Direction.OUTGOING.ordinal) {
            val inflate2 = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_outgoing, parent, false)
            inflate2.setOnClickListener(clickListener)
            inflate2.setOnLongClickListener(longClickListener)
            AudioViewHolder(inflate2, clickListener, longClickListener)
        } else if (viewType == VIEW_TYPE_INCOMING_MEDIA) {
            val inflate3 = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_incoming_media, parent, false)
            inflate3.setOnLongClickListener(longClickListener)
            inflate3.setOnClickListener(clickListener)
            MediaViewHolder(inflate3, clickListener, longClickListener)
        } else if (viewType == VIEW_TYPE_OUTGOING_MEDIA) {
            val inflate4 = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_outgoing_media, parent, false)
            inflate4.setOnLongClickListener(longClickListener)
            inflate4.setOnClickListener(clickListener)
            MediaViewHolder(inflate4, clickListener, longClickListener)
        } else if (viewType == VIEW_TYPE_CALL) {
            val inflate5 = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_call, parent, false)
            inflate5.setOnLongClickListener(longClickListener)
            inflate5.setOnClickListener(clickListener)
            // Call and favourite holders take no listeners themselves; only their root views get
            // them here.
            CallViewHolder(inflate5)
        } else if (viewType == VIEW_TYPE_INCOMING_FAVOURITE) {
            val inflate6 = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_incoming_favourite, parent, false)
            inflate6.setOnLongClickListener(longClickListener)
            inflate6.setOnClickListener(clickListener)
            FavouriteViewHolder(inflate6)
        } else if (viewType == VIEW_TYPE_OUTGOING_FAVOURITE) {
            val inflate7 = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_outgoing_favourite, parent, false)
            inflate7.setOnLongClickListener(longClickListener)
            inflate7.setOnClickListener(clickListener)
            FavouriteViewHolder(inflate7)
        } else {
            val inflate8 = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_date, parent, false)
            inflate8.setOnClickListener(clickListener)
            inflate8.setOnLongClickListener(longClickListener)
            DateViewHolder(inflate8)
        }
    }

    /**
     * When the recycled holder is the one showing playback, its icon is reset and the reference
     * dropped; the player keeps running. A recycled holder can report -1 as its position, which
     * also equals playingPosition when nothing plays, and then resetPlayIcon gets null and does
     * nothing.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        if (viewHolder is AudioViewHolder && playingPosition == viewHolder.getAdapterPosition()) {
            resetPlayIcon(playingHolder)
            playingHolder = null
        }
    }

    /**
     * Resets the icon and releases the player but keeps playingPosition and playingHolder. A later
     * bind of that position therefore shows play, because isPlaying is now false.
     */
    fun resetPlayback() {
        try {
            if (playingHolder != null) {
                resetPlayIcon(playingHolder)
            }
            releasePlayer()
        } catch (unused: Exception) {
        }
    }

    /**
     * A null contact keeps every previous value. Nothing is refreshed here, so rows already bound
     * keep their old avatars until they are bound again.
     */
    fun bindContact(contactEntity: ContactEntity?) {
        if (contactEntity != null) {
            contactId = contactEntity.entityId
            isGroup = contactEntity.isGroup
            groupImageUrl = contactEntity.profilePic
            displayName = contactEntity.name
            showAvatar = contactEntity.male
        }
    }

    /**
     * Looks up the views shared by message layouts; any of them is null when a layout lacks that
     * id, and every use is null-safe. Premium theming is applied once when the holder is created,
     * so a later change of the premium flag only affects holders created afterwards.
     */
    abstract inner class BaseMessageViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val avatarView: ImageView? = view.findViewById(R.id.iv_avatar)
        val headerView: TextView? = view.findViewById(R.id.lbl_title_desc)
        private val actionView: TextView? = view.findViewById(R.id.btn_invisibility_mode)
        val nameView: TextView? = view.findViewById(R.id.conversation_sticker_image)
        val senderView: TextView? = view.findViewById(R.id.name_input_layout)
        val timestampView: TextView? = view.findViewById(R.id.product_type_textview)
        val deliveryView: TextView? = view.findViewById(R.id.product_type_notification)
        val statusIcon: ImageView? = view.findViewById(R.id.product_detail_container)
        val secondaryIcon: ImageView? = view.findViewById(R.id.product_gender_textview)
        val bubbleLayout: RelativeLayout? = view.findViewById(R.id.layout_call_duration)
        val messageView: TextView? = view.findViewById(R.id.location_description)

        init {
            actionView?.setOnClickListener(clickListener)
            if (AppStateManager.getInstance().isPremium) {
                val context2 = view.context
                val colorPrimary = AppUtils.getColorPrimary(context2)
                val color = AppUtils.getColorSecondary(context2)
                DisplayUtils.tintMultiply(view.findViewById<ImageView>(R.id.title), colorPrimary)
                nameView?.setBackgroundColor(color)
                // The int -1 as an ARGB color is opaque white.
                messageView?.setTextColor(-1)
            }
        }
    }

    /**
     * Acts as its own click listener so a tap on the play button can reach the adapter's shared
     * player state.
     */
    inner class AudioViewHolder : BaseMessageViewHolder, View.OnClickListener {
        var outerLayout: RelativeLayout? = null
            private set
        var innerLayout: RelativeLayout? = null
            private set
        var audioLabel: TextView? = null
            private set
        var playButton: ImageView? = null
            private set
        var visualizer: VisualizerView? = null
            private set

        /**
         * Finds the player views; on layouts without them the properties stay null and the audio
         * steps in onBindViewHolder do nothing.
         */
        constructor(view: View) : super(view) {
            this.outerLayout = view.findViewById(R.id.text_group)
            this.innerLayout = view.findViewById(R.id.incoming_messages_barrier)
            this.audioLabel = view.findViewById(R.id.call_date_time)
            this.playButton = view.findViewById(R.id.btn_turn_on)
            this.visualizer = view.findViewById(R.id.bottom)
        }

        /**
         * Wires only the play button to this holder; the row root already has the shared listeners
         * from onCreateViewHolder.
         */
        constructor(
            view: View,
            onClickListener: View.OnClickListener,
            onLongClickListener: View.OnLongClickListener
        ) : this(view) {
            playButton?.setOnClickListener(this)
        }

        /**
         * Tapping a different row resets the old holder's icon, releases its player, then claims
         * the playback state for this position. Tapping the playing row pauses it. Tapping it
         * while paused prepares it again through prepareMedia, which releases the paused player
         * and starts over. For example, tapping row 5 while row 2 plays switches the pause icon
         * from row 2 to row 5 once preparation finishes.
         */
        override fun onClick(view: View?) {
            if (view != null && view.id == R.id.btn_turn_on) {
                try {
                    var playImage = false
                    if (adapterPosition == playingPosition) {
                        if (isPlaying) {
                            mediaPlayer?.pause()
                        } else {
                            playImage = true
                        }
                    } else {
                        if (mediaPlayer != null) {
                            if (playingHolder != null) {
                                resetPlayIcon(playingHolder)
                            }
                            releasePlayer()
                        }
                        playingHolder = this
                        playingPosition = adapterPosition
                        playImage = true
                    }
                    val conversation: List<ConversationEntity>? = conversations
                    // The bounds check guards against a -1 adapterPosition from a holder that is
                    // no longer bound, and against a list that has shrunk.
                    if (playImage && conversation != null && playingPosition >= 0 && playingPosition <
                        conversation.size) {
                        val conversationEntity = conversation[playingPosition]

                        if (!TextUtils.isEmpty(conversationEntity.content) && prepareMedia(
                                view.context,
                                conversationEntity
                            )
                        ) {
                            playingHolder = this
                        }
                    }
                    // Runs right after prepareAsync, while the player is not yet playing, so a new
                    // clip shows pause only once onMediaPrepared calls this again.
                    updatePlayIcon()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * With premium, both texts turn opaque white (-1) and the container gets audio_date_bg once,
     * when the holder is created.
     */
    inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateText: TextView?
        val dateLayout: TextView?
        val dateContainer: RelativeLayout?

        init {
            this.dateText = view.findViewById(R.id.toolbar_title)
            this.dateLayout = view.findViewById(R.id.title_container)
            this.dateContainer = view.findViewById(R.id.payment_option_container)
            if (AppStateManager.getInstance().isPremium) {
                dateText?.setTextColor(-1)
                dateLayout?.setTextColor(-1)
                dateContainer?.setBackgroundResource(R.drawable.audio_date_bg)
            }
        }
    }

    /**
     * Adds the photo, video marker and bubble container on top of the shared message views. The
     * bubble container's background is recolored during bind for premium users.
     */
    inner class MediaViewHolder : BaseMessageViewHolder {
        var photoView: ImageView? = null
            private set
        var videoIcon: ImageView? = null
            private set
        var bubbleLayout2: RelativeLayout? = null
            private set

        constructor(
            view: View,
            onClickListener: View.OnClickListener,
            onLongClickListener: View.OnLongClickListener
        ) : super(view) {
            this.photoView = view.findViewById(R.id.ivImage)
            this.videoIcon = view.findViewById(R.id.icon)
            this.bubbleLayout2 = view.findViewById(R.id.location_container)
            // The photo gets the same listeners as the row root, and every photo shares one
            // transition name for shared-element transitions.
            photoView?.let {
                it.setOnClickListener(onClickListener)
                it.setOnLongClickListener(onLongClickListener)
                ViewCompat.setTransitionName(
                    it,
                    "transition_name_conversation_image"
                )
            }
        }
    }

    /**
     * Only the icon is looked up here; the tint is applied on every bind.
     */
    inner class FavouriteViewHolder(view: View) :
        BaseMessageViewHolder(view) {
        var favouriteIcon: ImageView? = null
            private set

        init {
            this.favouriteIcon = view.findViewById(R.id.global_visibility_icon)
        }
    }

    /**
     * Holds the views of a call record row. Labels, icons and rotation all come from
     * onBindViewHolder according to the call direction.
     */
    inner class CallViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val callBackground: RelativeLayout?
        val arrowView: ImageView?
        val iconView: ImageView?
        val audioLabel: TextView?
        val timeView: TextView?

        init {
            this.callBackground = view.findViewById(R.id.search_filter)
            this.arrowView = view.findViewById(R.id.iv_call_arrow)
            this.iconView = view.findViewById(R.id.iv_call_icon)
            this.audioLabel = view.findViewById(R.id.btn_accept)
            this.timeView = view.findViewById(R.id.tv_call_time)
        }
    }

    /**
     * These view-type values sit apart from the Direction ordinals that getItemViewType returns
     * for plain message rows; onCreateViewHolder sends any other value to a date row.
     */
    companion object {
        private const val VIEW_TYPE_INCOMING_MEDIA: Int = 51
        private const val VIEW_TYPE_OUTGOING_FAVOURITE: Int = 52
        private const val VIEW_TYPE_INCOMING_FAVOURITE: Int = 53
        private const val VIEW_TYPE_CALL: Int = 54
        private const val VIEW_TYPE_OUTGOING_MEDIA: Int = 50
    }
}
