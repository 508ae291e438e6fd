/*
 * Edits the scripted auto-conversation for one contact or group: a list of messages, each with
 * trigger words, stored through DBHelper.AdvancedAutoConversation. onCreate reads the contact from
 * the intent and finishes without it. For groups the member LiveData is loaded first, and the
 * adapter is built once members arrive; otherwise the adapter is built at once. The adapter's
 * LiveData then refills conversationItems on every database change. New messages are built by
 * createNewEntity, sent through GroupMembersDialog when a group sender must be picked, given a
 * grouping flag and saved; the list redraws from the next LiveData delivery. The flags
 * shouldScrollToEnd, newMessageInserted and pendingStatusUpdate, shared between the send paths and
 * scheduleListUpdate, decide whether that redraw is a single insert, a status patch or a full
 * refresh. ObservableHub notifications also trigger a redraw.
 */
package com.tellavio.fakechat.wowber

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.devlomi.record_view.OnRecordListener
import com.devlomi.record_view.RecordButton
import com.devlomi.record_view.RecordView
import com.tellavio.fakechat.wowber.adapters.AdvancedAutoConversationAdapter
import com.tellavio.fakechat.wowber.dialogs.GroupMembersDialog
import com.tellavio.fakechat.wowber.dialogs.MessageDialog
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.models.AutoConversationConfig
import com.tellavio.fakechat.wowber.observers.ObservableHub
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.AudioRecorder
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager
import com.tellavio.fakechat.wowber.views.CircleImageView
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.UUID

/**
 * Handles the header and composer buttons as their click listener and receives the member pick
 * from GroupMembersDialog. As an Observer of ObservableHub it redraws the list on hub changes. The
 * tap-target callbacks have empty bodies.
 */
class AdvancedAutoConversationActivity : BannerActivity(), View.OnClickListener, GroupMembersDialog.MemberSelectListener, Observer, TapTargetManager.TapTargetListener {

    /**
     * Starts true so the first LiveData delivery scrolls to the last message. Each delivery sets
     * it back to false, and the send paths set it to true again before saving.
     */
    private var shouldScrollToEnd: Boolean = true

    private var adapter: AdvancedAutoConversationAdapter? = null
    /**
     * Refilled in place (clear, then addAll) on each LiveData delivery. The indices in
     * pendingUpdateIndices and the positions passed to the adapter's notify calls all refer to
     * this list.
     */
    private val conversationItems = ArrayList<AutoConversationConfig>()
    /**
     * Stays null for one-to-one contacts. For groups it is created empty in loadGroupMembers and
     * filled by updateGroupMembers, keyed by member id.
     */
    private var groupMembers: LongSparseArray<GroupMemberEntity>? = null
    private var showTutorial = false
    /**
     * Set when the edit screen returns RESULT_OK (request 6011). The next conversation LiveData
     * delivery clears it and calls onReloadComplete.
     */
    private var pendingRefresh = false
    /**
     * Set by saveMessageEntity just before the insert, so the redraw that follows the insert
     * notifies only the appended row and scrolls to it. scheduleListUpdate clears it.
     */
    private var newMessageInserted = false
    /**
     * Raised together with pendingUpdateIndices. It makes scheduleListUpdate rewrite the queued
     * rows' readState from AppStateManager.conversationStatus, but only on a run where no insert
     * is pending.
     */
    private var pendingStatusUpdate = false
    /**
     * Positions in conversationItems whose read state must be rewritten. Each position is recorded
     * as the list size at save time, which is where the new message lands once it is appended.
     */
    private val pendingUpdateIndices = ArrayList<Int>()

    private var audioRecorder: AudioRecorder? = null
    private var contact: ContactEntity? = null

    // helper to add pending transient updates
    private fun addPendingUpdate(index: Int?) {
        // A null index queues nothing.
        if (index == null) return
        // createNewEntity already marks every new message SENT, so a global status of SENT would
        // change nothing, and nothing is queued.
        if (AppStateManager.getInstance().conversationStatus == ConversationEntity.ReadState.SENT) return
        // Locks the list so the index and the flag are added as one step.
        synchronized(pendingUpdateIndices) {
            pendingUpdateIndices.add(index)
            pendingStatusUpdate = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_conversation)

        // Status bar colouring is cosmetic, so any failure here is swallowed and the screen still
        // opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorPrimaryDark)
            }
        } catch (ignored: Throwable) {
        }

        val flags = GeneralPreferences.getInstance()
        // The overview dialog appears only while this preference flag is unset. showOverviewDialog
        // sets the flag, so the dialog shows on the first visit only.
        if (flags.isClassFlagSet(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION")) {
            showTutorial = false
        } else {
            showTutorial = true
            showOverviewDialog()
        }

        // The contact arrives as a Parcelable under "CONTACT". Without it the screen has nothing
        // to load.
        if (intent != null && intent.hasExtra("CONTACT")) {
            contact = intent.getParcelableExtra("CONTACT")
        }

        if (contact == null) {
            // Returning right after finish skips view setup and the observer registration, so
            // onDestroy's deleteObserver then removes an observer that was never added.
            finish()
            return
        }

        setupViews()
        loadContactHeader()

        // Groups defer setupAdapter until the member LiveData delivers, so the adapter is built
        // after groupMembers has been filled.
        if (contact != null && contact!!.isGroup) {
            loadGroupMembers()
        } else {
            setupAdapter()
        }

        // Paired with deleteObserver in onDestroy. Without that removal, the hub would keep
        // notifying a destroyed activity.
        ObservableHub.getInstance().addObserver(this)

    }

    override fun onDestroy() {
        ObservableHub.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    private fun setupViews() {
        AppUtils.getDensity(applicationContext)

        // recycler view setup
        val layoutManager = WrapContentLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvConversation).layoutManager = layoutManager

        // The attach and record buttons show only while the message field is empty. Typing hides
        // them, and clearing the field brings them back.
        findViewById<EditText>(R.id.etMessage).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<ImageView>(R.id.btAttach).visibility = android.view.View.GONE
                    findViewById<RecordButton>(R.id.recordButton).visibility = android.view.View.GONE
                } else {
                    findViewById<ImageView>(R.id.btAttach).visibility = android.view.View.VISIBLE
                    findViewById<RecordButton>(R.id.recordButton).visibility = android.view.View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Every one of these views routes through onClick, which branches on the view id.
        findViewById<ImageButton>(R.id.ibSendOutGoing).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.civProfilePic).setOnClickListener(this)
        findViewById<ImageView>(R.id.btAttach).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btFavourite).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibMore).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibDeleteAll).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlProfilePicContainer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlNameInnerContainer).setOnClickListener(this)

        setupRecordView()
    }

    private fun setupRecordView() {
        // Binds the record button to the record view that reports the gesture. Start asks for
        // permissions if needed. Cancel and releases shorter than a second discard the file
        // through stopRecording(false). Only onFinish sends the recording.
        findViewById<RecordButton>(R.id.recordButton).setRecordView(findViewById(R.id.recordView))
        findViewById<RecordView>(R.id.recordView).setCancelBounds(50f)
        findViewById<RecordView>(R.id.recordView).setOnRecordListener(object : OnRecordListener {
            override fun onStart() {
                startRecording(true)
            }

            override fun onCancel() {
                stopRecording(false)
            }

            override fun onFinish(recordTime: Long) {
                stopRecording(true)
            }

            override fun onLessThanSecond() {
                stopRecording(false)
            }
        })

        // The listener is empty, so the basket animation's end triggers nothing.
        findViewById<RecordView>(R.id.recordView).setOnBasketAnimationEndListener {
        }
    }

    private fun setupAdapter() {
        val conversationView = findViewById<RecyclerView>(R.id.rvConversation)
        // The adapter receives conversationItems, the current groupMembers and this activity as
        // its click listener. Later changes reach it only through the notify calls in
        // scheduleListUpdate.
        adapter = AdvancedAutoConversationAdapter(conversationItems, contact, groupMembers, this, null)
        conversationView.adapter = adapter

        // Observed with this activity as lifecycle owner, so deliveries stop after destruction. A
        // missing contact id falls back to -1.
        DBHelper.AdvancedAutoConversation.getConversationsWithTriggers(contact?.entityId ?: -1L, applicationContext).observe(this) { conversationEntities ->
            if (conversationEntities != null) {
                conversationItems.clear()
                conversationItems.addAll(conversationEntities)
                scheduleListUpdate(shouldScrollToEnd)
                shouldScrollToEnd = false
            }
            val rlProgress = findViewById<RelativeLayout>(R.id.rlProgress)
            // Hiding is posted to the progress view's queue, so it runs after the current layout
            // pass.
            rlProgress.post {
                try {
                    findViewById<RelativeLayout>(R.id.rlProgress).visibility = android.view.View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Set only by a RESULT_OK from the edit screen (6011). It is consumed here so that
            // onReloadComplete runs once, after the refreshed data has arrived.
            if (pendingRefresh) {
                pendingRefresh = false
                onReloadComplete()
            }
        }
    }

    private fun loadGroupMembers() {
        groupMembers = LongSparseArray()
        val contactId = contact?.entityId ?: -1L

        val membersLiveData = DBHelper.GroupMemberRepository.getGroupMembersLive(applicationContext, contactId)
        // Every delivery runs updateGroupMembers, which also calls setupAdapter.
        membersLiveData.observe(this) { members -> updateGroupMembers(members) }
    }

    private fun updateGroupMembers(members: List<GroupMemberEntity>?) {
        // Posted to the UI thread because both the map update and setupAdapter touch views and
        // adapter state.
        runOnUiThread {
            if (members != null) {
                val sb = StringBuilder()
                // Caps the names gathered into sb at ten. With 14 members, only the first 10 names
                // are appended, each followed by ", ".
                var count = 10
                for (member in members) {
                    if (groupMembers != null) {
                        // Members are keyed by their id. Incoming group messages store the
                        // sender's id in groupMemberId, which is how openEditConversation finds the
                        // sender again.
                        groupMembers!!.put(member.id, member)
                    }
                    // Members past the first ten still go into the map; only the name string stops
                    // growing.
                    if (count > 0) {
                        sb.append(member.name)
                        sb.append(", ")
                        count--
                    }
                }
                if (sb.length > 0) {
                    sb.substring(0, sb.length - 2)
                }
            }
            // Runs even for a null delivery, so the adapter is built with whatever the map holds.
            // Map entries are added or replaced here, never removed.
            setupAdapter()
        }
    }

    private fun loadContactHeader() {
        // A null contact leaves the name empty and falls through to the default image below.
        findViewById<TextView>(R.id.tvName).text = if (contact == null) null else contact!!.name
        val profilePic = if (contact == null) null else contact!!.profilePic
        if (TextUtils.isEmpty(profilePic)) {
            findViewById<CircleImageView>(R.id.civProfilePic).setImageResource(R.drawable.default_group_image_background)
        } else {
            // profilePic is the profile image file name. An empty value, or one that does not
            // resolve, shows the default group image.
            val contactFile = MediaCache.resolveFilePath(applicationContext, profilePic, null, MediaCache.ImageCache.MediaType.PROFILE, false)
            if (!TextUtils.isEmpty(contactFile)) {
                val file = File(contactFile)
                // Loads the picture file into the circle view at a 256 by 256 override. The view
                // keeps the default group image until the load completes. Skipping Glide's memory
                // cache makes each call decode the file again.
                Glide.with(findViewById<CircleImageView>(R.id.civProfilePic).context).load(file).apply(RequestOptions().skipMemoryCache(true).override(256, 256).placeholder(R.drawable.default_group_image_background)).into(findViewById<CircleImageView>(R.id.civProfilePic))
                // The border is cleared only when a picture file was found. The default-image
                // paths leave the border as it was.
                findViewById<CircleImageView>(R.id.civProfilePic).setBorderWidth(0)
            } else {
                findViewById<CircleImageView>(R.id.civProfilePic).setImageResource(R.drawable.default_group_image_background)
            }
        }
    }

    /**
     * Picks the cheapest redraw, posted to the RecyclerView so it runs on the UI thread after the
     * current frame. A pending insert wins. A pending status update comes next. A full refresh
     * runs last. Example: an outgoing message saved while 4 items exist queues index 4 and sets
     * newMessageInserted. The following delivery has 5 items, so row 4 is notified as inserted.
     * The status patch for row 4 waits for a later run, such as an ObservableHub update.
     */
    private fun scheduleListUpdate(scrollToEnd: Boolean) {
        // Does nothing before setupAdapter has run.
        if (adapter == null || findViewById<RecyclerView>(R.id.rvConversation) == null) return
        findViewById<RecyclerView>(R.id.rvConversation).post {
            try {
                if (newMessageInserted) {
                    if (conversationItems.size > 0) {
                        // Assumes the new message is the last item, which holds because
                        // conversationItems is reloaded from the database.
                        adapter?.notifyItemInserted(conversationItems.size - 1)
                        findViewById<RecyclerView>(R.id.rvConversation).scrollToPosition(conversationItems.size - 1)
                    }
                    newMessageInserted = false
                } else if (pendingStatusUpdate) {
                    try {
                        try {
                            for (idx in pendingUpdateIndices) {
                                // Skips indices past the current list, for example after a
                                // delete-all shrank it.
                                if (idx < conversationItems.size) {
                                    val entity = conversationItems[idx].conversation
                                    entity?.readState = AppStateManager.getInstance().conversationStatus
                                    adapter?.notifyItemChanged(idx)
                                }
                            }
                            pendingStatusUpdate = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } finally {
                        // Cleared in finally, so queued indices are dropped even when the loop
                        // throws. The flag, though, stays set if the loop throws.
                        pendingUpdateIndices.clear()
                    }
                } else {
                    adapter?.notifyDataSetChanged()
                    // The full-refresh path scrolls only when asked. scheduleListUpdate(false)
                    // from the observer never moves the list.
                    if (scrollToEnd) findViewById<RecyclerView>(R.id.rvConversation).scrollToPosition(conversationItems.size - 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // RESULT_OK is reported only when at least one scripted message exists; leaving an empty
        // list gives the default result.
        if (conversationItems.size > 0) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    private fun sendFavouriteMessage() {
        if (!checkLastConversation()) return
        shouldScrollToEnd = true
        val msgEntity = createNewEntity()
        msgEntity.direction = ConversationEntity.Direction.INCOMING
        msgEntity.type = ConversationEntity.MessageType.FAVOURITE
        msgEntity.date = Date(System.currentTimeMillis())
        // Groups (and a missing contact) go through the member dialog, and saving then happens in
        // onMemberSelected. A one-to-one favourite is saved at once as incoming.
        if (contact == null || contact!!.isGroup) {
            showConversationDialog(msgEntity)
        } else {
            // Outside groups there is no sender member, so groupMemberId holds -1.
            msgEntity.groupMemberId = -1
            updateGroupingFlag(msgEntity)
            saveMessageEntity(msgEntity)
        }
    }

    private fun checkLastConversation(): Boolean {
        if (conversationItems.size > 0) {
            val conversation = conversationItems[conversationItems.size - 1].conversation
            conversation?.type
        }
        return true
    }

    private fun openContactEditor(contact: ContactEntity?) {
        // A null contact opens nothing.
        if (contact == null) return
        // isGroup selects the group editor. The result returns as request 6005, with the edited
        // contact.
        val intent: Intent = if (!contact.isGroup) {
            val userDetailIntent = Intent(this@AdvancedAutoConversationActivity, AddContactActivity::class.java)
            userDetailIntent.putExtra("CONTACT", contact)
            userDetailIntent
        } else {
            val groupDetailIntent = Intent(this@AdvancedAutoConversationActivity, AddGroupActivity::class.java)
            groupDetailIntent.putExtra("CONTACT", contact)
            groupDetailIntent
        }
        startActivityForResult(intent, 6005)
    }

    override fun onClick(view: android.view.View) {

        // hide keyboard
        if (view.id != R.id.ibSendOutGoing) AppUtils.hideKeyboard(this, view)

        when (view.id) {
            R.id.btFavourite -> sendFavouriteMessage()

            // The profile picture and back both leave through onBackPressed, so the result rule
            // there applies to both.
            R.id.civProfilePic, R.id.ibBack -> onBackPressed()

            // The composer always sends as incoming (isOutgoing false). In a group this opens the
            // member dialog, so the message is saved only after a member is picked. The field is
            // cleared once the text has been read.
            R.id.ibSendOutGoing -> if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etMessage).text)) {
                sendTextMessage(findViewById<EditText>(R.id.etMessage).text.toString(), false)
                findViewById<EditText>(R.id.etMessage).setText("")
            }

            R.id.btAttach -> openImagePicker(true)

            R.id.rlNameInnerContainer, R.id.rlProfilePicContainer -> openContactEditor(contact)

            R.id.ibMore -> showOptionsMenu(view)

            R.id.ibDeleteAll -> try {
                // Acts only on OK. Cancel leaves everything untouched.
                AlertDialog.Builder(this).setTitle(R.string.delete_all_messages).setMessage(R.string.delete_all_messages_warning).setPositiveButton(R.string.action_ok) { dialog: DialogInterface, which: Int ->
                    try {
                        // Takes a copy so the background media deletion works on a fixed list,
                        // while conversationItems may be refilled by LiveData once the rows are
                        // removed. A missing contact id falls back to 0 here.
                        val toDelete = ArrayList<AutoConversationConfig>()
                        toDelete.addAll(conversationItems)
                        MediaCache.deleteConversationMediaInBackground(getApplicationContext(), toDelete, contact?.entityId ?: 0)
                        try {
                            // Removes the rows themselves. The LiveData delivery that follows
                            // empties the list on screen. A failure here is logged after the media
                            // deletion has already started.
                            DBHelper.AdvancedAutoConversation.removeAdvancedAutoConversations(getApplicationContext(), conversationItems)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }.setNegativeButton(R.string.action_cancel, null).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The row's view tag carries its AutoConversationConfig. The database row is removed
            // first. Then the media file named by content is deleted from the contact's media
            // folder. Text rows with a null content skip the file step.
            R.id.ibDeleteConversation -> try {
                val tag = view.tag
                if (tag is AutoConversationConfig) {
                    val baseConversation = tag.conversation
                    if (baseConversation != null) {
                        DBHelper.AdvancedAutoConversation.removeAdvancedAutoConversation(applicationContext, baseConversation)
                        val content = baseConversation.content
                        if (content != null) {
                            MediaCache.deleteFileFromDir(applicationContext, content, contact?.entityId.toString(), MediaCache.ImageCache.MediaType.MEDIA)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.ibEditConversation -> try {
                val tag = view.tag
                if (tag is AutoConversationConfig) {
                    val item = tag
                    // The second tag is read and cast to Int without being used. If it is missing
                    // or not an Int, the cast throws, the catch below logs it, and the editor does
                    // not open.
                    view.getTag(2131362532) as Int
                    openEditConversation(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun openEditConversation(item: AutoConversationConfig) {
        val intent = Intent(this@AdvancedAutoConversationActivity, EditAdvancedAutoConversationActivity::class.java)
        val con = item.conversation
        // The edit screen gets the row's database id and, when present, a copy of its trigger
        // words. Its RESULT_OK comes back as request 6011, which sets pendingRefresh.
        intent.putExtra("CONVERSATION_ID", con?.entityId)
        val words = item.triggerWords
        if (words != null) intent.putParcelableArrayListExtra("TRIGGER_WORDS_LIST", ArrayList(words))
        // Group details are added only for groups. The sender member is attached only for incoming
        // messages, since outgoing ones carry no member.
        if (contact != null && contact!!.isGroup) {
            intent.putExtra("IS_GROUP", true)
            if (item.conversation?.direction == ConversationEntity.Direction.INCOMING) {
                var member: GroupMemberEntity? = null
                try {
                    val conversation = item.conversation
                    if (conversation != null) {
                        val sent = conversation.groupMemberId
                        // The sender's member id is stored in groupMemberId (see onMemberSelected), so
                        // it is the lookup key here.
                        if (groupMembers != null) member = groupMembers!!.get(sent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // A sender id missing from the map, such as -1, leaves GROUP_MEMBER out of the
                // intent.
                if (member != null) intent.putExtra("GROUP_MEMBER", member)
            }
        }
        startActivityForResult(intent, 6011)
    }

    override fun onOuterCircleClick(v: android.view.View) {
    }

    override fun onTargetClick(v: android.view.View) {
    }

    override fun onTargetCancel(v: android.view.View) {
    }

    override fun onTargetLongClick(v: android.view.View) {
    }

    private fun showConversationDialog(msgEntity: ConversationEntity) {
        // The pick returns through onMemberSelected with the same msgEntity. No message is saved
        // until a member is chosen.
        val groupMemberDialog = GroupMembersDialog.Factory.create(1, msgEntity, false, this)
        groupMemberDialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
    }

    private fun showAdvancedDialog(msgEntity: AdvancedAutoConversationEntity) {
        // Same dialog as showConversationDialog. It is used by the media path, which builds an
        // AdvancedAutoConversationEntity.
        val groupMemberDialog = GroupMembersDialog.Factory.create(1, msgEntity, false, this)
        groupMemberDialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
    }

    /**
     * The chosen message is rebuilt as a new AdvancedAutoConversationEntity from msgEntity. A null
     * member saves nothing. Saving goes straight to saveEntity, so no typingDuration is computed
     * and newMessageInserted stays false. The following redraw is therefore a full
     * notifyDataSetChanged, scrolled to the end because shouldScrollToEnd is set.
     */
    override fun onMemberSelected(target: Int, member: GroupMemberEntity?, msgEntity: ConversationEntity?) {
        if (msgEntity == null) return
        val advanced = AdvancedAutoConversationEntity(msgEntity)
        if (member != null) {
            // A member id of -1 stands for the user's own side. Any other id makes the message
            // incoming, with that id kept in groupMemberId.
            if (member.id == -1L) {
                advanced.direction = ConversationEntity.Direction.OUTGOING
            } else {
                advanced.direction = ConversationEntity.Direction.INCOMING
                advanced.groupMemberId = member.id
            }
            // Runs after direction and groupMemberId are set, as the grouping rule needs both.
            updateGroupingFlag(advanced)
            shouldScrollToEnd = true
            saveEntity(advanced)
        }
    }

    fun createNewEntity(): AdvancedAutoConversationEntity {
        // Every new message starts SENT and tied to the current contact, with 0 when no contact id
        // is known.
        val msgEntity = AdvancedAutoConversationEntity()
        msgEntity.contactId = contact?.entityId ?: 0L
        msgEntity.readState = ConversationEntity.ReadState.SENT
        return msgEntity
    }

    /**
     * This marks a message as following on from the previous one from the same side. In groups,
     * incoming messages must also share the sender id in groupMemberId. It has to run after direction
     * and groupMemberId are set, and it leaves the flag untouched when the list is empty.
     */
    private fun updateGroupingFlag(msgEntity: AdvancedAutoConversationEntity) {
        // Only the last item in the list is compared, since a message can continue only the one
        // just before it.
        if (conversationItems.size <= 0) return
        val item = conversationItems[conversationItems.size - 1]
        val groupChat = contact != null && contact!!.isGroup
        if (groupChat) {
            // Example in a group: if the last item is incoming from member 7, a new incoming from
            // 7 is extended, while one from 9 is not. Outgoing after outgoing is always extended,
            // whatever the ids.
            if (msgEntity.direction == item.conversation?.direction) {
                if (msgEntity.direction == ConversationEntity.Direction.OUTGOING || (item.conversation != null && msgEntity.groupMemberId == item.conversation?.groupMemberId)) {
                    msgEntity.isExtended = true
                }
            }
        } else {
            // One-to-one chats compare direction alone, so two incoming messages in a row are
            // joined.
            if (msgEntity.direction == item.conversation?.direction) {
                msgEntity.isExtended = true
            }
        }
    }

    private fun sendTextMessage(text: String?, isOutgoing: Boolean) {
        shouldScrollToEnd = true
        val msgEntity = createNewEntity()
        msgEntity.title = text
        msgEntity.date = Date(System.currentTimeMillis())
        msgEntity.direction = if (isOutgoing) ConversationEntity.Direction.OUTGOING else ConversationEntity.Direction.INCOMING
        // Only a group's incoming text needs a sender pick. Outgoing or one-to-one text is saved
        // straight away.
        if (!isOutgoing && (contact != null && contact!!.isGroup)) {
            val groupMemberDialog = GroupMembersDialog.Factory.create(1, msgEntity, false, this)
            groupMemberDialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
        } else {
            // Outgoing messages and non-group messages have no sender member, so groupMemberId holds
            // -1.
            msgEntity.groupMemberId = -1
            updateGroupingFlag(msgEntity)
            saveMessageEntity(msgEntity)
        }
    }

    private fun saveEntity(msgEntity: AdvancedAutoConversationEntity) {
        // Only inserts the row. The screen updates when the conversation LiveData delivers the new
        // list.
        DBHelper.AdvancedAutoConversation.addAdvancedAutoConversation(applicationContext, msgEntity)
    }

    private fun saveMessageEntity(msgEntity: AdvancedAutoConversationEntity) {
        try {
            // typingDuration comes from the text length clamped to the range 2000 to 8000, then
            // divided by 1000. For example, 150 chars gives 2000 and then 2, 5500 chars gives 5,
            // and 12000 chars gives 8000 and then 8. Non-text or empty messages get 3.
            if (msgEntity.type == ConversationEntity.MessageType.TEXT && !TextUtils.isEmpty(msgEntity.title)) {
                val text = msgEntity.title
                var textLength = (if (text == null) 0 else text.length).toLong()
                if (textLength < 2000) {
                    textLength = 2000
                } else {
                    if (textLength > 8000) {
                        textLength = 8000
                    }
                }
                msgEntity.typingDuration = textLength / 1000
            } else {
                msgEntity.typingDuration = 3
            }
        } catch (ex: Exception) {
        }

        try {
            // Set before the insert so the LiveData delivery caused by it takes the single-insert
            // branch of scheduleListUpdate.
            newMessageInserted = true
            if (msgEntity.direction == ConversationEntity.Direction.OUTGOING) {
                // The current size is the position the message will take once appended, so that
                // row's status is patched on a later redraw.
                addPendingUpdate(conversationItems.size)
            }
            saveEntity(msgEntity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openImagePicker(requestPermission: Boolean) {
        // Without storage permission, the picker opens only after a grant.
        // onRequestPermissionsResult(5002) calls back with false, so a denial is not asked again
        // in a loop.
        if (!PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
            if (requestPermission) PermissionManager.getInstance().requestStoragePermission(this, "Permission Required", 5002)
            return
        }
        val extras = createMediaBundle()
        // The picker is told the intent type and the contact's id as its media sub-folder, where
        // its files are stored.
        extras.putInt("INTENT_TYPE", 1003)
        ActivityNavigator.openMediaPicker(this, extras)
    }

    private fun createMediaBundle(): Bundle {
        val extras = Bundle()
        extras.putString("SUB_DIR", contact?.entityId.toString())
        return extras
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // Picked images become messages unless the picker flagged the result as a wallpaper.
            6003, 6001 -> if (resultCode == RESULT_OK) {
                if (!(intent != null && intent.getBooleanExtra("IS_WALLPAPER", false))) {
                    handleImageResult(intent)
                }
            }
            VIDEO_REQUEST_CODE -> if (resultCode == RESULT_OK) {
                try {
                    handleVideoResult(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // After the contact editor returns, the header, the adapter's contact and the list all
            // redraw. shouldScrollToEnd is cleared so the next LiveData delivery does not scroll
            // again.
            6005 -> if (resultCode == RESULT_OK && intent != null && intent.hasExtra("CONTACT")) {
                val updatedContact = intent.getParcelableExtra<ContactEntity>("CONTACT")
                if (updatedContact != null) {
                    contact = updatedContact
                    loadContactHeader()
                    val currentAdapter = adapter
                    if (currentAdapter != null) {
                        currentAdapter.setContact(contact)
                        shouldScrollToEnd = false
                        scheduleListUpdate(true)
                    }
                }
            }
            // Only flags a refresh. The work happens on the next conversation LiveData delivery.
            6011 -> if (resultCode == RESULT_OK) {
                pendingRefresh = true
            }
            6007 -> if (resultCode == RESULT_OK) {
                loadContactHeader()
            }
            // Each picked contact is turned into a new member of this group and saved. The member
            // LiveData then runs updateGroupMembers, which rebuilds the adapter.
            6016 -> if (resultCode == RESULT_OK && intent != null) {
                val users = intent.getParcelableArrayListExtra<ContactEntity>("CONTACTS")
                if (users != null) {
                    val members = ArrayList<GroupMemberEntity>()
                    // Each picked contact becomes a new group member. memberFromContactId carries
                    // the contact's entityId, color gets a random color, and profilePic takes the
                    // contact's profile picture.
                    for (user in users) {
                        val member = GroupMemberEntity()
                        member.name = user?.name
                        member.profilePic = user?.profilePic
                        member.color = AppUtils.randomColor()
                        member.memberFromContactId = user?.entityId ?: 0L
                        member.contactId = contact?.entityId ?: 0L
                        members.add(member)
                    }
                    saveGroupMembers(members)
                }
            }
        }
    }

    private fun saveGroupMembers(users: ArrayList<GroupMemberEntity>?) {
        if (users != null) DBHelper.GroupMemberRepository.addGroupMembers(applicationContext, users)
    }

    private fun handleImageResult(intent: Intent?) {
        if (intent == null) return
        // The picker returns the stored file name, an optional caption and its media type. A
        // missing name adds nothing.
        val path = intent.getStringExtra("IMAGE_NAME")
        val caption = intent.getStringExtra("IMAGE_CAPTION")
        val RESULT_TYPE = intent.getSerializableExtra("IMAGE_TYPE") as MediaPickerActivity.MediaType
        if (path != null) addMediaMessage(path, caption, null, RESULT_TYPE, null)
    }

    private fun handleVideoResult(intent: Intent?) {
        if (intent == null) return
        // A result without a data Uri adds nothing.
        val videoUri = intent.data ?: return
        // The thumbnail gets a fresh random name, and that name becomes the message content.
        val fileName = UUID.randomUUID().toString() + ".jpg"
        val realPath = resolveFilePath(videoUri)
        val filePath = realPath ?: videoUri.toString()
        var duration = 0L
        val proj = arrayOf(MediaStore.Audio.Media.DURATION)
        // Reads the duration column from the Uri. When the query gives no cursor or the read
        // fails, duration stays 0.
        val cursor = contentResolver.query(videoUri, proj, null, null, null)
        if (cursor != null) {
            try {
                cursor.moveToFirst()
                duration = cursor.getLong(cursor.getColumnIndex(proj[0]))
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                cursor.close()
            }
        }
        // A thumbnail is saved only when a real file path was resolved. The message is still added
        // without one, pointing at a thumbnail name that was never written.
        if (realPath != null) {
            val file = File(realPath)
            // Android Q and later take the File-based thumbnail call at avatar size; older
            // versions use the path-based MINI_KIND call.
            val imageBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ThumbnailUtils.createVideoThumbnail(file, AppUtils.getAvatarSize(), null) else ThumbnailUtils.createVideoThumbnail(realPath, MediaStore.Images.Thumbnails.MINI_KIND)
            MediaCache.saveBitmapNamed(applicationContext, imageBitmap, contact?.entityId.toString(), fileName, MediaCache.ImageCache.MediaType.MEDIA, null)
        }
        // use media picker type for videos
        addMediaMessage(fileName, null, filePath, MediaPickerActivity.MediaType.VIDEO, DisplayUtils.formatElapsed(duration))
    }

    private fun addMediaMessage(text: String?, caption: String?, filePath: String?, type: MediaPickerActivity.MediaType?, duration: String?) {
        shouldScrollToEnd = true
        val msgEntity = createNewEntity()
        msgEntity.type = ConversationEntity.MessageType.fromMediaType(type)
        msgEntity.content = text
        msgEntity.title = caption
        msgEntity.duration = duration
        msgEntity.date = Date(System.currentTimeMillis())
        // One-to-one media is saved at once as incoming. Groups go through the member dialog
        // first.
        if (contact == null || !contact!!.isGroup) {
            msgEntity.direction = ConversationEntity.Direction.INCOMING
            saveMessageEntity(msgEntity)
        } else {
            showAdvancedDialog(msgEntity)
        }
    }

    private fun resolveFilePath(uri: Uri): String? {
        // DATA holds the absolute file path. The method returns null when the query yields no
        // cursor, no row or no DATA column.
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(uri, filePathColumn, null, null, null)
        if (cursor != null) {
            try {
                // A cursor with no rows returns null. The finally block still closes the cursor on
                // that early return.
                if (!cursor.moveToFirst()) return null
                val columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0])
                val picturePath = cursor.getString(columnIndex)
                return picturePath
            } catch (e: IllegalArgumentException) {
                return null
            } finally {
                cursor.close()
            }
        }
        return null
    }

    @SuppressLint("RestrictedApi")
    private fun showOptionsMenu(view: android.view.View) {
        // The menu is inflated into a MenuBuilder and shown through MenuPopupHelper, a
        // library-restricted API as the SuppressLint marks, so that icons can be forced visible.
        val popup = MenuBuilder(this)
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.menu_options_cascade, popup)

        val menuHelper = MenuPopupHelper(this, popup, view)
        menuHelper.setForceShowIcon(true)

        val item = popup.findItem(R.id.optRepeat)
        val archived = AppStateManager.getInstance().archived
        // A null archived state shows the repeat option unchecked.
        item.setChecked(archived ?: false)
        try {
            val deleteItem = popup.findItem(R.id.optDeleteConversation)
            val spanString = SpannableString(getString(R.string.cascade_delete_conversation))
            // The delete-conversation title is coloured over its full length with a span. If that
            // fails, the plain title stays.
            spanString.setSpan(ForegroundColorSpan(-0x10000), 0, spanString.length, 0)
            deleteItem.setTitle(spanString)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        popup.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                when (item.itemId) {
                    // setLocked gets true only when archived is exactly FALSE. Example: FALSE
                    // passes true, while TRUE or null passes false.
                    R.id.optRepeat -> AppStateManager.getInstance().setLocked(applicationContext, java.lang.Boolean.FALSE == AppStateManager.getInstance().archived)
                    // This option only closes the screen; the activity itself deletes nothing
                    // here.
                    R.id.optDeleteConversation -> finish()
                    else -> return false
                }
                return true
            }

            override fun onMenuModeChange(menu: MenuBuilder) {
            }
        })
        menuHelper.show()
    }

    private fun startRecording(isStart: Boolean): Boolean {
        // The audio permission is requested only when the user starts a recording. Its result
        // (5014) asks for storage next.
        if (!PermissionManager.getInstance().isAudioPermissionGranted(applicationContext)) {
            if (isStart) PermissionManager.getInstance().requestAudioPermission(this, "", 5014)
            return false
        }
        if (!PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
            PermissionManager.getInstance().requestStoragePermission(this, "", 0)
            return false
        }
        // The recording goes to a fresh .3gp file in the contact's media folder, and the composer
        // is hidden while it runs.
        val currentContact = contact ?: return false
        val folder = currentContact.entityId
        val fileName = UUID.randomUUID().toString() + ".3gp"
        val fullPath = MediaCache.resolveFilePath(applicationContext, fileName, folder.toString(), MediaCache.ImageCache.MediaType.MEDIA, true)
        audioRecorder = AudioRecorder.create(fullPath)
        audioRecorder?.start()
        findViewById<RelativeLayout>(R.id.rlBottomButtonContainer).visibility = android.view.View.INVISIBLE
        findViewById<EditText>(R.id.etMessage).visibility = android.view.View.INVISIBLE
        return true
    }

    private fun stopRecording(sendRecording: Boolean) {
        // If startRecording failed, audioRecorder is null and the stop, path and discard calls
        // pass null through.
        audioRecorder?.stop()
        findViewById<RelativeLayout>(R.id.rlBottomButtonContainer).visibility = android.view.View.VISIBLE
        findViewById<EditText>(R.id.etMessage).visibility = android.view.View.VISIBLE
        val fullPath = audioRecorder?.outputPath
        if (sendRecording) {
            val recorder = audioRecorder
            // A send needs at least one elapsed second. Example: 75 seconds formats as "1:15".
            if (recorder != null && recorder.elapsedSeconds > 0) {
                val duration = String.format(Locale.getDefault(), "%d:%02d", recorder.elapsedSeconds / 60, recorder.elapsedSeconds % 60)
                addMediaMessage(recorder.fileName ?: "", null, null, MediaPickerActivity.MediaType.AUDIO, duration)
            }
        } else {
            val currentContact = contact
            if (currentContact != null) {
                val folder = currentContact.entityId
                // A cancelled or too-short recording has its file removed from the contact's media
                // folder.
                MediaCache.deleteFileFromDir(applicationContext, audioRecorder?.fileName, folder.toString(), MediaCache.ImageCache.MediaType.MEDIA)
            }
        }
        // Cleared so the next recording starts a new recorder and a later stop cannot act on this
        // one.
        audioRecorder = null
    }

    override fun update(observable: Observable, o: Any) {
        // Every hub notification redraws without scrolling. This is the usual way queued status
        // patches get applied.
        if (observable is ObservableHub) {
            scheduleListUpdate(false)
        }
    }

    private fun showOverviewDialog() {
        try {
            val title = getString(R.string.advanced_auto_reply_beta)
            val body = getString(R.string.advanced_auto_reply_description)
            val overviewDialog = MessageDialog.newInstance(1, title, body, null)
            overviewDialog.setPositiveText(getString(R.string.label_ok))
            overviewDialog.show(supportFragmentManager, "ADVANCED_AUTO_OVERVIEW")
            // The flag is set right after the dialog is shown, so it shows once even if dismissed
            // without OK. If showing throws, the flag stays unset and the dialog shows again next
            // time.
            GeneralPreferences.getInstance().setClassFlag(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION", true)
            showTutorial = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Retries the picker without requesting again, so a denial ends quietly.
            5002 -> openImagePicker(false)
            // After the audio request, storage is requested if still missing; the recording itself
            // is not restarted.
            6012, 5014 -> if (!PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
                PermissionManager.getInstance().requestStoragePermission(this, "", 0)
            }
        }
    }

    private fun onReloadComplete() {
    }

    companion object {
        /**
         * Request code matched in onActivityResult for video results.
         */
        private val VIDEO_REQUEST_CODE = 0x64
    }
}
