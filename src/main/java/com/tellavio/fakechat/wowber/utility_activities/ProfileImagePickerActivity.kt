/*
 * Lets the user pick an image, crop it to a square in a crop view, and save the crop as a profile
 * picture. onCreate reads an optional name extra and starts a chooser from launchImagePicker.
 * onActivityResult passes the returned Uri through handlePickedUri to one of several loaders that
 * fill the crop view. The buttons crop, rotate, save or cancel. Saving scales the crop, writes it
 * on an IO coroutine, then returns the path through onImageSaved under the same extra key.
 * outputUri is set while the chooser is built and read back when the result arrives, and most
 * failures end with RESULT_CANCELED.
 */
package com.tellavio.fakechat.wowber.utility_activities

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import com.tellavio.fakechat.wowber.BaseActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.MediaCache.ImageCache.MediaType
import com.theartofdev.edmodo.cropper.CropImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

class ProfileImagePickerActivity : BaseActivity(), View.OnClickListener, MediaCache.ImageOptions {

    // region Views

    private var cropImageView: com.theartofdev.edmodo.cropper.CropImageView? = null

    // endregion


    // region Properties
    private var outputUri: Uri? = null
    /**
     * Name to save under; when null or empty the save falls back to saveBitmapToType, which is not
     * given a name.
     */
    private var imageName: String? = null

    // endregion


    // region Overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_image_picker)

        // The request uses an empty rationale and request code 1, and the picker below is launched
        // without waiting for the answer.
        if (!PermissionManager.getInstance()
                .isStoragePermissionGranted(applicationContext)
        ) {
            PermissionManager.getInstance()
                .requestStoragePermission(
                    this, "", 1
                )
        }

        val extras = intent
        if (extras != null && extras.hasExtra(EXTRA_IMAGE_NAME)) {
            imageName = extras.getStringExtra(EXTRA_IMAGE_NAME)
        }

        initViews()
        launchImagePicker()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CODE_IMAGE_PICKER) {
                    // Starts as true so that a result with no data Intent is read from outputUri;
                    // a gallery result with a data Uri switches it to false unless its action is
                    // ACTION_IMAGE_CAPTURE.
                    var isCamera = true
                    if (data != null) {
                        val action = data.action
                        isCamera = (action != null && action == MediaStore.ACTION_IMAGE_CAPTURE)
                    }
                    var imageUri = if (isCamera) outputUri else data?.data
                    if (imageUri == null) {
                        // fall back to the camera output file
                        imageUri = outputUri
                        isCamera = true
                    }
                    // If outputUri was also null (no external cache), nothing is loaded and the
                    // activity stays open with an empty crop view.
                    if (imageUri != null) {
                        handlePickedUri(imageUri, isCamera)
                    }
                } else {
                    finishWithCancel()
                }
            } else {
                finishWithCancel()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            finishWithCancel()
        }
    }

    // endregion

    // region Listeners

    override fun onClick(view: View) {
        when (view.id) {
            // Replaces the shown image with the current crop, so later crops and rotations work on
            // the already cropped bitmap.
            R.id.btn_crop -> cropImageView?.let { it.setImageBitmap(it.croppedImage) }
            R.id.btn_rotate_left -> cropImageView?.rotateImage(-90)
            R.id.btn_rotate_right -> cropImageView?.rotateImage(90)

            R.id.btn_save -> saveImage()
            R.id.btn_cancel -> finish()
        }
    }

    // endregion


    // region Methods
    private fun finishWithResult(isSuccess: Boolean, result: Intent) {
        setResult(if (isSuccess) RESULT_OK else RESULT_CANCELED, result)
        finish()
    }

    private fun showImageFromPath(imagePath: String?) {
        if (TextUtils.isEmpty(imagePath)) {
            finishWithCancel()
            return
        }

        // Decodes with a 1024 by 1024 target size, then applies the EXIF rotation stored in the
        // file at imagePath.
        var bitmap = MediaCache.decodeSampledBitmap(imagePath!!, 1024, 1024)
        bitmap = MediaCache.applyExifRotation(bitmap, imagePath)

        cropImageView?.setImageBitmap(bitmap)
    }

    private fun loadImageFromUri(imageUri: Uri?) {
        if (imageUri == null) {
            finishWithCancel()
            return
        }

        try {
            // Only IOException is caught here; other exceptions reach the catch in
            // onActivityResult, which also cancels.
            val bitmap = MediaCache.decodeUriBitmap(
                this, imageUri, 1024, 1024
            )
            cropImageView?.setImageBitmap(bitmap)
        } catch (ex: IOException) {
            ex.printStackTrace()
            finishWithCancel()
        }
    }

    private fun saveImage() {
        // The crop is read and scaled to 512 on the calling thread, because the view must be
        // accessed there; only the file write moves to IO.
        val bitmap = MediaCache.scaleBitmap(
            cropImageView?.croppedImage, 512
        )

        // This scope is created per save and is not tied to the activity lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            saveImageAsync(bitmap)
        }
    }

    private suspend fun saveImageAsync(bitmap: Bitmap?) {
        // Stays null for a null bitmap or a failed save, which onImageSaved reports as failure.
        var path: String? = null
        try {
            if (bitmap != null) {
                path = if (!TextUtils.isEmpty(imageName))
                    MediaCache.saveBitmapNamed(
                        applicationContext, bitmap, null, imageName,
                        MediaType.PROFILE,
                        null
                    ) else
                    MediaCache.saveBitmapToType(
                        applicationContext, bitmap, null,
                        MediaType.PROFILE,
                        null
                    )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Execution continues after this finish, so onImageSaved still runs with a null path.
            finish()
        }

        //Return switching to main thread
        withContext(Dispatchers.Main) {
            onImageSaved(path)
        }
    }

    private fun handlePickedUri(fromUri: Uri, isCamera: Boolean) {
        if (isCamera) {
            val imagePath = File(fromUri.path).absolutePath
            showImageFromPath(imagePath)
        } else if (fromUri.toString().contains("com.google.android.apps.photos")) {
            // could not get local path of this file, it must be loaded from Google Photos
            loadImageFromUri(fromUri)
        } else if (fromUri.toString().contains("/images/")) {
            val imagePath = queryColumn(fromUri, MediaStore.Images.Media.DATA)
            showImageFromPath(imagePath)
        } else {
            cropImageView?.setImageUriAsync(fromUri)
        }
    }

    private fun finishWithCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Always the same file name in the external cache, so each pick reuses and overwrites it;
     * returns null when there is no external cache directory.
     */
    private fun createTempImageUri(): Uri? {
        val cacheDir = externalCacheDir ?: return null
        val imageFile = File(cacheDir.path, "profile.png")
        return Uri.fromFile(imageFile)
    }

    /**
     * Returns the column's value from the first row, or null when the query returns no cursor or
     * any step throws.
     */
    private fun queryColumn(fromUri: Uri, columnName: String): String? {
        try {
            val projection = arrayOf(columnName)
            val cursor =
                contentResolver.query(fromUri, projection, null, null, null) ?: return null
            try {
                // The moveToFirst result is not checked; on an empty cursor the read below throws
                // and the outer catch returns null.
                cursor.moveToFirst()
                val index = cursor.getColumnIndex(projection[0])
                val columnValue = cursor.getString(index)
                return columnValue
            } finally {
                cursor.close()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    private fun initViews() {
        cropImageView = findViewById<View>(R.id.profile_image_cropper) as CropImageView
        cropImageView?.setAspectRatio(1, 1) // a square avatar
        findViewById<View>(R.id.btn_crop).setOnClickListener(this)
        findViewById<View>(R.id.btn_rotate_left).setOnClickListener(this)
        findViewById<View>(R.id.btn_rotate_right).setOnClickListener(this)
        findViewById<View>(R.id.btn_save).setOnClickListener(this)
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
    }


    private fun launchImagePicker() {
        // pick the source of the picture
        val pickerIntent = createPickerIntent()
        startActivityForResult(pickerIntent, REQUEST_CODE_IMAGE_PICKER)
    }

    /**
     * Also sets outputUri as a side effect, so it must run before a result is handled.
     */
    fun createPickerIntent(): Intent {
        outputUri = createTempImageUri()

        val intents: MutableList<Intent> = ArrayList()
        val getContent = Intent(Intent.ACTION_GET_CONTENT)
        getContent.type = "image/*"
        // Builds one explicit copy of the image GET_CONTENT intent for each activity that can
        // handle it.
        val listGallery =
            packageManager.queryIntentActivities(getContent, 0)
        for (res in listGallery) {
            val intent = Intent(getContent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(res.activityInfo.packageName)
            intents.add(intent)
        }
        // Example: handlers A, B and DocumentsActivity give DocumentsActivity as the main intent,
        // with A and B as extras; with handlers A and B only, B is the main intent; with none, the
        // plain intent is used and the remove below does nothing.
        var galleryIntent = intents.lastOrNull() ?: getContent
        for (intent in intents) {
            if (intent.component?.className == "com.android.documentsui.DocumentsActivity") {
                galleryIntent = intent
                break
            }
        }
        // Removed so the main intent is not listed a second time among the initial intents.
        intents.remove(galleryIntent)
        val chooser =
            Intent.createChooser(galleryIntent, "Select source")
        val extraIntents = intents.toTypedArray<Parcelable>()
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
        return chooser
    }

    // endregion

    // region Callbacks
    override fun onImageSaved(imagePath: String?) {
        // Success depends only on whether a path came back.
        val isSuccess = imagePath != null

        if (isSuccess) {
            AppLogger.resolveText(applicationContext, "Image saved $imagePath")
        } else {
            AppLogger.resolveText(applicationContext, "Image save failed...")
        }

        val result = Intent()
        // The path is put under the same key the caller used for the name, and it is null on
        // failure.
        result.putExtra(EXTRA_IMAGE_NAME, imagePath)

        runOnUiThread { finishWithResult(isSuccess, result) }
    }

    // endregion

    companion object {
        /**
         * imageNameKey exposes this key so callers can use it both for the request and for reading
         * the result.
         */
        private const val EXTRA_IMAGE_NAME = "IMAGE_NAME"
        private const val REQUEST_CODE_IMAGE_PICKER = 6003
        val imageNameKey: String
            get() = EXTRA_IMAGE_NAME
    }
}
