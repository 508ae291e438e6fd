/*
 * Plays back one status as a timed sequence of entries. The status id, the count of entries
 * already viewed and whether the status is the user's own come from intent extras. The status is
 * loaded as LiveData through DBHelper, and a one-shot observer stores it and calls updateUi, which
 * configures and starts StatusProgressView. The progress view calls onProgress with a 1-based
 * index, and showStatusEntry draws that entry as an image or as styled text and saves it as seen.
 * Touching the content pauses the progress, releasing resumes it, and onPause and onResume stop
 * and restart it.
 */
package com.tellavio.fakechat.wowber

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.MediaCache.ImageCache.MediaType
import com.tellavio.fakechat.wowber.views.CircleImageView
import com.tellavio.fakechat.wowber.views.StatusProgressView
import java.io.File
import java.util.Calendar
import java.util.Date

class StatusViewActivity : BaseActivity(), StatusProgressView.ProgressListener, View.OnClickListener,
    View.OnTouchListener {

    /**
     * Stays null until the observer delivers the first value; onResume uses it to tell whether
     * playback has been set up yet.
     */
    private var status: Status? = null
    /**
     * Defaults to -1. This value is passed to loading and is also the cache key for image entries.
     */
    private var statusId: Long? = -1L
    private val profilePicFileName = "my_profile_pic.png"
    /**
     * Number of entries already viewed, passed to the progress view as its starting position. The
     * default of -1 is passed on as it is.
     */
    private var viewedCount: Int = -1
    /**
     * Controls the header (name string and stored profile picture) and hides the reply bar in
     * showStatusEntry.
     */
    private var isMyStatus: Boolean = false
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to detect a short tap.
     */
    private var lastTouchTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status_view)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        try {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
            actionBar?.hide()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val intent = intent
        if (intent != null) {
            if (intent.hasExtra("STATUS_ID")) {
                // The current statusId (-1) is the fallback value, so an extra that is present but
                // unreadable leads to finish.
                statusId = intent.getLongExtra("STATUS_ID", statusId ?: 0L)
                if (statusId == -1L) finish()
            }
            if (intent.hasExtra("STATUS_VIEWED_COUNT")) viewedCount =
                intent.getIntExtra("STATUS_VIEWED_COUNT", viewedCount)
            if (intent.hasExtra("IS_MY_STATUS")) isMyStatus =
                intent.getBooleanExtra("IS_MY_STATUS", isMyStatus)
        }

        setupListeners()
        loadStatus()
    }

    private fun setupListeners() {
        (findViewById<View>(R.id.statusProgress) as StatusProgressView).setProgressListener(this)
        findViewById<View>(R.id.rlProfilePicContainer).setOnClickListener(this)
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        // Touches on the content area drive onTouch; click listeners on the back button and the
        // profile area close the screen.
        findViewById<View>(R.id.rlImageTextContainer).setOnTouchListener(this)
    }

    private fun loadStatus() {
        // The result may be null, in which case observeStatus does nothing and no UI is set up.
        val data = DBHelper.StatusRepository.getStatus(applicationContext, statusId)
        observeStatus(data)
    }

    /**
     * Requires at least one entry; otherwise the screen closes.
     */
    private fun updateUi() {
        if (status == null || status!!.entries == null || status!!.entries!!.size <= 0) {
            finish()
            return
        }
        (findViewById<View>(R.id.statusProgress) as StatusProgressView).setTotal(if (status?.entries == null) 0 else status!!.entries!!.size)
        // Restores the viewed position unless every entry was already viewed. For example, with
        // viewedCount 2 of 3 entries, setCurrent(2) is called. With viewedCount 3 of 3, it is
        // skipped and playback starts from the progress view's own default.
        if (viewedCount >= -1 && !(status != null && status!!.entries != null && viewedCount == status!!.entries!!.size)) {
            (findViewById<View>(R.id.statusProgress) as StatusProgressView).setCurrent(viewedCount)
        }
        (findViewById<View>(R.id.statusProgress) as StatusProgressView).start()

        if (isMyStatus) {
            (findViewById<View>(R.id.tvName) as TextView).setText(getString(R.string.name_your_status))

            // The user's own picture is read from a local file, and only with storage permission.
            if (PermissionManager.getInstance().isStoragePermissionGranted(this)) {
                val path = MediaCache.resolveFilePath(
                    applicationContext,
                    profilePicFileName,
                    null,
                    MediaType.PROFILE,
                    false
                )
                // Files of 50 bytes or less are skipped; larger ones are decoded with sampling to
                // 256 by 256.
                if (path != null && !TextUtils.isEmpty(path)) {
                    val f = File(path)
                    if (f.exists() && f.length() > 50) {
                        val scaledBitmap = MediaCache.decodeSampledBitmap(path, 256, 256)
                        (findViewById<View>(R.id.civProfilePic) as CircleImageView).setImageBitmap(
                            scaledBitmap
                        )
                    }
                }
            }
        } else {
            (findViewById<View>(R.id.tvName) as TextView).setText(status?.text)
            // For other users, the image URL is loaded with the default profile drawable as
            // placeholder; with no URL, the drawable is set directly.
            val imageUrl = status?.imageUrl
            if (!TextUtils.isEmpty(imageUrl)) {
                MediaCache.loadImageWithOptions(
                    applicationContext,
                    imageUrl,
                    null,
                    MediaType.PROFILE,
                    R.drawable.ic_default_profile,
                    findViewById<View>(R.id.civProfilePic) as CircleImageView,
                    true
                )
            } else {
                (findViewById<View>(R.id.civProfilePic) as CircleImageView).setImageResource(R.drawable.ic_default_profile)
            }
        }
    }

    /**
     * Converts a timestamp into a short relative label. For example, a difference of 150000 ms
     * gives "2m", and 7200000 ms gives "2h". Exactly 3600000 ms falls in the minute branch and
     * gives "60m". A difference of a day or more gives "23h". Future or equal times, and a null
     * date, give an empty string.
     */
    private fun formatTimeAgo(time: Date?): String {
        if (time == null) return ""
        val now = Calendar.getInstance().timeInMillis
        val diff = now - time.time
        if (diff > 0) {
            if (diff < 60000L) {
                return "now"
            } else if (diff <= 3600000L) {
                val period = diff / 60000L
                return period.toString() + "m"
            } else if (diff < 86400000L) {
                val period = diff / 3600000L
                return period.toString() + "h"

            } else {
                return "23h"
            }
        }
        return ""
    }

    /**
     * Holding a finger down pauses playback. On release playback restarts, and a release within
     * 200 ms of the press also re-applies the current index to the progress view. Returns false,
     * so the event is not consumed.
     */
    public override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                (findViewById<View>(R.id.statusProgress) as StatusProgressView).stop()
                lastTouchTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_UP -> {
                (findViewById<View>(R.id.statusProgress) as StatusProgressView).start()
                if ((lastTouchTime + 200) > System.currentTimeMillis()) {
                    (findViewById<View>(R.id.statusProgress) as StatusProgressView).setCurrent((findViewById<View>(R.id.statusProgress) as StatusProgressView).getCurrent())
                }
            }
        }
        return false
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack, R.id.rlProfilePicContainer -> {
                finish()
            }
        }
    }

    /**
     * A null or empty caption hides the caption view and clears its text.
     */
    private fun setCaption(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            (findViewById<View>(R.id.tvCaption) as TextView).text = text
            (findViewById<View>(R.id.tvCaption) as TextView).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.tvCaption) as TextView).text = ""
            (findViewById<View>(R.id.tvCaption) as TextView).visibility = View.GONE
        }
    }

    private fun setBottomVisible(show: Boolean) {
        if (show) findViewById<View>(R.id.rlBottomContainer)
            .visibility = View.VISIBLE
        else findViewById<View>(R.id.rlBottomContainer)
            .visibility = View.GONE
    }

    /**
     * The progress view reports 1-based positions; any index past the total ends the screen.
     */
    override fun onProgress(index: Int, total: Int) {
        if (index > total) {
            finish()
            return
        } else {
            if (status != null) {
                showStatusEntry(index)
            }
        }
    }

    /**
     * Uses entries[index - 1], so index 1 shows the first entry. An index of zero or less, an
     * index past the list, or a null entry is ignored.
     */
    private fun showStatusEntry(index: Int) {
        val entries = if (status == null) null else status!!.entries
        if (index <= 0 || entries == null || entries.size <= index - 1) return
        val entry = entries[index - 1]
        if (entry == null) return
        (findViewById<View>(R.id.tvStatusDate) as TextView).text = formatTimeAgo(entry.timestamp)
        // Every entry is marked seen and saved each time it is shown, including on repeat views.
        entry.isSeen = true
        DBHelper.StatusRepository.updateStatusEntry(applicationContext, entry)
        setBottomVisible(!isMyStatus)
        // Image entries are loaded from cache under the status id, shown with their caption on a
        // black background, and given the reply-bar background.
        if (entry.type == StatusEntryEntity.ContentType.IMAGE) {
            val path = entry.imageUrl
            if (path != null && !TextUtils.isEmpty(path)) {
                MediaCache.loadImage(
                    applicationContext,
                    path,
                    statusId.toString(),
                    MediaType.STATUS,
                    0,
                    findViewById<View>(R.id.ivStatus) as ImageView
                )
            }
            setCaption(entry.body)
            (findViewById<View>(R.id.ivStatus) as ImageView).visibility = View.VISIBLE
            (findViewById<View>(R.id.tvStatus) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.rlRoot) as RelativeLayout).setBackgroundColor(Color.BLACK)
            (findViewById<View>(R.id.rlBottomButtonBG) as RelativeLayout).setBackgroundResource(R.drawable.status_reply_background)
        } else {
            // Path of the font file used for text statuses
            val typeface = entry.fontPath


            // Text entries use the font file when it exists and Sans Serif otherwise. If creating
            // the typeface throws, the error is logged and the text view keeps its previous
            // typeface.
            try {
                if (typeface != null && !TextUtils.isEmpty(typeface)) {
                    val f = File(typeface)
                    if (f.exists()) (findViewById<View>(R.id.tvStatus) as TextView).setTypeface(
                        Typeface.createFromFile(
                            f
                        )
                    ) else (findViewById<View>(R.id.tvStatus) as TextView).setTypeface(
                        Typeface.SANS_SERIF
                    )
                } else (findViewById<View>(R.id.tvStatus) as TextView).setTypeface(Typeface.SANS_SERIF)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            (findViewById<View>(R.id.tvStatus) as TextView).text = entry.body
            (findViewById<View>(R.id.ivStatus) as ImageView).visibility = View.GONE
            (findViewById<View>(R.id.tvStatus) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.rlBottomButtonBG) as RelativeLayout).setBackgroundResource(0)
            (findViewById<View>(R.id.rlBottomButtonBG) as RelativeLayout).setBackgroundColor(0x00000000)
            // A non-zero bgColor is used as the background ARGB colour. Zero falls back to black.
            if (entry.bgColor != 0) {
                try {
                    (findViewById<View>(R.id.rlRoot) as RelativeLayout).setBackgroundColor(entry.bgColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                (findViewById<View>(R.id.rlRoot) as RelativeLayout).setBackgroundColor(Color.BLACK)
            }
            setCaption(null)
        }
    }


    /**
     * A null LiveData leaves the screen empty, because updateUi is only reached from the observer.
     */
    private fun observeStatus(data: LiveData<Status>?) {
        if (data != null) {
            val observer: StatusDataObserver = StatusDataObserver(data, this@StatusViewActivity)
            data.observe(this@StatusViewActivity, observer)
        }
    }

    override fun onPause() {
        super.onPause()
        (findViewById<View>(R.id.statusProgress) as StatusProgressView).stop()
    }

    /**
     * Restarts playback only after the status has arrived; before that, updateUi is what starts
     * it.
     */
    override fun onResume() {
        super.onResume()
        if (status != null) (findViewById<View>(R.id.statusProgress) as StatusProgressView).start()
    }


    /**
     * Removes itself on the first value. Only that value is used, so later emissions, such as
     * those that could follow the seen-flag updates, do not run updateUi again and restart
     * playback.
     */
    class StatusDataObserver(data: LiveData<Status>, statusViewActivity: StatusViewActivity) :
        Observer<Status> {
        private val data: LiveData<Status>
        private val activity: StatusViewActivity

        init {
            this.data = data
            this.activity = statusViewActivity
        }

        override fun onChanged(status: Status?) {
            data.removeObserver(this)
            activity.status = status
            activity.updateUi()
        }
    }

}
