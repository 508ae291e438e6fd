/*
 * Keeps the app's images and media in a private folder tree under the external files directory: a
 * hidden ".WowberFree" root, one folder per MediaType label, and optional per-id subfolders such
 * as Media/<contactId>. Every path is built through resolveRootDir, getTypeDir and
 * getOrCreateSubDir, in that order, so nothing can be stored or found while external storage is
 * unmounted. Saves write bitmaps or streams under random UUID names and return only the bare file
 * name; callers keep that name and later pass it back with the same subDir and type to resolve,
 * load or delete it. Deletions run on a shared thread pool and hold the companion's lock,
 * legacy-folder migration runs on a single IO thread and reports back on the main thread, and the
 * bitmap helpers decode, sample, rotate and scale in memory, recycling the source whenever they
 * return a different bitmap.
 */
package com.tellavio.fakechat.wowber.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.models.AutoConversationConfig
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * All behaviour and state live in the companion object; an instance of this class holds nothing.
 */
class MediaCache {

    /**
     * Implemented by the screens that save images; each calls its own callback with the saved name.
     */
    interface ImageOptions {
        /**
         * Both methods default to doing nothing, so an implementer overrides only the one it
         * needs.
         */
        fun onImageSaved(imagePath: String?) {}
        fun returnProcessedImage(file: String?) {}
    }

    /**
     * rootDir, ioExecutor, mainHandler and threadPool are shared by every caller in the process,
     * so the root folder is resolved once and background work is queued on the same executors.
     */
    companion object ImageCache {

        /**
         * Set by the first resolveRootDir call that finds storage mounted, and returned from then
         * on no matter which Context is passed; no code here clears it.
         */
        private var rootDir: File? = null
        /**
         * One worker thread, so tasks passed to executeAsync run one at a time in the order they
         * were submitted.
         */
        private val ioExecutor: Executor = Executors.newSingleThreadExecutor()
        /**
         * Bound to the main looper so executeAsync can deliver results on the UI thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * The queue is unbounded, so a ThreadPoolExecutor never starts threads beyond its core
         * size: deletions run on a single thread in submission order.
         */
        private var threadPool = ThreadPoolExecutor(1, 3, 60, TimeUnit.SECONDS, LinkedBlockingDeque())

        /**
         * Result sink for executeAsync; onResult is called on the main thread.
         */
        interface Callback<R> {
            fun onResult(r: R)
        }

        /**
         * Each label is used as a folder name under the root, for example Media or _tmp.
         */
        enum class MediaType(val label: String) {
            PROFILE("Profile"),
            MEDIA("Media"),
            EXPORTED("Exported"),
            STATUS("Status"),
            TMP("_tmp"),
            VIDEO_THUMB("VideoThumb")
        }

        /**
         * Moves srcDir to destDir when run; the result is true only if the move finished without
         * an exception.
         */
        class MoveFilesTask(
            private val srcDir: File,
            private val destDir: File
        ) : Callable<Boolean> {

            interface MoveCallback {
                fun onComplete(moved: Boolean)
            }

            override fun call(): Boolean {
                var moved = false
                // If there is nothing to move, the task returns false and leaves destDir
                // untouched.
                if (srcDir.exists()) {
                    try {
                        // Any exception from the move is caught below and turns the result into
                        // false.
                        org.apache.commons.io.FileUtils.moveDirectory(srcDir, destDir)
                        AppLogger.logInfo("Files moved")
                        moved = true
                    } catch (e: Exception) {
                        AppLogger.logError("Files move failed")
                        e.printStackTrace()
                        moved = false
                    }
                }
                // Cleared after every run, whether the move succeeded, failed or had no source, so
                // the preference is reset once an attempt has been made.
                GeneralPreferences.getInstance().setMoveFilesToNewLocation(false)
                return moved
            }
        }

        /**
         * Bridges the generic Callback used by executeAsync to the MoveCallback that
         * migrateLegacyFiles receives.
         */
        class MoveCallbackAdapter(
            private val callback: MoveFilesTask.MoveCallback
        ) : Callback<Boolean> {

            override fun onResult(r: Boolean) {
                dispatchResult(r)
            }

            fun dispatchResult(result: Boolean) {
                callback.onComplete(result)
            }
        }

        @Synchronized
        private fun deleteConversationMedia(
            context: Context,
            configs: List<AutoConversationConfig>,
            autoConversationId: Long
        ) {
            try {
                var mediaDir: File? = getTypeDir(context, MediaType.MEDIA)
                if (mediaDir != null) {
                    // getOrCreateSubDir creates the folder if it is missing, so the folder exists
                    // afterwards even when there is nothing in it to delete.
                    mediaDir = getOrCreateSubDir(mediaDir, autoConversationId.toString())
                }
                if (mediaDir != null) {
                    for (config in configs) {
                        val conversation = config.conversation
                        // Configs with no conversation or empty content are skipped, so an empty
                        // name can never resolve to the folder itself.
                        if (!TextUtils.isEmpty(conversation?.content)) {
                            val filePath = File(mediaDir, config.conversation?.content)
                            if (filePath.exists()) {
                                filePath.delete()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same as deleteConversationMedia, but reads the file names straight from
         * AutoConversationEntity content instead of from a nested conversation.
         */
        @Synchronized
        private fun deleteAutoConversationMedia(
            context: Context,
            conversations: List<AutoConversationEntity>,
            autoConversationId: Long
        ) {
            try {
                var mediaDir: File? = getTypeDir(context, MediaType.MEDIA)
                if (mediaDir != null) {
                    mediaDir = getOrCreateSubDir(mediaDir, autoConversationId.toString())
                }
                if (mediaDir != null) {
                    for (autoConv in conversations) {
                        if (!TextUtils.isEmpty(autoConv.content)) {
                            val filePath = File(mediaDir, autoConv.content)
                            if (filePath.exists()) {
                                filePath.delete()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Empties Media/<entityId> and removes the folder, then deletes the contact's profile
         * picture from the Profile folder.
         */
        @Synchronized
        private fun deleteContactMedia(context: Context, contact: ContactEntity?) {
            try {
                var mediaDir: File? = getTypeDir(context, MediaType.MEDIA)
                if (mediaDir != null) {
                    // With a null contact the name becomes the text "null";
                    // deleteContactMediaInBackground returns early for null, so that path only
                    // runs when the contact is present.
                    mediaDir = getOrCreateSubDir(mediaDir, contact?.entityId.toString())
                }
                if (mediaDir != null) {
                    val files = mediaDir.listFiles()
                    // Only files directly inside the folder are deleted; mediaDir.delete() then
                    // fails quietly if a nested folder remains.
                    for (file in files) {
                        file.delete()
                    }
                    mediaDir.delete()
                }
                // profilePic is taken as a file name inside the Profile folder.
                if (!TextUtils.isEmpty(contact?.profilePic)) {
                    val profileDir = getTypeDir(context, MediaType.PROFILE)
                    if (profileDir != null) {
                        val profileFile = File(profileDir, contact?.profilePic)
                        profileFile.delete()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Deletes each conversation's content file inside Media/<contactId>, leaving the folder
         * and any other files in place.
         */
        @Synchronized
        private fun deleteEntityMedia(
            context: Context,
            conversations: List<ConversationEntity>,
            contactId: Long
        ) {
            try {
                var mediaDir: File? = getTypeDir(context, MediaType.MEDIA)
                if (mediaDir != null) {
                    mediaDir = getOrCreateSubDir(mediaDir, contactId.toString())
                }
                if (mediaDir != null) {
                    for (conversation in conversations) {
                        if (!TextUtils.isEmpty(conversation.content)) {
                            val filePath = File(mediaDir, conversation.content)
                            if (filePath.exists()) {
                                filePath.delete()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Depth-first: children are removed before their parent, because File.delete only removes
         * an empty directory.
         */
        private fun deleteRecursively(dir: File?) {
            if (dir == null) return
            try {
                val files = dir.listFiles()
                // A null listing from an unreadable or missing folder throws here and is
                // swallowed, so nothing is deleted in that case.
                for (file in files) {
                    if (file.isDirectory) {
                        deleteRecursively(file)
                    } else {
                        file.delete()
                    }
                }
                dir.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Throwables are swallowed so that failing to recycle never hides a bitmap that was
         * already produced.
         */
        private fun recycleBitmap(bitmap: Bitmap?) {
            if (bitmap != null) {
                try {
                    bitmap.recycle()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        private fun saveBitmap(
            context: Context,
            bitmap: Bitmap,
            subDir: String?,
            fileName: String?,
            type: MediaType,
            quality: Int,
            options: ImageOptions?
        ): String? {
            // With fileName null or "", a name such as "<uuid>.jpg" is generated; otherwise the
            // caller's name is used as given, extension included.
            val finalName = if (TextUtils.isEmpty(fileName)) UUID.randomUUID().toString() + ".jpg" else fileName
            return writeBitmapFile(context, bitmap, finalName, subDir, type, quality)
        }

        // Writes the bitmap as JPEG into <root>/<type>/[subDir]/fileName and returns the file name.
        private fun writeBitmapFile(
            context: Context,
            bitmap: Bitmap,
            fileName: String?,
            subDir: String?,
            type: MediaType,
            quality: Int
        ): String? {
            // Returns null when storage is not mounted, because there is no root to write into.
            var typeDir = getTypeDir(context, type) ?: return null
            val targetDir = if (!TextUtils.isEmpty(subDir)) getOrCreateSubDir(typeDir, subDir) else typeDir
            val file = File(targetDir, fileName)
            var output: FileOutputStream? = null
            try {
                // Does nothing if the file already exists; FileOutputStream then truncates it, so
                // the old contents are replaced.
                file.createNewFile()
                output = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                try {
                    output?.flush()
                    output?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A return inside finally overrides the result, so a flush or close failure
                    // makes the method return null even though data may already be on disk.
                    return null
                }
            }
            return fileName
        }

        private fun isExternalStorageMounted(): Boolean {
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

        /**
         * Doubles the factor while both halved sides still reach the request. Example: 4000x3000
         * with a 1000x1000 request halves to 2000x1500; at factor 2 the sides are 1000 and 750,
         * and 750 < 1000 stops the loop, so the result is 2.
         */
        private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            // An image already within the requested size in both directions keeps factor 1 and is
            // decoded at full size.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }

        private fun createNoMediaFile(parent: File?) {
            if (parent != null) {
                try {
                    // A .nomedia file tells the Android media scanner to skip this folder, so the
                    // stored images stay out of the gallery.
                    val noMedia = File(parent, ".nomedia")
                    noMedia.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Runs the callable on the IO executor and delivers its result on the main thread.
        private fun <R> executeAsync(callable: Callable<R>, callback: Callback<R>?) {
            // If the callable throws, the error is only printed and the callback is never called,
            // so callers get no result at all.
            ioExecutor.execute {
                try {
                    val result = callable.call()
                    mainHandler.post {
                        callback?.onResult(result)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The root is built from the given Context only on the first successful call; later calls
         * return the cached folder.
         */
        private fun resolveRootDir(context: Context?): File? {
            if (rootDir != null) {
                return rootDir
            }
            // Nothing is cached while storage is unmounted, so a later call can still succeed once
            // it is mounted.
            if (!isExternalStorageMounted()) {
                return null
            }
            val externalFiles = context?.getExternalFilesDir(null)
            val na_dir = File(externalFiles, ".WowberFree")
            // .nomedia is written only when the root folder is first created, not on every call.
            if (!na_dir.isDirectory) {
                na_dir.mkdir()
                createNoMediaFile(na_dir)
            }
            rootDir = na_dir
            return rootDir
        }

        /**
         * Creates a single level with mkdir and ignores failure, so the returned File may point to
         * a folder that does not exist.
         */
        private fun getOrCreateSubDir(base: File, subName: String?): File {
            val dir = File(base, subName)
            if (!dir.isDirectory) {
                dir.mkdir()
            }
            return dir
        }

        /**
         * Replaces the pool only if it has been shut down; otherwise the same instance is
         * returned.
         */
        private fun ensureThreadPool(): ThreadPoolExecutor {
            if (threadPool.isShutdown) {
                threadPool = ThreadPoolExecutor(1, 3, 60, TimeUnit.SECONDS, LinkedBlockingDeque())
            }
            return threadPool
        }

        // Moves the folder from the shared external storage into the app-specific external files folder.
        fun migrateLegacyFiles(context: Context, callback: MoveFilesTask.MoveCallback?) {
            // With storage permission, the move runs on ioExecutor and the callback, if any, gets
            // the result later on the main thread.
            if (PermissionManager.getInstance().isStoragePermissionGranted(context)) {
                val externalStorage = Environment.getExternalStorageDirectory()
                val legacyDir = File(externalStorage, ".WowberFree")
                val newExternalFiles = context.getExternalFilesDir(null)
                val newDir = File(newExternalFiles, ".WowberFree")
                executeAsync(MoveFilesTask(legacyDir, newDir), callback?.let { MoveCallbackAdapter(it) })
            } else {
                // Without permission, the flag is cleared and the callback is called right away on
                // the caller's thread with false.
                GeneralPreferences.getInstance().setMoveFilesToNewLocation(false)
                callback?.onComplete(false)
            }
        }

        fun deleteConversationMediaInBackground(
            context: Context,
            configs: List<AutoConversationConfig>,
            autoConversationId: Long
        ) {
            try {
                // Submits to the current threadPool field directly; a rejected submission is
                // caught and the deletion does not happen.
                threadPool.execute {
                    deleteConversationMedia(context, configs, autoConversationId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun deleteAutoConversationMediaInBackground(
            context: Context,
            conversations: List<AutoConversationEntity>,
            autoConversationId: Long
        ) {
            try {
                ensureThreadPool().execute {
                    deleteAutoConversationMedia(context, conversations, autoConversationId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun deleteContactMediaInBackground(context: Context, contact: ContactEntity?) {
            // A null contact queues nothing.
            if (contact == null) return
            try {
                ensureThreadPool().execute {
                    deleteContactMedia(context, contact)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun deleteEntityMediaInBackground(
            context: Context,
            conversations: List<ConversationEntity>,
            contactId: Long
        ) {
            try {
                ensureThreadPool().execute {
                    deleteEntityMedia(context, conversations, contactId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun deleteMediaFile(context: Context, fileName: String?, type: MediaType) {
            if (fileName != null) {
                deleteFileFromDir(context, fileName, null, type)
            }
        }

        /**
         * Deletes <root>/<type>/[subDirName]/fileName if it exists; an empty name returns at once
         * and any exception is swallowed.
         */
        fun deleteFileFromDir(context: Context, fileName: String?, subDirName: String?, type: MediaType) {
            try {
                if (TextUtils.isEmpty(fileName)) return
                var typeDir = getTypeDir(context, type)
                // Only null skips the subfolder, so an empty subDirName still goes through
                // File(typeDir, subDirName).
                if (subDirName != null) {
                    typeDir = File(typeDir, subDirName)
                }
                val file = File(typeDir, fileName)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Queues wipeMediaFolder on the pool, so the caller returns before anything is deleted.
         */
        fun wipeMediaFolderInBackground(context: Context, subDir: String?, type: MediaType) {
            try {
                ensureThreadPool().execute {
                    wipeMediaFolder(context, subDir, type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * With an empty subDir the whole type folder is removed; the next getTypeDir call creates
         * it again empty.
         */
        @Synchronized
        fun wipeMediaFolder(context: Context, subDir: String?, type: MediaType) {
            try {
                var typeDir = getTypeDir(context, type)
                if (typeDir != null && !TextUtils.isEmpty(subDir)) {
                    // The subfolder is created first if missing, then removed together with
                    // everything in it by deleteRecursively.
                    typeDir = getOrCreateSubDir(typeDir, subDir)
                }
                deleteRecursively(typeDir)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The target file is created empty by resolveFilePath before copying. Both streams are
         * closed once copying starts, whether it finishes or fails, and any Throwable yields null.
         */
        fun saveStreamAsJpeg(context: Context, inputStream: InputStream, subDir: String?, type: MediaType): String? {
            try {
                // The returned name always ends in .jpg, but the bytes are copied unchanged, so
                // the data is not converted to JPEG.
                val fileName = UUID.randomUUID().toString() + ".jpg"
                // Passing create = true makes resolveFilePath create the empty target file and
                // return its absolute path.
                val filePath = resolveFilePath(context, fileName, subDir, type, true)
                val outputStream = FileOutputStream(File(filePath))
                try {
                    // Copies in 1024-byte chunks; the loop stops at the first read that returns 0
                    // or less.
                    val buf = ByteArray(1024)
                    var n = inputStream.read(buf)
                    while (true) {
                        outputStream.write(buf, 0, n)
                        n = inputStream.read(buf)
                        if (n <= 0) break
                    }
                } finally {
                    outputStream.close()
                    inputStream.close()
                }
                return fileName
            } catch (t: Throwable) {
                t.printStackTrace()
                return null
            }
        }

        /**
         * Always saves under a random UUID .jpg name, using the caller's JPEG quality (0 to 100).
         */
        fun saveBitmapToSubDir(
            context: Context,
            bitmap: Bitmap,
            subDir: String,
            type: MediaType,
            quality: Int,
            options: ImageOptions?
        ): String? {
            return saveBitmap(context, bitmap, subDir, null, type, quality, options)
        }

        /**
         * Saves under a random UUID .jpg name at a fixed quality of 50.
         */
        fun saveBitmapToType(
            context: Context,
            bitmap: Bitmap?,
            subDir: String?,
            type: MediaType,
            options: ImageOptions?
        ): String? {
            return saveBitmapNamed(context, bitmap, subDir, null, type, options)
        }

        fun saveBitmapNamed(
            context: Context,
            bitmap: Bitmap?,
            subDir: String?,
            fileName: String?,
            type: MediaType,
            options: ImageOptions?
        ): String? {
            // A null bitmap returns null without touching the disk; otherwise the image is saved
            // at JPEG quality 50.
            if (bitmap == null) return null
            return saveBitmap(context, bitmap, subDir, fileName, type, 50, options)
        }

        fun saveStreamWithExtension(
            context: Context,
            inputStream: InputStream?,
            subDir: String?,
            type: MediaType,
            extension: String?
        ): String? {
            // The extension is added after a dot, so pass it without one, for example "mp4" gives
            // "<uuid>.mp4".
            if (inputStream == null || extension == null) return null
            try {
                val fileName = UUID.randomUUID().toString() + "." + extension
                // A null path, for example with storage unmounted, returns null before any stream
                // is opened; inputStream is then left open.
                val filePath = resolveFilePath(context, fileName, subDir, type, true) ?: return null
                val outputStream = FileOutputStream(File(filePath))
                try {
                    val buf = ByteArray(1024)
                    while (true) {
                        // The read comes before the write here, so an empty stream leaves a
                        // zero-length file and still returns its name.
                        val n = inputStream.read(buf)
                        if (n <= 0) break
                        outputStream.write(buf, 0, n)
                    }
                } finally {
                    outputStream.close()
                    inputStream.close()
                }
                return fileName
            } catch (t: Throwable) {
                t.printStackTrace()
                return null
            }
        }

        /**
         * Treats a file as valid if it exists and is at least 50 bytes long; isCachedFileValid
         * needs more than 50, so a file of exactly 50 bytes passes here and fails there.
         */
        fun isValidImageFile(filePath: String): Boolean {
            val file = File(filePath)
            return file.exists() && file.length() >= 50L
        }

        fun loadImage(
            context: Context,
            fileName: String,
            subDir: String?,
            type: MediaType,
            placeholderResId: Int,
            imageView: ImageView?
        ) {
            try {
                // If the name is empty, the file is missing or the view is null, the method
                // returns early and the ImageView is left as it was, without even the placeholder.
                if (TextUtils.isEmpty(fileName) || imageView == null) return
                val filePath = resolveFilePath(context, fileName, subDir, type, false)
                if (TextUtils.isEmpty(filePath)) return
                // The memory cache is skipped so that a file rewritten under the same name is
                // decoded again instead of showing the stale image.
                var requestOptions = RequestOptions().skipMemoryCache(true)
                if (placeholderResId != 0) {
                    requestOptions = requestOptions.placeholder(placeholderResId)
                }
                Glide.with(imageView.context)
                    .load(File(filePath))
                    .apply(requestOptions)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun loadImageWithOptions(
            context: Context,
            fileName: String?,
            subDir: String?,
            type: MediaType,
            placeholderResId: Int?,
            imageView: ImageView?,
            centerCrop: Boolean
        ) {
            try {
                if (TextUtils.isEmpty(fileName) || imageView == null) return
                val filePath = resolveFilePath(context, fileName, subDir, type, false)
                if (TextUtils.isEmpty(filePath)) return
                // Unlike loadImage, this keeps Glide's memory cache; a null or 0 placeholder means
                // none is set.
                var requestOptions = RequestOptions().skipMemoryCache(false)
                if (placeholderResId != null && placeholderResId != 0) {
                    requestOptions = requestOptions.placeholder(placeholderResId)
                }
                if (centerCrop) {
                    // With centerCrop, the image is decoded at 256x256 and cropped to fill, which
                    // suits small thumbnails.
                    requestOptions = requestOptions.override(256, 256).centerCrop()
                }
                Glide.with(imageView.context)
                    .load(File(filePath))
                    .apply(requestOptions)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun applyExifRotation(bitmap: Bitmap?, filePath: String): Bitmap? {
            if (bitmap == null) return null
            var result = bitmap
            try {
                val exifInterface = ExifInterface(filePath)
                // Orientation tag values 3, 6 and 8 map to 180, 90 and 270 degrees; value 1, a
                // missing tag and every other value leave the matrix as identity.
                val orientation = exifInterface.getAttributeInt("Orientation", 1)
                val matrix = Matrix()
                when (orientation) {
                    3 -> matrix.postRotate(180f)
                    6 -> matrix.postRotate(90f)
                    8 -> matrix.postRotate(270f)
                }
                // With an identity matrix, createBitmap may return the same bitmap, which the
                // check below then leaves alone.
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // The source is recycled only when a new bitmap was produced, so callers must use
                // the returned bitmap from then on.
                if (rotated != bitmap) {
                    recycleBitmap(bitmap)
                }
                result = rotated
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            return result
        }

        fun decodeSampledBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
            try {
                val options = BitmapFactory.Options()
                // The first pass only fills outWidth and outHeight and returns no pixels, so the
                // real image size is known before memory is allocated.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, options)
                // The second pass decodes at 1/inSampleSize of each side; for example, factor 2
                // turns 4000x3000 into 2000x1500.
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
                options.inJustDecodeBounds = false
                return BitmapFactory.decodeFile(filePath, options)
            } catch (t: Throwable) {
                t.printStackTrace()
                return null
            }
        }

        @Throws(IOException::class)
        fun decodeUriBitmap(activity: Activity, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
            try {
                // Opens the content URI read-only and decodes it in the same two passes as
                // decodeSampledBitmap.
                val pfd: ParcelFileDescriptor? = activity.contentResolver.openFileDescriptor(uri, "r")
                try {
                    val fd = pfd?.fileDescriptor
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFileDescriptor(fd, null, options)
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
                    options.inJustDecodeBounds = false
                    val bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options)
                    // The descriptor is closed after both decodes or on failure. Any failure returns null.
                    return bitmap
                } finally {
                    pfd?.close()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                return null
            }
        }

        fun deleteFileIfExists(filePath: String) {
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    val file = File(filePath)
                    // Directories are never removed here; an empty path or a missing file is a
                    // no-op.
                    if (file.exists() && !file.isDirectory) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun isCachedFileValid(filePath: String): Boolean {
            if (TextUtils.isEmpty(filePath)) {
                return false
            }
            try {
                val file = File(filePath)
                // The file must be strictly larger than 50 bytes, and an empty path returns false
                // before the file is checked.
                return file.exists() && file.length() > 50L
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * Returns the absolute path of <root>/<type>/[subDir]/fileName, or null if the name is
         * empty, storage is unmounted, the file is missing and create is false, or anything
         * throws.
         */
        fun resolveFilePath(context: Context, fileName: String?, subDir: String?, type: MediaType, create: Boolean): String? {
            try {
                if (TextUtils.isEmpty(fileName)) {
                    return null
                }
                var typeDir = getTypeDir(context, type) ?: return null
                if (!TextUtils.isEmpty(subDir)) {
                    // The subfolder is created even when create is false, so a lookup alone can
                    // leave an empty folder behind.
                    typeDir = getOrCreateSubDir(typeDir, subDir)
                }
                val file = File(typeDir, fileName)
                if (file.exists()) {
                    return file.absolutePath
                }
                if (create) {
                    // Makes an empty file so that callers can open a FileOutputStream straight on
                    // the returned path.
                    file.createNewFile()
                    return file.absolutePath
                }
                return null
            } catch (t: Throwable) {
                return null
            }
        }

        /**
         * Returns <root>/<label>, creating that folder if needed, or null while storage is
         * unmounted.
         */
        fun getTypeDir(context: Context?, type: MediaType): File? {
            val root = resolveRootDir(context) ?: return null
            return getOrCreateSubDir(root, type.label)
        }

        fun getStaticTypeDir(type: MediaType): File? {
            // With no Context, this returns a folder only when resolveRootDir has already cached
            // the root or can build it without one.
            val root = resolveRootDir(null) ?: return null
            return getOrCreateSubDir(root, type.label)
        }

        fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
            if (bitmap == null) return null
            // Kotlin's % keeps the sign: 450 becomes 90, -90 stays -90 (a counter-clockwise turn),
            // and any multiple of 360 returns the bitmap unchanged.
            val normalizedDegrees = degrees % 360
            if (normalizedDegrees == 0) return bitmap
            try {
                val matrix = Matrix()
                matrix.postRotate(normalizedDegrees.toFloat())
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (rotated == null) {
                    return bitmap
                }
                // The source is recycled only once a separate rotated copy exists; on failure the
                // original comes back unrotated.
                if (rotated != bitmap) {
                    bitmap.recycle()
                    return rotated
                }
                return bitmap
            } catch (t: Throwable) {
                t.printStackTrace()
                return bitmap
            }
        }

        /**
         * Fits the longer side to maxSize and keeps the aspect ratio. For example, 2000x1000 with
         * maxSize 1024 gives a ratio of 0.5 and a 1024x512 result.
         */
        fun scaleBitmap(bitmap: Bitmap?, maxSize: Int): Bitmap? {
            if (bitmap == null) return null
            val origWidth = bitmap.width
            val origHeight = bitmap.height
            // Returned untouched only when both sides are strictly below maxSize; a side equal to
            // maxSize goes on to the scaling step.
            if (origWidth < maxSize && origHeight < maxSize) {
                return bitmap
            }
            val newWidth: Int
            val newHeight: Int
            if (origWidth > origHeight) {
                if (origWidth > maxSize) {
                    newWidth = maxSize
                    val ratio = origHeight.toFloat() / origWidth.toFloat()
                    newHeight = (maxSize * ratio).toInt()
                } else {
                    newWidth = origWidth
                    newHeight = origHeight
                }
            } else if (origWidth < origHeight) {
                newHeight = maxSize
                val ratio = origWidth.toFloat() / origHeight.toFloat()
                newWidth = (maxSize * ratio).toInt()
            } else {
                newWidth = maxSize
                newHeight = maxSize
            }
            val scaled = try {
                Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
            } catch (t: Throwable) {
                t.printStackTrace()
                return bitmap
            }
            // The source is recycled only when a separate scaled bitmap came back, so callers must
            // switch to the returned one.
            if (scaled != null && scaled != bitmap) {
                bitmap.recycle()
            }
            return scaled
        }
    }
}
