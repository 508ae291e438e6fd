/*
 * Shows one contact's chat thread and lets the user build it by hand: the contact and an optional
 * starting list come from the intent, and the stored messages, group members and auto-conversation
 * scripts arrive as LiveData and are drawn through ConversationAdapter. Every new row, whether
 * text, media, voice note, date or divider, is marked incoming or outgoing (or given a group
 * sender) and then passes through addEntity, which saves it, touches the contact and may start a
 * scripted reply. While simulation is on, outgoing messages look up matching advanced
 * auto-conversation entries, and those entries and the simple script are replayed after typing
 * delays. The delayed work runs on three main-thread handlers: mainHandler for triggered entries,
 * and typingHandler and autoHandler for the simple script. onPause clears the last two, and
 * onDestroy clears mainHandler and leaves the observer hub.
 */
package com.tellavio.fakechat.wowber

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ClipDescription
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.collection.LongSparseArray
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.devlomi.record_view.OnRecordListener
import com.devlomi.record_view.RecordButton
import com.devlomi.record_view.RecordView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.tellavio.fakechat.wowber.adapters.ConversationAdapter
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.BaseDialog
import com.tellavio.fakechat.wowber.dialogs.ConversationDateDialog
import com.tellavio.fakechat.wowber.dialogs.GroupMembersDialog
import com.tellavio.fakechat.wowber.dialogs.LikedByDialog
import com.tellavio.fakechat.wowber.dialogs.MessageDialog
import com.tellavio.fakechat.wowber.dialogs.ReceiveCallDialog
import com.tellavio.fakechat.wowber.managers.AnalyticsTracker
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.observers.ObservableHub
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.AudioRecorder
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.MediaCache.ImageCache.MediaType
import com.tellavio.fakechat.wowber.utils.ShareHelper
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager
import com.tellavio.fakechat.wowber.views.CircleImageView
import com.tellavio.fakechat.wowber.views.RichMediaEditText
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.UUID
import androidx.lifecycle.Observer as LiveDataObserver

/**
 * Implements the listener interfaces of the dialogs and helpers it opens, so each dialog result
 * (member chosen, date changed, text saved, colour picked, call scheduled) comes back as a
 * callback on this activity and continues the send or edit flow.
 */
class ConversationActivity : BaseActivity(), View.OnClickListener, View.OnLongClickListener,
    GroupMembersDialog.MemberSelectListener, ConversationDateDialog.DateChangeListener, Observer,
    TapTargetManager.TapTargetListener, AppNameDialog.AppNameListener, LikedByDialog.LikedByListener,
    ColorPickerDialogListener, ReceiveCallDialog.ReceiveCallListener {

    /**
     * Stays null until initAdapter runs, which for groups waits for the first member emission;
     * refreshList does nothing while it is null.
     */
    private var adapter: ConversationAdapter? = null
    /**
     * The conversations observer clears and refills this list in place rather than assigning a new
     * one, so the reference handed to the adapter and this field keep naming the same object.
     */
    private var conversationList: MutableList<ConversationEntity>? = null
    /**
     * Stays null for contacts that are not groups; loadGroupMembers creates it, and the member
     * observer fills it keyed by member id.
     */
    private var groupMembers: LongSparseArray<GroupMemberEntity>? = null
    /**
     * A new recorder is made for each voice note in sendVoiceNote; stopRecording reads its
     * fileName and elapsedSeconds to send or delete the file.
     */
    private var recorder: AudioRecorder? = null
    /**
     * Created lazily on the main looper by scheduleTyping to post autoSendTask;
     * cancelTypingHandler clears everything on it.
     */
    private var typingHandler: Handler? = null
    /**
     * Created lazily by scheduleAutoNext to post typingTask after the 2-second pause;
     * cancelAutoHandler clears everything on it.
     */
    private var autoHandler: Handler? = null
    /**
     * True until the preference flag keyed by this class's simple name is set; showTutorialHint
     * and showIncomingTooltip set that flag.
     */
    private var tutorialPending = false
    private var showAutoConversationTutorial = false
    /**
     * Gates the scripted replies, the date picker, row editing and whether the incoming-send
     * button appears; the options menu and the enable dialog change it at runtime.
     */
    private var isSimulationEnabled = false
    /**
     * Set after an edit or a liked-by change; the next emission of the conversations query
     * consumes it and calls saveConversations once.
     */
    private var pendingRefresh = false
    /**
     * Set by addEntity so the next updateListItems animates a single insert at the end instead of
     * redrawing every row.
     */
    private var hasPendingInsert = false
    /**
     * Set just before addTriggeredEntity deletes a stored advanced entry, so the next emission of
     * the time-triggered query, which that deletion can set off, is ignored instead of clearing
     * both queues.
     */
    private var skipNextUpdate = false
    /**
     * Index into autoConversationEntries for the next scripted reply; currentAutoEntity resets it
     * to 0 whenever it falls outside the list.
     */
    private var currentIndex = 0
    private var selectedVideo: VideoCallLibraryEntity? = null
    private var contact: ContactEntity? = null
    /**
     * Guarded by synchronizing on the list itself, both when the observer rebuilds it and when
     * currentAutoEntity and sendNextAutoEntity read it.
     */
    private val autoConversationEntries = ArrayList<ConversationEntity>()
    /**
     * Queue of advanced entries waiting to be scheduled; both scheduleTriggered and nextEntityTask
     * take from the end, so the most recently added entry is served first.
     */
    internal val triggeredEntities = ArrayList<AdvancedAutoConversationEntity>()
    /**
     * Entries whose delay has passed; showNextPending reads the last one for its typing time,
     * while setTypingStatus removes and posts the first one.
     */
    private val pendingEntities = ArrayList<AdvancedAutoConversationEntity>()
    /**
     * Receives the list size at the moment each outgoing message is added, which is the index that
     * message will hold once the list is reloaded.
     */
    private val outgoingPositions = ArrayList<Int>()
    /**
     * Passed as scrollToBottom on the next conversations emission and then cleared; send paths set
     * it to true so the list scrolls to the new row.
     */
    private var isFirstLoad = true
    /**
     * Carries nextEntityTask and triggerTask; postDelayedTask keeps at most one post of each, and
     * onDestroy removes all its callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val autoSendTask = Runnable { sendNextAutoEntity() }

    /**
     * The first link of the simple-script chain: scheduleAutoNext posts this on autoHandler after
     * 2 s, it shows the status line and calls scheduleTyping, which posts autoSendTask. Any
     * exception from the view lookups is swallowed.
     */
    private val typingTask = Runnable {
        if (conversationList != null) {
            try {
                findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvOnlineStatus).text = getString(2131886791)
                scheduleTyping()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * A CONTACT extra is required; without one the activity finishes at once. The theme colour is
     * applied before the views are set up. isGroup contacts take the group path, which loads
     * members first and then builds the adapter. Contacts that are not groups build the adapter
     * immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558435)

        refreshScreen(true)

        // Tutorial state is kept in GeneralPreferences under string keys: this class's simple name
        // for the first hint and a fixed key for the auto-conversation hint.
        tutorialPending = !GeneralPreferences.getInstance().isClassFlagSet(applicationContext, ConversationActivity::class.java.simpleName)
        showAutoConversationTutorial =
            !GeneralPreferences.getInstance().isClassFlagSet(applicationContext, "TUTORIAL_CHECKOUT_AUTO_CONVERSATION")
        // A null lockEnabled counts as off.
        isSimulationEnabled = AppStateManager.getInstance().lockEnabled ?: false

        val intent = intent
        if (intent != null) {
            // Both extras are optional here; a CONVERSATION list only fills the screen until the
            // database observer in initAdapter replaces its contents.
            if (intent.hasExtra("CONTACT")) {
                contact = intent.getParcelableExtra("CONTACT")
            }
            if (intent.hasExtra("CONVERSATION")) {
                conversationList = intent.getParcelableArrayListExtra("CONVERSATION")
            }
        }

        if (contact == null) {
            finish()
            return
        }

        // The theme mode follows the contact's colour, falling back to a colour resource;
        // onColorSelected changes it and restarts the activity so this line runs again.
        AppStateManager.getInstance().setMode(contact?.color ?: ContextCompat.getColor(applicationContext, 2131100399))

        try {
            // Below Lollipop the status bar is left alone; from there on premium users get the
            // secondary theme colour and others white, and any failure is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                if (AppStateManager.getInstance().isPremium) {
                    window.setStatusBarColor(AppUtils.getColorSecondary(applicationContext))
                } else {
                    window.setStatusBarColor(Color.WHITE)
                }
            }
        } catch (ignored: Throwable) {
        }

        // The views are wired before the header is drawn, because refreshContactHeader writes into
        // them. The hub registration here is undone in onDestroy.
        setupViews()
        refreshContactHeader()
        setupRichContentListener()
        ObservableHub.getInstance().addObserver(this)

        // -1 means no video is chosen for calls; otherwise the library item is read once into
        // selectedVideo.
        if (contact != null && contact!!.videoCallVideoId != -1L) {
            observeVideoLibrary(contact?.videoCallVideoId)
        }

        // The stored contact is followed, so what other screens save (chosen video, name, photo)
        // is not overwritten by this screen's older copy on its next save.
        DBHelper.getContact(applicationContext, contact!!.entityId).observe(this) { stored ->
            if (stored != null) {
                contact = stored
                adapter?.bindContact(stored)
            }
        }

        // Groups build the adapter only after the first member emission, so rows can resolve their
        // senders from groupMembers.
        if (contact != null && contact!!.isGroup) {
            loadGroupMembers()
        } else {
            initAdapter()
        }

        // Opening the chat resets a non-zero unread badge to 0 in the database.
        if ((contact?.unreadCount ?: 0) > 0) {
            setContactSetting(0)
        }

        // On first run the dialog's button shows the tutorial hint; on later runs the hint shows
        // directly while it is still pending.
        if (GeneralPreferences.getInstance().isFirstRun()) {
            showFirstRunDialog()
            GeneralPreferences.getInstance().setFirstRun(false)
        } else if (tutorialPending) {
            showTutorialHint()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each permission request code re-enters its action with the fromAction or fromMenu flag
        // false, so a permission that is still denied is not asked for again. 5004 captures the
        // screen with captureOnly set, and 6012 asks for storage again if it is missing.
        when (requestCode) {
            5012 -> startVideoCall(false)
            6012 -> {
                if (!PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
                    PermissionManager.getInstance().requestStoragePermission(this, "", 0)
                }
            }
            5002 -> openMediaPicker(false)
            5003 -> pickAudio(false)
            5004 -> requestPermissionAndRun(false, 5004, true) { }
            5005 -> shareConversation(false, 5005)
            5006 -> pickWallpaper(false)
        }
    }

    /**
     * Group members are keyed by member id. Incoming group messages store the sender's id in
     * groupMemberId, and openEditConversation later looks the member up by that value.
     */
    private fun loadGroupMembers() {
        // Each call starts a fresh map; the observer then overwrites entries by member id on every
        // emission.
        groupMembers = LongSparseArray()
        DBHelper.GroupMemberRepository.getGroupMembersLive(applicationContext, contact?.entityId ?: -1L)
            .observe(this) { onGroupMembersReceived(it) }
    }

    private fun onGroupMembersReceived(received: List<GroupMemberEntity>?) {
        // The first emission builds the adapter; later ones only redraw the rows, without
        // scrolling.
        runOnUiThread {
            if (received != null) {
                var warmCount = 10
                for (member in received) {
                    groupMembers?.put(member.id, member)
                    if (warmCount > 0) {
                        member.name
                        warmCount--
                    }
                }
            }
            if (adapter == null) {
                initAdapter()
            } else {
                refreshList(false)
            }
        }
    }

    private fun initAdapter() {
        // Covers starts without a CONVERSATION extra, so the adapter always gets a list to fill.
        if (conversationList == null) {
            conversationList = ArrayList()
        }
        adapter = ConversationAdapter(conversationList, contact, groupMembers, this, this)
        findViewById<RecyclerView>(R.id.rvConversation)?.setAdapter(adapter)

        // Each emission replaces the whole list, and refreshList scrolls to the bottom only when
        // isFirstLoad is set. Send paths set that flag so the row they add comes into view, and it
        // is cleared here.
        DBHelper.getConversations(contact?.entityId ?: -1L, applicationContext).observe(this) { list ->
            if (list != null) {
                conversationList?.clear()
                conversationList?.addAll(list)
                refreshList(isFirstLoad)
                isFirstLoad = false
            }

            if (conversationList?.size == 0) {
                onBeforeSend()
            }

            // The progress overlay is hidden after the first emission; posting runs the change on
            // the view's queue, and a failed lookup is only logged.
            findViewById<RelativeLayout>(R.id.rlProgress)?.post {
                try {
                    findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A save deferred by an edit or liked-by result runs here, so it writes the list just
            // reloaded from the database.
            if (pendingRefresh) {
                pendingRefresh = false
                saveConversations()
            }
        }

        // The script observers start only once the adapter exists, so scripted replies always have
        // a list to extend.
        observeAutoConversationList()
        observeTriggeredConversations()
    }

    private fun observeAutoConversationList() {
        DBHelper.AutoConversationDatabase.getAutoConversations(contact?.entityId ?: -1L, applicationContext).observe(this) { entries ->
            synchronized(autoConversationEntries) {
                autoConversationEntries.clear()
                if (entries != null && !entries.isEmpty()) {
                    for (item in entries) {
                        autoConversationEntries.add(ConversationEntity(item))
                    }
                }
            }
        }
    }

    private fun observeTriggeredConversations() {
        // The seconds-of-day argument is taken once, when the observer is set up, not again on
        // each emission.
        DBHelper.AdvancedAutoConversation.getTimeTriggeredAdvancedAutoConversations(
            contact?.entityId ?: 0L,
            AppUtils.secondsOfDay(Calendar.getInstance()),
            applicationContext
        ).observe(this) { list ->
            if (skipNextUpdate) {
                skipNextUpdate = false
                return@observe
            }

            // Any other emission drops everything waiting or pending and queues the new list from
            // scratch; scheduleTriggered then runs while this thread still holds the
            // triggeredEntities lock.
            synchronized(pendingEntities) {
                pendingEntities.clear()
            }

            synchronized(triggeredEntities) {
                triggeredEntities.clear()
                if (list != null && list.size != 0) {
                    triggeredEntities.addAll(list)
                    scheduleTriggered(true)
                }
            }
        }
    }

    // ConversationLoadObserver schedules through this name.
    internal fun scheduleTriggeredFor(isInitial: Boolean) = scheduleTriggered(isInitial)

    /**
     * Schedules the newest queued triggered entity, the last element of triggeredEntities.
     * triggerTime and the current time are both in seconds, so delay starts as the number of
     * seconds until that entity is due. Only one such task waits at a time, because
     * postDelayedTask replaces any earlier post of nextEntityTask.
     */
    private fun scheduleTriggered(isInitial: Boolean) {
        if (triggeredEntities.size > 0) {
            val entity = triggeredEntities[triggeredEntities.size - 1]
            val now = AppUtils.secondsOfDay(Calendar.getInstance())
            var delay = entity.triggerTime - now

            // When first scheduled, an overdue TIME entry is dropped and the next-newest is tried,
            // one at a time, until one is not overdue or the queue is empty. On later rounds an
            // overdue entry fires right away.
            if (entity.triggerType == AdvancedAutoConversationEntity.TriggerType.TIME) {
                if (delay < 0) {
                    if (isInitial) {
                        triggeredEntities.removeAt(triggeredEntities.size - 1)
                        scheduleTriggered(true)
                        return
                    } else {
                        delay = 0
                    }
                }

                // Example: due in 1 s gives 2000 ms, and due in 30 s gives 30000 ms. For other
                // trigger types the raw second difference is kept without the ×1000 scaling, and
                // only a negative value is raised to 0.
                if (delay <= 2) {
                    delay = 2000L
                } else {
                    delay *= 1000
                }
            } else {
                if (delay < 0) {
                    delay = 0
                }
            }

            // messageDelay is added as seconds scaled to milliseconds; a TIME entry due in 30 s
            // with messageDelay 5 waits 35000 ms.
            delay += entity.messageDelay * 1000
            postDelayedTask(nextEntityTask, delay)
        }
    }

    /**
     * Moves the newest queued entry to the pending list and starts its typing pause. With
     * simulation off, showNextPending does nothing, so the entry stays pending and no further
     * entry is scheduled.
     */
    private val nextEntityTask = Runnable {
        synchronized(triggeredEntities) {
            if (triggeredEntities.size > 0) {
                val entity = triggeredEntities.removeAt(triggeredEntities.size - 1)
                synchronized(pendingEntities) {
                    pendingEntities.add(entity)
                }
                showNextPending()
            }
        }
    }

    /**
     * Does nothing unless simulation is on. The wait before the reply is taken from the most
     * recently added pending entity, in seconds scaled to milliseconds. For example,
     * a typingDuration of 1.5 gives 1500 ms.
     */
    private fun showNextPending() {
        if (isSimulationEnabled) {
            if (pendingEntities.size == 0) {
                return
            }

            val entity = pendingEntities[pendingEntities.size - 1]
            val delay = (entity.typingDuration * 1000).toLong()

            // The status line shows a fixed string resource for the whole wait, until
            // setTypingStatus replaces it.
            findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOnlineStatus).text = getString(2131886791)

            postDelayedTask(triggerTask, delay)
        }
    }

    /**
     * Posted by showNextPending once the typing duration has passed.
     */
    private val triggerTask = Runnable { setTypingStatus() }

    private fun cancelTask(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    /**
     * Removing the runnable first leaves at most one post of it on mainHandler; two schedules in
     * quick succession keep only the second delay.
     */
    private fun postDelayedTask(runnable: Runnable, delay: Long) {
        cancelTask(runnable)
        mainHandler.postDelayed(runnable, delay)
    }

    private fun observeVideoLibrary(contactId: Long?) {
        if (contactId != null) {
            val liveData = DBHelper.VideoCallLibraryRepository.getVideoCallLibraryItem(applicationContext, contactId)
            // A one-shot observer: it removes itself after the first value, so later library
            // changes do not reach selectedVideo through this path.
            liveData.observe(this, object : LiveDataObserver<VideoCallLibraryEntity> {
                override fun onChanged(video: VideoCallLibraryEntity?) {
                    selectedVideo = video
                    liveData.removeObserver(this)
                }
            })
        }
    }

    private fun observeAutoConversations(triggerType: AdvancedAutoConversationEntity.TriggerType) {
        val liveData = DBHelper.AdvancedAutoConversation.getTriggerAdvancedAutoConversations(
            contact?.entityId ?: 0L,
            triggerType,
            applicationContext
        )
        // A one-shot read of the entries for one media trigger type. They are appended to the
        // queue and scheduled with isInitial true, so overdue TIME entries among them are dropped.
        liveData.observe(this, object : LiveDataObserver<List<AdvancedAutoConversationEntity>> {
            override fun onChanged(list: List<AdvancedAutoConversationEntity>?) {
                liveData.removeObserver(this)
                if (list != null && list.isNotEmpty()) {
                    synchronized(triggeredEntities) {
                        triggeredEntities.addAll(list)
                    }
                    scheduleTriggered(true)
                }
            }
        })
    }

    /**
     * A null title triggers nothing.
     */
    private fun observeTextAutoConversations(text: String?) {
        if (text != null) {
            val liveData = DBHelper.AdvancedAutoConversation.getWordTriggeredAdvancedAutoConversations(
                contact?.entityId ?: 0L,
                text,
                applicationContext
            )
            // Entries matching the sent text are appended and scheduled the same way as media
            // triggers, with a one-shot observer that removes itself on the first value.
            liveData.observe(this, object : LiveDataObserver<List<AdvancedAutoConversationEntity>> {
                override fun onChanged(list: List<AdvancedAutoConversationEntity>?) {
                    liveData.removeObserver(this)
                    if (list != null && list.isNotEmpty()) {
                        synchronized(triggeredEntities) {
                            triggeredEntities.addAll(list)
                        }
                        scheduleTriggered(true)
                    }
                }
            })
        }
    }

    private fun setupViews() {
        // The spacing argument is density × -3 + 1, so a density of 2.0 gives -5.
        val spacingDecoration = ConversationAdapter.SpacingItemDecoration(AppUtils.getDensity(applicationContext) * -3 + 1)
        findViewById<RecyclerView>(R.id.rvConversation)?.addItemDecoration(spacingDecoration)

        val layoutManager = WrapContentLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvConversation).setLayoutManager(layoutManager)

        findViewById<RichMediaEditText>(R.id.etMessage).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Non-empty text swaps the mic and record button for the send controls. An empty field
            // restores them and hides the incoming button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById<RelativeLayout>(R.id.rlMic).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlOutgoing).visibility = View.VISIBLE
                    findViewById<RecordButton>(R.id.recordButton).visibility = View.GONE
                    findViewById<RichMediaEditText>(R.id.etMessage).setHint(getString(2131886790))

                    // While simulation is on, the incoming-send button stays hidden, so typed text
                    // can only be sent as outgoing.
                    if (!isSimulationEnabled) {
                        findViewById<RelativeLayout>(R.id.rlIncoming).visibility = View.VISIBLE
                        // The first time the button appears, its tooltip is shown after 400 ms.
                        if (tutorialPending) {
                            showIncomingTooltip(findViewById<RelativeLayout>(R.id.rlIncoming), 400)
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.rlIncoming).visibility = View.GONE
                    }
                } else {
                    findViewById<RecordButton>(R.id.recordButton).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlMic).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlOutgoing).visibility = View.GONE
                    findViewById<RichMediaEditText>(R.id.etMessage).setHint(getString(2131886790))
                    findViewById<RelativeLayout>(R.id.rlIncoming).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Groups get no audio or video call buttons.
        if (contact != null && contact!!.isGroup) {
            findViewById<ImageButton>(R.id.ibCall).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlVideoCam).visibility = View.GONE
        }

        // Every control shares onClick, which tells them apart by view id.
        findViewById<RelativeLayout>(R.id.rlIncoming).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlOutgoing).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibCall).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibInfo).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAdd).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlCamera).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMedia).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlGif).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlEmojiContainer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSctibble).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivEmoji).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.civProfilePic).setOnClickListener(this)
        findViewById<TextView>(R.id.tvName).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlVideoCam).setOnClickListener(this)

        setupRecordButton()
    }

    private fun setupRecordButton() {
        findViewById<RecordButton>(R.id.recordButton).setRecordView(findViewById<RecordView>(R.id.recordView))
        // The cancel bounds are set to 50f on the record view.
        findViewById<RecordView>(R.id.recordView).setCancelBounds(50f)

        findViewById<RecordView>(R.id.recordView).setOnRecordListener(object : OnRecordListener {
            // Starting to record also stops any playback in the list; the permissions are asked
            // for here when they are missing.
            override fun onStart() {
                clearAdapterSelection()
                sendVoiceNote(true)
            }

            // A cancelled recording, or one shorter than a second, is stopped and its file
            // deleted; only a finished one is sent.
            override fun onCancel() {
                stopRecording(false)
            }

            override fun onLessThanSecond() {
                stopRecording(false)
            }

            override fun onFinish(recordTime: Long) {
                stopRecording(true)
            }
        })

        findViewById<RecordView>(R.id.recordView).setOnBasketAnimationEndListener { }
    }

    private fun setupRichContentListener() {
        findViewById<RichMediaEditText>(R.id.etMessage).setOnRichContentListener(object : RichMediaEditText.RichContentListener {
            // Content inserted through the keyboard is handled only when it has at least one MIME
            // type. Without storage permission, permission is requested and this item is dropped;
            // otherwise the first MIME type gives the file extension, the data is copied into the
            // contact's media folder, and it is sent on the UI thread.
            override fun onRichContent(uri: Uri?, clip: ClipDescription) {
                try {
                    if (clip.getMimeTypeCount() > 0) {
                        if (!PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
                            runOnUiThread {
                                PermissionManager.getInstance().requestStoragePermission(this@ConversationActivity, "", 1234)
                            }
                            return
                        }

                        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(clip.getMimeType(0))
                        val imagePath = copyUriToAppStorage(uri, extension)
                        runOnUiThread { handleRichGif(imagePath, extension) }
                    }
                } catch (e: Exception) {
                    // Any failure in the copy shows an error toast instead of sending.
                    AppLogger.showToast(applicationContext, getString(2131886793))
                }
            }
        })
    }

    /**
     * A null path, meaning the copy failed, shows the error toast; otherwise the file is sent as a
     * media message.
     */
    private fun handleRichGif(imagePath: String?, extension: String?) {
        try {
            if (imagePath != null) {
                if ("gif".equals(extension, ignoreCase = true)) {
                    sendMediaMessage(imagePath, null, MediaPickerActivity.MediaType.GIF, null)
                } else {
                    sendMediaMessage(imagePath, null, MediaPickerActivity.MediaType.GIF, null)
                }
            } else {
                AppLogger.showToast(applicationContext, getString(2131886793))
            }
        } catch (e: Exception) {
            AppLogger.showToast(applicationContext, getString(2131886793))
        }
    }

    private fun stopRecording(shouldSend: Boolean) {
        // Stops the recorder before reading its file name; the composer rows hidden by
        // sendVoiceNote are shown again whether or not anything is sent.
        recorder?.stop()

        findViewById<LinearLayout>(R.id.llButtonContainer).visibility = View.VISIBLE
        findViewById<RichMediaEditText>(R.id.etMessage).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlSendReceiveContainer).visibility = View.VISIBLE

        val voicePath = recorder?.fileName

        if (shouldSend) {
            val currentRecorder = recorder
            // Recordings of zero whole seconds are not sent. The duration is shown as m:ss, so 75
            // s becomes "1:15".
            if (currentRecorder != null && currentRecorder.elapsedSeconds > 0L) {
                val duration = String.format(
                    Locale.getDefault(),
                    "%d:%02d",
                    currentRecorder.elapsedSeconds / 60,
                    currentRecorder.elapsedSeconds % 60
                )
                sendMediaMessage(currentRecorder.fileName, null, MediaPickerActivity.MediaType.AUDIO, duration)
            }
        } else {
            // A discarded recording's file is deleted from the contact's media folder.
            val contactId = contact?.entityId
            if (contactId != null) {
                MediaCache.deleteFileFromDir(applicationContext, voicePath, contactId.toString(), MediaType.MEDIA)
            }
        }
    }

    private fun refreshList(scrollToBottom: Boolean) {
        // Does nothing before the adapter exists; posting delays the update until the RecyclerView
        // has handled its pending work.
        if (adapter != null && findViewById<RecyclerView>(R.id.rvConversation) != null) {
            findViewById<RecyclerView>(R.id.rvConversation).post { updateListItems(scrollToBottom) }
        }
    }

    private fun updateListItems(scrollToBottom: Boolean) {
        try {
            val size = conversationList?.size ?: 0
            // After a single add, the new last row is announced as inserted and the row before it
            // as changed, because markGrouping set the new row's isExtended against it. With 5
            // rows, row 3 changes and row 4 is inserted.
            if (hasPendingInsert) {
                if (conversationList != null && size > 0) {
                    if (size > 1) {
                        adapter?.notifyItemChanged(size - 2)
                    }
                    adapter?.notifyItemInserted(size - 1)
                    findViewById<RecyclerView>(R.id.rvConversation).scrollToPosition(size - 1)
                }
                hasPendingInsert = false
            } else {
                // Any other update redraws every row and scrolls only when asked; exceptions from
                // the adapter or view are only logged.
                adapter?.notifyDataSetChanged()
                if (scrollToBottom) {
                    findViewById<RecyclerView>(R.id.rvConversation).scrollToPosition(size - 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addEntity(entity: ConversationEntity?, skipAutoResponse: Boolean) {
        if (entity != null) {
            try {
                // Set before the save, so the emission that follows animates a single insert.
                hasPendingInsert = true
                // Outgoing rows record the current list size, the index they will take once
                // reloaded.
                if (entity.direction == ConversationEntity.Direction.OUTGOING) {
                    recordOutgoingPosition(if (conversationList != null) conversationList!!.size else 0)
                }

                saveEntity(entity)
                // Dividers never start a scripted reply. sendNextAutoEntity passes
                // skipAutoResponse as true, so a scripted reply does not schedule another one.
                if (!skipAutoResponse && entity.direction != ConversationEntity.Direction.DIVIDER) {
                    scheduleAutoNext()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun recordOutgoingPosition(position: Int) {
        synchronized(outgoingPositions) {
            outgoingPositions.add(position)
        }
    }

    private fun saveEntity(entity: ConversationEntity) {
        // In simulation, an outgoing message looks up advanced entries before it is stored: text
        // by its title, and video, image, audio and music by their trigger type. Other types
        // trigger nothing.
        if (isSimulationEnabled && entity.direction == ConversationEntity.Direction.OUTGOING) {
            when (entity.type) {
                ConversationEntity.MessageType.TEXT -> observeTextAutoConversations(entity.title)
                ConversationEntity.MessageType.VIDEO -> observeAutoConversations(AdvancedAutoConversationEntity.TriggerType.VIDEO)
                ConversationEntity.MessageType.IMAGE -> observeAutoConversations(AdvancedAutoConversationEntity.TriggerType.IMAGE)
                ConversationEntity.MessageType.AUDIO -> observeAutoConversations(AdvancedAutoConversationEntity.TriggerType.AUDIO)
                ConversationEntity.MessageType.MUSIC -> observeAutoConversations(AdvancedAutoConversationEntity.TriggerType.MUSIC)
                else -> {
                }
            }
        }

        // Saving a message also stamps and saves the contact; the auto-conversation tooltip is
        // offered after the first save while it is still pending.
        DBHelper.addConversation(applicationContext, entity)
        saveContact()

        if (showAutoConversationTutorial) {
            showInfoTooltip()
        }
    }

    private fun saveContact() {
        try {
            if (contact != null) {
                // lastUpdated holds epoch milliseconds.
                contact!!.lastUpdated = System.currentTimeMillis()
            }
            if (contact != null) {
                DBHelper.updateContact(applicationContext, contact!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * isGroup contacts open the group editor; all others open the contact editor. The updated
     * contact comes back in onActivityResult with the CONTACT extra.
     */
    private fun openContactEditor(contact: ContactEntity) {
        val intent = if (!contact.isGroup) {
            val i = Intent(this, AddContactActivity::class.java)
            i.putExtra("CONTACT", contact)
            i
        } else {
            val i = Intent(this, AddGroupActivity::class.java)
            i.putExtra("CONTACT", contact)
            i
        }
        // The result comes back in onActivityResult under REQUEST_CONTACT_CREATED.
        startActivityForResult(intent, REQUEST_CONTACT_CREATED)
    }

    /**
     * PREV is passed for every row but the first, NEXT for every row but the last. For incoming
     * group messages, the
     * sender is looked up by the id kept in groupMemberId.
     */
    private fun openEditConversation(entity: ConversationEntity) {
        if (conversationList != null) {
            val index = conversationList!!.indexOf(entity)
            val intent = Intent(this, EditConversationActivity::class.java)
            intent.putExtra("CONVERSATION", entity)

            if (index > 0) {
                intent.putExtra("PREV_CONVERSATION", conversationList!![index - 1])
            }
            if (index < conversationList!!.size - 1) {
                intent.putExtra("NEXT_CONVERSATION", conversationList!![index + 1])
            }

            if (contact != null && contact!!.isGroup) {
                intent.putExtra("IS_GROUP", true)
                if (entity.direction == ConversationEntity.Direction.INCOMING) {
                    var member: GroupMemberEntity? = null
                    try {
                        if (groupMembers != null) {
                            member = groupMembers!!.get(entity.groupMemberId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (member != null) {
                        intent.putExtra("GROUP_MEMBER", member)
                    }
                }
            }
            // A RESULT_OK from the editor sets pendingRefresh, so the list is saved on its next
            // emission.
            startActivityForResult(intent, REQUEST_EDIT_CONVERSATION)
        }
    }

    private fun copyUriToAppStorage(uri: Uri?, extension: String?): String? {
        if (uri == null) {
            return null
        }

        return try {
            // The stream is closed by use. The file goes into the contact's media folder, and an
            // IOException returns null, which handleRichGif turns into a toast.
            contentResolver.openInputStream(uri).use { inputStream ->
                MediaCache.saveStreamWithExtension(applicationContext, inputStream, contact?.entityId.toString(), MediaType.MEDIA, extension)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun showDatePicker(entity: ConversationEntity?) {
        var target = entity
        // Dates can only be added or edited while simulation is off.
        if (!isSimulationEnabled) {
            if (target == null) {
                target = createNewEntity()
            }

            // A missing date opens the dialog on the current time.
            var entityDate = target.date
            if (entityDate == null) {
                entityDate = Date(System.currentTimeMillis())
            }

            // Any entity passed in becomes a DATE divider; the dialog hands it back through
            // onDateChanged.
            target.type = ConversationEntity.MessageType.DATE
            target.direction = ConversationEntity.Direction.DIVIDER

            val calendar = Calendar.getInstance()
            calendar.time = entityDate
            val dialog = ConversationDateDialog(this, calendar, target, this)
            dialog.show()
        }
    }

    private fun clearAdapterSelection() {
        // Used before most clicks and on pause, so any playback started from a row stops.
        adapter?.resetPlayback()
    }

    private fun showTextEditor(entity: ConversationEntity?) {
        // A new divider starts with the text "Text" and an existing one with its title. The entity
        // rides along as the dialog tag, and a null tag tells onSave to build a new divider.
        val initialText = if (entity != null) entity.title ?: "" else "Text"
        val dialog = AppNameDialog.create(
            1,
            getString(2131886126),
            initialText,
            "",
            true,
            this
        )
        dialog.setTag(entity)
        dialog.show(supportFragmentManager, AppNameDialog::class.java.simpleName)
    }

    override fun onSave(requestCode: Int, text: String, tag: Any?) {
        // Saving empty text does nothing.
        if (TextUtils.isEmpty(text)) {
            return
        }

        val entity: ConversationEntity
        if (tag is ConversationEntity) {
            entity = tag
            entity.title = text
        } else {
            // New text rows are dividers with a null date; onClick relies on that null date to
            // open this text editor rather than the date picker.
            entity = createNewEntity()
            entity.type
            entity.direction = ConversationEntity.Direction.DIVIDER
            entity.date = null
            entity.title = text
        }

        // An id of 0 means the entity is not stored yet, so it is inserted through addEntity;
        // stored ones are updated in place.
        if (entity.id == 0L) {
            isFirstLoad = true
            addEntity(entity, false)
        } else {
            val list = ArrayList<ConversationEntity>()
            list.add(entity)
            DBHelper.updateConversations(applicationContext, list)
        }
    }

    override fun onLikedByUpdated(requestCode: Int, entity: ConversationEntity?, selectedValue: Int) {
        // The save waits for the next conversations emission, which calls saveConversations.
        pendingRefresh = true
    }

    /**
     * A member id of -1 stands for the user's own side, so the message becomes outgoing. Any other
     * id makes it incoming and stores that id in groupMemberId.
     */
    override fun onMemberSelected(requestCode: Int, member: GroupMemberEntity?, entity: ConversationEntity?) {
        if (member != null) {
            if (member.id == -1L) {
                entity?.direction = ConversationEntity.Direction.OUTGOING
            } else {
                entity?.direction = ConversationEntity.Direction.INCOMING
                entity?.groupMemberId = member.id
            }
            // Grouping is worked out only after the direction and sender are set, since
            // markGrouping compares both.
            markGrouping(entity)
            isFirstLoad = true
            addEntity(entity, false)
        }
    }

    /**
     * Sets the isExtended flag on the new entity against the last message that is not a TYPING
     * row. If every row is TYPING, row 0 is used. Outgoing messages in a group, and incoming ones
     * from the same member id (kept in groupMemberId), get it when the direction matches. A change
     * of direction clears the flag, and same-direction incoming messages from another member leave
     * it as it was. For contacts that are not groups, isExtended simply means "same direction as
     * the previous message". An empty list leaves the flag untouched.
     */
    private fun markGrouping(entity: ConversationEntity?) {
        if (conversationList == null || conversationList!!.size <= 0) {
            return
        }

        var index = conversationList!!.size - 1
        var last = conversationList!![index]

        // Compare with the last message that is not a typing indicator
        while (last.type == ConversationEntity.MessageType.TYPING) {
            index--
            if (index < 0) {
                break
            }
            last = conversationList!![index]
        }

        if (contact != null && contact!!.isGroup) {
            if (entity?.direction == last.direction) {
                if (entity?.direction == ConversationEntity.Direction.OUTGOING || (entity != null && entity.groupMemberId == last.groupMemberId)) {
                    entity?.isExtended = true
                }
            } else {
                entity?.isExtended = false
            }
        } else {
            entity?.isExtended = entity?.direction == last.direction
        }
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        // The colour is saved on the contact, and the activity restarts with the updated contact
        // in its intent so onCreate applies the new theme.
        AppStateManager.getInstance().setMode(color)
        if (contact != null) {
            contact!!.color = color
            DBHelper.updateContact(applicationContext, contact!!)
        }
        finish()
        startActivity(intent.putExtra("CONTACT", contact))
    }

    override fun onCancel(requestCode: Int) {
    }

    private fun setContactSetting(badgeCount: Int) {
        val contact = contact
        if (contact != null) {
            // Writes the badge count to the database; 0 clears it.
            contact.unreadCount = badgeCount
            DBHelper.updateContact(applicationContext, contact)
        }
    }

    override fun onDialogDismissed(dialogId: Int) {
    }

    private fun onBeforeSend() {
    }

    private fun cancelAutoHandler() {
        // Clears every post on the handler; nothing happens if it was never created.
        autoHandler?.removeCallbacksAndMessages(null)
    }

    private fun cancelTypingHandler() {
        typingHandler?.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the header and rows without scrolling when the screen returns.
        refreshScreen(false)
    }

    override fun onDestroy() {
        // Triggered-entry tasks are cancelled and the hub observer removed; the LiveData observers
        // are bound to this activity's lifecycle and stop on their own.
        mainHandler.removeCallbacksAndMessages(null)
        ObservableHub.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    /**
     * Redraws the header and the rows, scrolling to the last row when asked. Before the contact
     * is read (the call at the top of onCreate) there is nothing to draw.
     */
    private fun refreshScreen(scrollToBottom: Boolean) {
        if (contact == null) {
            return
        }
        refreshContactHeader()
        refreshList(scrollToBottom)
    }

    /**
     * The emoji and scribble buttons hand over to the keyboard: the composer takes the focus and
     * the soft keyboard opens.
     */
    private fun onComposerExtraClick() {
        val etMessage = findViewById<RichMediaEditText>(R.id.etMessage)
        etMessage.requestFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(etMessage, 0)
    }

    /**
     * Keeps an incoming call for later in the receive_call table and sets an alarm that opens the
     * call screen with its SCHEDULE_CODE when it is due (the dialog's default: in 10 minutes).
     */
    private fun scheduleIncomingCall(isVideo: Boolean, callTime: Long) {
        val current = contact ?: return
        val callDate = if (callTime > 0L) callTime else System.currentTimeMillis() + 10 * 60 * 1000L
        // The current milliseconds modulo Int.MAX_VALUE give an Int code that keys both the stored
        // schedule and the PendingIntent, so separate schedules get separate alarms.
        val scheduleCode = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        val callType = if (isVideo) ReceiveCallEntity.CallType.VIDEO else ReceiveCallEntity.CallType.AUDIO
        DBHelper.ScheduleManager.addCallSchedule(applicationContext, ReceiveCallEntity(0, callDate, current.entityId, scheduleCode, callType))

        val call = Intent(this, CallActivity::class.java)
        call.putExtra("CONTACT_ID", current.entityId)
        call.putExtra("IS_INCOMMING_CALL", true)
        call.putExtra("IS_VIDEO_CALL", isVideo)
        call.putExtra("VIDEO_URI", selectedVideo?.getUri())
        call.putExtra("SCHEDULE_CODE", scheduleCode)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code;
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        val pending = PendingIntent.getActivity(this, scheduleCode, call, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (getSystemService(ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, callDate, pending)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops the simple-script chain and any playback; triggered-entry tasks
        // on mainHandler keep running until onDestroy.
        cancelTypingHandler()
        cancelAutoHandler()
        clearAdapterSelection()
    }

    override fun onBackPressed() {
        // A failure in the first call is retried once; a second failure propagates.
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            super.onBackPressed()
        }
    }

    private fun markTutorialSeen() {
        // Persists the flag so the auto-conversation tooltip is not shown again, and stops it for
        // this session.
        GeneralPreferences.getInstance().setClassFlag(applicationContext, "TUTORIAL_CHECKOUT_AUTO_CONVERSATION", true)
        showAutoConversationTutorial = false
    }

    private fun applyThemeColors() {
        // Only premium users get the themed background, borders, text colours and tinted composer
        // icons; otherwise the layout's own colours stay.
        if (AppStateManager.getInstance().isPremium) {
            val background = AppUtils.getColorPrimary(applicationContext)
            AppUtils.getColorSecondary(applicationContext)
            val textColor = AppUtils.getColorTertiary(applicationContext)
            ContextCompat.getColor(applicationContext, 2131100408)

            findViewById<RelativeLayout>(R.id.rlMainRoot).setBackgroundColor(background)
            findViewById<View>(R.id.bottomBorder).setBackgroundColor(textColor)
            findViewById<View>(R.id.topBorder2).setBackgroundColor(textColor)
            findViewById<View>(R.id.topBorder).visibility = View.GONE
            findViewById<TextView>(R.id.tvName).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvOnlineStatus).setTextColor(textColor)
            findViewById<RichMediaEditText>(R.id.etMessage).setTextColor(textColor)

            DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivEmoji), textColor)
            DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivMedia), textColor)
            DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivCamera), textColor)
            DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivGif), textColor)
            DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivSctibble), textColor)
            DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ibAdd), textColor)
        }
    }

    /**
     * The status line is hidden when presence is NONE or the status text is empty. The avatar
     * falls back to a resource chosen by isGroup and male. A stored avatar is loaded
     * at 256×256, and the border is removed only when that file path resolves.
     */
    private fun refreshContactHeader() {
        findViewById<TextView>(R.id.tvName).setText(contact?.name)

        val status = contact?.getDisplayStatus(applicationContext)
        if (contact?.presence != ContactEntity.PresenceStatus.NONE && !TextUtils.isEmpty(status)) {
            findViewById<TextView>(R.id.tvOnlineStatus).setText(status)
            findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOnlineStatus).setSelected(true)
        } else {
            findViewById<TextView>(R.id.tvOnlineStatus).setText("")
            findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.GONE
        }

        val avatarUrl = contact?.profilePic
        var fallbackRes = 2131230907
        if (contact != null && !contact!!.isGroup) {
            if (contact != null && !contact!!.male) {
                fallbackRes = 2131230910
            }
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            val storedPath = MediaCache.resolveFilePath(applicationContext, avatarUrl, null, MediaType.PROFILE, false)
            if (!TextUtils.isEmpty(storedPath)) {
                Glide.with(findViewById<CircleImageView>(R.id.civProfilePic).getContext())
                    .load(File(storedPath))
                    .apply(RequestOptions()
                        .skipMemoryCache(true)
                        .override(256, 256)
                        .placeholder(fallbackRes))
                    .into(findViewById<CircleImageView>(R.id.civProfilePic))
                findViewById<CircleImageView>(R.id.civProfilePic).setBorderWidth(0)
            } else {
                findViewById<CircleImageView>(R.id.civProfilePic).setImageResource(fallbackRes)
            }
        } else {
            findViewById<CircleImageView>(R.id.civProfilePic).setImageResource(fallbackRes)
        }

        // The online dot is shown only for ONLINE; every other presence hides it.
        if (contact?.presence == ContactEntity.PresenceStatus.ONLINE) {
            findViewById<RelativeLayout>(R.id.rlOnlineIndicatorNew).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlOnlineIndicatorNew).visibility = View.GONE
        }

        // A wallpaper stored on the contact takes priority over the shared wallpaper file.
        if (!TextUtils.isEmpty(contact?.wallpaper)) {
            MediaCache.loadImageWithOptions(applicationContext, contact?.wallpaper, contact?.entityId.toString(), MediaType.MEDIA, null, findViewById<ImageView>(R.id.ivWallpaper), false)
        } else {
            loadWallpaper()
        }

        applyThemeColors()
    }

    private fun loadWallpaper() {
        try {
            // The shared wallpaper.png is used only with storage permission and when the file
            // exists and is over 50 bytes.
            if (PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
                val wallpaperPath = MediaCache.resolveFilePath(applicationContext, "wallpaper.png", null, MediaType.MEDIA, false)
                if (!TextUtils.isEmpty(wallpaperPath)) {
                    val file = File(wallpaperPath)
                    if (file.exists() && file.length() > 50) {
                        // Clearing the bitmap first makes setImageURI load the file even when the
                        // same path was set before.
                        findViewById<ImageView>(R.id.ivWallpaper).setImageBitmap(null)
                        findViewById<ImageView>(R.id.ivWallpaper).setImageURI(Uri.parse(wallpaperPath))
                    }
                }
            }
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        // Any click stops playback. The keyboard stays up for the add, incoming, outgoing, back
        // and name views, and is hidden for every other view.
        clearAdapterSelection()
        if (v != findViewById<RelativeLayout>(R.id.rlAdd) && v != findViewById<RelativeLayout>(R.id.rlIncoming) &&
            v != findViewById<RelativeLayout>(R.id.rlOutgoing) && v != findViewById<ImageButton>(R.id.ibBack) &&
            v != findViewById<TextView>(R.id.tvName)
        ) {
            AppUtils.hideKeyboard(this, v)
        }

        // Views are matched by raw id values. Message rows carry their ConversationEntity as a
        // view tag, which the row branches read back.
        when (v.getId()) {
            2131361977 -> contact?.let { openContactEditor(it) }
            2131362209 -> onBackPressed()
            2131362210 -> startAudioCall()
            2131362225 -> showAttachmentMenu(findViewById<RelativeLayout>(R.id.rlVideoCam))
            2131362297 -> try {
                if (v.getTag(2131361997) is ConversationEntity) {
                    val selectedEntity = v.getTag(2131361997) as ConversationEntity
                    val image = Intent(this, FullScreenImageActivity::class.java)
                    image.putExtra("CONTACT_ID", contact?.entityId)
                    image.putExtra("CONVERSATION_ID", selectedEntity.id)
                    image.putExtra("FULLSCREEN_IMAGE_NAME", selectedEntity.content)
                    val transitionName = ViewCompat.getTransitionName(v) ?: ""
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, transitionName)
                    startActivityForResult(image, REQUEST_FS_IMAGE, options.toBundle())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            2131362616 -> pickAudio(true)
            // Rows with no date are text dividers and open the text editor; dated rows open the
            // date picker.
            2131362625 -> try {
                if (v.getTag(2131361997) is ConversationEntity) {
                    val conversationEntity = v.getTag(2131361997) as ConversationEntity
                    if (conversationEntity.date == null) {
                        showTextEditor(conversationEntity)
                    } else {
                        showDatePicker(conversationEntity)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            2131362634 -> onComposerExtraClick()
            2131362640 -> openGifSupportDialog()
            // Both send branches take the composer text and clear it; the first sends it as
            // incoming and the second as outgoing.
            2131362646 -> {
                if (!TextUtils.isEmpty(findViewById<RichMediaEditText>(R.id.etMessage).getText())) {
                    sendTextMessage(findViewById<RichMediaEditText>(R.id.etMessage).getText().toString(), false)
                    findViewById<RichMediaEditText>(R.id.etMessage).setText("")
                }
            }
            2131362653 -> openMediaPicker(true)
            2131362669 -> {
                if (!TextUtils.isEmpty(findViewById<RichMediaEditText>(R.id.etMessage).getText())) {
                    sendTextMessage(findViewById<RichMediaEditText>(R.id.etMessage).getText().toString(), true)
                    findViewById<RichMediaEditText>(R.id.etMessage).setText("")
                }
            }
            2131362670, 2131362932 -> contact?.let { openContactEditor(it) }
            2131362674 -> try {
                if (v.getTag(2131361997) is ConversationEntity) {
                    val entity = v.getTag(2131361997) as ConversationEntity
                    v.getTag(2131362532) as Int
                    // Rows can't be edited while simulation is on, and typing rows can't be edited
                    // at all.
                    if (!isSimulationEnabled && entity.type != ConversationEntity.MessageType.TYPING) {
                        openEditConversation(entity)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            2131362677 -> onComposerExtraClick()
            // The first video call without a chosen video shows the library dialog, unless its
            // negative button has already set the alert flag; otherwise the call starts.
            2131362705 -> {
                val libraryOpened = GeneralPreferences.getInstance().isAlertFlagSet("OpenVideoLibrary")
                if (selectedVideo == null && !libraryOpened) {
                    showVideoLibraryDialog()
                } else {
                    startVideoCall(true)
                }
            }
        }
    }

    override fun onLongClick(v: View): Boolean {
        clearAdapterSelection()
        try {
            when (v.getId()) {
                // Message rows offer delete and edit for anything but typing rows, and one of
                // these row ids hides the edit item.
                2131362297, 2131362613, 2131362674 -> {
                    val entity = v.getTag(2131361997) as ConversationEntity
                    if (entity.type != ConversationEntity.MessageType.TYPING) {
                        val popupMenu = PopupMenu(this, v)
                        popupMenu.inflate(2131623940)
                        if (v.getId() == 2131362613) {
                            try {
                                popupMenu.menu.findItem(2131362490).setVisible(false)
                            } catch (ignored: Exception) {
                            }
                        }
                        popupMenu.setOnMenuItemClickListener { item ->
                            when (item.itemId) {
                                2131362487 -> confirmDelete(entity)
                                2131362490 -> openEditConversation(entity)
                            }
                            false
                        }
                        popupMenu.show()
                    }
                }
                // Date and text dividers send edit to the text editor for TEXT and to the date
                // picker for DATE.
                2131362625 -> {
                    val entity = v.getTag(2131361997) as ConversationEntity
                    val popupMenu = PopupMenu(this, v)
                    popupMenu.inflate(2131623940)
                    popupMenu.setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            2131362487 -> confirmDelete(entity)
                            2131362490 -> {
                                if (entity.type == ConversationEntity.MessageType.TEXT) {
                                    showTextEditor(entity)
                                } else if (entity.type == ConversationEntity.MessageType.DATE) {
                                    showDatePicker(entity)
                                }
                            }
                        }
                        false
                    }
                    popupMenu.show()
                }
            }
            // Every path returns false, so the long press is reported as not consumed.
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * MenuBuilder and MenuPopupHelper are restricted library classes; the popup is used for
     * setForceShowIcon, which draws the menu item icons.
     */
    @SuppressLint("RestrictedApi")
    private fun showAttachmentMenu(anchor: View) {
        val menu = MenuBuilder(this)
        MenuInflater(this).inflate(2131623941, menu)
        val popupHelper = MenuPopupHelper(this, menu, anchor)
        popupHelper.setForceShowIcon(true)
        try {
            val item = menu.findItem(2131362478)
            val title = SpannableString(getString(2131886156))
            // One item's title is drawn in red across its whole length.
            title.setSpan(ForegroundColorSpan(Color.RED), 0, title.length, 0)
            item.setTitle(title)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Groups lose one item, one item is always hidden, and the toggle item's checked state
        // mirrors lockEnabled.
        if (contact != null && contact!!.isGroup) {
            try {
                menu.findItem(2131362479).setVisible(false)
            } catch (ignored: Exception) {
            }
        }
        menu.findItem(2131362501).setVisible(false)
        menu.findItem(2131362494).setChecked(AppStateManager.getInstance().lockEnabled == true)
        menu.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                when (item.itemId) {
                    2131362474 -> showDatePicker(null)
                    2131362476 -> showTextEditor(null)
                    2131362478 -> openAutoConversation()
                    2131362480 -> ActivityNavigator.openReceiveCallSchedule(this@ConversationActivity, contact)
                    2131362481 -> pickWallpaper(true)
                    2131362483 -> showColorPicker()
                    2131362485 -> removeWallpaper()
                    2131362486 -> confirmClear()
                    2131362489 -> contact?.let { openContactEditor(it) }
                    // The new simulation state is the opposite of the stored lockEnabled: true
                    // becomes off, false becomes on, and null gives off. It is then passed to
                    // setSeen.
                    2131362494 -> {
                        val appState = AppStateManager.getInstance()
                        isSimulationEnabled = appState.lockEnabled == false
                        appState.setSeen(isSimulationEnabled)
                    }
                    // Both call items open the same dialog, and the item id chooses VIDEO or
                    // AUDIO.
                    2131362495, 2131362496 -> {
                        val current = contact
                        if (current != null) {
                            val dialog = ReceiveCallDialog.newInstance(
                                current.entityId,
                                selectedVideo,
                                if (item.itemId == 2131362496) ReceiveCallEntity.CallType.VIDEO else ReceiveCallEntity.CallType.AUDIO,
                                this@ConversationActivity
                            )
                            dialog.show(supportFragmentManager, ReceiveCallDialog::class.java.simpleName)
                        }
                    }
                    2131362500 -> showUnreadCountDialog()
                    2131362501 -> {
                        val intent = Intent(this@ConversationActivity, SettingsActivity::class.java)
                        startActivityForResult(intent, REQUEST_SETTINGS)
                    }
                    2131362503 -> shareConversation(true, 5005)
                    2131362506 -> ActivityNavigator.openVideoCall(this@ConversationActivity, contact)
                    else -> return false
                }
                // Returning true marks the item as handled; unknown ids return false.
                return true
            }

            override fun onMenuModeChange(menu: MenuBuilder) {
            }
        })
        popupHelper.show()
    }

    override fun onReceiveCallChosen(contactId: Long, callType: ReceiveCallEntity.CallType, isNow: Boolean, callTime: Long) {
        try {
            // An immediate call opens the call screen with incoming flags and the chosen video; a
            // later one is stored and set as an alarm. Any exception is only logged.
            if (isNow) {
                when (callType) {
                    ReceiveCallEntity.CallType.VIDEO,
                    ReceiveCallEntity.CallType.AUDIO -> {
                        val extras = Bundle()
                        extras.putLong("CONTACT_ID", contactId)
                        extras.putBoolean("IS_INCOMMING_CALL", true)
                        extras.putBoolean("IS_VIDEO_CALL", callType == ReceiveCallEntity.CallType.VIDEO)
                        extras.putString("VIDEO_URI", selectedVideo?.getUri())
                        ActivityNavigator.openCall(this, extras)
                    }
                    else -> {
                    }
                }
            } else {
                scheduleIncomingCall(callType == ReceiveCallEntity.CallType.VIDEO, callTime)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and picker results share one path: a result carrying IS_WALLPAPER sets the
        // wallpaper, and any other becomes a media message. Exceptions are swallowed.
        if (requestCode == REQUEST_PICK_MEDIA || requestCode == REQUEST_PICK_CAMERA) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("IS_WALLPAPER", false)) {
                        handleWallpaperResult(data)
                    } else {
                        handleMediaResult(data)
                    }
                }
            } catch (ignored: Exception) {
            }
        } else if (requestCode == REQUEST_CONTACT_CREATED) {
            try {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("CONTACT")) {
                    // The edited contact replaces the current one, and the rows are rebound and
                    // redrawn with a scroll to the bottom.
                    val updated = data.getParcelableExtra<ContactEntity>("CONTACT")
                    if (updated != null) {
                        contact = updated
                        refreshContactHeader()

                        if (adapter != null) {
                            adapter?.bindContact(contact)
                            isFirstLoad = false
                            refreshList(true)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        } else {
            try {
                if (requestCode == REQUEST_EDIT_CONVERSATION && resultCode == Activity.RESULT_OK) {
                    pendingRefresh = true
                } else if (requestCode == REQUEST_SETTINGS && resultCode == Activity.RESULT_OK) {
                    refreshContactHeader()
                } else if (requestCode == REQUEST_ENABLE_AUTO_CONVERSATION && resultCode == Activity.RESULT_OK) {
                    showEnableAutoConversationDialog()
                } else if (requestCode == REQUEST_VIDEO_LIBRARY) {
                    // An OK result with VIDEO_ENTITY selects that video; an OK result without it
                    // clears the choice, setting the id back to -1.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        if (data.hasExtra("VIDEO_ENTITY")) {
                            val videoEntity = data.getParcelableExtra<VideoCallLibraryEntity>("VIDEO_ENTITY")
                            if (videoEntity != null) {
                                selectedVideo = videoEntity
                                contact?.videoCallVideoId = videoEntity.id
                            }
                        } else {
                            selectedVideo = null
                            contact?.videoCallVideoId = -1L
                        }
                    }
                } else if (requestCode == REQUEST_ADD_GROUP_MEMBER && resultCode == Activity.RESULT_OK && data != null) {
                    // Each picked contact becomes a new group member carrying its name and photo,
                    // a fixed colour value and the source contact's id in memberFromContactId.
                    val members = data.getParcelableArrayListExtra<ContactEntity>("CONTACTS")
                    if (members != null) {
                        val list = ArrayList<GroupMemberEntity>()
                        for (member in members) {
                            val entity = GroupMemberEntity()
                            entity.name = member.name
                            entity.profilePic = member.profilePic
                            entity.color = -65536
                            entity.memberFromContactId = member.entityId
                            list.add(entity)
                        }
                        DBHelper.addGroupContact(this.applicationContext, contact, list)
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    private fun removeWallpaper() {
        // The contact's own wallpaper file is deleted and the field cleared; the screen then falls
        // back to the shared wallpaper if one exists.
        val wallpaper = contact?.wallpaper
        if (!TextUtils.isEmpty(wallpaper)) {
            MediaCache.deleteFileFromDir(applicationContext, wallpaper, contact?.entityId.toString(), MediaType.MEDIA)
            contact?.wallpaper = null
            DBHelper.updateContact(applicationContext, contact)
        }
        findViewById<ImageView>(R.id.ivWallpaper).setImageBitmap(null)
        loadWallpaper()
    }

    private fun handleWallpaperResult(data: Intent?) {
        val path = data?.getStringExtra("IMAGE_NAME")
        if (path != null) {
            // The previous wallpaper file is deleted before the new name is stored, so only one
            // file per contact is kept.
            if (!TextUtils.isEmpty(contact?.wallpaper)) {
                MediaCache.deleteFileFromDir(applicationContext, contact?.wallpaper, contact?.entityId.toString(), MediaType.MEDIA)
            }

            contact?.wallpaper = path
            MediaCache.loadImageWithOptions(applicationContext, path, contact?.entityId.toString(), MediaType.MEDIA, null, findViewById<ImageView>(R.id.ivWallpaper), false)

            DBHelper.updateContact(applicationContext, contact)
        }
    }

    private fun handleMediaResult(data: Intent?) {
        if (data != null) {
            val path = data.getStringExtra("IMAGE_NAME")
            val caption = data.getStringExtra("IMAGE_CAPTION")
            // A missing IMAGE_TYPE makes this cast throw, and the catch in onActivityResult
            // swallows it.
            val mediaType = data.getSerializableExtra("IMAGE_TYPE") as MediaPickerActivity.MediaType
            if (path != null) {
                sendMediaMessage(path, caption, mediaType, null)
            }
        }
    }

    private fun sendMediaMessage(path: String?, caption: String?, type: MediaPickerActivity.MediaType, duration: String?) {
        isFirstLoad = true
        onBeforeSend()

        // The new message is dated now, and its type is mapped from the picker's media type.
        val entity = createNewEntity()
        entity.type = ConversationEntity.MessageType.fromMediaType(type)
        entity.content = path
        entity.title = caption
        entity.duration = duration
        entity.date = Date(System.currentTimeMillis())

        // For a single contact, simulation makes the message outgoing at once; otherwise a dialog
        // that can't be cancelled asks for the direction, with the negative button for incoming
        // and the positive one for outgoing.
        if (contact != null && !contact!!.isGroup) {
            if (isSimulationEnabled) {
                entity.direction = ConversationEntity.Direction.OUTGOING
                markGrouping(entity)
                addEntity(entity, false)
            } else {
                androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(getString(2131886382))
                    .setCancelable(false)
                    .setNegativeButton(getString(2131886543)) { _, _ ->
                        entity.direction = ConversationEntity.Direction.INCOMING
                        markGrouping(entity)
                        addEntity(entity, false)
                    }
                    .setPositiveButton(getString(2131886482)) { _, _ ->
                        entity.direction = ConversationEntity.Direction.OUTGOING
                        markGrouping(entity)
                        addEntity(entity, false)
                    }
                    .create()
                    .show()
            }
        } else {
            // In a group without simulation, the member dialog picks the sender and
            // onMemberSelected finishes the add.
            if (isSimulationEnabled) {
                entity.direction = ConversationEntity.Direction.OUTGOING
                markGrouping(entity)
                addEntity(entity, false)
            } else {
                showEntityDialog(entity)
            }
        }
    }

    /**
     * A groupMemberId of -1 marks a message that has no group sender.
     */
    private fun sendTextMessage(text: String, isOutgoing: Boolean) {
        if (conversationList == null) {
            conversationList = ArrayList()
        }
        isFirstLoad = true
        onBeforeSend()

        val entity = createNewEntity()
        entity.title = text
        entity.date = Date(System.currentTimeMillis())
        entity.direction = if (isOutgoing) ConversationEntity.Direction.OUTGOING else ConversationEntity.Direction.INCOMING

        // Incoming group messages need a sender picked first
        if (!isOutgoing && !(contact != null && !contact!!.isGroup)) {
            val dialog = GroupMembersDialog.create(1, entity, false, this)
            dialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
            return
        }

        // Outgoing and single-contact messages have no group sender.
        entity.groupMemberId = -1L
        markGrouping(entity)
        addEntity(entity, false)
    }

    private fun openAutoConversation() {
        // Opening the auto-conversation screen counts as having seen its tooltip.
        if (showAutoConversationTutorial) {
            markTutorialSeen()
        }
        val current = contact
        if (current != null) {
            ActivityNavigator.openAddAutoConversation(this, current)
        }
    }

    private fun createNewEntity(): ConversationEntity {
        // A missing contact gives contactId -1; every new message starts in the SEEN read state.
        val entity = ConversationEntity()
        entity.contactId = contact?.entityId ?: -1L
        entity.readState = ConversationEntity.ReadState.SEEN
        return entity
    }

    private fun confirmClear() {
        AlertDialog.Builder(this).setTitle(R.string.delete)
            .setMessage(2131886146)
            .setPositiveButton(R.string.delete) { _, _ ->
                if (contact != null && conversationList != null && conversationList!!.size > 1) {
                    val entities = ArrayList<ConversationEntity>()
                    entities.addAll(conversationList!!)
                    entities.removeAt(0)
                    deleteConversations(entities)
                }
            }
            .setNegativeButton(2131886199, null)
            .show()
    }

    private fun confirmDelete(entity: ConversationEntity) {
        val message = getString(R.string.delete)
        AlertDialog.Builder(this).setCancelable(false).setMessage(message)
            .setPositiveButton(R.string.delete) { _, _ -> deleteConversation(entity) }
            .setNegativeButton(2131886547) { _, _ -> }
            .show()
    }

    private fun saveConversations() {
        DBHelper.saveContactWithMembers(applicationContext, conversationList, contact, groupMembers)
    }

    private fun deleteConversations(entities: ArrayList<ConversationEntity>) {
        // Rows are removed from the list and the database, then the contact and members are saved
        // and the rows redrawn. Image and video files are deleted in the background and audio
        // files directly by name.
        val mediaEntities = ArrayList<ConversationEntity>()
        for (entity in entities) {
            conversationList?.remove(entity)
            if (entity.type == ConversationEntity.MessageType.IMAGE || entity.type == ConversationEntity.MessageType.VIDEO) {
                mediaEntities.add(entity)
            }
        }

        DBHelper.removeConversations(applicationContext, entities)

        saveConversations()
        adapter?.notifyDataSetChanged()

        val current = contact
        if (current != null) {
            MediaCache.deleteEntityMediaInBackground(applicationContext, mediaEntities, current.entityId)
            for (entity in entities) {
                if (entity.type == ConversationEntity.MessageType.AUDIO) {
                    MediaCache.deleteFileFromDir(applicationContext, entity.content, current.entityId.toString(), MediaType.MEDIA)
                }
            }
        }
    }

    private fun deleteConversation(entity: ConversationEntity?) {
        if (entity != null) {
            val mediaEntities = ArrayList<ConversationEntity>()
            // Deletes a single row the same way as deleteConversations, including its image, video
            // or audio file.
            conversationList?.remove(entity)
            if (entity.type == ConversationEntity.MessageType.IMAGE || entity.type == ConversationEntity.MessageType.VIDEO) {
                mediaEntities.add(entity)
            }

            val list = ArrayList<ConversationEntity>()
            list.add(entity)

            DBHelper.removeConversations(applicationContext, list)

            saveConversations()
            adapter?.notifyDataSetChanged()

            val current = contact
            if (current != null) {
                MediaCache.deleteEntityMediaInBackground(applicationContext, mediaEntities, current.entityId)
                if (entity.type == ConversationEntity.MessageType.AUDIO) {
                    MediaCache.deleteFileFromDir(applicationContext, entity.content, current.entityId.toString(), MediaType.MEDIA)
                }
            }
        }
    }

    override fun onDateChanged(entity: ConversationEntity) {
        if (entity != null) {
            // A new date row is saved through saveEntity rather than addEntity, so no insert
            // animation is queued and no scripted reply starts.
            if (entity.id == 0L) {
                isFirstLoad = true
                saveEntity(entity)
            } else {
                val list = ArrayList<ConversationEntity>()
                list.add(entity)
                DBHelper.updateConversations(applicationContext, list)
            }
        }
    }

    private fun shareConversation(fromAction: Boolean, requestCode: Int) {
        // The captured screen's path is handed to the share screen; an empty path shares nothing.
        requestPermissionAndRun(fromAction, requestCode, false) { text ->
            if (!TextUtils.isEmpty(text) && text != null) {
                ShareActivity.start(this@ConversationActivity, text, AnalyticsTracker.ScreenSource.CONVERSATION.value)
            }
        }
    }

    private fun requestPermissionAndRun(fromAction: Boolean, requestCode: Int, captureOnly: Boolean, onCaptured: (String?) -> Unit) {
        // With storage permission the screen is captured and captureOnly suppresses the callback.
        // Without it, permission is requested only from a user action, and the request code sends
        // the retry through onRequestPermissionsResult.
        if (PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
            ShareHelper.captureScreen(this) { path ->
                if (!captureOnly) {
                    onCaptured(path)
                }
            }
        } else if (fromAction) {
            PermissionManager.getInstance().requestStoragePermission(this, "Permission Required", requestCode)
        }
    }

    private fun showEntityDialog(entity: ConversationEntity) {
        // Passes true as the flag, where sendTextMessage passes false for the same dialog.
        val dialog = GroupMembersDialog.create(1, entity, true, this)
        dialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
    }

    private fun showEnableAutoConversationDialog() {
        // Offered only while simulation is off; the positive button turns it on and records that
        // through setSeen.
        if (!isSimulationEnabled) {
            try {
                androidx.appcompat.app.AlertDialog.Builder(this).setMessage(2131886644)
                    .setPositiveButton(2131886838) { _, _ ->
                        isSimulationEnabled = true
                        AppStateManager.getInstance().setSeen(true)
                    }
                    .setNegativeButton(2131886547, null)
                    .show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun openGifSupportDialog() {
        val title = getString(R.string.gif_support_added)
        val message = getString(R.string.gif_support_added_description)
        // The dialog uses request code 0, which onOptionSelected ignores.
        val dialog = MessageDialog.newInstance(0, title, message, this)
        dialog.setPositiveText(getString(2131886564))
        dialog.show(supportFragmentManager, MessageDialog::class.java.simpleName)
    }

    private fun showVideoLibraryDialog() {
        val title = getString(R.string.video_call)
        val message = getString(2131886569)
        // The answer comes back through onOptionSelected under REQUEST_DIALOG_CODE.
        val dialog = MessageDialog.newInstance(REQUEST_DIALOG_CODE, title, message, this)
        dialog.setPositiveText(getString(2131886568))
        dialog.setNegativeText(getString(2131886295))
        dialog.show(supportFragmentManager, MessageDialog::class.java.simpleName)
    }

    override fun onOptionSelected(requestCode: Int, selectedValue: Int) {
        super.onOptionSelected(requestCode, selectedValue)
        if (requestCode == REQUEST_DIALOG_CODE) {
            if (selectedValue == BaseDialog.OPTION_POSITIVE) {
                // The positive button opens the video call screen. The negative one sets the alert
                // flag, so onClick starts calls directly from then on.
                ActivityNavigator.openVideoCall(this, contact)
            } else if (selectedValue == BaseDialog.OPTION_NEGATIVE) {
                GeneralPreferences.getInstance().setAlertFlag("OpenVideoLibrary", true)
            }
        }
    }

    fun showUnreadCountDialog() {
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
        dialog.setTitle(2131886712)
        val picker = NumberPicker(this)
        // The chosen value becomes the contact's unread badge; the picker allows 1 to 9999 and its
        // view is attached after create and before show.
        dialog.setPositiveButton(2131886564) { _, _ -> setContactSetting(picker.value) }
        dialog.setNegativeButton(2131886199, null)
        picker.maxValue = 9999
        picker.minValue = 1
        val alertDialog = dialog.create()
        alertDialog.setView(picker)
        alertDialog.show()
    }

    private fun showColorPicker() {
        // The picker always starts from the default colour resource, not the contact's current
        // colour; the choice arrives in onColorSelected.
        ColorPickerDialog.newBuilder()
            .setColor(ContextCompat.getColor(applicationContext, 2131100399))
            .setShowAlphaSlider(false)
            .show(this)
    }

    private val currentAutoEntity: ConversationEntity?
        get() {
            // An index outside the list is reset to 0, so with 3 entries an index of 3 or -1 reads
            // entry 0. An empty list throws inside the try and yields null.
            synchronized(autoConversationEntries) {
                try {
                    if (currentIndex < 0 || currentIndex >= autoConversationEntries.size) {
                        currentIndex = 0
                    }
                    return autoConversationEntries[currentIndex]
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            }
        }

    private fun scheduleAutoNext() {
        // Cancels any earlier chain before posting, so repeated sends leave one typingTask, run 2
        // s after the last send.
        if (isSimulationEnabled && autoConversationEntries.size != 0) {
            cancelAutoHandler()
            if (autoHandler == null) {
                autoHandler = Handler(Looper.getMainLooper())
            }
            autoHandler?.postDelayed(typingTask, 2000L)
        }
    }

    private fun scheduleTyping() {
        if (isSimulationEnabled && autoConversationEntries.size != 0) {
            if (typingHandler == null) {
                typingHandler = Handler(Looper.getMainLooper())
            }

            // Replies that are not text wait 1000 ms before autoSendTask posts them.
            val entity = currentAutoEntity
            if (entity != null) {
                var delay: Long = 1000
                // Text replies wait for a time based on the text length
                if (entity.type == ConversationEntity.MessageType.TEXT && !TextUtils.isEmpty(entity.title)) {
                    var length = entity.title?.length?.toLong() ?: 0L
                    // The title's character count is used directly as milliseconds, clamped to
                    // 2000–6000: a 12-character reply waits 2000 ms and an 8000-character one 6000
                    // ms.
                    if (length < 2000) {
                        length = 2000
                    } else if (length > 6000) {
                        length = 6000
                    }
                    delay = length
                }
                typingHandler?.postDelayed(autoSendTask, delay)
            }
        }
    }

    private fun setTypingStatus() {
        findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
        // The status line switches to a second fixed string resource once the wait is over.
        findViewById<TextView>(R.id.tvOnlineStatus).text = getString(2131886566)

        if (pendingEntities.size == 0) {
            return
        }

        try {
            // The oldest pending entry is posted. An exception from removing or adding is logged,
            // and the next queued entry is still scheduled afterwards.
            val entity: AdvancedAutoConversationEntity? = synchronized(pendingEntities) {
                pendingEntities.removeAt(0)
            }
            if (entity != null) {
                addTriggeredEntity(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // isInitial false means an overdue TIME entry is not dropped; it fires after the 2000 ms
        // minimum.
        scheduleTriggered(false)
    }

    private fun addTriggeredEntity(entity: AdvancedAutoConversationEntity) {
        val conversationEntity = ConversationEntity(entity)
        // Media entries are always deleted from the store once fired; text entries only when
        // archived is false, so null or true keeps them. skipNextUpdate is set before each
        // deletion.
        when (conversationEntity.type) {
            ConversationEntity.MessageType.TEXT -> {
                if (AppStateManager.getInstance().archived == false) {
                    skipNextUpdate = true
                    DBHelper.AdvancedAutoConversation.removeAdvancedAutoConversationById(applicationContext, conversationEntity.timestamp)
                }
            }
            ConversationEntity.MessageType.VIDEO,
            ConversationEntity.MessageType.IMAGE,
            ConversationEntity.MessageType.AUDIO,
            ConversationEntity.MessageType.MUSIC -> {
                skipNextUpdate = true
                DBHelper.AdvancedAutoConversation.removeAdvancedAutoConversationById(applicationContext, conversationEntity.timestamp)
            }
            else -> {
            }
        }

        // The reply is dated now and grouped with the previous row. It is added with
        // skipAutoResponse false, so it can start a simple-script reply.
        conversationEntity.date = Date(System.currentTimeMillis())
        markGrouping(conversationEntity)
        addEntity(conversationEntity, false)
    }

    private fun sendNextAutoEntity() {
        synchronized(autoConversationEntries) {
            try {
                if (autoConversationEntries.size > 0) {
                    val entity = currentAutoEntity
                    if (entity != null) {
                        // Removing a stored entry takes the index back one, and the increment
                        // below restores it. Once the deletion reaches
                        // observeAutoConversationList, the list is rebuilt without that entry, so
                        // the same index then names the next one. Kept entries simply advance the
                        // index.
                        when (entity.type) {
                            ConversationEntity.MessageType.TEXT -> {
                                if (AppStateManager.getInstance().archived == false) {
                                    DBHelper.AutoConversationDatabase.removeAutoConversationById(applicationContext, entity.timestamp)
                                    currentIndex--
                                }
                            }
                            ConversationEntity.MessageType.VIDEO,
                            ConversationEntity.MessageType.IMAGE,
                            ConversationEntity.MessageType.AUDIO -> {
                                DBHelper.AutoConversationDatabase.removeAutoConversationById(applicationContext, entity.timestamp)
                                currentIndex--
                            }
                            else -> {
                            }
                        }

                        entity.date = Date(System.currentTimeMillis())

                        markGrouping(entity)
                        // skipAutoResponse is true, so a scripted reply does not schedule another.
                        addEntity(entity, true)
                        currentIndex++

                        findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvOnlineStatus).text = getString(2131886566)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun createContactBundle(): Bundle {
        val bundle = Bundle()
        // SUB_DIR names the contact's media folder by its id; with no contact it holds "null".
        bundle.putString("SUB_DIR", contact?.entityId.toString())
        return bundle
    }

    private fun createWallpaperBundle(): Bundle {
        val bundle = createContactBundle()
        // Marks the picker result so onActivityResult routes it to handleWallpaperResult.
        bundle.putBoolean("IS_WALLPAPER", true)
        return bundle
    }

    private fun sendVoiceNote(fromAction: Boolean): Boolean {
        // Needs audio and storage permission. Storage is requested whenever it is missing, and
        // audio only from a user action. Returns true only when recording has started.
        if (PermissionManager.getInstance().isAudioPermissionGranted(applicationContext)) {
            if (PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
                val contactId = contact?.entityId ?: return false
                // Each recording gets a random UUID name with a .3gp extension inside the
                // contact's media folder.
                val filename = UUID.randomUUID().toString() + ".3gp"
                val fullPath = MediaCache.resolveFilePath(applicationContext, filename, contactId.toString(), MediaType.MEDIA, true)
                recorder = AudioRecorder.create(fullPath)
                recorder?.start()

                // The composer rows are made invisible, keeping their space, until stopRecording
                // shows them again.
                findViewById<LinearLayout>(R.id.llButtonContainer).visibility = View.INVISIBLE
                findViewById<RichMediaEditText>(R.id.etMessage).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.rlSendReceiveContainer).visibility = View.INVISIBLE
                return true
            } else {
                PermissionManager.getInstance().requestStoragePermission(this, "", 0)
            }
        } else if (fromAction) {
            PermissionManager.getInstance().requestAudioPermission(this, "", 5014)
        }
        return false
    }

    private fun pickAudio(fromAction: Boolean) {
        // Needs camera and storage. Opens the camera screen with INTENT_TYPE 1002 under
        // REQUEST_PICK_CAMERA, and its result goes through the media branch of onActivityResult.
        if (PermissionManager.getInstance().hasCameraAndStorage(applicationContext, true)) {
            val bundle = createContactBundle()
            bundle.putInt("INTENT_TYPE", 1002)
            ActivityNavigator.openCamera(this, bundle, REQUEST_PICK_CAMERA)
        } else if (fromAction) {
            PermissionManager.getInstance().requestCameraPermission(this, "Permission Required", 5003)
        }
    }

    private fun openMediaPicker(fromAction: Boolean) {
        // Opens the picker with INTENT_TYPE 1003 and the contact's folder; without storage
        // permission it asks only from a user action.
        if (PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
            val bundle = createContactBundle()
            bundle.putInt("INTENT_TYPE", 1003)
            ActivityNavigator.openMediaPicker(this, bundle)
        } else if (fromAction) {
            PermissionManager.getInstance().requestStoragePermission(this, "Permission Required", 5002)
        }
    }

    private fun startVideoCall(fromMenu: Boolean) {
        // Needs camera and storage; the permission result comes back as 5012 and retries this call
        // without asking again.
        if (PermissionManager.getInstance().hasCameraAndStorage(applicationContext, true)) {
            val extras = Bundle()
            extras.putLong("CONTACT_ID", contact?.entityId ?: -1L)
            extras.putString("VIDEO_URI", selectedVideo?.getUri())
            extras.putBoolean("IS_VIDEO_CALL", true)
            ActivityNavigator.openCallSecondary(this, extras)
        } else if (fromMenu) {
            PermissionManager.getInstance().requestCameraPermission(this, "Permission Required", 5012)
        }
    }

    private fun startAudioCall() {
        // Audio calls open the same call screen with no permission check and without
        // IS_VIDEO_CALL.
        val extras = Bundle()
        extras.putLong("CONTACT_ID", contact?.entityId ?: -1L)
        extras.putString("VIDEO_URI", selectedVideo?.getUri())
        ActivityNavigator.openCallSecondary(this, extras)
    }

    private fun pickWallpaper(fromMenu: Boolean) {
        // The wallpaper bundle sends the pick through handleWallpaperResult.
        if (PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
            ActivityNavigator.openMediaPicker(this, createWallpaperBundle())
        } else if (fromMenu) {
            PermissionManager.getInstance().requestStoragePermission(this, "Permission Required", 5006)
        }
    }

    private fun showTutorialHint() {
        try {
            // The hint targets a placeholder view; onTargetClick forwards a tap on it to the real
            // first row. The flag is stored right after showing, so the hint appears only once.
            TapTargetManager.getInstance().showDefaultTapTarget(
                this,
                findViewById<RelativeLayout>(R.id.rlDummyDateContainerForTutorial),
                getString(2131886727),
                "",
                true,
                false,
                true,
                this
            )
            GeneralPreferences.getInstance().setClassFlag(applicationContext, ConversationActivity::class.java.simpleName, true)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    private fun showIncomingTooltip(view: View, delayMs: Long) {
        try {
            // The tooltip is posted after delayMs, but the pending state and flag are cleared at
            // once, so it is not queued a second time.
            findViewById<RelativeLayout>(R.id.rlIncoming).postDelayed({
                try {
                    TapTargetManager.getInstance().showTapTarget(
                        this@ConversationActivity,
                        view,
                        getString(2131886728),
                        "",
                        true,
                        false,
                        false,
                        40,
                        this@ConversationActivity
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, delayMs)
            tutorialPending = false
            GeneralPreferences.getInstance().setClassFlag(applicationContext, ConversationActivity::class.java.simpleName, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showInfoTooltip() {
        try {
            // Shown after a message is saved; marking it seen stops later saves from showing it
            // again.
            TapTargetManager.getInstance().showTapTarget(
                this,
                findViewById<ImageButton>(R.id.ibInfo),
                getString(2131886210),
                "",
                true,
                true,
                false,
                30,
                this
            )
            markTutorialSeen()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    private fun showFirstRunDialog() {
        try {
            // The dialog can't be cancelled, so the tutorial hint can only follow through its
            // positive button.
            val builder = androidx.appcompat.app.AlertDialog.Builder(this).setMessage(2131886832).setCancelable(false)
                .setPositiveButton(2131886564) { _, _ ->
                    if (tutorialPending) {
                        showTutorialHint()
                    }
                }
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOuterCircleClick(view: View) {
        try {
            // Dismissing the incoming-button tooltip puts the focus back in the composer.
            if (view === findViewById<RelativeLayout>(R.id.rlIncoming)) {
                findViewById<RichMediaEditText>(R.id.etMessage).requestFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTargetCancel(view: View) {
        try {
            if (view === findViewById<RelativeLayout>(R.id.rlIncoming)) {
                findViewById<RichMediaEditText>(R.id.etMessage).requestFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTargetClick(view: View) {
        try {
            // A tap on the placeholder clicks the real row at position 0 if it is a date row. A
            // tap on the incoming button focuses the composer, and any other target gets its own
            // click.
            if (view === findViewById<RelativeLayout>(R.id.rlDummyDateContainerForTutorial)) {
                val holder = findViewById<RecyclerView>(R.id.rvConversation)?.findViewHolderForAdapterPosition(0)
                if (holder is ConversationAdapter.DateViewHolder) {
                    holder.itemView.performClick()
                }
            } else if (view === findViewById<RelativeLayout>(R.id.rlIncoming)) {
                findViewById<RichMediaEditText>(R.id.etMessage).requestFocus()
            } else {
                view.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTargetLongClick(view: View) {
    }

    override fun update(observable: Observable, event: Any) {
        // Any notification from the observer hub redraws the rows without scrolling.
        if (observable is ObservableHub) {
            refreshList(false)
        }
    }

    companion object {
        /**
         * Request codes for startActivityForResult, routed in onActivityResult; the permission
         * codes in the 5000s are handled separately in onRequestPermissionsResult.
         */
        private const val REQUEST_PICK_CAMERA = 6001
        private const val REQUEST_PICK_MEDIA = 6003
        private const val REQUEST_CONTACT_CREATED = 6005
        private const val REQUEST_SETTINGS = 6007
        private const val REQUEST_EDIT_CONVERSATION = 6011
        private const val REQUEST_FS_IMAGE = 6013
        private const val REQUEST_ENABLE_AUTO_CONVERSATION = 6014
        private const val REQUEST_ADD_GROUP_MEMBER = 6016
        private const val REQUEST_VIDEO_LIBRARY = 6017

        /**
         * Tags the video-library dialog so onOptionSelected can tell its answer from other
         * dialogs.
         */
        private const val REQUEST_DIALOG_CODE = 501
    }
}
