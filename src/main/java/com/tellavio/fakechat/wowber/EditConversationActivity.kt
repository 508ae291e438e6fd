/*
 * Edits a single chat message and writes the changes back to the database. The message and its
 * neighbours come from intent extras, or an auto conversation is observed by id through DBHelper;
 * populateViews then fills the views from the entity. Radio groups, the time picker, the member
 * and liked-by dialogs and the media picker store their results in editCalendar,
 * selectedGroupMember and mediaFileName. On save, saveConversation copies that state into the
 * entity, recomputes isExtended against the previous and next messages and writes them, or deletes
 * a text message left empty. A picked file that is never saved is deleted on back.
 */
package com.tellavio.fakechat.wowber

import android.app.Activity
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tellavio.fakechat.wowber.dialogs.GroupMembersDialog
import com.tellavio.fakechat.wowber.dialogs.LikedByDialog
import com.tellavio.fakechat.wowber.dialogs.ThemedTimePickerDialog
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.Direction
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.MessageType
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.ReadState
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.ScrollableCustomEditText
import java.io.File
import java.util.Calendar

class EditConversationActivity : BannerActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, GroupMembersDialog.MemberSelectListener, LikedByDialog.LikedByListener, TimePickerDialog.OnTimeSetListener {

    /**
     * The entity under edit, taken from the CONVERSATION extra or from the observer in
     * loadConversation; when it ends up null the activity finishes.
     */
    private var conversation: ConversationEntity? = null
    /**
     * Created in populateViews from the entity's date. onTimeSet changes only its hour and minute,
     * and saveConversation writes its time back to the entity.
     */
    private var editCalendar: Calendar? = null
    /**
     * Name of a file picked in this session and not yet saved. A newer pick deletes the previous
     * one, back deletes it, and save makes it the content of an image or video message.
     */
    private var mediaFileName: String? = null
    private var isGroup: Boolean = false
    /**
     * When true the direction and time controls are hidden, and save writes through
     * AutoConversationDatabase, but only if the entity is an AutoConversationEntity.
     */
    private var isAutoConversation: Boolean = false
    /**
     * The neighbouring messages are used only to recompute isExtended when saving.
     */
    private var previousConversation: ConversationEntity? = null
    private var nextConversation: ConversationEntity? = null

    /**
     * Set on the first Save tap, so a later tap skips the interstitial and calls saveConversation
     * directly.
     */
    private var isSaving: Boolean = false
    /**
     * Read from the GROUP_MEMBER extra only for groups, or set by GroupMembersDialog.
     */
    private var selectedGroupMember: GroupMemberEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_conversation)
        // -1 means no id was given. An id is read only when no CONVERSATION parcel is present, so
        // the parcel takes precedence.
        var conversationId: Long = -1
        val intent = intent
        if (intent != null) {
            if (intent.hasExtra("CONVERSATION")) {
                conversation = intent.getParcelableExtra("CONVERSATION")
            } else if (intent.hasExtra("CONVERSATION_ID")) {
                conversationId = intent.getLongExtra("CONVERSATION_ID", -1)
            }
            if (intent.hasExtra("PREV_CONVERSATION")) {
                previousConversation = intent.getParcelableExtra("PREV_CONVERSATION")
            }
            if (intent.hasExtra("NEXT_CONVERSATION")) {
                nextConversation = intent.getParcelableExtra("NEXT_CONVERSATION")
            }
            if (intent.hasExtra("IS_GROUP")) {
                isGroup = intent.getBooleanExtra("IS_GROUP", false)
            }
            if (intent.hasExtra("IS_AUTO_CONVERSATION")) {
                isAutoConversation = intent.getBooleanExtra("IS_AUTO_CONVERSATION", false)
            }
            if (isGroup && intent.hasExtra("GROUP_MEMBER")) {
                selectedGroupMember = intent.getParcelableExtra("GROUP_MEMBER")
            }
        }
        // The id path binds asynchronously once the database emits. The parcel path binds at once,
        // and with neither the screen logs and closes.
        if (conversationId != -1L) {
            loadConversation(conversationId)
        } else {
            if (conversation != null) {
                bindClickListeners()
                populateViews()
            } else {
                AppLogger.resolveText(applicationContext, "Cannot edit empty conversationEntity...")
                finish()
            }
        }
    }

    /**
     * Hidden buttons keep the checked state set in populateViews, so an auto conversation still
     * saves its original direction through selectedSender.
     */
    private fun bindClickListeners() {
        findViewById<View>(R.id.ibDelete).setOnClickListener(this)
        findViewById<View>(R.id.ibBack).setOnClickListener(this)
        findViewById<View>(R.id.ibSave).setOnClickListener(this)
        findViewById<View>(R.id.rlEditLike).setOnClickListener(this)
        findViewById<View>(R.id.btChangeTime).setOnClickListener(this)
        findViewById<View>(R.id.tvSelectedGroupMemberName).setOnClickListener(this)

        if (isAutoConversation) {
            findViewById<View>(R.id.rbIncoming).visibility = View.GONE
            findViewById<View>(R.id.rbOutgoing).visibility = View.GONE
            findViewById<View>(R.id.rlTimeContainer).visibility = View.GONE
        }
    }

    /**
     * Each emission rebinds the listeners and runs populateViews again; an emission of null closes
     * the screen.
     */
    private fun loadConversation(conversationId: Long) {
        DBHelper.AutoConversationDatabase.getAutoConversation(conversationId, applicationContext).observe(this, androidx.lifecycle.Observer {
            conversation = it
            if (conversation == null) {
                finish()
                return@Observer
            } else {
                bindClickListeners()
                populateViews()
            }
        })
    }

    private fun populateViews() {
        // Defaults to the current time when the entity has no date.
        editCalendar = Calendar.getInstance()
        if (conversation?.date != null) {
            editCalendar!!.time = conversation!!.date
        }

        val tvEditTime = findViewById<TextView>(R.id.tvEditTime)
        tvEditTime.text = AppUtils.formatTime(editCalendar?.time)

        if (!TextUtils.isEmpty(conversation?.title)) {
            val etMessage = findViewById<ScrollableCustomEditText>(R.id.etMessage)
            etMessage.append(conversation!!.title)
        }
        // FAVOURITE and AUDIO show a fixed icon and hide the text and like rows. IMAGE and VIDEO
        // check their radio and make the image open the media picker. GIF hides only the text, and
        // every other type hides the image container.
        when (conversation?.type) {

            MessageType.FAVOURITE -> {
                findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlImageContainer).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlEditLike).visibility = View.GONE
                val ivImage = findViewById<ImageView>(R.id.ivImage)
                ivImage.setImageResource(R.drawable.ic_favorite_border_black_24dp)
                ivImage.setColorFilter(ContextCompat.getColor(applicationContext, R.color.liked), PorterDuff.Mode.SRC_IN)
            }
            MessageType.VIDEO -> {
                val ivImage = findViewById<ImageView>(R.id.ivImage)
                ivImage.setOnClickListener(this)
                findViewById<RadioButton>(R.id.rbVideo).isChecked = true
                findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlMediaContainer).visibility = View.VISIBLE
            }

            MessageType.IMAGE -> {
                val ivImage = findViewById<ImageView>(R.id.ivImage)
                ivImage.setOnClickListener(this)
                findViewById<RadioButton>(R.id.rbImage).isChecked = true
                findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlMediaContainer).visibility = View.VISIBLE
            }
            MessageType.GIF -> {
                findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.GONE
            }

            MessageType.AUDIO -> {
                findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlImageContainer).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlEditLike).visibility = View.GONE
                val ivImage = findViewById<ImageView>(R.id.ivImage)
                ivImage.setImageResource(R.drawable.ic_voice_message_24dp)
            }
            else -> findViewById<RelativeLayout>(R.id.rlImageContainer).visibility = View.GONE
        }
        when (conversation?.direction) {
            Direction.INCOMING -> findViewById<RadioButton>(R.id.rbIncoming).isChecked = true
            Direction.OUTGOING -> findViewById<RadioButton>(R.id.rbOutgoing).isChecked = true
            else -> {}
        }

        when (conversation?.readState) {

            ReadState.SENT ->  findViewById<RadioButton>(R.id.rbSent).isChecked = true

            ReadState.DELIVERED -> findViewById<RadioButton>(R.id.rbDelivered).isChecked = true

            ReadState.SEEN -> findViewById<RadioButton>(R.id.rbSeen).isChecked = true
            else -> {}
        }
        // The listeners are attached only after the radios are restored from the entity, so
        // restoring them does not fire onCheckedChanged and open the member picker.
        findViewById<RadioGroup>(R.id.rgFrom).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rgMediaType).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rgStatus).setOnCheckedChangeListener(this)

        loadMediaPreview()
        // Reuses the liked-by callback with the entity itself to show the initial like count.
        onLikedByUpdated(0, conversation, 0)
        updateSelectedMemberView()
        applyTheme()

    }

    /**
     * Only image, GIF and video messages keep a media file name in content.
     */
    private fun loadMediaPreview() {
            when (conversation?.type) {

                MessageType.IMAGE, MessageType.GIF, MessageType.VIDEO -> {
                    loadImage(conversation!!.content)
                }
                else -> {}
            }
    }

    /**
     * Resolves the file under the contact id sub-directory. An empty path leaves the view as it
     * is, and a file that is not a valid image shows the placeholder icon.
     */
    private fun loadImage(fileName: String?) {
        val ivImage = findViewById<ImageView>(R.id.ivImage)
        val filePath = MediaCache.resolveFilePath(
                applicationContext,
                fileName,
                conversation?.contactId.toString(),
                MediaCache.ImageCache.MediaType.MEDIA,
                false)
        if (!TextUtils.isEmpty(filePath)) {
            if (!MediaCache.isValidImageFile(filePath!!)) {
                ivImage.setImageResource(R.drawable.ic_image_24dp)
                return
            }

            // Glide failures are caught and printed, so a broken file does not end the screen.
            try {
                val options = RequestOptions().skipMemoryCache(true).placeholder(R.drawable.ic_image_24dp).centerCrop()
                Glide.with(ivImage.context).load(File(filePath!!)).apply(options).into(ivImage)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onClick(view: View) {
        // The keyboard is hidden before any action, so dialogs and the picker open over a closed
        // keyboard.
        AppUtils.hideKeyboard(this, view)
        when (view.id) {
            R.id.ibDelete -> confirmDelete()
            R.id.ibBack -> onBackPressed()
            R.id.ibSave -> {
                // Only the first tap asks AdHelper for an interstitial. When it reports one shown,
                // saveConversation is not called from this handler; otherwise the save runs
                // immediately.
                var isInterstitialShown = false
                if (!isSaving) {
                    isSaving = true
                    isInterstitialShown = AdHelper.showInterstitial(this)
                }
                if (!isInterstitialShown) {
                  saveConversation()
                }

            }
            R.id.rlEditLike -> if (conversation != null) {
                val likedByDialog = LikedByDialog.create(1, conversation!!, 0, isGroup, this)
                likedByDialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
            }
            R.id.btChangeTime -> {
                // Falls back to the current time when populateViews has not run, and the picker
                // uses 24-hour mode.
                var calendar = editCalendar
                if (calendar == null) {
                    calendar = Calendar.getInstance()
                }
                val timePickerDialog = ThemedTimePickerDialog(this, this,
                        calendar!![Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)
                timePickerDialog.show()
            }
            R.id.ivImage -> {
                ActivityNavigator.openMediaPicker(this, getMediaBundle())
            }
            R.id.tvSelectedGroupMemberName -> {
                // The member label opens the picker only for incoming messages in a group.
                if (isGroup && findViewById<RadioButton>(R.id.rbIncoming).isChecked) {
                    showMemberPicker()
                }
            }
        }
    }

    /**
     * The dialog is not cancelable, so it must be closed through a selection.
     */
    private fun showMemberPicker() {
        if (conversation != null) {
            val groupMembersDialog = GroupMembersDialog.create(1, conversation!!, false, this)
            groupMembersDialog.isCancelable = false
            groupMembersDialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
        }
    }

    private fun confirmDelete() {
        AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.delete_conversation)
                .setMessage(R.string.delete_message)
                .setPositiveButton(R.string.yes_upper) { _, _ -> deleteCurrentConversation() }
                .setNegativeButton(R.string.no) { _, _ -> }
                .show()
    }

    /**
     * The order matters: the new type is settled before the media check, because whether the
     * content is replaced depends on that new type.
     */
    private fun saveConversation() {
        if (conversation != null) {
            // A text message left empty is deleted instead of saved
            if (conversation!!.type == MessageType.TEXT && TextUtils.isEmpty(findViewById<ScrollableCustomEditText>(R.id.etMessage).text.toString())) {
                deleteCurrentConversation()
                return
            }
            conversation!!.title = findViewById<ScrollableCustomEditText>(R.id.etMessage).text.toString()
            conversation!!.direction = selectedSender
            conversation!!.date = editCalendar?.time

            // FAVOURITE and AUDIO keep their type whatever the media radios show.
            if (conversation!!.type != MessageType.FAVOURITE && conversation!!.type != MessageType.AUDIO) {
                conversation!!.type = selectedMediaType
            }
            // The old file is deleted from disk only when a new file was picked for an image or
            // video; otherwise content is left as it was.
            if ((conversation!!.type == MessageType.VIDEO || conversation!!.type == MessageType.IMAGE) && mediaFileName != null) {
                if (conversation!!.content != null) {
                    MediaCache.deleteFileFromDir(
                            applicationContext,
                            conversation!!.content!!,
                            conversation!!.contactId.toString(),
                            MediaCache.ImageCache.MediaType.MEDIA)
                }
                conversation!!.content = mediaFileName
            }
            // For group messages groupMemberId holds the chosen member's id when incoming and -1 when
            // outgoing. An incoming message with no member chosen keeps its old value.
            if (isGroup && conversation!!.direction == Direction.INCOMING && selectedGroupMember != null) {
                conversation!!.groupMemberId = selectedGroupMember!!.id
            } else if (isGroup && conversation!!.direction != Direction.INCOMING) {
                conversation!!.groupMemberId = -1
            }

            // The first checked status radio wins, and SEEN is used when none of the first two is
            // checked.
            when (true) {
                findViewById<RadioButton>(R.id.rbSent).isChecked -> {
                    conversation!!.readState = ReadState.SENT
                }
                findViewById<RadioButton>(R.id.rbDelivered).isChecked -> {
                    conversation!!.readState = ReadState.DELIVERED
                }
                else -> {
                    conversation!!.readState = ReadState.SEEN

                }
            }

            // A message is extended when it has the same direction as the one before it. Example:
            // previous OUTGOING, this changed to INCOMING and next INCOMING gives this false and
            // next true. The next message is written in the same batch.
            if (!isAutoConversation) {
                val conversations = ArrayList<ConversationEntity>()
                if (previousConversation != null) {
                    conversation!!.isExtended = conversation!!.direction == previousConversation!!.direction
                }
                if (nextConversation != null) {
                    nextConversation!!.isExtended = if (conversation!!.direction != nextConversation!!.direction) false else true
                    conversations.add(nextConversation!!)
                }
                conversations.add(conversation!!)
                // The result is set before the write is started and before finish at the end.
                setResult(Activity.RESULT_OK)
                DBHelper.updateConversations(applicationContext, conversations)
            } else if (conversation is AutoConversationEntity) {
                val autoConversations = ArrayList<AutoConversationEntity>()
                autoConversations.add(conversation as AutoConversationEntity)
                setResult(Activity.RESULT_OK)
                DBHelper.AutoConversationDatabase.updateAutoConversations(applicationContext, autoConversations)
            }
        }
        // Reached on every path that does not return early, including a null entity.
        finish()
    }

    /**
     * Auto entities are removed by entityId; regular messages are removed as a one-item list.
     */
    private fun deleteCurrentConversation() {
        if (conversation != null) {
            val conversations = ArrayList<ConversationEntity>()
            conversations.add(conversation!!)
            if (conversation is AutoConversationEntity) {
                DBHelper.AutoConversationDatabase.removeAutoConversationById(applicationContext, (conversation as AutoConversationEntity).entityId)
            } else {
                DBHelper.removeConversations(applicationContext, conversations)
            }
        }
        finish()
    }

    /**
     * Only the unsaved pick is deleted here; the file already in the entity's content is
     * untouched.
     */
    override fun onBackPressed() {
        if (mediaFileName != null) {
            MediaCache.deleteFileFromDir(
                    applicationContext,
                    mediaFileName!!,
                    conversation?.contactId.toString(),
                    MediaCache.ImageCache.MediaType.MEDIA)
        }
        super.onBackPressed()
    }

    /**
     * Any state other than incoming being checked, including none checked, gives OUTGOING, so the
     * value is never null despite its type.
     */
    private val selectedSender: Direction?
        get() {
            return if (findViewById<RadioButton>(R.id.rbIncoming).isChecked) Direction.INCOMING else Direction.OUTGOING
        }

    /**
     * GIF and STICKER keep their own type. Otherwise the media radios choose IMAGE or VIDEO, with
     * TEXT as the fallback; for example a TEXT message with rbImage checked becomes IMAGE. It
     * needs a non-null conversation.
     */
    private val selectedMediaType: MessageType?
        get() {
            var type: MessageType? = MessageType.TEXT
            if (conversation!!.type === MessageType.GIF || conversation!!.type === MessageType.STICKER) {
                type = conversation!!.type
            } else if (findViewById<RadioButton>(R.id.rbImage).isChecked) {
                type = MessageType.IMAGE
            } else if (findViewById<RadioButton>(R.id.rbVideo).isChecked) {
                type = MessageType.VIDEO
            }
            return type
        }

    /**
     * Only premium users get the primary-colour background with white text and icons; other users
     * keep the layout's colours.
     */
    private fun applyTheme() {
        if (AppStateManager.getInstance().isPremium) {
            val colorPrimary = AppUtils.getColorPrimary(applicationContext)
            findViewById<RelativeLayout>(R.id.rootView).setBackgroundColor(colorPrimary)
            findViewById<RelativeLayout>(R.id.rlTaskBar).setBackgroundColor(colorPrimary)
            DisplayUtils.tintSrcIn(findViewById<ImageButton>(R.id.ibBack), Color.WHITE)
            findViewById<TextView>(R.id.tvTitle).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.ibSave).setTextColor(Color.WHITE)
            DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ibDelete), Color.WHITE)
            findViewById<ScrollableCustomEditText>(R.id.etMessage).setTextColor(Color.WHITE)
            findViewById<RadioButton>(R.id.rbImage).setTextColor(Color.WHITE)
            findViewById<RadioButton>(R.id.rbVideo).setTextColor(Color.WHITE)
            findViewById<RadioButton>(R.id.rbOutgoing).setTextColor(Color.WHITE)
            findViewById<RadioButton>(R.id.rbIncoming).setTextColor(Color.WHITE)
            findViewById<RadioButton>(R.id.rbSent).setTextColor(Color.WHITE)
            findViewById<RadioButton>(R.id.rbDelivered).setTextColor(Color.WHITE)
            findViewById<RadioButton>(R.id.rbSeen).setTextColor(Color.WHITE)
            findViewById<CardView>(R.id.cardView).setCardBackgroundColor(colorPrimary)
            findViewById<TextView>(R.id.tvSelectedGroupMemberName).setTextColor(Color.WHITE)
        }
    }

    /**
     * SUB_DIR carries the contact id, the same value passed as the sub-directory to the MediaCache
     * calls in this activity.
     */
    private fun getMediaBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("SUB_DIR", conversation?.contactId.toString())
        return bundle
    }

    /**
     * A result without IMAGE_NAME changes nothing. A new name deletes the previous unsaved pick
     * before replacing it.
     */
    private fun handleMediaResult(data: Intent?) {
        val imageName = data?.getStringExtra("IMAGE_NAME")
        if (imageName != null) {
            loadImage(imageName)
            if (mediaFileName != null) {
                MediaCache.deleteFileFromDir(
                        applicationContext,
                        mediaFileName!!,
                        conversation?.contactId.toString(),
                        MediaCache.ImageCache.MediaType.MEDIA)
            }
            mediaFileName = imageName
        }
    }

    /**
     * After the permission request returns, the picker is reopened only when storage permission is
     * now granted. A MEDIA_REQUEST result with RESULT_OK is passed to handleMediaResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionManager.requestCode) {
            if (resultCode == Activity.RESULT_OK
                    && PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
                ActivityNavigator.openMediaPicker(this, getMediaBundle())
            }
        } else if (requestCode == MEDIA_REQUEST && resultCode == Activity.RESULT_OK) {
            handleMediaResult(data)
        }
    }

    /**
     * Only the direction group reacts; the media type and status radios are read when saving.
     * Switching a group message to incoming opens the member picker.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (group == findViewById<View>(R.id.rgFrom)) {
            if (isGroup && findViewById<RadioButton>(R.id.rbIncoming).isChecked) {
                showMemberPicker()
            }
        }
    }

    /**
     * Does nothing when no member is selected, so the label keeps its state from the layout.
     */
    private fun updateSelectedMemberView() {
        if (selectedGroupMember != null) {
            if (findViewById<RadioButton>(R.id.rbIncoming).isChecked) {
                findViewById<TextView>(R.id.tvSelectedGroupMemberName).text = selectedGroupMember?.name
                findViewById<TextView>(R.id.tvSelectedGroupMemberName).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvSelectedGroupMemberName).text = ""
                findViewById<TextView>(R.id.tvSelectedGroupMemberName).visibility = View.GONE
            }
        }
    }

    /**
     * Stores the member even when it is null; the position and conversation arguments are not
     * used.
     */
    override fun onMemberSelected(position: Int, selectedMember: GroupMemberEntity?, selectedConversation: ConversationEntity?) {
        selectedGroupMember = selectedMember
        updateSelectedMemberView()
    }

    /**
     * Called by LikedByDialog and once from populateViews; it only refreshes the count label.
     */
    override fun onLikedByUpdated(position: Int, updatedConversation: ConversationEntity?, itemCount: Int) {
        if (updatedConversation != null) {
            // Example: youLiked counts as one like. In a direct chat friendLiked adds one more, so
            // at most 2. In a group likedCount is added, so youLiked with likedCount 3 shows 4.
            var count = if (updatedConversation.youLiked) 1 else 0
            if (!isGroup) {
                if (updatedConversation.friendLiked)
                    count++
            } else {
                count += (updatedConversation.likedCount)
            }
            findViewById<TextView>(R.id.tvLikeCount).text = String.format(getString(R.string.likes), count)
        }
    }

    /**
     * Only the hour and minute change, so the day and seconds of the original date are kept. If
     * editCalendar is null nothing is set.
     */
    override fun onTimeSet(timePicker: TimePicker?, hourOfDay: Int, minuteOfHour: Int) {
        editCalendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
        editCalendar?.set(Calendar.MINUTE, minuteOfHour)
        val tvEditTime = findViewById<TextView>(R.id.tvEditTime)
        tvEditTime.text = AppUtils.formatTime(editCalendar?.time)
    }

    companion object {
        /**
         * Request code checked in onActivityResult for results from the media picker.
         */
        private const val MEDIA_REQUEST = 6003
    }
}
