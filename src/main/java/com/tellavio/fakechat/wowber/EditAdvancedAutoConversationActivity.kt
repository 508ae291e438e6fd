/*
 * Edits one saved advanced auto-conversation message: its text or media, its delays, and the word,
 * time or media trigger that fires it. onCreate reads the conversation id and the starting trigger
 * words, group flag and group member from the Intent, then loadConversation observes the stored
 * entity. Each value it delivers runs bindClickListeners, then populateFields, then
 * showNextTutorial, in that order. User edits stay in views and fields until saveConversation
 * copies them into the entity, writes it with the trigger-word list and closes. A chain of
 * one-time tap-target tips walks through the controls, and its progress is kept in
 * GeneralPreferences flags.
 */
package com.tellavio.fakechat.wowber

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.GroupMembersDialog
import com.tellavio.fakechat.wowber.dialogs.TimePicker
import com.tellavio.fakechat.wowber.dialogs.TimePickerDialog2
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.models.AutoConversationConfig
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.ScrollableCustomEditText
import java.io.File

/**
 * Acts as the listener for every dialog and view it opens: clicks, both radio listener kinds, the
 * two time-picker callbacks, group-member and trigger-word dialogs, and tap-target tutorial
 * events.
 */
class EditAdvancedAutoConversationActivity : BannerActivity(), View.OnClickListener,
    TimePickerDialog.OnTimeSetListener,
    RadioGroup.OnCheckedChangeListener, GroupMembersDialog.MemberSelectListener,
    CompoundButton.OnCheckedChangeListener, AppNameDialog.AppNameListener,
    TimePickerDialog2.OnTimeSetListener, TapTargetManager.TapTargetListener {

    /**
     * Media file name picked in this session but not yet saved. A newer pick or the back button
     * deletes that file, and saveConversation moves it into content.
     */
    private var imagePath: String? = null
    /**
     * Comes from the IS_GROUP extra. It decides whether the sender row is shown and whether saving
     * touches groupMemberId.
     */
    private var isGroup: Boolean = false
    /**
     * Comes from the IS_AUTO_CONVERSATION extra. When true, bindClickListeners hides
     * rlTimeContainer.
     */
    private var isAutoConversation = false
    /**
     * Starts from the GROUP_MEMBER extra, and only for groups. The member dialog replaces it, and
     * saving uses it for incoming group messages.
     */
    private var selectedGroupMember: GroupMemberEntity? = null
    /**
     * Stays null until the observer in loadConversation delivers the entity, so most calls on it
     * use ?. and do nothing before then.
     */
    private var advancedConversation: AdvancedAutoConversationEntity? = null
    /**
     * Working list of trigger words. It starts from the TRIGGER_WORDS_LIST extra, gains words in
     * onSave and loses them on removal. The save config takes it as is.
     */
    private var intentTriggerWords: ArrayList<AutoConversationTriggerWordEntity>? = null
    /**
     * Removed words that already had a positive entityId. They are deleted from the database only
     * when the user saves.
     */
    private val removedTriggerWords: ArrayList<AutoConversationTriggerWordEntity> = ArrayList()
    /**
     * Pending tutorial steps. onCreate sets each one to true when its persisted flag is not yet
     * set. showNextTutorial clears them one by one, and resetTutorialState turns all four back on.
     */
    private var showMessageDelayTutorial: Boolean = false
    private var showTypingDelayTutorial: Boolean = false
    private var showTriggerWordTutorial: Boolean = false
    private var showTriggerTimeTutorial: Boolean = false
    /**
     * Holds the picked trigger time. It starts at the current moment, and the pickers and
     * populateFields overwrite only hour, minute and second.
     */
    private val triggerTime = java.util.Calendar.getInstance()

    companion object {
        // Request code handed to the add-trigger-word dialog and matched again in onSave.
        private const val REQUEST_ADD_TRIGGER_WORD: Int = 203
    }

    /**
     * Adds one removable row to llTriggerWords and updates the add button. A null word adds
     * nothing.
     */
    private fun addTriggerWordView(triggerWord: AutoConversationTriggerWordEntity?) {
        triggerWord?.let {
            val triggerWordView =
                LayoutInflater.from(this).inflate(R.layout.single_trigger_word, null)

            val tvWord = triggerWordView.findViewById<TextView>(R.id.tvWord)
            val ivRemove = triggerWordView.findViewById<ImageView>(R.id.ivRemoveTriggerWord)
            tvWord.text = triggerWord.phrase
            // The remove icon carries both the row view and the entity, so onClick can drop the
            // row and update the lists without searching.
            ivRemove.tag = triggerWordView
            ivRemove.setTag(R.id.tag_trigger_word, triggerWord)
            ivRemove.setOnClickListener(this)
            findViewById<LinearLayout>(R.id.llTriggerWords).addView(triggerWordView)

            // Hides the add button once the rows reach the maximum. With a maximum of 3, adding
            // the third row makes childCount 3, so the button becomes GONE. onClick runs the same
            // check after a removal.
            if (findViewById<LinearLayout>(R.id.llTriggerWords).childCount >=
                AdvancedAutoConversationEntity.getMaxTriggerCount()
            ) {
                findViewById<ImageView>(R.id.addTriggerWord).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.addTriggerWord).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Removes the entity through DBHelper and closes the screen. It is used by the delete
     * confirmation and by saveConversation when a text message is left empty.
     */
    private fun deleteConversation() {
        val appContext = applicationContext
        DBHelper.AdvancedAutoConversation.removeAdvancedAutoConversation(appContext, advancedConversation)
        finish()
    }


    /**
     * Observes the stored conversation with this activity as lifecycle owner. A null value closes
     * the screen. Each non-null value replaces advancedConversation and runs the bind, fill and
     * tutorial steps.
     */
    private fun loadConversation(conversationId: Long) {
        DBHelper.AdvancedAutoConversation.getAdvancedAutoConversation(
            conversationId,
            applicationContext
        ).observe(this) { conversationEntity2 ->
            if (conversationEntity2 == null) {
                finish()
            } else {
                advancedConversation = conversationEntity2
                // bindClickListeners has to run before populateFields. populateFields checks
                // trigger radio buttons, and the listener attached earlier turns those checks into
                // the container visibility and group clearing in onCheckedChanged.
                runOnUiThread {
                    bindClickListeners()
                    populateFields()
                    showNextTutorial()
                }
            }
        }
    }

    /**
     * Maps the media-type radio buttons to a message type. Image is tested first, then video, and
     * anything else gives TEXT.
     */
    private fun getSelectedMessageType(): ConversationEntity.MessageType {
        var selectedType = ConversationEntity.MessageType.TEXT
        if (findViewById<RadioButton>(R.id.rbImage).isChecked) {
            selectedType = ConversationEntity.MessageType.IMAGE
        } else if (findViewById<RadioButton>(R.id.rbVideo).isChecked) {
            selectedType = ConversationEntity.MessageType.VIDEO
        }
        return selectedType
    }

    /**
     * Media-picker arguments. SUB_DIR is the contactId as a string, the same string
     * loadImagePreview and the delete calls use as directory. It reads "null" if the entity has
     * not loaded.
     */
    private fun buildMediaArgs(): Bundle {
        val bundle = Bundle()
        bundle.putString("SUB_DIR", advancedConversation?.contactId.toString())
        return bundle
    }

    /**
     * Opens the overflow menu through MenuBuilder and MenuPopupHelper, so setForceShowIcon can
     * show item icons. These classes are restricted API, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("RestrictedApi")
    private fun showMoreMenu(anchor: View) {
        try {
            val popupMenu = MenuBuilder(this)
            MenuInflater(this).inflate(R.menu.menu_advanced_auto_conversation, popupMenu)
            val menuHelper = MenuPopupHelper(this, popupMenu, anchor)
            menuHelper.setForceShowIcon(true)
            popupMenu.setCallback(object : MenuBuilder.Callback {
                override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                    // Only the show-tutorial item is handled. It re-arms all four steps and starts
                    // again from the first.
                    if (item.itemId == R.id.optShowTut) {
                        resetTutorialState()
                        showNextTutorial()
                        return true
                    }
                    return false
                }

                override fun onMenuModeChange(menu: MenuBuilder) {
                }
            })
            menuHelper.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Attaches this activity to the editor's buttons and trigger radios, and hides sections that
     * do not apply.
     */
    private fun bindClickListeners() {
        findViewById<RelativeLayout>(R.id.rlTriggerTimeContainer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMessageDelay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTypingDelay).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibDelete).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(this)
        findViewById<TextView>(R.id.ibSave).setOnClickListener(this)
        findViewById<ImageView>(R.id.addTriggerWord).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSelectedGroupMemberName).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibMore).setOnClickListener(this)
        // All six trigger buttons report through onCheckedChanged(CompoundButton, Boolean). That
        // method also handles the false events that clearCheck sends.
        findViewById<RadioButton>(R.id.rbTriggerByWord).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByTime).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByImage).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByVideo).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByAudio).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByMusic).setOnCheckedChangeListener(this)

        if (this.isAutoConversation) {
            findViewById<RelativeLayout>(R.id.rlTimeContainer).visibility = View.GONE
        }

        if (!this.isGroup) {
            findViewById<LinearLayout>(R.id.llMessageFromContainer).visibility = View.GONE
        }
    }

    /**
     * Shows a picked or stored media file in ivImagePreview. The name is resolved inside the
     * contact's MEDIA directory. An empty path leaves the view as it is, and a file that fails
     * isValidImageFile gets the not-supported icon.
     */
    private fun loadImagePreview(fileName: String?) {
        val cache = MediaCache
        val filePath = cache.resolveFilePath(
            applicationContext,
            fileName,
            advancedConversation?.contactId.toString(),
            MediaCache.ImageCache.MediaType.MEDIA,
            false
        )
        if (!TextUtils.isEmpty(filePath)) {
            if (!cache.isValidImageFile(filePath ?: "")) {
                val ivImagePreview = findViewById<ImageView>(R.id.ivImagePreview)
                if (ivImagePreview != null) {
                    ivImagePreview.setImageResource(R.drawable.ic_image_not_supported)
                }
                return
            }
            try {
                val ivImagePreview = findViewById<ImageView>(R.id.ivImagePreview)
                if (ivImagePreview != null) {
                    // skipMemoryCache(true) makes Glide decode the file again rather than reuse a
                    // cached bitmap. The placeholder shows until loading ends.
                    Glide.with(ivImagePreview.context)
                        .load(File(filePath))
                        .apply(
                            RequestOptions()
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.ic_image_not_supported)
                                .centerCrop()
                        )
                        .into(ivImagePreview)
                }
            } catch (th: Throwable) {
                // A load failure is only printed, and the preview keeps whatever it showed before.
                th.printStackTrace()
                return
            }

        }
    }

    /**
     * Opens the group-member picker for this conversation. The result comes back through
     * onMemberSelected. Nothing happens before the entity has loaded.
     */
    private fun showEditDialog() {
        val it = advancedConversation ?: return
        val dialog =
            GroupMembersDialog.Factory.create(1, it, false, this)
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
    }


    /**
     * Lets the user pick a message delay of 1 to 100 seconds in a NumberPicker dialog. Set writes
     * it back as "N s", and Cancel leaves the label unchanged.
     */
    private fun showMessageDelayPicker() {
        val alertBuilder = AlertDialog.Builder(this)
        val numberPicker = NumberPicker(this)
        alertBuilder.setTitle(R.string.title_pick_message_delay)
        numberPicker.minValue = 1
        numberPicker.maxValue = 100

        // Reads the current value back from the label. For "12 s", the first token "12" becomes
        // the starting picker value. A label without a leading number makes first() or toInt()
        // throw.
        val text = findViewById<TextView>(R.id.tvMessageDelay).text.toString()
        val list = text.split(" ")
        val lastIndex = list.indexOfLast { it.isNotEmpty() }
        val currentDelay = list.take(lastIndex + 1)
        numberPicker.value = currentDelay.first().toInt()


        alertBuilder.setView(numberPicker)

        alertBuilder.setPositiveButton(R.string.title_set) { _, _ ->
            findViewById<TextView>(R.id.tvMessageDelay).text = numberPicker.value.toString() + " s"
        }

        alertBuilder.setNegativeButton(R.string.button_cancel, null)
        alertBuilder.show()
    }

    /**
     * Same flow as showMessageDelayPicker, but it reads and writes tvTypingDelay.
     */
    private fun showTypingDelayPicker() {
        val alertBuilder = AlertDialog.Builder(this)
        val numberPicker = NumberPicker(this)
        alertBuilder.setTitle(R.string.title_pick_typing_delay)
        numberPicker.minValue = 1
        numberPicker.maxValue = 100

        val text: String = findViewById<TextView>(R.id.tvTypingDelay).text.toString()
        val list = text.split(" ")
        val lastIndex = list.indexOfLast { it.isNotEmpty() }
        val currentDelay = list.take(lastIndex + 1)
        numberPicker.value = currentDelay.first().toInt()

        alertBuilder.setView(numberPicker)

        alertBuilder.setPositiveButton(R.string.title_set) { _, _ ->
            findViewById<TextView>(R.id.tvTypingDelay).text =
                numberPicker.value.toString() + " s"
        }

        alertBuilder.setNegativeButton(R.string.button_cancel, null)
        alertBuilder.show()
    }

    /**
     * Asks before deleting. Only Yes reaches deleteConversation, and No and dismissing just close
     * the dialog.
     */
    private fun showDeleteConfirmation() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(true).setTitle(R.string.dialog_delete_conversation_title)
            .setMessage(R.string.confirm_delete_conversation)
            .setPositiveButton(R.string.button_yes) { _, _ -> deleteConversation() }
            .setNegativeButton(R.string.button_no) { _, _ -> }.show()
    }

    /**
     * Turns every tutorial step back on, in memory and in the persisted flags, so showNextTutorial
     * runs the whole sequence again.
     */
    private fun resetTutorialState() {
        showMessageDelayTutorial = true
        showTypingDelayTutorial = true
        showTriggerWordTutorial = true
        showTriggerTimeTutorial = true

        GeneralPreferences.getInstance().setClassFlag(
            applicationContext,
            "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_MESSAGE_DELAY",
            false
        )
        GeneralPreferences.getInstance().setClassFlag(
            applicationContext,
            "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TYPING_DURATION",
            false
        )
        GeneralPreferences.getInstance().setClassFlag(
            applicationContext,
            "TUTORIAL_ADVANCED_AUTO_CONVERSATION_ADD_TEXT",
            false
        )
        GeneralPreferences.getInstance().setClassFlag(
            applicationContext,
            "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TIME",
            false
        )
    }


    /**
     * Copies the screen into advancedConversation and persists it through config, which holds the
     * entity and trigger-word list from the moment it is built. Validation failures show a toast
     * and return, leaving the screen open and nothing written.
     */
    private fun saveConversation() {
        val config = AutoConversationConfig()
        config.conversation = this.advancedConversation
        config.triggerWords = this.intentTriggerWords

        // Checks the stored type, before the radio selection is applied further down. Saving an
        // empty text message deletes the conversation.
        if (advancedConversation?.type == ConversationEntity.MessageType.TEXT) {
            if (TextUtils.isEmpty(
                    findViewById<ScrollableCustomEditText>(R.id.etMessage).text.toString()
                )
            ) {
                deleteConversation()
                return
            }
        }

        // Buttons are tested in a fixed order, and the first checked one decides the trigger. With
        // none checked the type becomes UNDEFINED.
        if (findViewById<RadioButton>(R.id.rbTriggerByTime).isChecked)
            advancedConversation?.triggerType = AdvancedAutoConversationEntity.TriggerType.TIME
        else if (findViewById<RadioButton>(R.id.rbTriggerByWord).isChecked)
            advancedConversation?.triggerType = AdvancedAutoConversationEntity.TriggerType.WORD
        else if (findViewById<RadioButton>(R.id.rbTriggerByImage).isChecked)
            advancedConversation?.triggerType = AdvancedAutoConversationEntity.TriggerType.IMAGE
        else if (findViewById<RadioButton>(R.id.rbTriggerByVideo).isChecked)
            advancedConversation?.triggerType = AdvancedAutoConversationEntity.TriggerType.VIDEO
        else if (findViewById<RadioButton>(R.id.rbTriggerByMusic).isChecked)
            advancedConversation?.triggerType = AdvancedAutoConversationEntity.TriggerType.MUSIC
        else if (findViewById<RadioButton>(R.id.rbTriggerByAudio).isChecked)
            advancedConversation?.triggerType = AdvancedAutoConversationEntity.TriggerType.AUDIO
        else
            advancedConversation?.triggerType = AdvancedAutoConversationEntity.TriggerType.UNDEFINED

        // A word trigger needs at least one row in llTriggerWords. The views are counted, not
        // intentTriggerWords.
        if (advancedConversation?.triggerType == AdvancedAutoConversationEntity.TriggerType.WORD) {
            if (findViewById<LinearLayout>(R.id.llTriggerWords).childCount <= 0) {
                AppLogger.showToast(
                    applicationContext,
                    getString(R.string.message_add_atleast_one_word_for_auto_conversation)
                )
                return
            }
        } else if (advancedConversation?.triggerType == AdvancedAutoConversationEntity.TriggerType.TIME) {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvTriggerTime).text)) {
                AppLogger.showToast(
                    applicationContext,
                    getString(R.string.message_select_time_for_auto_conversation)
                )
                return
            } else {
                // The entity's triggerTime stores AppUtils.secondsOfDay(triggerTime). Only the
                // time-of-day fields of triggerTime are set by the pickers.
                advancedConversation?.let {
                    it.triggerTime = AppUtils.secondsOfDay(triggerTime).toLong()
                }
            }
        }

        // The title is taken from etMessage for every type, including media whose caption is
        // empty.
        advancedConversation?.title = findViewById<ScrollableCustomEditText>(R.id.etMessage).text.toString()
        // The media radio buttons only offer text, image and video, so MUSIC, AUDIO and FAVOURITE
        // keep their stored type.
        when (advancedConversation?.type) {
            ConversationEntity.MessageType.MUSIC,
            ConversationEntity.MessageType.AUDIO,
            ConversationEntity.MessageType.FAVOURITE -> {}
            else -> {
                advancedConversation?.type = getSelectedMessageType()
            }
        }

        // For video, the play time is stored as the raw text of etPlayTime, with no parsing.
        if (advancedConversation?.type == ConversationEntity.MessageType.VIDEO) {
            advancedConversation?.duration =
                findViewById<EditText>(R.id.etPlayTime).text.toString()
        }

        if (advancedConversation?.type == ConversationEntity.MessageType.VIDEO || advancedConversation?.type == ConversationEntity.MessageType.IMAGE) {
            // Only a newly picked file replaces content. The previous content file is deleted from
            // the contact's MEDIA directory first, so the old file does not linger.
            if (imagePath != null) {
                MediaCache.deleteFileFromDir(
                    applicationContext,
                    advancedConversation?.content,
                    advancedConversation?.contactId.toString(),
                    MediaCache.ImageCache.MediaType.MEDIA
                )

                advancedConversation?.content = imagePath
            }

        }

        // Delay labels have the form "N s". For example, "5 s" splits to ["5", "s"] and gives 5.
        // The message-delay label goes to messageDelay, the typing-delay label to typingDuration.
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tvMessageDelay).text.toString())) {
            advancedConversation?.let {
                val text = findViewById<TextView>(R.id.tvMessageDelay).text.toString()
                val list = text.split(" ")
                val lastIndex = list.indexOfLast { it.isNotEmpty() }
                val currentDelay = list.take(lastIndex + 1)
                it.messageDelay = currentDelay.first().toLong()
            }
        }

        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tvTypingDelay).text.toString())) {
            advancedConversation?.let {
                val text = findViewById<TextView>(R.id.tvTypingDelay).text.toString()
                val list = text.split(" ")
                val lastIndex = list.indexOfLast { it.isNotEmpty() }
                val currentDelay = list.take(lastIndex + 1)
                it.typingDuration = currentDelay.first().toLong()
            }
        }

        // For groups, an incoming message stores the selected member's id in groupMemberId, and an
        // outgoing one stores -1. Incoming with no member selected keeps the old value.
        if (isGroup) {
            if (advancedConversation?.direction == ConversationEntity.Direction.INCOMING) {
                selectedGroupMember?.let {
                    advancedConversation?.groupMemberId = it.id
                }
            } else {
                advancedConversation?.groupMemberId = -1
            }
        }

        // Removed stored words are deleted before the conversation and the remaining words are
        // written.
        if (removedTriggerWords.isNotEmpty())
            DBHelper.TriggerWordRepository.deleteAutoTriggerWords(applicationContext, removedTriggerWords)
        DBHelper.AdvancedAutoConversation.addAdvancedAutoConversationData(applicationContext, config)

        // Closing here skips onBackPressed, so the newly picked file that is now in content is
        // kept.
        finish()
    }


    /**
     * Shows or hides the preview, the message box and the favourite icon to match the stored type.
     * Types not listed leave the views as they are.
     */
    private fun updateMediaVisibility() {
        when (advancedConversation?.type) {
            ConversationEntity.MessageType.VIDEO,
            ConversationEntity.MessageType.IMAGE -> {
                findViewById<RelativeLayout>(R.id.rlImagePreview).visibility = View.VISIBLE
                if (!TextUtils.isEmpty(advancedConversation?.title)) {
                    findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility =
                        View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.GONE
                }
                loadImagePreview(advancedConversation?.content)
            }

            ConversationEntity.MessageType.TEXT -> {
                findViewById<RelativeLayout>(R.id.rlImagePreview).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.VISIBLE
            }

            // Audio reuses ivFavourite with an audio-file icon. FAVOURITE shows the same view with
            // its layout image.
            ConversationEntity.MessageType.AUDIO -> {
                findViewById<ImageView>(R.id.ivFavourite).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlImagePreview).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.GONE
                findViewById<ImageView>(R.id.ivFavourite).setImageResource(R.drawable.ic_audio_file)
            }

            ConversationEntity.MessageType.FAVOURITE -> {
                findViewById<ImageView>(R.id.ivFavourite).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlImagePreview).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMessageContainer).visibility = View.GONE
            }

            else -> {}
        }
    }


    /**
     * Reads the tutorial flags and Intent extras, tints the status bar, then starts loading the
     * conversation. A missing CONVERSATION_ID leaves the id at -1, which reports through AppLogger
     * and calls finish().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_auto_advanced_conversation)

        // A step is pending when its persisted flag is not yet set. showNextTutorial sets the flag
        // as soon as the tip is shown.
        showMessageDelayTutorial =
            !GeneralPreferences.getInstance()
                .isClassFlagSet(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_MESSAGE_DELAY")
        showTypingDelayTutorial =
            !GeneralPreferences.getInstance()
                .isClassFlagSet(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TYPING_DURATION")
        showTriggerWordTutorial =
            !GeneralPreferences.getInstance()
                .isClassFlagSet(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_ADD_TEXT")
        showTriggerTimeTutorial =
            !GeneralPreferences.getInstance()
                .isClassFlagSet(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TIME")

        try {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for statusBarColor to take effect. Any
            // failure here is ignored, so the screen still opens.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ContextCompat.getColor(
                    applicationContext,
                    R.color.colorPrimaryDark
                )
            }

        } catch (th: Throwable) {
        }

        var advancedConversationId = -1L
        val intent = intent
        if (intent != null) {
            if (intent.hasExtra("CONVERSATION_ID")) {
                advancedConversationId = intent.getLongExtra("CONVERSATION_ID", -1)
            }
            // The words arrive in the Intent, not from the database, and they become the list that
            // saving writes back.
            if (intent.hasExtra("TRIGGER_WORDS_LIST")) {
                intentTriggerWords =
                    intent.getParcelableArrayListExtra<AutoConversationTriggerWordEntity>("TRIGGER_WORDS_LIST")
            }
            if (intent.hasExtra("IS_GROUP")) {
                isGroup = intent.getBooleanExtra("IS_GROUP", false)
            }
            if (intent.hasExtra("IS_AUTO_CONVERSATION")) {
                isAutoConversation = intent.getBooleanExtra("IS_AUTO_CONVERSATION", false)
            }
            // GROUP_MEMBER is read only for groups. For other chats selectedGroupMember stays
            // null.
            if (isGroup) {
                if (intent.hasExtra("GROUP_MEMBER")) {
                    selectedGroupMember = intent.getParcelableExtra<GroupMemberEntity>("GROUP_MEMBER")
                }
            }
        }
        if (advancedConversationId == -1L) {
            AppLogger.resolveText(
                applicationContext,
                "Cannot edit empty conversationEntity..."
            )
            finish()
        }

        loadConversation(advancedConversationId)
    }

    /**
     * Shows one tap-target tip on targetView with the given radius. This activity receives the
     * tap-target callbacks, which move the sequence on.
     */
    private fun showTutorialTip(message: String, targetView: View, radius: Int) {
        TapTargetManager.getInstance().showTapTarget(
            this,
            targetView,
            message,
            "",
            true,
            false,
            true,
            radius,
            this
        )
    }


    /**
     * Shows the first pending tip, in this order: message delay, typing delay, trigger word,
     * trigger time. Each shown step is cleared and its flag persisted. The tap-target callbacks
     * call this again, so tips follow one another.
     */
    private fun showNextTutorial() {
        if (showMessageDelayTutorial) {
            showMessageDelayTutorial = false
            GeneralPreferences.getInstance().setClassFlag(
                applicationContext,
                "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_MESSAGE_DELAY",
                true
            )
            val message = getString(R.string.instruction_set_message_repeat_count)
            val view = findViewById<TextView>(R.id.tvMessageDelay)
            showTutorialTip(message, view, 30)
        } else if (showTypingDelayTutorial) {
            showTypingDelayTutorial = false
            GeneralPreferences.getInstance().setClassFlag(
                applicationContext,
                "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TYPING_DURATION",
                true
            )
            val message = getString(R.string.instruction_set_message_typing_duration)
            val view = findViewById<TextView>(R.id.tvTypingDelay)
            showTutorialTip(message, view, 30)
        } else if (showTriggerWordTutorial && findViewById<RadioButton>(R.id.rbTriggerByWord).isChecked) {
            showTriggerWordTutorial = false
            GeneralPreferences.getInstance().setClassFlag(
                applicationContext,
                "TUTORIAL_ADVANCED_AUTO_CONVERSATION_ADD_TEXT",
                true
            )
            // The "$1" placeholder in the string resource is replaced by the maximum trigger
            // count. With a maximum of 5, "$1" becomes "5".
            val message =
                getString(R.string.click_here_to_add_trigger_texts).replace(
                    "\$1",
                    AdvancedAutoConversationEntity.getMaxTriggerCount().toString()
                )
            val view = findViewById<ImageView>(R.id.addTriggerWord)
            showTutorialTip(message, view, 30)
        } else if (showTriggerTimeTutorial) {
            // The time tip stays pending until time triggering is checked. onCheckedChanged asks
            // for it again then.
            if (findViewById<RadioButton>(R.id.rbTriggerByTime).isChecked) {
                showTriggerTimeTutorial = false
                GeneralPreferences.getInstance().setClassFlag(
                    applicationContext,
                    "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TIME",
                    true
                )
                val message = getString(R.string.instruction_set_trigger_time)
                val view = findViewById<TextView>(R.id.tvTriggerTime)
                showTutorialTip(message, view, 50)
            }
        }
    }

    /**
     * Clears rgTriggerType when primary is true, and rgTriggerType2 otherwise. The trigger buttons
     * are split across these two groups.
     */
    private fun clearTriggerTypeSelection(primary: Boolean) {
        if (primary)
            findViewById<RadioGroup>(R.id.rgTriggerType).clearCheck()
        else
            findViewById<RadioGroup>(R.id.rgTriggerType2).clearCheck()
    }

    /**
     * Shows the selected member's name in its colour. With no member selected, the label keeps its
     * current state.
     */
    private fun showSelectedGroupMember() {
        if (selectedGroupMember != null) {
            findViewById<TextView>(R.id.tvSelectedGroupMemberName).text = selectedGroupMember?.name
            // color holds the member's display colour (set from AppUtils.randomColor() when members
            // are created). Black is used when it is null.
            findViewById<TextView>(R.id.tvSelectedGroupMemberName).setTextColor(selectedGroupMember?.color ?: Color.BLACK)
            findViewById<TextView>(R.id.tvSelectedGroupMemberName).visibility = View.VISIBLE
        }
    }


    /**
     * Handles a media-picker result that carries IMAGE_NAME. It previews the new file and deletes
     * the previous unsaved pick. A result without a name changes nothing.
     */
    private fun handleImageResult(intent: Intent?) {
        val imagePath = intent?.getStringExtra("IMAGE_NAME")
        if (imagePath != null) {
            loadImagePreview(imagePath)

            // Only the earlier session pick is deleted here. The stored content file is replaced
            // only when saveConversation runs.
            if (this.imagePath != null)
                MediaCache.deleteFileFromDir(
                    applicationContext,
                    this.imagePath,
                    advancedConversation?.contactId.toString(),
                    MediaCache.ImageCache.MediaType.MEDIA
                )

            this.imagePath = imagePath
        }
    }


    /**
     * Shows the play overlay only while the video radio button is checked.
     */
    private fun updatePlayButtonVisibility() {
        if (findViewById<RadioButton>(R.id.rbVideo).isChecked) {
            findViewById<ImageView>(R.id.ibPlayVideo).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ibPlayVideo).visibility = View.GONE
        }
    }


    /**
     * Fills the views from advancedConversation. Checking radio buttons here fires listeners that
     * are already attached, so trigger containers, group clearing and tutorial prompts follow from
     * the stored values.
     */
    private fun populateFields() {
        // append adds to any text already in etMessage rather than replacing it.
        if (!TextUtils.isEmpty(advancedConversation?.title)) {
            val msg = findViewById<ScrollableCustomEditText>(R.id.etMessage)
            msg.append(advancedConversation?.title)
        }

        if (advancedConversation?.type == ConversationEntity.MessageType.IMAGE) {
            findViewById<ImageView>(R.id.ivImagePreview).setOnClickListener(this)
            findViewById<RadioButton>(R.id.rbImage).isChecked = true
        } else if (advancedConversation?.type == ConversationEntity.MessageType.VIDEO) {
            findViewById<ImageView>(R.id.ivImagePreview).setOnClickListener(this)
            findViewById<RadioButton>(R.id.rbVideo).isChecked = true
        }

        if (advancedConversation != null) {
            // Spreads the stored seconds-of-day into triggerTime. For 3723, hour = 3723/3600 = 1,
            // minute = 3723/60 % 60 = 2 and second = 3723 % 60 = 3.
            advancedConversation?.triggerTime?.let { triggerTime.set(java.util.Calendar.HOUR_OF_DAY, (it / 3600).toInt()); triggerTime.set(java.util.Calendar.MINUTE, (it / 60 % 60).toInt()); triggerTime.set(java.util.Calendar.SECOND, (it % 60).toInt()) }
            findViewById<TextView>(R.id.tvTriggerTime).text =
                AppUtils.formatDurationHms(advancedConversation?.triggerTime ?: triggerTime.timeInMillis)
        }

        // Posted so it runs after the view has been laid out. It shows the media container and the
        // play button for image or video.
        findViewById<ImageView>(R.id.ivImagePreview).post {
            if (advancedConversation?.type == ConversationEntity.MessageType.VIDEO || advancedConversation?.type == ConversationEntity.MessageType.IMAGE) {
                updatePlayButtonVisibility()
                findViewById<RelativeLayout>(R.id.rlMediaContainer).visibility = View.VISIBLE

            }
        }

        // Attached after rbImage or rbVideo is checked, so that first check does not reach
        // onCheckedChanged. The posted block above sets the play button instead.
        findViewById<RadioGroup>(R.id.rgMediaType).setOnCheckedChangeListener(this)

        // Checking the stored trigger's radio button fires onCheckedChanged. That shows the
        // matching container, or for media triggers a toast.
        when (advancedConversation?.triggerType) {
            AdvancedAutoConversationEntity.TriggerType.TIME -> {
                findViewById<RadioButton>(R.id.rbTriggerByTime).isChecked = true
            }

            AdvancedAutoConversationEntity.TriggerType.WORD -> {
                findViewById<RadioButton>(R.id.rbTriggerByWord).isChecked = true
            }

            AdvancedAutoConversationEntity.TriggerType.IMAGE -> {
                findViewById<RadioButton>(R.id.rbTriggerByImage).isChecked = true
            }

            AdvancedAutoConversationEntity.TriggerType.VIDEO -> {
                findViewById<RadioButton>(R.id.rbTriggerByVideo).isChecked = true
            }

            AdvancedAutoConversationEntity.TriggerType.MUSIC -> {
                findViewById<RadioButton>(R.id.rbTriggerByMusic).isChecked = true
            }

            AdvancedAutoConversationEntity.TriggerType.AUDIO -> {
                findViewById<RadioButton>(R.id.rbTriggerByAudio).isChecked = true
            }

            else -> {}
        }

        // Rebuilds one row per word in intentTriggerWords. The add button follows the count
        // through addTriggerWordView.
        this.intentTriggerWords?.let {
            for (triggerWord in it)
                addTriggerWordView(triggerWord)
        }
        // Delays are shown as "N s", the format the pickers and saveConversation parse back.
        findViewById<TextView>(R.id.tvTypingDelay).text = advancedConversation?.typingDuration.toString() + " s"
        findViewById<TextView>(R.id.tvMessageDelay).text = advancedConversation?.messageDelay.toString() + " s"
        updateMediaVisibility()
    }

    /**
     * Adds a trigger word typed into the dialog. The list is created on first use, and the word
     * gets a row. No entityId is set here, so removing the word later does not queue a database
     * delete.
     */
    override fun onSave(requestCode: Int, text: String, any: Any?) {
        if (requestCode == REQUEST_ADD_TRIGGER_WORD) {
            val triggerWord = AutoConversationTriggerWordEntity().apply {
                phrase = text
            }
            if (intentTriggerWords == null)
                intentTriggerWords = ArrayList()
            intentTriggerWords?.add(triggerWord)

            addTriggerWordView(triggerWord)
        }
    }

    /**
     * Writes the given members to the database through GroupMemberRepository. A null list writes
     * nothing.
     */
    fun saveGroupMembers(selectedMembers: ArrayList<GroupMemberEntity>?) {
        if (selectedMembers == null) {
            // skip saving members if no selection is available
        } else
            DBHelper.GroupMemberRepository.addGroupMembers(this.applicationContext, selectedMembers)
    }

    /**
     * Keeps the member chosen in the dialog and shows it. saveConversation stores its id for
     * incoming group messages.
     */
    override fun onMemberSelected(pos: Int, groupMember: GroupMemberEntity?, conversation: ConversationEntity?) {
        selectedGroupMember = groupMember
        showSelectedGroupMember()
    }

    /**
     * Sets hour, minute and second from the picker and shows the result as seconds of the day. For
     * 1:02:03 that is 3723 seconds.
     */
    override fun onTimeSet2(view: TimePicker?, hourOfDay: Int, minute: Int, seconds: Int) {
        triggerTime.set(java.util.Calendar.HOUR_OF_DAY, hourOfDay)
        triggerTime.set(java.util.Calendar.MINUTE, minute)
        triggerTime.set(java.util.Calendar.SECOND, seconds)
        findViewById<TextView>(R.id.tvTriggerTime).text = AppUtils.formatDurationHms(AppUtils.secondsOfDay(triggerTime).toLong())
    }


    /**
     * Handles three results: returning from the permission flow, a picked media file, and a
     * contact list to add as group members. Results without RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Returning from the permission flow opens the media picker, but only if storage access is
        // now granted.
        if (requestCode == PermissionManager.requestCode) {
            if (resultCode == RESULT_OK) {
                if (PermissionManager.getInstance().isStoragePermissionGranted(applicationContext))
                    ActivityNavigator.openMediaPicker(this@EditAdvancedAutoConversationActivity, buildMediaArgs())
            }
        } else if (requestCode == 6003) {
            if (resultCode == RESULT_OK) {
                handleImageResult(intent)
            }
        } else if (requestCode == 6016) {
            // Request 6016 carries a CONTACTS list, which is turned into group members of this
            // conversation's contact.
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    val groupMembers: ArrayList<ContactEntity>? = intent.getParcelableArrayListExtra("CONTACTS")
                    if (groupMembers != null) {
                        val groupMemberEntities = ArrayList<GroupMemberEntity>()
                        for (contact in groupMembers) {
                            val groupMemberEntity = GroupMemberEntity()
                            groupMemberEntity.name = contact.name
                            groupMemberEntity.profilePic = contact.profilePic
                            // A random colour goes into color; showSelectedGroupMember uses it as
                            // the text colour.
                            groupMemberEntity.color = AppUtils.randomColor()
                            groupMemberEntity.memberFromContactId = contact.entityId
                            // Members belong to the conversation's contact. The id is 0 if the
                            // entity has not loaded.
                            groupMemberEntity.contactId = advancedConversation?.contactId ?: 0
                            groupMemberEntities.add(groupMemberEntity)
                        }
                        saveGroupMembers(groupMemberEntities)
                    }
                }
            }
        }
    }

    /**
     * Deletes an unsaved picked file before leaving, so cancelled picks do not stay in the MEDIA
     * directory. The back button in the layout goes through here too.
     */
    override fun onBackPressed() {
        if (imagePath != null)
            MediaCache.deleteFileFromDir(
                applicationContext,
                imagePath,
                advancedConversation?.contactId.toString(),
                MediaCache.ImageCache.MediaType.MEDIA
            )

        super.onBackPressed()
    }

    /**
     * Only the media-type group is handled. It keeps the play button in step with the video
     * choice.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (group == findViewById<RadioGroup>(R.id.rgMediaType)) {
            updatePlayButtonVisibility()
        }
    }

    /**
     * Routes every click on the views registered in bindClickListeners, populateFields and
     * addTriggerWordView. The keyboard is hidden first for every click.
     */
    override fun onClick(v: View) {
        AppUtils.hideKeyboard(this, v)
        when (v.id) {
            R.id.rlTriggerTimeContainer -> {
                // The picker opens at the current clock time, not the stored trigger time. The
                // chosen value arrives in onTimeSet2.
                val calendar = java.util.Calendar.getInstance()
                val timePickerDialog = TimePickerDialog2(
                    this,
                    this,
                    calendar.get(java.util.Calendar.HOUR_OF_DAY),
                    calendar.get(java.util.Calendar.MINUTE),
                    calendar.get(java.util.Calendar.SECOND),
                    true
                )
                timePickerDialog.show()
            }
            R.id.ibSave -> {
                saveConversation()
            }
            R.id.ibMore -> {
                showMoreMenu(v)
            }
            // Tapping the preview reopens the media picker. Its result comes back through
            // onActivityResult.
            R.id.ivImagePreview -> {
                ActivityNavigator.openMediaPicker(this@EditAdvancedAutoConversationActivity, buildMediaArgs())
            }
            // The dialog returns through onSave with REQUEST_ADD_TRIGGER_WORD, or through
            // onCancel.
            R.id.addTriggerWord -> {
                val addTriggerWordDialog = AppNameDialog.Factory.create(
                    REQUEST_ADD_TRIGGER_WORD, getString(R.string.title_add_trigger_word),
                    "", getString(R.string.button_save), false, this
                )
                addTriggerWordDialog.show(supportFragmentManager, "AddTriggerWordDialog")
            }
            R.id.rlMessageDelay -> {
                showMessageDelayPicker()
            }
            R.id.rlTypingDelay -> {
                showTypingDelayPicker()
            }
            R.id.ivRemoveTriggerWord -> {
                // The row to remove and its entity come from the tags set in addTriggerWordView.
                val triggerWordView = v.tag as View
                findViewById<LinearLayout>(R.id.llTriggerWords).removeView(triggerWordView)

                val triggerWord = if ((v.getTag(R.id.tag_trigger_word) is AutoConversationTriggerWordEntity)) {
                    v.getTag(R.id.tag_trigger_word) as AutoConversationTriggerWordEntity
                } else {
                    null
                }

                if (triggerWord != null) {
                    // Only words with a positive entityId are queued for deletion at save. Any
                    // word is taken out of intentTriggerWords, so saving no longer writes it.
                    if (triggerWord.entityId > 0)
                        removedTriggerWords.add(triggerWord)
                    this.intentTriggerWords?.remove(triggerWord)
                }

                // After a removal the row count drops below the maximum, so the add button becomes
                // visible again.
                if (findViewById<LinearLayout>(R.id.llTriggerWords).childCount >= AdvancedAutoConversationEntity.getMaxTriggerCount())
                    findViewById<ImageView>(R.id.addTriggerWord).visibility = View.GONE
                else
                    findViewById<ImageView>(R.id.addTriggerWord).visibility = View.VISIBLE
            }
            R.id.ibDelete -> {
                showDeleteConfirmation()
            }
            R.id.ibBack -> {
                onBackPressed()
            }

            R.id.tvSelectedGroupMemberName -> {
                // The member picker opens only for group conversations.
                if (isGroup) {
                    showEditDialog()
                }
            }

            else -> {}
        }
    }

    /**
     * Reacts only to a trigger button becoming checked. The false events from clearCheck fall
     * through. Every choice first hides both the word and time containers.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            findViewById<RelativeLayout>(R.id.rlTriggerWordContainer).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlTriggerTimeContainer).visibility = View.GONE
            if (buttonView.id == R.id.rbTriggerByWord) {
                findViewById<RelativeLayout>(R.id.rlTriggerWordContainer).visibility = View.VISIBLE
                // Word, image and audio clear rgTriggerType2. Time, video and music clear
                // rgTriggerType. A check in one group therefore drops the other group's check.
                clearTriggerTypeSelection(false)
                if (showTriggerWordTutorial)
                    showNextTutorial()
            } else if (buttonView.id == R.id.rbTriggerByTime) {
                findViewById<RelativeLayout>(R.id.rlTriggerTimeContainer).visibility = View.VISIBLE
                clearTriggerTypeSelection(true)
                if (showTriggerTimeTutorial)
                    showNextTutorial()
            } else if (buttonView.id == R.id.rbTriggerByImage) {
                clearTriggerTypeSelection(false)
                AppLogger.showToast(applicationContext, getString(R.string.message_trigger_by_image))
            } else if (buttonView.id == R.id.rbTriggerByVideo) {
                clearTriggerTypeSelection(true)
                AppLogger.showToast(applicationContext, getString(R.string.message_trigger_by_video))
            } else if (buttonView.id == R.id.rbTriggerByAudio) {
                clearTriggerTypeSelection(false)
                AppLogger.showToast(applicationContext, getString(R.string.message_trigger_by_audio))
            } else if (buttonView.id == R.id.rbTriggerByMusic) {
                clearTriggerTypeSelection(true)
                AppLogger.showToast(applicationContext, getString(R.string.message_trigger_by_music))
            }
        }
    }

    /**
     * Tapping the target moves on to the next pending tip.
     */
    override fun onTargetClick(view: View?) {
        showNextTutorial()
    }

    /**
     * A long press on a tip does nothing.
     */
    override fun onTargetLongClick(view: View?) {
    }

    /**
     * Dismissing a tip also moves on, so the sequence continues either way.
     */
    override fun onTargetCancel(view: View?) {
        showNextTutorial()
    }

    /**
     * A tap outside the target moves on as well.
     */
    override fun onOuterCircleClick(view: View?) {
        showNextTutorial()
    }

    /**
     * A cancelled add-word dialog needs no action.
     */
    override fun onCancel(requestCode: Int) {}
    /**
     * Callback for the platform TimePickerDialog. It sets only hour and minute, leaves seconds as
     * they were, and shows the full time through formatTime.
     */
    override fun onTimeSet(view: android.widget.TimePicker, hourOfDay: Int, minute: Int) {
        triggerTime.set(java.util.Calendar.HOUR_OF_DAY, hourOfDay)
        triggerTime.set(java.util.Calendar.MINUTE, minute)
        findViewById<TextView>(R.id.tvTriggerTime).text = AppUtils.formatTime(triggerTime.time)
    }
}
