/*
 * Keeps a library of videos picked from the device gallery, lists them, and assigns one to the
 * contact passed in the "CONTACT" extra. A picked URI flows from onActivityResult into
 * saveVideoInLibrary on an IO coroutine, which resolves a file path, saves a thumbnail through
 * MediaCache and inserts a row. The LiveData observer then refreshes the adapter and, when
 * pendingVideoSelect is set, selects the first entry of the delivered list. Selecting or deleting
 * the contact's video updates the contact in the database and sets RESULT_OK for the caller. A
 * first-run tutorial dialog leads to a tap target on the library button.
 */
package com.tellavio.fakechat.wowber

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.adapters.VideoCallLibraryAdapter
import com.tellavio.fakechat.wowber.dialogs.BaseDialog
import com.tellavio.fakechat.wowber.dialogs.MessageDialog
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoCallLibraryActivity : BannerActivity(), View.OnClickListener, MediaCache.ImageOptions,
    TapTargetManager.TapTargetListener {

    /**
     * List refreshes and selection changes after setup are made while holding this lock, so
     * updateItems, setSelectedId and notifyDataSetChanged are not interleaved across callers.
     */
    private val dataLock = Any()
    private var adapter: VideoCallLibraryAdapter? = null
    /**
     * Null when the launching intent has no "CONTACT" extra; the safe-call updates below then
     * leave no contact id changed.
     */
    private var contact: ContactEntity? = null
    /**
     * Distinguishes the gallery pick in onActivityResult from the tutorial dialog's callback code.
     */
    private val pickVideoRequestCode = 100
    private val tutorialRequestCode = 600
    /**
     * Set just before a new row is inserted and cleared by the next observer emission, which then
     * selects the first video in the list.
     */
    private var pendingVideoSelect = false
    private var showTutorial = false
    /**
     * Lets only the first back press try to show an interstitial; later presses go straight to
     * finishing.
     */
    private var exitRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call_library)
        setAdCheckPending(false)

        val gp = GeneralPreferences.getInstance()
        // The tutorial is shown until the flag stored under this class's simple name is set, which
        // happens only when the dialog's positive button is pressed.
        showTutorial = !gp.isClassFlagSet(applicationContext, VideoCallLibraryActivity::class.java.simpleName)

        if (intent != null && intent.hasExtra("CONTACT")) {
            contact = intent.getParcelableExtra("CONTACT")
        }

        setupViews()
        setupPlaceholders()
        observeVideos()

        if (showTutorial) showTutorialDialog()
    }

    private fun setupViews() {
        // Passing true means a missing storage permission triggers a request instead of silently
        // doing nothing.
        findViewById<ImageButton>(R.id.ibVideoLibrary).setOnClickListener { pickVideo(true) }
        findViewById<RecyclerView>(R.id.rvVideos).layoutManager = WrapContentLinearLayoutManager(this)
        adapter = VideoCallLibraryAdapter(ArrayList(), this, null).apply {
            // Marks the contact's currently chosen video, read from its videoCallVideoId field.
            setSelectedId(contact?.videoCallVideoId)
        }
        findViewById<RecyclerView>(R.id.rvVideos).adapter = adapter
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener { onBackPressed() }
    }

    private fun setupPlaceholders() {
    }

    private fun observeVideos() {
        // Runs on every change to the library table; the placeholder image is shown only when the
        // list is null or empty.
        DBHelper.VideoCallLibraryRepository.getVideoCallLibrary(applicationContext).observe(this) { videos ->
            if ((videos?.size ?: 0) > 0) findViewById<ImageView>(R.id.ivNoVideos).visibility = View.GONE
            else findViewById<ImageView>(R.id.ivNoVideos).visibility = View.VISIBLE
            synchronized(dataLock) {
                adapter?.updateItems(videos)
                adapter?.notifyDataSetChanged()
            }
            // For example, after a pick the insert triggers an emission, the flag is consumed and
            // videos[0] becomes the contact's video.
            if (pendingVideoSelect) {
                pendingVideoSelect = false
                if (videos != null && videos.isNotEmpty()) selectVideo(videos[0])
            }
        }
    }

    // Notifies the adapter after a thumbnail has been saved
    fun onVideoSaved(videoName: String?) {
        synchronized(dataLock) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * showDiags is false when retrying from the permission callback, so a denied request is not
     * asked again in a loop.
     */
    private fun pickVideo(showDiags: Boolean) {
        val pm = PermissionManager.getInstance()
        if (pm.isStoragePermissionGranted(applicationContext)) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(Intent.createChooser(intent, "Select Video"), pickVideoRequestCode)
        } else if (showDiags) {
            // 5011 is matched in onRequestPermissionsResult to retry the pick.
            pm.requestStoragePermission(this, "Permission Required", 5011)
        }
    }

    private fun showDeleteConfirm(videoToDelete: VideoCallLibraryEntity) {
        try {
            AlertDialog.Builder(this)
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_video_confirmation)
                .setPositiveButton(R.string.yes) { _, _ ->
                    try {
                        // The contact's videoCallVideoId field holds the id of its selected video.
                        // Deleting that video resets it to -1 and returns RESULT_OK so the caller
                        // sees the change.
                        if (contact != null && contact!!.videoCallVideoId == videoToDelete.getId()) {
                            contact!!.videoCallVideoId = -1L
                            setResult(Activity.RESULT_OK, Intent())
                            DBHelper.updateContact(applicationContext, contact)
                        }
                        // The row and its thumbnail file are removed whether or not the video was
                        // the contact's current choice.
                        DBHelper.VideoCallLibraryRepository.removeVideoCallLibraryItem(applicationContext, videoToDelete)
                        MediaCache.deleteMediaFile(applicationContext, videoToDelete.getFileName(), MediaCache.ImageCache.MediaType.VIDEO_THUMB)
                    } catch (e: Exception) { e.printStackTrace() }
                }
                .setNegativeButton(R.string.no, null)
                .show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Builds the entity, resolves a real file path when the provider exposes one, then inserts it;
     * the insert drives the observer above.
     */
    private suspend fun saveVideoInLibrary(data: Uri) {
        var vl = VideoCallLibraryEntity()
        // A random UUID with ".jpg" is the entity's file name and also the name the thumbnail is
        // saved and later deleted under.
        val vName = UUID.randomUUID().toString() + ".jpg"
        vl.setFileName(vName)
        vl.setMediaType("Video")

        // Get actual path from URI
        var actualPath: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentResolver.query(data, proj, null, null, null)
        if (cursor != null) {
            try {
                // If the cursor is empty or lacks the column, the read throws, is caught and
                // leaves actualPath null.
                cursor.moveToFirst()
                val columnIndex = cursor.getColumnIndexOrThrow(proj[0])
                actualPath = cursor.getString(columnIndex)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }

        if (actualPath != null) {
            vl.setPath(actualPath)
        } else {
            // Without a resolvable path the URI string is stored, so playback still receives
            // something to open.
            vl.setPath(data.toString())  // Fallback
        }

        // Create thumb from actual path
        if (actualPath != null) {
            withContext(Dispatchers.IO) {
                createAndSaveVideoThumb(actualPath, vName)
            }
        }

        // Set before the insert so the emission the insert triggers sees it.
        pendingVideoSelect = true
        DBHelper.VideoCallLibraryRepository.addVideoCallLibraryItem(applicationContext, vl)
    }

    /**
     * Chooses the thumbnail API by SDK level: Q and above read the File at the avatar size, older
     * versions read the path at MINI_KIND. Any failure is swallowed, so the row is still inserted
     * without a thumbnail.
     */
    private suspend fun createAndSaveVideoThumb(actualPath: String, vName: String) {
        try {
            val videoFile = File(actualPath)
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ThumbnailUtils.createVideoThumbnail(videoFile, AppUtils.getAvatarSize(), null)
            } else {
                ThumbnailUtils.createVideoThumbnail(actualPath, MediaStore.Images.Thumbnails.MINI_KIND)
            }
            val thumbName = MediaCache.saveBitmapNamed(applicationContext, bitmap, null, vName, MediaCache.ImageCache.MediaType.VIDEO_THUMB, this)
            // Adapter notification is moved to the main thread because this runs inside the IO
            // context.
            withContext(Dispatchers.Main) {
                onVideoSaved(thumbName)  // Notify adapter after save
            }
        } catch (e: Exception) { } // Ignore if thumb fails
    }

    /**
     * Writes the video's id to the contact, persists it and returns the entity under
     * "VIDEO_ENTITY", then highlights it in the list.
     */
    private fun selectVideo(video: VideoCallLibraryEntity) {
        contact?.videoCallVideoId = video.getId()
        DBHelper.updateContact(applicationContext, contact)
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("VIDEO_ENTITY", video) })
        synchronized(dataLock) {
            adapter?.setSelectedId(video.getId())
            adapter?.notifyDataSetChanged()
        }
    }

    // Helper for tutorial tooltip
    private fun showTutorialTooltip() {
        // The tap target points at the library button with this activity as listener, so tapping
        // it reaches onTargetClick and opens the picker.
        try {
            TapTargetManager.getInstance().showTapTarget(this,
                findViewById<ImageButton>(R.id.ibVideoLibrary),
                getString(R.string.tapTarget_videoCallLibrary),
                "", true, true, false, 30, this)
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun showTutorialDialog() {
        val diag = MessageDialog.newInstance(tutorialRequestCode,
            getString(R.string.video_library),
            getString(R.string.video_library_tutorial),
            this)
        diag.setCancelable(false)
        diag.setPositiveText(getString(R.string.ok))
        diag.show(supportFragmentManager, MessageDialog::class.java.simpleName)
    }

    override fun onOptionSelected(requestCode: Int, optionCode: Int) {
        // Only the positive action on the tutorial dialog marks the tutorial as seen; other codes
        // are ignored.
        if (requestCode == tutorialRequestCode && optionCode == BaseDialog.getPositiveAction()) {
            GeneralPreferences.getInstance().setClassFlag(applicationContext, VideoCallLibraryActivity::class.java.simpleName, true)
            showTutorialTooltip()
        }
    }

    override fun onTargetClick(view: View?) {
        // Auto-trigger click on target
        view?.performClick()
    }
    override fun onOuterCircleClick(view: View?) { }
    override fun onTargetCancel(view: View?) { }
    override fun onTargetLongClick(view: View?) { }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks return early and add nothing.
        if (resultCode != Activity.RESULT_OK) return
        try {
            if (requestCode == pickVideoRequestCode) {
                data?.data?.let { vUri ->
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            saveVideoInLibrary(vUri)
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                }
            }
        } catch (e: Exception) { }
    }

    override fun onBackPressed() {
        if (!exitRequested) {
            exitRequested = true
            // If an interstitial was shown the press is consumed; the next back press finishes the
            // activity because exitRequested is now true.
            if (AdHelper.showInterstitial(this, false)) return
        }
        super.onBackPressed()
    }

    /**
     * Routes clicks from list items by view id; each item view's tag must carry its
     * VideoCallLibraryEntity, otherwise the click is ignored.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        val data = view?.tag
        if (id == R.id.ibDelete) {
            if (data is VideoCallLibraryEntity) showDeleteConfirm(data)
        } else if (id == R.id.ibPlay) {
            if (data is VideoCallLibraryEntity) {
                startActivity(Intent(this, FullScreenVideoActivity::class.java).apply {
                    // Plays the stored path, which may be a file path or the fallback URI string.
                    putExtra("VIDEO_URI", data.getPath())
                })
            }
        } else if (id == R.id.rlVideoLibraryItem) {
            if (data is VideoCallLibraryEntity) selectVideo(data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5011) {
            // Retries regardless of the grant result; pickVideo rechecks the permission itself
            // and, with false, does not prompt again.
            pickVideo(false)
        }
    }
}
