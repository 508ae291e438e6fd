/*
 * Lets the user script a chat with one contact or group. Typed text, favourite markers, picked
 * media and recorded voice clips become AutoConversationEntity rows written through DBHelper. A
 * LiveData observer on those rows refills the shared conversations list and drives the
 * RecyclerView. Inserts never touch the list directly: scrollOnLoad, scrollToEndPending,
 * updatePending and pendingPositions are set before the write and read by applyAdapterUpdate when
 * the reload arrives, so they must be set first. For groups the adapter is built only after the
 * member map loads, incoming rows get their sender from GroupMembersDialog, and results from
 * started activities and permission prompts are routed back by request code.
 */
package com.tellavio.fakechat.wowber

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import com.tellavio.fakechat.wowber.adapters.AutoConversationAdapter
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.BaseDialog
import com.tellavio.fakechat.wowber.dialogs.GroupMembersDialog
import com.tellavio.fakechat.wowber.dialogs.MessageDialog
import com.tellavio.fakechat.wowber.managers.AnalyticsTracker
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.observers.ObservableHub
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.AudioRecorder
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.ShareHelper
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager
import com.tellavio.fakechat.wowber.views.CircleImageView
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.UUID

/**
 * Activity for composing the messages of an auto conversation with a contact or group.
 */
class AddAutoConversationActivity : BannerActivity(), Observer,
    View.OnClickListener, AppNameDialog.AppNameListener, GroupMembersDialog.MemberSelectListener, TapTargetManager.TapTargetListener {
    /**
     * Chat partner read from the "CONTACT" extra. onCreate finishes the activity when it is null,
     * and it is replaced by the edited copy when the contact editor returns (request 6005).
     */
    private var contact: ContactEntity? = null
    /**
     * Members keyed by their id, so a row's groupMemberId can be looked up directly. Stays null
     * for one-to-one chats and is filled in by loadGroupMembers for groups.
     */
    private var groupMembers: LongSparseArray<GroupMemberEntity>? = null
    /**
     * The same list instance is handed to the adapter, and the database observer clears and
     * refills it in place. A list passed in the "CONVERSATION" extra is replaced by the first
     * database delivery.
     */
    private var conversations: MutableList<AutoConversationEntity>? = null
    private var conversationAdapter: AutoConversationAdapter? = null
    /**
     * Set together with pendingPositions. It makes applyAdapterUpdate redraw only the queued rows
     * instead of the whole list.
     */
    private var updatePending: Boolean = false
    /**
     * Set by saveAndDisplay before an insert. The next applyAdapterUpdate announces the last row
     * as inserted, scrolls to it and clears the flag.
     */
    private var scrollToEndPending: Boolean = false
    /**
     * Row indices whose readState is rewritten to the app-wide conversation status once the reload
     * brings them in. Writes to it hold the list's own monitor.
     */
    private val pendingPositions: ArrayList<Int> = ArrayList<Int>()
    /**
     * Passed as newItemAdded on the next database delivery and then reset. Only the first load and
     * loads that follow a user add therefore scroll to the bottom.
     */
    private var scrollOnLoad: Boolean = true
    /**
     * Lets the first back press try an interstitial instead of leaving. Later presses go straight
     * through.
     */
    private var backPressed: Boolean = false
    /**
     * Set when the message editor returns OK. The next database delivery clears it and calls
     * onLoadComplete.
     */
    private var needsReload: Boolean = false
    private var showTutorial: Boolean = false
    /**
     * Recorder for the clip in progress. It is non-null only between a successful
     * startVoiceRecording and finishVoiceRecording.
     */
    private var voiceRecorder: AudioRecorder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_auto_conversation)

        // The window flag and colour calls are wrapped so that a failure on a device only leaves
        // the default status bar instead of crashing the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGrayDark))
            }
            catch (ignored: Throwable) {
            }
        }

        val preferenceManager = GeneralPreferences.getInstance()
        // The tutorial shows until the class flag is set, and showAdvancedTutorial sets that flag
        // right after showing it.
        showTutorial = !preferenceManager.isClassFlagSet(getApplicationContext(), "TUTORIAL_AUTO_CONVERSATION")

        if (showTutorial)
            showAdvancedTutorial()

        val intent = getIntent()
        if (intent != null) {
            if (intent.hasExtra("CONTACT"))
                contact = intent.getParcelableExtra("CONTACT")
            if (intent.hasExtra("CONVERSATION"))
                conversations = intent.getParcelableArrayListExtra("CONVERSATION")
        }

        // A local copy keeps the smart cast to non-null. Without a contact there is nothing to
        // compose, so the activity closes before any view is set up.
        val currentContact = contact
        if (currentContact == null) {
            finish()
            return
        }

        initViews()
        refreshContactHeader()

        // When isGroup is true the chat is treated as a group. The adapter is built only after
        // the members are loaded, so it receives the member map.
        if (currentContact.isGroup)
            loadGroupMembers()
        else
            setupAdapter()

        // Registered last and removed in onDestroy. Any notification from the hub leads to a
        // refresh without scrolling.
        ObservableHub.Companion.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        ObservableHub.Companion.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    /**
     * Posting through scheduleAdapterRefresh runs the refresh on the main thread, whichever thread
     * the hub notified from.
     */
    override fun update(observable: Observable, o: Any) {
        if (observable is ObservableHub) {
            scheduleAdapterRefresh(false)
        }
    }

    private fun initViews() {
        val layoutManager: WrapContentLinearLayoutManager =
            WrapContentLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvConversation).setLayoutManager(layoutManager)
        // Any text in the field hides the attach and record buttons so only send applies. Clearing
        // the field brings them back.
        findViewById<EditText>(R.id.etMessage).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(charSequence)) {
                    findViewById<ImageView>(R.id.btAttach).visibility = View.GONE
                    findViewById<RecordButton>(R.id.recordButton).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.btAttach).visibility = View.VISIBLE
                    findViewById<RecordButton>(R.id.recordButton).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        findViewById<TextView>(R.id.tvAdvanced).visibility = View.VISIBLE

        // All of these views route to onClick, which dispatches on the view id.
        findViewById<ImageButton>(R.id.ibSendOutGoing).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibMore).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibDeleteAll).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.civProfilePic).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlProfilePicContainer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlNameInnerContainer).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btFavourite).setOnClickListener(this)
        findViewById<ImageView>(R.id.btAttach).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAdvanced).setOnClickListener(this)
        setupRecordButton()
    }

    /**
     * Runs once for a one-to-one chat. For a group it runs on every members delivery, each time
     * building a fresh adapter and attaching a fresh observer to the conversation LiveData.
     */
    private fun setupAdapter() {
        if (conversations == null)
            conversations = ArrayList<AutoConversationEntity>()

        conversationAdapter =
            AutoConversationAdapter(conversations, contact, groupMembers,
                this, null)
        findViewById<RecyclerView>(R.id.rvConversation).setAdapter(conversationAdapter)

        // Rows are queried by the contact's entityId, the same id createEntity writes into
        // contactId, so new rows show up in this observer.
        DBHelper.AutoConversationDatabase.getAutoConversations(
            if (contact != null)
                contact!!.entityId
            else
                -1L,
            getApplicationContext()
        )
            .observe(this,
                androidx.lifecycle.Observer { data: List<AutoConversationEntity>? ->
                    if (data != null) {
                        // Refilling the existing list, rather than assigning a new one, keeps the
                        // adapter's reference valid.
                        conversations?.clear()
                        conversations?.addAll(data)

                        // The first delivery has scrollOnLoad true, so the list scrolls to its
                        // last row. An edit that only reloads passes false, giving a plain refresh
                        // unless scrollToEndPending or updatePending were set by an insert.
                        scheduleAdapterRefresh(scrollOnLoad)
                        scrollOnLoad = false
                    }

                    // The progress overlay is hidden on every delivery, including a null one. The
                    // call is posted so it runs on the view's message queue.
                    findViewById<RelativeLayout>(R.id.rlProgress).post {
                        try {
                            findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    if (needsReload) {
                        needsReload = false
                        onLoadComplete()
                    }
                })
    }

    private fun onLoadComplete() {
    }

    /**
     * Starts with an empty map so the adapter never receives null in group mode. Each members
     * delivery goes to updateGroupMembers.
     */
    private fun loadGroupMembers() {
        groupMembers = LongSparseArray()
        DBHelper.GroupMemberRepository.getGroupMembersLive(getApplicationContext(),
            if (contact != null)
                contact!!.entityId
            else
                -1L
        )
            .observe(this,
                androidx.lifecycle.Observer { data: List<GroupMemberEntity>? -> updateGroupMembers(data) })
    }

    private fun updateGroupMembers(entities: List<GroupMemberEntity>?) {
        runOnUiThread{
            if (entities != null) {
                var index = 0
                for (entity in entities) {
                    // Entries are keyed by member id, so a repeated delivery overwrites each
                    // member with its newer copy.
                    groupMembers?.put(entity.id, entity)
                    if (index < 10) {
                        entity.name
                        index++
                    }
                }
            }

            // The adapter is built after the map is filled, and also when the delivery is null, so
            // the list still appears.
            setupAdapter()
        }
    }

    /**
     * Single contacts and groups open different editors, both under request 6005. The edited
     * contact comes back in onActivityResult.
     */
    private fun openContactEditor(contact: ContactEntity?) {
        if (contact != null) {
            val intent: Intent
            if (!contact.isGroup) {
                intent = Intent(this, AddContactActivity::class.java)
                intent.putExtra("CONTACT", contact)
            } else {
                intent = Intent(this, AddGroupActivity::class.java)
                intent.putExtra("CONTACT", contact)
            }
            startActivityForResult(intent, 6005)
        }
    }

    private fun refreshContactHeader() {
        findViewById<TextView>(R.id.tvName).setText(contact?.name)
        val pic = contact?.profilePic

        // Falls back to the placeholder icon both when the contact has no picture name and when
        // the cache cannot resolve it to a path.
        if (!TextUtils.isEmpty(pic)) {
            val path =
                MediaCache.resolveFilePath(getApplicationContext(), pic, null,
                    MediaCache.ImageCache.MediaType.PROFILE, false)
            if (path != null && !TextUtils.isEmpty(path)) {
                // The image is loaded from the resolved file at 256x256, and Glide's memory cache
                // is skipped, so each refresh reads the file again.
                Glide.with(findViewById<CircleImageView>(R.id.civProfilePic).getContext())
                    .load(File(path))
                    .apply(RequestOptions()
                        .skipMemoryCache(true)
                        .override(256, 256)
                        .placeholder(R.drawable.ic_account_white_60dp))
                    .into(findViewById<CircleImageView>(R.id.civProfilePic))

                // The border is removed only when a real picture is shown. The placeholder
                // branches leave the view's own border.
                findViewById<CircleImageView>(R.id.civProfilePic).setBorderWidth(0)
            } else {
                findViewById<CircleImageView>(R.id.civProfilePic)
                    .setImageResource(R.drawable.ic_account_white_60dp)
            }
        } else {
            findViewById<CircleImageView>(R.id.civProfilePic)
                .setImageResource(R.drawable.ic_account_white_60dp)
        }
    }

    /**
     * Inserts the given conversation into the database.
     */
    private fun insertConversation(conversationEntity: AutoConversationEntity) {
        // Only the database is written here. The row appears once the LiveData in setupAdapter
        // delivers, and applyAdapterUpdate then uses the flags the caller set.
        DBHelper.AutoConversationDatabase
            .addAutoConversation(getApplicationContext(), conversationEntity)
    }

    /**
     * Favourite markers are incoming rows. A one-to-one chat stores one at once, while a group
     * passes it to the member dialog, which sets the sender and direction in onMemberSelected.
     */
    private fun addFavouriteEntry() {
        if (validateConversations()) {
            scrollOnLoad = true

            val conversationEntity: AutoConversationEntity = createEntity()
            conversationEntity.direction = ConversationEntity.Direction.INCOMING
            conversationEntity.type = ConversationEntity.MessageType.FAVOURITE
            conversationEntity.date = Date(java.lang.System.currentTimeMillis())

            if (contact != null && !contact!!.isGroup) {
                // For incoming rows, groupMemberId holds the sending group member's id. -1 marks a row
                // that has no member.
                conversationEntity.groupMemberId = -1L

                markContinuation(conversationEntity)
                saveAndDisplay(conversationEntity)
            } else {
                showConversationDialog(conversationEntity)
            }
        }
    }

    /**
     * The send button calls this with isOutgoing false. Typed text is therefore stored as an
     * incoming row in a one-to-one chat and goes through the member dialog in a group.
     */
    private fun sendTextMessage(message: String, isOutgoing: Boolean) {
        if (conversations == null)
            conversations = ArrayList<AutoConversationEntity>()

        scrollOnLoad = true
        val conversationEntity = createEntity()
        conversationEntity.title = message
        conversationEntity.date = Date(java.lang.System.currentTimeMillis())
        conversationEntity.direction = if (isOutgoing) ConversationEntity.Direction.OUTGOING else ConversationEntity.Direction.INCOMING

        // Example: in a one-to-one chat whose last row is incoming, a new incoming text is marked
        // extended by markContinuation before saveAndDisplay writes it.
        if (isOutgoing || contact != null && !contact!!.isGroup) {
            conversationEntity.groupMemberId = -1L
            markContinuation(conversationEntity)
            saveAndDisplay(conversationEntity)
        } else {
            showConversationDialog(conversationEntity)
        }
    }

    /**
     * The entity travels with the dialog under request code 1 and comes back through
     * onMemberSelected together with the chosen member.
     */
    private fun showConversationDialog(conversation: ConversationEntity) {
        val dialog: BaseDialog = GroupMembersDialog.create(
            1, conversation,
            false, this
        )
        dialog.show(getSupportFragmentManager(), GroupMembersDialog::class.java.getSimpleName())
    }

    /**
     * Shared defaults for every new row: contactId ties it to the query in setupAdapter (or -1
     * without a contact), and readState starts as SENT.
     */
    fun createEntity(): AutoConversationEntity {
        val conversation = AutoConversationEntity()
        conversation.contactId = if (contact != null) contact!!.entityId else -1L
        conversation.readState = ConversationEntity.ReadState.SENT
        return conversation
    }

    /**
     * Handles data passed back from the media picker, the contact and conversation editors and
     * other started activities.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of openConversationEditor. The reload itself arrives through LiveData, and
            // the flag only makes that delivery call onLoadComplete.
            6011 -> try {
                if (resultCode == RESULT_OK) needsReload = true
            } catch (ignored: Exception) {
            }

            6007 -> try {
                if (resultCode == RESULT_OK) refreshContactHeader()
            } catch (ignored: Exception) {
            }

            // Both media request codes go through handleMediaResult. A failure here is swallowed,
            // so the picked file is simply not added.
            6003, 6001 -> try {
                if (resultCode == RESULT_OK) handleMediaResult(data)
            } catch (ignored: Exception) {
            }

            // The edited contact replaces the current one, and the header and adapter are updated
            // to match.
            6005 -> {
                try {
                    if (resultCode == RESULT_OK && data != null && data.hasExtra("CONTACT")) {
                        val contact =
                            data.getParcelableExtra<ContactEntity>("CONTACT")
                        if (contact != null) {
                            this.contact = contact
                            refreshContactHeader()

                            if (conversationAdapter != null) {
                                conversationAdapter!!.setContact(this.contact)
                                // Clearing scrollOnLoad keeps the next database delivery from
                                // scrolling again. The refresh scheduled here already scrolls to
                                // the end, unless an insert flag is pending.
                                scrollOnLoad = false
                                scheduleAdapterRefresh(true)
                            }
                        }
                    }
                } catch (ignored: java.lang.Exception) {
                }
            }

            // Passes success on to the caller and closes this screen.
            6015 -> try {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK)
                    finish()
                }
            } catch (ignored: Exception) {
            }

            // Contacts picked in the member dialog (ContactsChooserActivity) join the group, as in
            // AdvancedAutoConversationActivity.
            6016 -> if (resultCode == RESULT_OK && data != null) {
                // Each chosen contact becomes a member of this group with a random colour, and
                // memberFromContactId links it back to the contact. The group id falls back to 0
                // without a contact. The insert reaches updateGroupMembers through the members
                // LiveData.
                val members = ArrayList<GroupMemberEntity>()
                data.getParcelableArrayListExtra<ContactEntity>("CONTACTS")?.forEach { user ->
                    members.add(GroupMemberEntity(contactId = contact?.entityId ?: 0L, name = user.name,
                        color = AppUtils.randomColor(), profilePic = user.profilePic, memberFromContactId = user.entityId))
                }
                DBHelper.GroupMemberRepository.addGroupMembers(applicationContext, members)
            }

            else -> {}
        }
    }

    /**
     * Example: on the first press, if an interstitial is shown the screen stays open; the next
     * press leaves. If no ad shows, the first press leaves at once. A non-empty list returns
     * RESULT_OK.
     */
    override fun onBackPressed() {
        if (!backPressed) {
            backPressed = true
            if (AdHelper.showInterstitial(this, false))
                return
        }

        if (conversations != null && conversations!!.size > 0) {
            setResult(RESULT_OK)
        }

        super.onBackPressed()
    }

    override fun onClick(view: View) {
        // The keyboard is hidden for every click except send, so the user can keep typing the next
        // message.
        if (view.getId() != R.id.ibSendOutGoing) AppUtils.hideKeyboard(this, view)

        when (view.getId()) {
            R.id.rlProfilePicContainer, R.id.rlNameInnerContainer -> openContactEditor(
                contact
            )

            R.id.civProfilePic, R.id.ibBack -> onBackPressed()
            R.id.tvAdvanced -> refreshChat()
            R.id.btFavourite -> addFavouriteEntry()
            R.id.btAttach -> openMediaPicker(true)
            R.id.ibSendOutGoing -> if (!TextUtils.isEmpty(
                    findViewById<EditText>(
                        R.id.etMessage
                    ).getText()
                )
            ) {
                sendTextMessage(
                    findViewById<EditText>(
                        R.id.etMessage
                    ).getText().toString(), false
                )

                findViewById<EditText>(R.id.etMessage).setText("")
            }

            R.id.ibMore -> showPopupMenu(view)
            // Row controls carry their AutoConversationEntity in the view tag. A tag of any other
            // type is ignored.
            R.id.ivAutoIcon -> try {
                if (view.getTag() is AutoConversationEntity) {
                    val conversationEntity = view.getTag() as AutoConversationEntity
                    view.getTag(R.id.position) as Int

                    openConversationEditor(conversationEntity)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            R.id.ibDeleteConversation -> try {
                if (view.getTag() is AutoConversationEntity) {
                    val entity = view.getTag() as AutoConversationEntity

                    // Removing the row lets the LiveData drop it from the list. The attached file,
                    // if any, is deleted from the media folder named after the contact id.
                    DBHelper.AutoConversationDatabase
                        .removeAutoConversation(getApplicationContext(), entity)

                    val mediaPath = entity.content
                    if (mediaPath != null) {
                        MediaCache.deleteFileFromDir(
                            getApplicationContext(),
                            mediaPath,
                            contact?.entityId.toString(),
                            MediaCache.ImageCache.MediaType.MEDIA
                        )
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // The removal happens only after confirmation. The media deletion gets a copy of the
            // list, because the observer clears and refills the live list once the database
            // removal lands.
            R.id.ibDeleteAll -> try {
                AlertDialog.Builder(this)
                    .setTitle(R.string.delete_auto_chat)
                    .setMessage(R.string.message_delete_auto_chat)
                    .setPositiveButton(R.string.delete,
                        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                            if (conversations != null) {
                                try {
                                    val recipients =
                                        ArrayList<AutoConversationEntity>()
                                    recipients.addAll(conversations!!)

                                    if (contact != null) {
                                        MediaCache.deleteAutoConversationMediaInBackground(
                                            getApplicationContext(),
                                            recipients,
                                            contact!!.entityId
                                        )
                                    }

                                    // The database removal has its own try, so a failure there is
                                    // logged separately from the media cleanup.
                                    try {
                                        DBHelper.AutoConversationDatabase
                                            .removeAutoConversations(
                                                getApplicationContext(),
                                                conversations!!
                                            )
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the pro upgrade dialog.
     */
    private fun refreshChat() {
        showProUpgradeDialog(true)
    }

    /**
     * Opens the [com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity] and
     * allows the user to select/capture an image/video to send.
     */
    private fun openMediaPicker(requestPermission: Boolean) {
        // Without storage access the picker is not opened. The prompt uses request 5002 only when
        // requestPermission is true, and the permission callback retries with false, so a refused
        // prompt is not asked again in a loop.
        val permissionManager = PermissionManager.getInstance()

        //If permissions not granted
        if (!permissionManager.isStoragePermissionGranted(applicationContext)) {
            if (requestPermission)
                permissionManager.requestStoragePermission(
                    this,
                    "Permission Required",
                    5002
                )

            return
        }

        // The sub-directory and intent type 1003 go to the picker. The picked file returns through
        // onActivityResult and handleMediaResult.
        val bundle = createContactBundle()
        bundle.putInt("INTENT_TYPE", 1003)
        ActivityNavigator.openMediaPicker(this, bundle)
    }

    /**
     * Checks whether a favourite entry may be added. A new entry is always allowed.
     */
    private fun validateConversations(): Boolean {
        if (conversations != null && conversations!!.size > 0) {
            val lastMessage = conversations!!.get(conversations!!.size - 1)
            if (lastMessage.type == ConversationEntity.MessageType.FAVOURITE) {
            }
        }

        return true
    }

    /**
     * Creates a new Bundle and adds the current contact's ID, so that the resulting file can be
     * saved to a sub directory named after the contact's ID.
     */
    private fun createContactBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(
            "SUB_DIR",
            contact?.entityId.toString()
        )
        return bundle
    }

    /**
     * MenuBuilder and MenuPopupHelper are restricted AppCompat classes, hence the lint
     * suppression. They allow icons to be forced on in the popup.
     */
    @SuppressLint("RestrictedApi")
    private fun showPopupMenu(anchorView: View) {
        val popupMenu = MenuBuilder(this)
        val popupInflater = MenuInflater(this)
        popupInflater.inflate(R.menu.menu_auto_conversation, popupMenu)

        val optionsPopup =
            MenuPopupHelper(this, popupMenu, anchorView)
        optionsPopup.setForceShowIcon(true)

        val archiveChat = popupMenu.findItem(R.id.optRepeat)
        // The check mark is shown whenever archived is anything but false, including null.
        archiveChat.setChecked(AppStateManager.getInstance().archived != false)

        popupMenu.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                when (item.getItemId()) {
                    R.id.optRepeat -> {
                        val appState = AppStateManager.getInstance()
                        // Example: if archived is false, setLocked receives true; if it is true or
                        // null, setLocked receives false.
                        appState.setLocked(
                            getApplicationContext(),
                            appState.archived == false
                        )
                        return true
                    }

                    R.id.optAdvanced -> {
                        refreshChat()
                        return true
                    }
                }

                return false
            }

            override fun onMenuModeChange(menu: MenuBuilder) {
            }
        })
        optionsPopup.show()
    }

    /**
     * Opens the [EditConversationActivity] to allow the user to modify the message.
     */
    private fun openConversationEditor(conversationEntity: AutoConversationEntity) {
        // The editor loads the row by entityId. Its RESULT_OK under request 6011 sets needsReload.
        val intent = Intent(this, EditConversationActivity::class.java)
        intent.putExtra(
            "CONVERSATION_ID",
            conversationEntity.entityId
        )

        //If dealing with group conversations
        if (contact != null && contact!!.isGroup) {
            intent.putExtra("IS_GROUP", true)

            //Attempt loading the group member entity corresponding to the conversation groupMemberId field
            if (conversationEntity.direction == ConversationEntity.Direction.INCOMING) {
                var groupMember: GroupMemberEntity? = null
                try {
                    if (groupMembers != null)
                        groupMember = groupMembers!!.get(conversationEntity.groupMemberId)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                if (groupMember != null) {
                    intent.putExtra("GROUP_MEMBER", groupMember)
                }
            }
        }

        intent.putExtra("IS_AUTO_CONVERSATION", true)

        startActivityForResult(intent, 6011)
    }

    /**
     * The flags are set before the insert, so they are in place when the database delivery runs
     * applyAdapterUpdate.
     */
    private fun saveAndDisplay(entity: AutoConversationEntity) {
        try {
            this.scrollToEndPending = true

            // Example: with 4 rows loaded, an outgoing insert queues position 4, which is the new
            // row's index after the reload.
            if (entity.direction == ConversationEntity.Direction.OUTGOING) addPendingPosition(if (conversations != null) conversations!!.size else 0)

            insertConversation(entity)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a media message to the auto conversation.
     */
    private fun addMediaMessage(
        mediaPath: String?,
        mediaCaption: String?,
        mediaType: MediaPickerActivity.MediaType,
        duration: String?
    ) {
        // One-to-one media rows are stored as incoming without a continuation check. In a group
        // the member dialog picks the sender. duration is set only for voice clips.
        scrollOnLoad = true

        val conversationEntity: AutoConversationEntity = createEntity()
        conversationEntity.type = ConversationEntity.MessageType.fromMediaType(mediaType)
        conversationEntity.content = mediaPath
        conversationEntity.title = mediaCaption
        conversationEntity.duration = duration
        conversationEntity.date = Date(java.lang.System.currentTimeMillis())

        if (contact != null && !contact!!.isGroup) {
            conversationEntity.direction = ConversationEntity.Direction.INCOMING

            saveAndDisplay(conversationEntity)
        } else {
            showAutoConversationDialog(conversationEntity)
        }
    }

    /**
     * New rows already start as SENT, so positions are queued only when the app-wide status
     * differs and the row needs rewriting after the reload.
     */
    private fun addPendingPosition(pos: Int) {
        if(AppStateManager.getInstance().conversationStatus != ConversationEntity.ReadState.SENT) {
            synchronized(pendingPositions) {
                pendingPositions.add(pos)
                updatePending = true
            }
        }
    }

    /**
     * Marks the entity as a continuation when it follows a message from the same sender.
     */
    private fun markContinuation(entity: AutoConversationEntity) {
        // Group rule: same direction, and the entry is either outgoing or from the same member
        // (groupMemberId). One-to-one rule: same direction is enough. The entry is compared with the
        // last loaded row, so this must run before the entry is inserted.
        if (conversations != null && conversations!!.size > 0) {
            val previous: ConversationEntity = conversations!!.get(conversations!!.size - 1)
            // Example: in a group whose last row is incoming from member 7, a new incoming row
            // from member 7 is marked extended, but one from member 8 is not.
            if (contact != null && contact!!.isGroup) {
                if (entity.direction == previous.direction &&
                    (entity.direction == ConversationEntity.Direction.OUTGOING ||
                            entity.groupMemberId == previous.groupMemberId)
                ) {
                    entity.isExtended = true
                }
            } else if (entity.direction == previous.direction) {
                entity.isExtended = true
            }
        }
    }

    /**
     * Uses the same member dialog and request code as showConversationDialog, so the choice
     * returns through onMemberSelected.
     */
    private fun showAutoConversationDialog(autoConversation: AutoConversationEntity) {
        val dialog: BaseDialog = GroupMembersDialog.create(
            1, autoConversation,
            false, this
        )
        dialog.show(getSupportFragmentManager(), GroupMembersDialog::class.java.getSimpleName())
    }

    /**
     * Requests the Main thread to perform an adapter refresh. If the update involves new items,
     * then the RecyclerView is scrolled to the last position.
     *
     * @param newItemAdded true to scroll to the last position after a full refresh.
     */
    private fun scheduleAdapterRefresh(newItemAdded: Boolean) {
        // Does nothing while there is no adapter, as in a group before the members load. The next
        // database delivery then does the refresh.
        if(conversationAdapter != null && findViewById<RecyclerView>(R.id.rvConversation) != null) {
            findViewById<RecyclerView>(R.id.rvConversation).post({ applyAdapterUpdate(this, newItemAdded) })
        }
    }

    /**
     * Reads the stored file name, caption and media type. A missing or wrong type extra makes the
     * cast throw, the catch swallows it, and nothing is added.
     */
    private fun handleMediaResult(data: Intent?) {
        if(data == null) return

        try {
            val mediaPath = data.getStringExtra("IMAGE_NAME")
            val mediaCaption = data.getStringExtra("IMAGE_CAPTION")
            val mediaType: MediaPickerActivity.MediaType =
                data.getSerializableExtra("IMAGE_TYPE") as MediaPickerActivity.MediaType

            if(mediaPath != null) {
                addMediaMessage(mediaPath, mediaCaption, mediaType, null)
            }
        }
        catch(ignored: Exception) {}
    }

    private fun startVoiceRecording(requestPermission: Boolean): Boolean {
        val permissionManager = PermissionManager.getInstance()
        // Microphone access is checked first and storage second, and only one prompt is shown per
        // call. Without a contact no file is created and false is returned.
        if(!permissionManager.isAudioPermissionGranted(getApplicationContext())) {

            if (requestPermission)
                permissionManager.requestAudioPermission(
                    this,
                    "",
                    5014
                )

            return false
        }
        else if (!permissionManager.isStoragePermissionGranted(applicationContext)) {
            // This storage request uses code 0, which onRequestPermissionsResult does not act on.
            // The user has to hold the button again after granting.
            permissionManager.requestStoragePermission(
                this,
                "",
                0
            )

            return false
        }

        val contactId: Long = if(contact != null) contact!!.entityId else return false
        // A random UUID name keeps clips from clashing inside the contact's media folder.
        val fileName: String = "${UUID.randomUUID()}.3gp"
        val filePath = MediaCache.resolveFilePath(getApplicationContext(), fileName, contactId.toString(), MediaCache.ImageCache.MediaType.MEDIA, true)

        voiceRecorder = AudioRecorder.create(filePath)
        voiceRecorder?.start()

        // The input row is hidden while recording so the record view's slide-to-cancel UI has the
        // space.
        findViewById<RelativeLayout>(R.id.rlBottomButtonContainer).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.etMessage).visibility = View.INVISIBLE

        return true
    }

    /**
     * Links the button to its record view. A recording shorter than a second or one that is
     * cancelled is discarded, and only a finished recording becomes a message.
     */
    private fun setupRecordButton() {
        findViewById<RecordButton>(R.id.recordButton).setRecordView(findViewById<RecordView>(R.id.recordView))

        findViewById<RecordView>(R.id.recordView).setCancelBounds(50f)
        findViewById<RecordView>(R.id.recordView).setOnRecordListener(object: OnRecordListener {
            override fun onStart() {
                startVoiceRecording(true)
            }

            override fun onLessThanSecond() {
                finishVoiceRecording(false)
            }

            override fun onCancel() {
                finishVoiceRecording(false)
            }

            override fun onFinish(recordTime: Long) {
                finishVoiceRecording(true)
            }

        })
        findViewById<RecordView>(R.id.recordView).setOnBasketAnimationEndListener {  }
    }

    /**
     * Always restores the input row and drops the recorder, whether the clip is kept or discarded.
     */
    private fun finishVoiceRecording(createMessage: Boolean) {
        findViewById<RelativeLayout>(R.id.rlBottomButtonContainer).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etMessage).visibility = View.VISIBLE

        voiceRecorder?.stop()
        val outputPath = voiceRecorder?.outputPath

        if(createMessage) {
            // Example: 75 elapsed seconds give the duration "1:15". A clip of 0 seconds adds no
            // message.
            if (voiceRecorder != null && voiceRecorder!!.elapsedSeconds > 0)
                addMediaMessage(
                    voiceRecorder?.fileName,
                    null,
                    MediaPickerActivity.MediaType.AUDIO,
                    String.format(
                        Locale.getDefault(),
                        "%d:%02d",
                        (voiceRecorder!!.elapsedSeconds / 60),
                        (voiceRecorder!!.elapsedSeconds % 60)
                    )
                )
        }
        else {
            // A discarded clip is deleted from the contact's media folder by its file name.
            if(contact != null) {
                val contactId = contact!!.entityId
                MediaCache.deleteFileFromDir(getApplicationContext(), voiceRecorder?.fileName, contactId.toString(), MediaCache.ImageCache.MediaType.MEDIA)
            }
        }
        voiceRecorder = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The grant results are not read here. Each retry method checks the permission itself and
        // passes false so it does not prompt again.
        when(requestCode) {
            5002 -> openMediaPicker(false)
            5003, 5014 -> handleRecordPermission(false)
        }
    }

    /**
     * Called after the microphone prompt. It asks for storage only once the microphone is granted.
     */
    private fun handleRecordPermission(requestPermission: Boolean) {
        // With the microphone granted, storage is asked for at once, so the next hold records.
        if (PermissionManager.getInstance().isAudioPermissionGranted(applicationContext) &&
            !PermissionManager.getInstance().isStoragePermissionGranted(applicationContext))
            PermissionManager.getInstance().requestStoragePermission(this, "", 0)
    }

    /**
     * Opens the Play Store page of the pro version when the upgrade dialog option is chosen.
     */
    override fun onOptionSelected(requestCode: Int, optionType: Int) {
        super.onOptionSelected(requestCode, optionType)
        // Only the dialog with request code 216 reacts, and only to its cancel action. The event
        // is logged before the store page opens.
        if(requestCode == 216 && optionType == BaseDialog.ACTION_CANCEL) {
            AnalyticsTracker.getInstance().sendProUpgradeEvent(AnalyticsTracker.AnalyticsAction.CLICK)
            ShareHelper.openPlayStore(this, "com.tellavio.fakechat.wowber.pro")
        }
    }

    /**
     * The flag is set right after the dialog is shown, so the tutorial appears only once even if
     * it is dismissed without proceeding.
     */
    private fun showAdvancedTutorial() {
        try {
            val dialog: MessageDialog = MessageDialog.Companion.newInstance(
                215,
                getString(R.string.auto_conversation),
                getString(R.string.auto_conversation_tutorial), null)

            dialog.setPositiveText(getString(R.string.proceed))
            dialog.show(getSupportFragmentManager(), "DIALOG_ADVANCED_AUTO_DESCRIPTION")

            GeneralPreferences.getInstance().setClassFlag(getApplicationContext(), "TUTORIAL_AUTO_CONVERSATION", true)
            showTutorial = false
        }
        catch(ignored: Exception) {}
    }

    //region AppName dialog callbacks
    override fun onSave(sourceType: Int, text: String, optionObject: Any?) {
        // Empty text is ignored. An AutoConversationEntity passed as optionObject gets its title
        // replaced; otherwise a new undated divider row is created with the text.
        if(TextUtils.isEmpty(text)) return

        val conversation: AutoConversationEntity
        if(optionObject is AutoConversationEntity) {
            conversation = optionObject
            conversation.title = text
        }
        else {
            conversation = createEntity()
            conversation.direction = ConversationEntity.Direction.DIVIDER
            conversation.date = null
            conversation.title = text
        }

        // An id of 0 means the row is not stored yet, so it is inserted and scrolled to. Any other
        // id is updated in place, and the observer redraws it.
        if(conversation.id == 0L) {
            scrollOnLoad = true
            saveAndDisplay(conversation)
        }
        else {
            val saveList = ArrayList<AutoConversationEntity>()
            saveList.add(conversation)

            DBHelper.AutoConversationDatabase
                .updateAutoConversations(getApplicationContext(), saveList)
        }
    }
    //endregion

    override fun onMemberSelected(requestCode: Int, member: GroupMemberEntity?, conversation: ConversationEntity?) {
        if (conversation != null) {
            // The dialog returns the base ConversationEntity, so an AutoConversationEntity is
            // built from it before storing.
            val autoConversation = AutoConversationEntity(conversation)
            if (member != null) {
                // A member id of -1 stands for the user's own side and becomes an outgoing
                // message. Any other id becomes an incoming message with groupMemberId holding the
                // member id. A null member inserts nothing.
                if (member.id == -1L) {
                    autoConversation.direction = ConversationEntity.Direction.OUTGOING
                } else {
                    autoConversation.direction = ConversationEntity.Direction.INCOMING
                    autoConversation.groupMemberId = member.id
                }
                markContinuation(autoConversation)
                scrollOnLoad = true
                // Inserts directly rather than through saveAndDisplay, so no scroll-to-end flag or
                // pending position is set. The scroll comes from scrollOnLoad on the next
                // delivery.
                insertConversation(autoConversation)
            }
        }
    }

    /**
     * Dialog cancel and the tap-target callbacks need no action on this screen.
     */
    override fun onCancel(requestCode: Int) { }

    override fun onTargetClick(view: View) { }

    override fun onTargetLongClick(view: View) { }

    override fun onTargetCancel(view: View) { }

    override fun onOuterCircleClick(view: View) { }

    companion object {
        /**
         * A static helper that takes the activity, so it can be posted as a plain lambda. Exactly
         * one branch runs, in priority order: scroll to the new last row, redraw queued rows, or
         * refresh everything.
         */
        private fun applyAdapterUpdate(activity: AddAutoConversationActivity, newItemAdded: Boolean) {
            try {
                var position = 0

                if (activity.conversations != null)
                    position = activity.conversations!!.size

                //If a new item has been added, then scroll to the last position
                if (activity.scrollToEndPending) {
                    // Example: after an insert brings the list to 5 rows, row 4 is announced as
                    // inserted and scrolled to.
                    if (activity.conversations != null && position > 0) {
                        if (activity.conversationAdapter != null)
                            activity.conversationAdapter!!.notifyItemInserted(position - 1)

                        activity.findViewById<RecyclerView>(R.id.rvConversation)
                            .scrollToPosition(position - 1)
                    }

                    activity.scrollToEndPending = false
                } else if (activity.updatePending) //If there's a pending adapter refresh, then handle change(s) accordingly
                {
                    try {
                        // A queued index is applied only if the reload has already brought that
                        // row in. Example: position 4 with 5 rows sets row 4's readState to the
                        // app status and redraws it; with 4 rows it is skipped.
                        for (i in activity.pendingPositions) {
                            if (i < position) {
                                val conversation: ConversationEntity? =
                                    if (activity.conversations != null) activity.conversations!!.get(i) else null
                                if (conversation != null)
                                    conversation.readState = AppStateManager.getInstance()
                                        .conversationStatus

                                if (activity.conversationAdapter != null) activity.conversationAdapter!!.notifyItemChanged(
                                    i
                                )
                            }
                        }

                        activity.updatePending = false
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    } finally {
                        // The queue is cleared even when the loop fails, so stale indices are not
                        // applied to a later reload.
                        activity.pendingPositions.clear()
                    }
                } else {
                    // A full refresh is used for reloads without insert flags, such as edits,
                    // deletions and hub notifications.
                    if (activity.conversationAdapter != null) activity.conversationAdapter!!.notifyDataSetChanged()

                    //Scroll to the end if requested
                    if (newItemAdded) {
                        activity.findViewById<RecyclerView>(R.id.rvConversation)
                            .scrollToPosition(position - 1)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
}
