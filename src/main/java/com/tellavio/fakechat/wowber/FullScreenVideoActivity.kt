/*
 * Plays a video full screen, with auto-hiding controls and a seek bar; the video is either
 * attached to a stored conversation or given as a bare path. onCreate sets full-screen window
 * flags and reads the contact, conversation and URI extras, closing only when all three are
 * missing; bindMediaInfo then picks the mode. Once the player is prepared, playback starts, a
 * one-second progress loop keeps the time label and seek bar in step, and the controls hide after
 * two seconds unless the user taps or drags. Two separate main-thread handlers carry these two
 * timers, and both are cleared in onDestroy. For a conversation with no stored length, the
 * prepared video's duration is written back to the database.
 */
package com.tellavio.fakechat.wowber

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.views.AudioSeekBar
import kotlinx.android.synthetic.main.activity_full_screen_video.*
import java.text.SimpleDateFormat
import java.util.Locale

class FullScreenVideoActivity : BaseActivity(), View.OnClickListener,
    AudioSeekBar.SeekBarUpdateListener {

    private var contact: ContactEntity? = null
    private var conversation: ConversationEntity? = null
    private var videoUri: String? = null
    private var groupMemberName: String? = null
    /**
     * Carries only the hide timer; cancelHideControls clears every message on it, which is why the
     * progress ticks have their own handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Carries only the progress loop, so stopProgressUpdates can clear it completely without
     * touching the hide timer.
     */
    private val progressHandler = Handler(Looper.getMainLooper())

    private val hideRunnable = Runnable { setControlsVisibility(View.GONE) }
    /**
     * Re-posts itself after each update, forming a loop that runs until stopProgressUpdates clears
     * the handler.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Both layout flags are added before super.onCreate and before the content view is
            // set.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_video)

        try {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            actionBar?.hide()
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        intent?.let {
            if (it.hasExtra("CONTACT")) {
                contact = it.getParcelableExtra("CONTACT")
            }
            if (it.hasExtra("CONVERSATION")) {
                conversation = it.getParcelableExtra("CONVERSATION")
            }
            if (it.hasExtra("VIDEO_URI")) {
                videoUri = it.getStringExtra("VIDEO_URI")
            }
        }
        // Any one of the three extras is enough to keep the screen open; bindMediaInfo decides
        // what can actually be shown.
        if (contact == null && conversation == null && videoUri == null) {
            finish()
            return
        }

        // The member name is read only for group contacts; for a group without the extra it stays
        // null, and the name view is set to null.
        if (contact?.isGroup == true && intent?.hasExtra("GROUP_MEMBER") == true) {
            groupMemberName = intent?.getStringExtra("GROUP_MEMBER")
        }

        setListeners()
        bindMediaInfo()
    }

    private fun bindMediaInfo() {
        try {
            tvDuration.text = DisplayUtils.formatElapsed(0)
            tvPlayTime.text = DisplayUtils.formatElapsed(0)
            // A placeholder range until onVideoPrepared sets the real position and duration.
            seekVideo.setCurrentTimeInMS(0)
            seekVideo.setMaxTimeInMS(100)

            // Conversation mode needs both objects; with only one of them and no bare URI, neither
            // branch runs and no video source is set.
            if (contact != null && conversation != null) {
                val c = contact!!
                val conv = conversation!!


                if (!TextUtils.isEmpty(conv.videoUri)) {
                    setVideoSource(conv.videoUri)
                }

                // Outgoing messages show "You"; incoming ones show the group member name for
                // groups and the contact's name otherwise.
                if (conv.direction == ConversationEntity.Direction.OUTGOING) {
                    tvContactName.text = "You"
                } else if (c.isGroup) {
                    tvContactName.text = groupMemberName
                } else {
                    tvContactName.text = c.name
                }

                if (conv.date != null) {
                    // The formatter is built on each call with the device locale, unlike the fixed
                    // English format on the image screen.
                    val format = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
                    val displayText = format.format(conv.date!!)

                    tvDate.visibility = View.VISIBLE
                    tvDate.text = displayText
                }


            } else if (videoUri != null) {
                setVideoSource(videoUri)
                // A bare URI has no sender or date to show, so the task bar is hidden.
                rlTaskBar.visibility = View.GONE
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    private fun setListeners() {
        rlVideoPlay.setOnClickListener(this)
        findViewById<View>(R.id.ibBack).setOnClickListener(this)
        findViewById<View>(R.id.rlContainer).setOnClickListener(this)
        seekVideo.setSeekBarUpdateListener(this)
    }

    private fun setVideoSource(path: String?) {
        // Listeners are attached right after the path; playback starts on its own in the prepared
        // callback.
        vvVideo.setVideoPath(path)
        vvVideo.setOnPreparedListener { mp -> onVideoPrepared(mp) }
        vvVideo.setOnCompletionListener { mp -> onVideoCompleted(mp) }
    }

    private fun onVideoPrepared(mp: MediaPlayer?) {
        vvVideo.start()
        tvDuration.text = DisplayUtils.formatElapsed(vvVideo.duration.toLong())
        tvPlayTime.text = DisplayUtils.formatElapsed(vvVideo.currentPosition.toLong())
        seekVideo.setCurrentTimeInMS(vvVideo.currentPosition.toLong())
        seekVideo.setMaxTimeInMS(vvVideo.duration.toLong())
        // Starts the progress loop and the hide timer together, so the controls are visible for
        // the first two seconds of playback.
        startProgressUpdates()
        scheduleHideControls()

        try {
            // Store the video length on the conversation when it has none yet
            if (conversation != null && (conversation?.parseDurationMillis ?: 0L) <= 0L)
            {
                // Holds whole seconds despite its name: 95,400 ms gives 95, formatted below as
                // "01:35". Minutes are not split into hours, so 3,725 s gives "62:05".
                val durationMs = (vvVideo.duration.toLong()/1000)
                if (durationMs > 0)
                {
                    val formatted = String.format(Locale.getDefault(), "%02d:%02d", (durationMs / 60), (durationMs % 60))
                    conversation?.duration = formatted
                    // Writes the single updated conversation back; the in-memory object was
                    // already changed on the line above.
                    DBHelper.updateConversations(applicationContext, arrayListOf(conversation!!))
                }
            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun onVideoCompleted(mp: MediaPlayer?) {
        // Shows the play overlay again so the user can restart; the progress loop keeps running.
        rlVideoPlay.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ibBack -> {
                onBackPressed()
            }
            R.id.rlContainer -> {
                // Tapping the video area shows the controls and restarts the two-second countdown
                // to hide them.
                scheduleHideControls()
                setControlsVisibility(View.VISIBLE)
            }
            R.id.rlVideoPlay -> {
                vvVideo.start()
                rlVideoPlay.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        rlTaskBar.visibility = View.GONE
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Clearing both handlers stops queued runnables from touching views after the activity is
        // destroyed.
        stopProgressUpdates()
        cancelHideControls()
        super.onDestroy()
    }

    override fun onSeekStopped() {
        scheduleHideControls()
    }

    override fun onSeekStarted() {
        // Keeps the controls visible while the user drags; onSeekStopped restarts the hide
        // countdown.
        cancelHideControls()
    }

    override fun onSeekChanged(currentMs: Long, maxMs: Long) {
        // Stopping the loop around the seek keeps a pending tick from writing an old position
        // back, and restarting it delays the next tick to a full second after the seek.
        stopProgressUpdates()
        vvVideo.seekTo(currentMs.toInt())
        tvPlayTime.text = DisplayUtils.formatElapsed(currentMs)
        startProgressUpdates()
    }

    private fun setControlsVisibility(visibility: Int) {
        rlTaskBar.visibility = visibility
        rlSeekContainer.visibility = visibility
    }

    private fun startProgressUpdates() {
        // Clearing first prevents a second self-posting chain, which would double the update rate.
        stopProgressUpdates()
        progressHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS)
    }

    private fun stopProgressUpdates() {
        progressHandler.removeCallbacksAndMessages(null)
    }

    private fun scheduleHideControls() {
        // Cancelling first means only the latest call counts, so each call gives a fresh two
        // seconds.
        cancelHideControls()
        mainHandler.postDelayed(hideRunnable, HIDE_DELAY_MS)
    }

    private fun cancelHideControls() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun updateProgress() {
        tvPlayTime.text = DisplayUtils.formatElapsed(vvVideo.currentPosition.toLong())
        seekVideo.setCurrentTimeInMS(vvVideo.currentPosition.toLong())
    }

    companion object {
        private const val HIDE_DELAY_MS = 2_000L
        private const val PROGRESS_INTERVAL_MS = 1_000L
    }
}
