/*
 * Lets the user get one image from a gallery app, the camera or a source chooser, shows it in a
 * crop view with flip and rotate controls, and saves either the crop or the whole image through
 * MediaCache before returning the saved name to the caller. onCreate reads the launch extras,
 * binds the buttons, and then either reloads the source kept in the saved state or starts the
 * requested source. onActivityResult sends the returned Uri or camera file to loadFromPath or
 * loadFromUri, which record cropPath or pickedUri. The full-image save decodes those fields again
 * and applies rotation and flipped to the result. Saving runs on an IO coroutine, and the result
 * goes back to the main thread for setResult and finish.
 */
package com.tellavio.fakechat.wowber.utility_activities

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.tellavio.fakechat.wowber.BaseActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaPickerActivity : BaseActivity(),
    View.OnClickListener,
    MediaCache.ImageOptions {

    /**
     * Content Uri of the loaded image, set only by loadFromUri; the full-image save and state
     * restore use it only when cropPath is null.
     */
    private var pickedUri: Uri? = null
    /**
     * File Uri of the temp file a capture writes into; it is kept in the saved state so the camera
     * result can still be found after the activity is recreated.
     */
    private var cameraUri: Uri? = null

    /**
     * Returned to the caller under IMAGE_TYPE; each load path here sets it to IMAGE.
     */
    private var imageType: MediaType? = null
    private var subDir: String? = null
    private var imageName: String? = null
    /**
     * Storage category passed to every MediaCache save; it comes from the IMAGE_TYPE launch extra
     * and defaults to MEDIA.
     */
    private var mediaType: MediaCache.ImageCache.MediaType = MediaCache.ImageCache.MediaType.MEDIA

    private var isWallpaper = false
    /**
     * Net degrees turned, changed in steps of 90 with no wrap-around: left, left, right gives -90.
     */
    private var rotation = 0
    private var flipped = false
    /**
     * Local file path of the loaded image; it takes precedence over pickedUri in the full-image
     * save and in state restore.
     */
    private var cropPath: String? = null

    private fun launchGalleryChooser() {
        startActivityForResult(buildChooserIntent(), RESULT_CODE_OPEN_GALLERY)
    }

    /**
     * Creates an empty, uniquely named .jpg in the app-specific Pictures directory and records its
     * file Uri. The camera writes into this same file through a FileProvider Uri. It can throw
     * IOException, which launchCamera catches.
     */
    private fun createCameraFile(): File =
        File.createTempFile(
            "Camera_tmp",
            ".jpg",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        ).also { cameraUri = Uri.fromFile(it) }

    /**
     * An unknown source type starts nothing, so the activity stays open with an empty crop view.
     */
    private fun dispatchSource(sourceType: Int) = when (sourceType) {
        INTENT_TYPE_GALLERY -> launchGallery()
        INTENT_TYPE_CAMERA  -> launchCamera()
        INTENT_TYPE_CHOOSER -> launchGalleryChooser()
        else                -> Unit
    }

    private fun finishCancelled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Loads an image into the CropImageView given a local file path.
     */
    private fun loadFromPath(path: String?) {
        findViewById<RelativeLayout>(R.id.rlSaveContainer)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlTaskBar)?.visibility        = View.VISIBLE

        if (path.isNullOrEmpty()) {
            finishCancelled(); return
        }

        // Decodes within 1024x1024 bounds, then applies the file's EXIF rotation so the crop view
        // shows the image upright. There is no catch here, so a decode failure reaches the caller.
        val bmp = MediaCache.decodeSampledBitmap(path, 1024, 1024)
        cropPath = path
        val rotated = MediaCache.applyExifRotation(bmp, path)
        findViewById<CropImageView>(R.id.cropImageView)?.setImageBitmap(rotated)
    }

    /** Loads an image into the CropImageView from a content Uri. **/
    private fun loadFromUri(uri: Uri?) {
        findViewById<RelativeLayout>(R.id.rlSaveContainer)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlTaskBar)?.visibility        = View.VISIBLE
        if (uri == null) { finishCancelled(); return }

        try {
            // cropPath is cleared so that the full-image save and state restore use this Uri
            // rather than an earlier path.
            pickedUri = uri
            cropPath  = null
            val bmp = MediaCache.decodeUriBitmap(this, uri, 1024, 1024)
            findViewById<CropImageView>(R.id.cropImageView)?.setImageBitmap(bmp)
        } catch (e: Exception) {
            e.printStackTrace()
            finishCancelled()
        }
    }


    /**
     * Returns the saved image name to the caller and finishes.
     */
    fun deliverResult(path: String?) {
        // A null path means the save failed: the caller gets RESULT_CANCELED with the same extras.
        // runOnUiThread lets this be called from any thread.
        val success = path != null
        val result  = Intent().apply {
            putExtra(IMAGE_NAME, path)
            putExtra(IMAGE_TYPE, imageType)
            putExtra(IS_WALLPAPER, isWallpaper)
        }
        runOnUiThread {
            setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
            findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            finish()
        }
    }


    private suspend fun saveImageAsync(bitmap: Bitmap?) {
        // Handle a null bitmap up front
        if (bitmap == null) {
            finishCancelled()
            return
        }

        // This is a blocking call—we're already on IO, so it's fine
        val result = if (!TextUtils.isEmpty(imageName)) {
            MediaCache.saveBitmapNamed(applicationContext, bitmap, null, imageName, mediaType, this)
        } else {
            MediaCache.saveBitmapToType(applicationContext, bitmap, subDir, mediaType, this)
        }

        // Hand off back to main to call setResult / finish()
        withContext(Dispatchers.Main) {
            deliverResult(result)
        }
    }

    private fun saveImage(bitmap: Bitmap?) {
        // Runs the decode-free save work on IO so writing the file does not block the click
        // handler.
        CoroutineScope(Dispatchers.IO).launch {
            // now invoke the suspend fun
            saveImageAsync(bitmap)
        }
    }

    private fun handleImageUri(uri: Uri?, fromCamera: Boolean) {
        if (uri == null) { finishCancelled(); return }
        if (fromCamera) return
        val st = uri.toString()
        when {
            st.contains("com.google.android.apps.photos") -> {
                loadFromUri(uri); imageType = MediaType.IMAGE
            }
            st.contains("/images/") -> {
                imageType = MediaType.IMAGE
                queryColumn(uri, MediaStore.MediaColumns.DATA)
                    ?.let(::loadFromPath)
            }
            else -> {
                findViewById<TextView>(R.id.tvSaveFullImage).visibility = View.GONE
                imageType = MediaType.IMAGE
                 findViewById<RelativeLayout>(R.id.rlSaveContainer)?.visibility = View.VISIBLE
                 findViewById<RelativeLayout>(R.id.rlTaskBar)?.visibility        = View.VISIBLE
                findViewById<CropImageView>(R.id.cropImageView)?.setImageUriAsync(uri)
            }
        }
    }


    /**
     * Reads the single column from the first row, and use closes the cursor. Any exception, such
     * as one from an empty cursor or a missing column index of -1, gives null.
     */
    private fun queryColumn(uri: Uri, column: String): String? = try {
        val projection = arrayOf(column)
        contentResolver.query(uri, projection, null, null, null)?.use {
            it.moveToFirst()
            it.getString(it.getColumnIndex(projection[0]))
        }
    } catch (e: Exception) { e.printStackTrace(); null }

    /**
     * Bind clicks & wallpaper setup
     *
     */
    private fun bindListeners() {
        // All six controls route to onClick.
        findViewById<ImageButton>(R.id.ibFlip)
            .setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibRotateLeft)
            .setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibRotateRight)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tvSave)
            .setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibBack)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tvSaveFullImage)
            .setOnClickListener(this)
        // A wallpaper hides the full-image save and locks the crop frame to the screen ratio: a
        // 1080x2340 screen gives a 1080:2340 frame.
        if (isWallpaper) {
            findViewById<TextView>(R.id.tvSaveFullImage)
                .visibility = View.GONE
            val w = AppUtils.getScreenWidth(); val h = AppUtils.getScreenHeight()
            findViewById<CropImageView>(R.id.cropImageView)?.setAspectRatio(w, h)

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Any result other than OK, including a back press in the picker, cancels the
            // activity.
            if (resultCode != Activity.RESULT_OK) return finishCancelled()
            when (requestCode) {
                RESULT_CODE_OPEN_GALLERY -> {
                    // A result with no data, or with the capture action, is treated as coming from
                    // the camera and is paired with cameraUri.
                    val fromCamera = (data?.action == MediaStore.ACTION_IMAGE_CAPTURE || data == null)
                    handleImageUri(if (fromCamera) cameraUri else data!!.data, fromCamera)
                }
                RESULT_CODE_OPEN_CAMERA -> {
                    // cameraUri was built with Uri.fromFile, so its path is the temp file path. If
                    // cameraUri is null, nothing happens.
                    cameraUri?.let { imageType = MediaType.IMAGE; loadFromPath(File(it.path).absolutePath) }
                }
                else -> finishCancelled()
            }
        } catch (e: Exception) { e.printStackTrace(); finishCancelled() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        // The permission request is started, but onCreate goes on without waiting for the answer.
        if (!PermissionManager.getInstance().isStoragePermissionGranted(applicationContext))
            PermissionManager.getInstance().requestStoragePermission(this, "", RC_STORAGE_PERMISSION)

        var intentType = INTENT_TYPE_CHOOSER
        intent?.let { i ->
            if (i.hasExtra(SUBDIR))          subDir      = i.getStringExtra(SUBDIR)
            if (i.hasExtra(IS_WALLPAPER))    isWallpaper = i.getBooleanExtra(IS_WALLPAPER, false)
            if (i.hasExtra(IMAGE_NAME))      imageName   = i.getStringExtra(IMAGE_NAME)
            if (i.hasExtra(INTENT_TYPE))     intentType  = i.getIntExtra(INTENT_TYPE, INTENT_TYPE_CHOOSER)
            // The extra must hold a MediaCache.ImageCache.MediaType; a different Serializable
            // makes this cast throw.
            if (i.hasExtra(IMAGE_TYPE))  mediaType = i.getSerializableExtra(IMAGE_TYPE) as MediaCache.ImageCache.MediaType
        }

        bindListeners()
        // A recreated picker, e.g. after a rotation, loads its image again from the saved source,
        // unturned, or waits for the camera's pending result. Only with neither is the source
        // started again.
        val restored = savedInstanceState?.let { s ->
            cameraUri = s.getParcelable(CAMERA_URI)
            s.getString(CROP_PATH)?.let { imageType = MediaType.IMAGE; loadFromPath(it) }
                ?: s.getParcelable<Uri>(PICKED_URI)?.let { imageType = MediaType.IMAGE; loadFromUri(it) }
                ?: cameraUri
        }
        // restored is non-null only when a saved crop path, picked Uri or pending camera Uri
        // exists.
        if (restored == null) dispatchSource(intentType)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(CAMERA_URI, cameraUri)
        outState.putParcelable(PICKED_URI, pickedUri)
        outState.putString(CROP_PATH, cropPath)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ibBack -> finish()
            // A flip mirrors the turns made before it, so it negates rotation, and the full-image
            // save flips first and then rotates.
            R.id.ibFlip -> { flipped = !flipped; rotation = -rotation; findViewById<CropImageView>(R.id.cropImageView)?.flipImageHorizontally() }
            R.id.ibRotateLeft -> { rotation -= 90; findViewById<CropImageView>(R.id.cropImageView)?.rotateImage(-90) }
            R.id.ibRotateRight -> { rotation += 90; findViewById<CropImageView>(R.id.cropImageView)?.rotateImage(90) }
            // The crop view's cropped bitmap already includes its own flips and turns; scaleBitmap
            // then bounds it by MAX_SCALE_PX before saving.
            R.id.tvSave -> {
                findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                val cropped = findViewById<CropImageView>(R.id.cropImageView)?.croppedImage
                saveImage(MediaCache.scaleBitmap(cropped, MAX_SCALE_PX))
            }
            // Decodes the original source again within 1024x1024 rather than using the displayed
            // bitmap. The steps run in this order: EXIF rotation (file paths only), then the flip,
            // then the net rotation.
            R.id.tvSaveFullImage -> {
                findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                val path = cropPath
                val uri = pickedUri
                if (path != null) {
                    try {
                        val bitmap = MediaCache.decodeSampledBitmap(path, MAX_SCALE_PX, MAX_SCALE_PX)
                        val rotated = MediaCache.applyExifRotation(bitmap, path)
                        saveImage(MediaCache.rotateBitmap(flipIfFlipped(rotated), rotation))
                    } catch (e: Exception) {
                        e.printStackTrace(); finishCancelled()
                    }
                } else if (uri != null) {
                    try {
                        val bmp = MediaCache.decodeUriBitmap(this, uri, MAX_SCALE_PX, MAX_SCALE_PX)
                        saveImage(MediaCache.rotateBitmap(flipIfFlipped(bmp), rotation))
                    } catch (e: Exception) {
                        e.printStackTrace(); finishCancelled()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Mirrors the image horizontally with a scale(-1, 1) matrix and filtering. A null or unflipped
     * input is returned as it is.
     */
    private fun flipIfFlipped(bitmap: Bitmap?): Bitmap? = if (!flipped || bitmap == null) bitmap
        else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postScale(-1f, 1f) }, true)

    private fun launchGallery() {
        startActivityForResult(
            Intent().apply {
                type = "image/*"
                action = Intent.ACTION_GET_CONTENT
            }.let { Intent.createChooser(it, "Select Picture") },
            RESULT_CODE_OPEN_GALLERY
        )
    }

    /**
     * Returns without notice when no camera app resolves or the temp file cannot be created. The
     * FileProvider authority must be registered as packageName plus ".provider".
     */
    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) == null) return
        val file = try { createCameraFile() } catch (e: IOException) { null } ?: return
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(this@MediaPickerActivity, "$packageName.provider", file)
        )
        startActivityForResult(intent, RESULT_CODE_OPEN_CAMERA)
    }

    fun buildChooserIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "image/*" }
        val candidates = packageManager.queryIntentActivities(intent, 0).map { info ->
            Intent(intent).apply {
                component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                `package` = info.activityInfo.packageName
            }
        }.toMutableList()
        // DocumentsUI (or else the last candidate) becomes the chooser target; the rest are initial intents
        val docIntent = candidates.firstOrNull { it.component?.className == DOCUMENTS_ACTIVITY }
            ?: candidates.lastOrNull() ?: intent
        candidates.remove(docIntent)
        return Intent.createChooser(docIntent, "Select source")
            .putExtra(Intent.EXTRA_INITIAL_INTENTS, candidates.toTypedArray())
    }

    /**
     * Only IMAGE is ever assigned within this activity.
     */
    enum class MediaType { IMAGE, VIDEO, AUDIO, STICKER, GIF;

        companion object
    }

    companion object {
        private const val IMAGE_NAME = "IMAGE_NAME"
        private const val IMAGE_TYPE = "IMAGE_TYPE"
        private const val IS_WALLPAPER = "IS_WALLPAPER"
        private const val SUBDIR = "SUB_DIR"
        private const val INTENT_TYPE = "INTENT_TYPE"
        private const val CAMERA_URI = "CAMERA_URI"
        private const val PICKED_URI = "PICKED_URI"
        private const val CROP_PATH = "CROP_PATH"

        /**
         * Launch values read from INTENT_TYPE that choose the source in dispatchSource.
         */
        private const val INTENT_TYPE_GALLERY = 1001
        private const val INTENT_TYPE_CAMERA = 1002
        private const val INTENT_TYPE_CHOOSER = 1003

        /**
         * Request codes that let onActivityResult tell gallery or chooser results apart from
         * camera results.
         */
        private const val RESULT_CODE_OPEN_GALLERY = 6003
        private const val RESULT_CODE_OPEN_CAMERA = 6009
        private const val RC_STORAGE_PERMISSION = 1

        /**
         * Pixel bound used for the cropped save and for decoding in the full-image save.
         */
        private const val MAX_SCALE_PX = 1024
        private const val DOCUMENTS_ACTIVITY = "com.android.documentsui.DocumentsActivity"
    }
}
