/*
 * Runs a simulated phone or video call screen for one stored contact, whose ID, call kind,
 * direction and remote video path arrive as intent extras. An incoming call rings until the drag
 * view reports accept or decline, while an outgoing call connects after a fixed delay. Either way,
 * a main-looper timer then ticks once per second, switches to the active layout on its first tick
 * and advances the shared seconds, minutes and hours. The video toggle moves between a small
 * camera preview with a looping remote video and the profile picture. Ending the call writes a
 * call record and a conversation entry that use the elapsed time.
 */
package com.tellavio.fakechat.wowber

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Observer
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.CallEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import com.tellavio.fakechat.wowber.service.CallReceiveService
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.CallDraggableViewLayout
import com.tellavio.fakechat.wowber.views.ShimmerLayout
import com.tellavio.fakechat.wowber.views.SquareRelativeLayout
import java.util.Calendar

class CallActivity : BaseActivity(), View.OnClickListener, CallDraggableViewLayout.CallActionListener {
    /**
     * Elapsed call time, changed only by incrementCallTime, with seconds and minutes kept in 0–59.
     * It is read when the call is saved and to tell whether the call has connected.
     */
    private var seconds = 0
    private var minutes = 0
    private var hours = 0
    private var callerName: String? = null
    private var profilePicUrl: String? = null
    private var contactId: Long = 0
    private var isVideoCall: Boolean = false
    private var isIncomingCall: Boolean = false
    private var videoUri: String? = null
    private var isServiceBound = false
    private var callService: CallReceiveService? = null
    private var timerHandler: Handler? = null
    /**
     * Timer tick period; each tick adds one second to the counter.
     */
    private val refreshIntervalMs = 1000L
    /**
     * Delay before an outgoing call counts as connected; until it passes, the timer has not
     * started and the screen keeps its outgoing layout.
     */
    private val startDelayMs = 4000L
    private val timerRunnable: Runnable = TimerRunnable()
    /**
     * False while an incoming call is ringing. It gates the volume and mic toggles, and in endCall
     * it separates an answered incoming call from a missed one. It becomes true for outgoing calls
     * in onCreate and on accept.
     */
    private var controlsEnabled: Boolean = true


    /**
     * Runs on timerHandler's main looper, so the time fields are read and written on the UI
     * thread. It reposts itself, and only removeCallbacksAndMessages in onDestroy stops it.
     */
    private inner class TimerRunnable : Runnable {
        override fun run() {
            // The call time is all zero only on the first tick, so the active-call layout is
            // applied once when the call connects.
            if (this@CallActivity.seconds == 0 && this@CallActivity.minutes == 0 && this@CallActivity.hours == 0) {
                this@CallActivity.layoutActiveCall()
            }
            // Display happens before the increment, so the first tick shows 00:00 and the counter
            // stays one second ahead of the screen. For example, when the screen shows 00:04, 5
            // seconds would be saved.
            this@CallActivity.updateTimeText()
            this@CallActivity.incrementCallTime()
            this@CallActivity.timerHandler?.postDelayed(this, refreshIntervalMs)
        }
    }

    /**
     * Extras are read first because initViews and observeContact branch on isIncomingCall,
     * isVideoCall and contactId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        val intent = getIntent()

        if (intent != null) {
            // Get contact ID
            if (intent.hasExtra("CONTACT_ID")) {
                this.contactId = intent.getLongExtra("CONTACT_ID", -1L)
            }

            // Check if it's a video call
            if (intent.hasExtra("IS_VIDEO_CALL")) {
                this.isVideoCall = intent.getBooleanExtra("IS_VIDEO_CALL", this.isVideoCall)
            }

            // Check if it's an incoming call
            if (intent.hasExtra("IS_INCOMMING_CALL")) {
                this.isIncomingCall = intent.getBooleanExtra("IS_INCOMMING_CALL", this.isIncomingCall)
            }

            // Get video URI if available
            if (intent.hasExtra("VIDEO_URI")) {
                this.videoUri = intent.getStringExtra("VIDEO_URI")
            }

            // Remove the call schedule
            if (intent.hasExtra("SCHEDULE_CODE")) {
                // Deletes the schedule entry behind this call, so a scheduled call is consumed
                // once the screen opens; -1 means no usable code.
                val planCode = intent.getIntExtra("SCHEDULE_CODE", -1)
                if (planCode != -1) {
                    DBHelper.ScheduleManager.deleteCallScheduleByScheduleCode(applicationContext, planCode)
                }
            }

        }

        // For outgoing calls, controls are enabled immediately
        this.controlsEnabled = !this.isIncomingCall

        // Validate contact ID
        if (this.contactId == -1L) {
            // Finishes before any view setup, so no call is recorded, because endCall never runs.
            finish()
            return
        }
        initViews()
        observeContact()
    }

    /**
     * The LiveData is tied to this activity's lifecycle, so the caller name and pictures are
     * rebound on each change, and the screen closes if the contact is missing.
     */
    private fun observeContact() {
        DBHelper.getContact(getApplicationContext(), this.contactId).observe(this, Observer { contactEntity ->
            if (contactEntity != null) {
                contactId = contactEntity.entityId
                callerName = contactEntity.name
                profilePicUrl = contactEntity.profilePic
                bindCallerInfo()
            } else {
                finish()
            }
        })
    }

    /**
     * Chooses between the ringing and outgoing setups. The outgoing branch starts the timer with
     * the connect delay, while the incoming branch waits for onAccept to start it.
     */
    private fun initViews() {
        // Set click listeners
        (findViewById<ImageView>(R.id.ivCompose)).setOnClickListener(this)
        (findViewById<ImageView>(R.id.ibEndCall)).setOnClickListener(this)
        (findViewById<SquareRelativeLayout>(R.id.rlVolumeContainer)).setOnClickListener(this)
        (findViewById<SquareRelativeLayout>(R.id.rlMicContainer)).setOnClickListener(this)
        (findViewById<ImageView>(R.id.ivVideoCam)).setOnClickListener(this)
        (findViewById<ImageView>(R.id.ivSwitchCamera)).setOnClickListener(this)


        // Set swipe actions for answering or declining calls
        val dragView = findViewById<CallDraggableViewLayout>(R.id.dragView)
        dragView.onCallActionListener = this

        if (this.isIncomingCall) {
            // Set up UI for incoming call
            (findViewById<LinearLayout>(R.id.llReceiveCallContainer)).setVisibility(View.VISIBLE)
            (findViewById<LinearLayout>(R.id.llCallButtonContainer)).setVisibility(View.GONE)
            (findViewById<LinearLayout>(R.id.llButtonContainer)).setVisibility(View.GONE)
            // Both branches yield the ringing text; the video branch also relabels the call type.
            val timeText = if (this.isVideoCall) {
                findViewById<TextView>(R.id.tvCallType).setText(getString(R.string.text_video_call))
                getString(R.string.text_ringing)
            } else {
                getString(R.string.text_ringing)
            }
            findViewById<TextView>(R.id.tvCallTime).setText(timeText)
            findViewById<ShimmerLayout>(R.id.shimmerLayout).startShimmerAnimation()
        } else {
            // Set up UI for outgoing call
            (findViewById<LinearLayout>(R.id.llReceiveCallContainer)).setVisibility(View.GONE)
            scheduleTimer(startDelayMs)
            if (isVideoCall) {
                // The preview turns on during the outgoing ring phase, before the timer connects
                // the call.
                scheduleVideoUpdate()
            }
        }
    }   

    /**
     * End call always works. The volume and mic toggles are ignored while an incoming call still
     * rings, but the video and camera-switch buttons act in any state.
     */
    override fun onClick(v: android.view.View) {
        when (v.getId()) {
            R.id.ibEndCall -> endCall()
            R.id.rlVolumeContainer -> {
                if (this.controlsEnabled) {
                    toggleCheckBox(
                        findViewById(R.id.rlVolumeContainer),
                        findViewById(R.id.cbVolume)
                    )
                }
            }
            R.id.rlMicContainer -> {
                if (this.controlsEnabled) {
                    toggleCheckBox(
                        findViewById(R.id.rlMicContainer),
                        findViewById(R.id.cbCallMic)
                    )
                }
            }
            // The mode is flipped before posting because the posted update reads isVideoCall when
            // it runs.
            R.id.ivVideoCam -> {
                this.isVideoCall = !this.isVideoCall
                scheduleVideoUpdate()
            }
            R.id.ivSwitchCamera -> toggleCameraFacing()
        }
    }

    /**
     * Called by the drag view when the user swipes to answer.
     */
    override fun onAccept() {
        resetCallControls()
    }

    override fun onDecline() {
        endCall()
    }

    /**
     * Back counts as hanging up, so a record is saved before the activity finishes.
     */
    override fun onBackPressed() {
        endCall()
    }

    /**
     * An existing instance given a new intent handles only the schedule code; the contact, call
     * type and video path stay as first read in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (it.hasExtra("SCHEDULE_CODE")) {
                val planCode = it.getIntExtra("SCHEDULE_CODE", -1)
                if (planCode != -1) {
                    DBHelper.ScheduleManager.deleteCallScheduleByScheduleCode(applicationContext, planCode)
                }
            }
        }
    }

    /**
     * Status codes are 1 for outgoing, 2 for a missed incoming call and 3 for an answered incoming
     * call. Each path writes one call record and one conversation entry before finishing.
     */
    private fun endCall() {
        if (!this.isIncomingCall) {
            // Outgoing call
            saveConversationLog(ConversationEntity.Direction.OUTGOING_CALL)
            saveCallRecord(1)
        } else if (this.controlsEnabled) {
            // Incoming call that was answered
            saveCallRecord(3)
            saveConversationLog(ConversationEntity.Direction.INCOMING_CALL)
        } else {
            // Incoming call that was missed
            saveCallRecord(2)
            saveConversationLog(ConversationEntity.Direction.MISSED_CALL)
        }
        finish()
    }

    /**
     * This is the accept path. Enabling controls first makes a later endCall record status 3.
     * Unbinding is needed because onStart bound the service while the call was unanswered.
     */
    private fun resetCallControls() {
        // Reset control states
        this.controlsEnabled = true
        resetControlAlpha()

        // Unbind from service if bound
        unbindCallService()

        // Update UI for active call
        findViewById<ShimmerLayout>(R.id.shimmerLayout).stopShimmerAnimation()
        (findViewById<LinearLayout>(R.id.llReceiveCallContainer)).setVisibility(View.GONE)
        (findViewById<LinearLayout>(R.id.llCallButtonContainer)).setVisibility(View.VISIBLE)
        (findViewById<LinearLayout>(R.id.llButtonContainer)).setVisibility(View.VISIBLE)

        // Schedule video if needed
        if (this.isVideoCall) {
            scheduleVideoUpdate()
        }

        // Start the call timer
        scheduleTimer(0)
    }

    /**
     * May run several times from the observer. An empty name leaves the previous text in place,
     * and a null picture URL skips all three image loads.
     */
    private fun bindCallerInfo() {
        // Set caller name
        if (!TextUtils.isEmpty(this.callerName)) {
            findViewById<TextView>(R.id.tvCallerName).setText(this.callerName)
            findViewById<TextView>(R.id.tvCallerName2).setText(this.callerName)
        }

        // Load profile picture if available
        val profilePicUrl = this.profilePicUrl
        if (profilePicUrl != null) {
            // The same URL is loaded into three views: the round avatar, and the large and small
            // profile images.
            MediaCache.ImageCache.loadImageWithOptions(
                getApplicationContext(),
                profilePicUrl,
                null,
                MediaCache.ImageCache.MediaType.PROFILE,
                0,
                findViewById(R.id.civProfilePic),
                true
            )

            // Load profile image for large display
            MediaCache.ImageCache.loadImage(
                getApplicationContext(),
                profilePicUrl,
                null,
                MediaCache.ImageCache.MediaType.PROFILE,
                0,
                findViewById(R.id.ivProfileLarge)
            )

            // Load profile image for small display
            MediaCache.ImageCache.loadImage(
                getApplicationContext(),
                profilePicUrl,
                null,
                MediaCache.ImageCache.MediaType.PROFILE,
                0,
                findViewById(R.id.ivProfileSmall)
            )
        }
    }

    /**
     * unbindService throws when no binding is registered. That happens when onStop follows
     * resetCallControls or when the service was never bound, so the exception is caught and
     * printed.
     */
    private fun unbindCallService() {
        try {
            unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a fresh main-looper handler each time and posts the shared timerRunnable; onDestroy
     * clears only the handler stored last.
     */
    private fun scheduleTimer(delay: Long) {
        timerHandler = Handler(Looper.getMainLooper())
        timerHandler?.postDelayed(timerRunnable, delay)
    }

    /**
     * Called from the first timer tick. The camera preview is sized and placed even for voice
     * calls.
     */
    private fun layoutActiveCall() {
        // Reset alpha for all controls
        resetControlAlpha()
        layoutCameraPreview()

        // Hide profile container for video call and show video view
        if (this.isVideoCall) {
            findViewById<RelativeLayout>(R.id.rlProfilePicContainer).visibility = android.view.View.GONE
            setReceiverVideoVisible(true)
        }
    }

    private fun resetControlAlpha() {
        findViewById<ImageView>(R.id.ivVideoCam).alpha = 1.0f
        findViewById<CheckBox>(R.id.cbVolume).alpha = 1.0f
        findViewById<ImageView>(R.id.ivHold).alpha = 1.0f
        findViewById<CheckBox>(R.id.cbCallMic).alpha = 1.0f
        findViewById<ImageView>(R.id.ivTv).alpha = 1.0f
        findViewById<ImageView>(R.id.ivPlus).alpha = 1.0f
    }

    /**
     * Does nothing while the camera is closed; any facing other than BACK switches to BACK.
     */
    private fun toggleCameraFacing() {
        if (findViewById<CameraView>(R.id.cameraView).isOpened()) {
            val cameraView = findViewById<com.otaliastudios.cameraview.CameraView>(R.id.cameraView)
            if (cameraView.getFacing() == Facing.BACK) {
                findViewById<CameraView>(R.id.cameraView).setFacing(Facing.FRONT)
            } else {
                findViewById<CameraView>(R.id.cameraView).setFacing(Facing.BACK)
            }
        }
    }

    /**
     * Hours appear only when non-zero. For example, 0 h 5 min 7 s gives 05:07, and 1 h 2 min 3 s
     * gives 01:02:03, with digits in the default locale.
     */
    private fun updateTimeText() {
        // Format the call time as HH:MM:SS or MM:SS
        var timeText = ""

        if (this.hours > 0) {
            timeText = String.format(java.util.Locale.getDefault(), "%02d:", this.hours)
        }

        timeText = timeText + String.format(
            java.util.Locale.getDefault(), "%02d:",
            this.minutes
        )
        timeText = timeText + String.format(
            java.util.Locale.getDefault(), "%02d",
            this.seconds
        )

        findViewById<TextView>(R.id.tvCallTime).setText(timeText)
    }

    /**
     * The checks run in order, so 0:59:59 becomes 1:00:00 in a single call.
     */
    private fun incrementCallTime() {
        // Increment call time by one second
        this.seconds++
        if (this.seconds >= 60) {
            this.minutes++
            this.seconds = 0
        }
        if (this.minutes >= 60) {
            this.hours++
            this.minutes = 0
        }
    }

    /**
     * Only the checkbox state changes; the container argument is not read.
     */
    private fun toggleCheckBox(container: RelativeLayout, checkBox: CheckBox) {
        checkBox.setChecked(!checkBox.isChecked)
    }

    /**
     * Both calls are guarded by isOpened, so repeated activation or deactivation does not reopen
     * or reclose the camera.
     */
    private fun setCameraActive(cameraView: CameraView, active: Boolean) {
        if (active) {
            cameraView.setVisibility(android.view.View.VISIBLE)
            if (!cameraView.isOpened()) {
                cameraView.open()
            }
        } else {
            if (cameraView.isOpened()) {
                cameraView.close()
            }
            cameraView.setVisibility(android.view.View.GONE)
        }
    }


    /**
     * Posting to the camera view defers the work until that view has been laid out, and
     * isVideoCall is read when the post runs.
     */
    private fun scheduleVideoUpdate() {
        // Update the video UI once the camera view has been laid out
         findViewById<CameraView>(R.id.cameraView).post {
            if (this.isVideoCall) {
                // For video calls, show camera preview
                layoutCameraPreview()
                setCameraActive(findViewById(R.id.cameraView), true)
                findViewById<ImageView>(R.id.ivVideoCam).setBackgroundResource(R.drawable.call_button_video_on)
                findViewById<ImageView>(R.id.ivVideoCam).setImageResource(R.drawable.ic_call_video)
                findViewById<ImageView>(R.id.ivSwitchCamera).setVisibility(android.view.View.VISIBLE)

                // If call is connected, hide profile and show receiver video
                if (this.seconds > 0) {
                    // A seconds value above zero stands for a connected call, since the first tick
                    // raises it to 1. Before that, the profile stays and only the preview shows.
                    findViewById<RelativeLayout>(R.id.rlProfilePicContainer).visibility = android.view.View.GONE
                    setReceiverVideoVisible(true)
                }

                // Video mode hides the call button row, and the audio branch shows it again.
                findViewById<LinearLayout>(R.id.llCallButtonContainer).setVisibility(android.view.View.GONE)
            } else {
                // For audio-only calls, disable camera
                setCameraActive(findViewById(R.id.cameraView), false)
                findViewById<ImageView>(R.id.ivVideoCam).setBackgroundResource(R.drawable.call_button_video_off)
                findViewById<ImageView>(R.id.ivVideoCam).setImageResource(R.drawable.ic_no_video)
                findViewById<ImageView>(R.id.ivSwitchCamera).setVisibility(android.view.View.GONE)

                // Show profile and hide video
                findViewById<RelativeLayout>(R.id.rlProfilePicContainer).visibility = android.view.View.VISIBLE
                setReceiverVideoVisible(false)
                findViewById<LinearLayout>(R.id.llCallButtonContainer).setVisibility(android.view.View.VISIBLE)
            }
        }
    }

    /**
     * The cast expects the camera view's parent to be a RelativeLayout. addRule overwrites the
     * same verbs, so repeated calls do not pile up rules.
     */
    private fun layoutCameraPreview() {
        // Get current layout params or create new ones
        val layoutParams = findViewById<CameraView>(R.id.cameraView)
            .layoutParams as RelativeLayout.LayoutParams?
            ?: RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

        // Set size to 35% width and 25% height of screen
        layoutParams.width = (DisplayUtils.getScreenWidth() * 0.35f).toInt()
        // For example, a 1080 × 2340 screen gives a 378 × 585 pixel preview.
        layoutParams.height = (DisplayUtils.getScreenHeight() * 0.25f).toInt()

        // Align to the end, above the end call container
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.addRule(RelativeLayout.ABOVE, findViewById<RelativeLayout>(R.id.rlEndCallContainer).id)
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, findViewById<RelativeLayout>(R.id.rlTaskBar).id)

        // Add margins
        layoutParams.marginEnd = DisplayUtils.dpToPx(applicationContext, 10f).toInt()
        // Margins are converted from dp so the gap looks the same across screen densities.
        layoutParams.bottomMargin = DisplayUtils.dpToPx(applicationContext, 15f).toInt()

        // Reassigning the params makes the view request a new layout with the new size and rules.
        findViewById<CameraView>(R.id.cameraView).layoutParams = layoutParams
    }

    /**
     * With a null videoUri, the show branch does nothing.
     */
    private fun setReceiverVideoVisible(visible: Boolean) {
        if (visible) {
            if (this.videoUri != null) {
                // Show and initialize video view
                findViewById<VideoView>(R.id.vvReceiverVideo).post {
                    findViewById<VideoView>(R.id.vvReceiverVideo).setVisibility(android.view.View.VISIBLE)
                    findViewById<VideoView>(R.id.vvReceiverVideo).setVideoPath(this.videoUri)
                    // Playback starts only after the video is prepared, and the completion
                    // listener rewinds and restarts it so it loops.
                    findViewById<VideoView>(R.id.vvReceiverVideo).setOnPreparedListener({
                        // Start playback once prepared
                        (findViewById<VideoView>(R.id.vvReceiverVideo)).start()
                    })
                    findViewById<VideoView>(R.id.vvReceiverVideo).setOnCompletionListener({
                        // Loop video
                        (findViewById<VideoView>(R.id.vvReceiverVideo)).seekTo(0)
                        (findViewById<VideoView>(R.id.vvReceiverVideo)).start()
                    })
                    // Raised after the video view is shown so the camera preview draws over the
                    // remote video.
                    findViewById<CameraView>(R.id.cameraView).post(Runnable {
                        findViewById<CameraView>(R.id.cameraView).bringToFront()
                    })
                }
            }
        } else {
            // Stop video and hide video view
            (findViewById<VideoView>(R.id.vvReceiverVideo)).stopPlayback()
            (findViewById<VideoView>(R.id.vvReceiverVideo)).setVisibility(View.GONE)
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed, and the connection callbacks below record
     * the result.
     */
    private fun bindCallService() {
        bindService(
            Intent(this, CallReceiveService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }


    /**
     * Missed calls get no duration, while connected calls use the counter. For example, 0 h 2 min
     * 5 s is 125 seconds formatted with formatDurationMs, and 1 h 2 min 5 s is 3725 seconds
     * formatted with formatDurationHms.
     */
    private fun saveConversationLog(direction: ConversationEntity.Direction) {
        // Create and save conversation entity for call history
        val log = ConversationEntity()
        log.contactId = this.contactId
        log.direction = direction
        log.type = if (this.isVideoCall)
            ConversationEntity.MessageType.VIDEO_CALL
        else
            ConversationEntity.MessageType.CALL

        val currentDate = Calendar.getInstance()
        log.date = currentDate.time

        // Only set duration for calls that connected
        if (direction == ConversationEntity.Direction.INCOMING_CALL ||
            direction == ConversationEntity.Direction.OUTGOING_CALL
        ) {
            val totalSeconds = (this.hours * 3600 + this.minutes * 60 + this.seconds).toLong()
            log.duration = if (this.hours > 0) AppUtils.formatDurationHms(totalSeconds) else AppUtils.formatDurationMs(totalSeconds)
        }

        DBHelper.addConversation(applicationContext, log)
    }

    /**
     * The status takes the code chosen in endCall. The call type follows isVideoCall at the moment
     * of saving, so toggling video mid-call changes it.
     */
    private fun saveCallRecord(status: Int) {
        // Create and save call entity for call history
        val callRecord = CallEntity()
        val currentDate = Calendar.getInstance()
        callRecord.timestamp = currentDate.time
        callRecord.status = status
        callRecord.contactId = this.contactId
        callRecord.callType = if (this.isVideoCall)
            ReceiveCallEntity.CallType.VIDEO
        else
            ReceiveCallEntity.CallType.AUDIO

        DBHelper.CallDao.addCall(applicationContext, callRecord)
    }

    /**
     * The camera is closed and destroyed only if it is open. Any failure there is swallowed, so
     * timer cleanup and super.onDestroy still run.
     */
    override fun onDestroy() {
        // Clean up resources
        try {
            if (findViewById<CameraView>(R.id.cameraView).isOpened()) {
                findViewById<CameraView>(R.id.cameraView).close()
                findViewById<CameraView>(R.id.cameraView).destroy()
            }
        } catch (ignored: Exception) {
        }

        try {
            // Passing null removes every pending callback on this handler, which stops the ticking
            // runnable once the activity is gone.
            timerHandler?.removeCallbacksAndMessages(null)
            timerHandler = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    private val serviceConnection = CallServiceConnection()

    /**
     * The cast requires the service to hand back its LocalBinder; the bound flag is cleared when
     * the connection is lost.
     */
    private inner class CallServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as CallReceiveService.LocalBinder
            this@CallActivity.callService = binder.getService()
            this@CallActivity.isServiceBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            this@CallActivity.isServiceBound = false
        }
    }

    /**
     * Binds only while an incoming call rings, so leaving and returning before answering binds the
     * service again.
     */
    override fun onStart() {
        super.onStart()
        if (!this.controlsEnabled) {
            bindCallService()
        }
    }

    /**
     * Unbinds on every stop; the caught exception covers the cases where nothing was bound.
     */
    override fun onStop() {
        super.onStop()
        unbindCallService()
    }
}
