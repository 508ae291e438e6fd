/*
 * Lets the user take a photo with the in-app camera or tap a thumbnail from the device gallery,
 * then prepares that image and opens the photo editor on it. Both paths meet in
 * saveAndProcessImage. On an IO coroutine it decodes a bitmap sampled to 1024 by 1024 bounds,
 * applies EXIF rotation and saves it as editing.png in the temporary cache. It then switches to
 * the main thread to launch the editor with request code 6002. The busy and canGoBack flags are
 * set when work starts and cleared in returnImagePath, and an OK result from the editor is handed
 * straight back to this activity's caller.
 */
package com.tellavio.fakechat.wowber.utility_activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.tellavio.fakechat.wowber.BaseActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.adapters.FileThumbnailAdapter
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.models.SortableEntry
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.MediaCache
import java.io.File
import kotlinx.android.synthetic.main.activity_camera.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraActivity :  BaseActivity(), View.OnClickListener, MediaCache.ImageOptions {

    /**
     * Flipped by the switch button but not read anywhere else; the lens actually in use is
     * cameraView.facing.
     */
    private var backCamera: Boolean = true
    /**
     * Guards the shutter and thumbnail taps so only one image is processed at a time; cleared
     * after the editor is launched and again in onResume.
     */
    private var busy = false
    private var galleryImages: ArrayList<SortableEntry>? = null
    /**
     * While false, onBackPressed does nothing, so the user cannot leave mid-capture or mid-save.
     */
    private var canGoBack = true

    companion object {

    }

    /**
     * Runs on an IO coroutine started in onCreate. A null cursor returns silently, and a query
     * with no rows leaves the list null, so the thumbnail strip stays empty.
     */
    private suspend fun loadGalleryImages() {
        try {
            // which image properties are we querying
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATA,
            )

            // Base URI of the images on external storage.
            val images: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            // Make the query.
            val managedCursor = contentResolver.query(images, projection, null, null, "datetaken DESC") ?: return

            // log count of all found images
            Log.i("ListingImages", " query count=" + managedCursor.count)

            // Column indexes are looked up once, before the loop, rather than once per row.
            var imagesList: ArrayList<SortableEntry>? = null
            if (managedCursor.moveToFirst()) {
                imagesList = ArrayList()
                var bucket: String?
                var date: String?
                var dataPath: String?
                val bucketColumn = managedCursor.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                )
                val dateColumn = managedCursor.getColumnIndex(
                    MediaStore.Images.Media.DATE_TAKEN
                )
                val fileNameColumn =
                    managedCursor.getColumnIndex(MediaStore.Images.Media.DATA)
                // Reads the same DATA column as fileNameColumn, so both SortableEntry arguments
                // receive the file path.
                val uriColumn = managedCursor.getColumnIndex(MediaStore.Images.Media.DATA)
                do {
                    // Get the field values
                    bucket = managedCursor.getString(bucketColumn)
                    date = managedCursor.getString(dateColumn)
                    dataPath = managedCursor.getString(fileNameColumn)
                    val uriPath = managedCursor.getString(uriColumn)
                    val se = SortableEntry(dataPath, uriPath)
                    imagesList.add(se)
                } while (managedCursor.moveToNext())
            }
            // Closed before switching threads; only the built list is passed on.
            managedCursor.close()
            withContext(Dispatchers.Main) {
                imagesList?.let { showGalleryImages(it) }
            }
        } catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Keeps the list in galleryImages and builds an adapter only for a non-empty list. The adapter
     * is also handed the activity, and the work is posted to the UI thread.
     */
    private fun showGalleryImages(images: ArrayList<SortableEntry>?) {
        galleryImages = images
        if(images != null && images.size > 0){
            runOnUiThread {
                val thumbnailAdapter = FileThumbnailAdapter(galleryImages, this)
                rvGallery.adapter = thumbnailAdapter
            }
        }
    }

    /**
     * Shared by capture and gallery pick. A null filename skips decoding and passes null on to
     * returnProcessedImage.
     */
    private suspend fun saveAndProcessImage(filename: String?) {
        canGoBack = false
        runOnUiThread { progress.visibility = View.VISIBLE }
        val file = if (filename == null) null else {
            // Sampling keeps large gallery photos from being decoded at full size before rotation.
            val bitmap = MediaCache.decodeSampledBitmap(filename, 1024, 1024)
            val b1 = MediaCache.applyExifRotation(bitmap, filename)
            MediaCache.saveBitmapNamed(
                applicationContext,
                b1, null, "editing.png",
                MediaCache.ImageCache.MediaType.TMP,
                this
            )
        }
        withContext(Dispatchers.Main){
            returnProcessedImage(file)
        }
    }

    /**
     * Writes the raw capture to the same temporary editing.png path that saveAndProcessImage later
     * overwrites with the rotated copy.
     */
    private fun onPictureResult(result: PictureResult) {
        canGoBack = false
        progress.visibility = View.VISIBLE
        val file = MediaCache.resolveFilePath(
            applicationContext,
            "editing.png", null, MediaCache.ImageCache.MediaType.TMP, true
        )
        result.toFile(File(file)) {
            // turned upright from the capture's EXIF orientation, as a gallery pick is
            CoroutineScope(Dispatchers.IO).launch { saveAndProcessImage(it?.absolutePath) }
        }
    }

    /**
     * Does nothing until the camera is open. The front lens hides the flash button and the back
     * lens shows it again.
     */
    private fun toggleCamera() {
        if (cameraView.isOpened) {
            if(cameraView.facing == Facing.BACK){
                cameraView.facing = Facing.FRONT
                ivFlash.visibility = View.GONE
            } else {
                cameraView.facing = Facing.BACK
                ivFlash.visibility = View.VISIBLE
            }
        }
    }

    /**
     * If takePicture throws, canGoBack is restored, but busy stays set until onResume.
     */
    private fun takePicture() {
        try {
            canGoBack = false
            cameraView.takePicture()
        } catch (e: Exception) {
            canGoBack = true
            e.printStackTrace()
        }
    }

    /**
     * Takes the current mode and sets the next one, cycling ON to OFF, OFF to AUTO and AUTO to ON,
     * with a matching icon. Other modes are left unchanged.
     */
    private fun cycleFlashMode(flashMode: Flash) {
        when (flashMode) {
            Flash.ON -> {
                cameraView.flash = Flash.OFF
                ivFlash.setImageResource(R.drawable.flash_none_icon)
            }
            Flash.OFF -> {
                cameraView.flash = Flash.AUTO
                ivFlash.setImageResource(R.drawable.flash_auto_icon)
            }
            Flash.AUTO -> {
                cameraView.flash = Flash.ON
                ivFlash.setImageResource(R.drawable.flash_icon)
            }
            else -> {}
        }
    }

    private fun startCamera(backCamera: Boolean) {
        // The listener is the only route from a finished capture into onPictureResult; a failure
        // there re-enables the back button.
        cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                try {
                    onPictureResult(result)
                } catch (e: Exception) {
                    canGoBack = true
                    e.printStackTrace()
                }
            }

        })
        cameraView.open()
        // Passing AUTO steps to the next mode, so the camera starts with flash ON and the plain
        // flash icon.
        cycleFlashMode(Flash.AUTO)
    }

    private fun returnImagePath(filePath: String?) {
        // Extras from the launching intent are forwarded, so the editor receives them along with
        // the image path.
        val extras = intent?.extras ?: Bundle()
        extras.putString(PhotoEditorActivity.getImagePathKey(), filePath)
        ActivityNavigator.openPhotoEditor(this, extras, 6002)
        // Resetting the progress view and both flags here ends the processing path started by a
        // tap.
        progress.visibility = View.GONE
        busy = false
        canGoBack = true
    }

    /**
     * Called by saveAndProcessImage on the main thread; the cached file name is resolved to a full
     * path under the temporary media type.
     */
    override fun returnProcessedImage(file: String?){
        val filename = MediaCache.resolveFilePath(
            applicationContext,
            file, null, MediaCache.ImageCache.MediaType.TMP, false
        )
        returnImagePath(filename)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the editor closes this screen. A cancelled edit leaves the camera
        // open for another try.
        if(requestCode == 6002 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onBackPressed() {
        if(canGoBack)
            super.onBackPressed()
    }

    /**
     * The thumbnail tag is expected to be a SortableEntry, and its label is used as the file path.
     * A failed cast or lookup is caught, and busy and the progress view are reset.
     */
    override fun onClick(view: View) {
        when(view.id){
            // A gallery thumbnail was tapped
            R.id.tvCamera -> {
                try {
                    if (!busy) {
                        progress.visibility = View.VISIBLE
                        val filename = (view.tag as SortableEntry).label
                        // Files that fail the cache validity check are ignored, and the spinner is
                        // hidden without starting work.
                        if (filename != null && MediaCache.isCachedFileValid(filename)) {
                            busy = true
                            CoroutineScope(Dispatchers.IO).launch { saveAndProcessImage(filename) }
                        } else progress.visibility = View.GONE
                    }
                } catch(ne: Exception) {
                    ne.printStackTrace()
                    busy = false
                    progress.visibility = View.GONE
                }
            }
            R.id.ivSwitchCamera -> {
                try {
                    backCamera = !backCamera
                    toggleCamera()
                }catch (e: Exception){e.printStackTrace()}
            }
            R.id.ivFlash -> {
                val flash = cameraView.flash
                cycleFlashMode(flash)
            }
            R.id.ivCameraClick -> {
                if (!busy) {
                    busy = true
                    takePicture()
                }
            }
            // Goes through onBackPressed, so the close button is also ignored while canGoBack is
            // false.
            R.id.icClose ->  onBackPressed()

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        try {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN
            actionBar?.hide()
        }catch (t: Throwable){t.printStackTrace()}

        // Storage permission is requested if missing. The gallery load below is launched without
        // waiting for the answer.
        if (!PermissionManager.getInstance().isStoragePermissionGranted(applicationContext)) {
            PermissionManager.getInstance().requestStoragePermission(this, "", 1)
        }
        findViewById<View>(R.id.ivCameraClick).setOnClickListener(this)
        findViewById<View>(R.id.ivSwitchCamera).setOnClickListener(this)
        ivFlash.setOnClickListener(this)
        icClose.setOnClickListener(this)
        // If the camera cannot start, a toast is shown and the camera views are hidden, but the
        // gallery can still be used.
        try { startCamera(backCamera) }catch (e: Exception) {
            e.printStackTrace()
            AppLogger.showToast(applicationContext, getString(R.string.camera_unavailable))
            findViewById<View>(R.id.rlCamera).visibility = View.INVISIBLE
            findViewById<View>(R.id.cameraView).visibility = View.INVISIBLE
        }
        CoroutineScope(Dispatchers.IO).launch { loadGalleryImages() }
    }

    override fun onDestroy() {
        try{
            // Only an opened camera is closed and destroyed; any error during teardown is ignored.
            if(cameraView.isOpened){
                cameraView.close()
                cameraView.destroy()
            }
        } catch (e: Exception){}
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Clearing busy when the screen returns lets the user capture or pick again after backing
        // out of the editor.
        busy = false
    }
}
