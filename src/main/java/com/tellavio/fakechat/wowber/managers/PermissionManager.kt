package com.tellavio.fakechat.wowber.managers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tellavio.fakechat.wowber.utils.AppLogger

/**
 * Stateless wrapper around ContextCompat and ActivityCompat. Every check returns false for a null
 * context instead of throwing.
 */
class PermissionManager {

    companion object {
        /**
         * This is the fixed value 1004 that requestCode exposes. The request methods still send
         * whatever code the caller passes, so results only match this value if callers pass it in.
         */
        private val PERMISSION_REQUEST_CODE = 1004

        /**
         * Request code exposed to callers for permission requests.
         */
        val requestCode: Int
            get() = PERMISSION_REQUEST_CODE

        @Volatile
        private var instance: PermissionManager? = null

        fun getInstance(): PermissionManager {
            return instance ?: synchronized(this) {
                instance ?: PermissionManager().also { instance = it }
            }
        }
    }

    /**
     * Helper method to validate the current `Context`
     * has permission to access the camera.
     *
     * @param context [Context] to access android permissions.
     * @return Boolean Returns `true` if the Context has permission
     * to access the camera. `false` otherwise.
     */
    fun isCameraPermissionGranted(context: Context?): Boolean {
        if (context == null)
            return false

        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Helper method to validate the current `Context`
     * has permission to access the storage and the camera.
     *
     * @param context [Context] to access android permissions.
     * @param storageChecked `true` to require both permissions, `false` to require either one.
     * @return Boolean Returns `true` if the required permissions are granted.
     * `false` otherwise.
     */
    fun hasCameraAndStorage(context: Context?, storageChecked: Boolean): Boolean {
        if (context == null)
            return false

        // When storageChecked is true, both permissions must be granted. When it is false, either
        // one is enough, so storage granted with camera denied returns true.
        return if (storageChecked) {
            isStoragePermissionGranted(context) && isCameraPermissionGranted(context)
        } else {
            isStoragePermissionGranted(context) || isCameraPermissionGranted(context)
        }
    }

    /**
     * Helper method to validate the current `Context`
     * has permission to access the contacts.
     *
     * @param context [Context] to access android permissions.
     * @return Boolean Returns `true` if the Context has permission
     * to access the contacts. `false` otherwise.
     */
    fun isContactsPermissionGranted(context: Context?): Boolean {
        if (context == null)
            return false

        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Helper method to validate the current `Context`
     * has permission to read the external storage.
     *
     * @param context [Context] to access android permissions.
     * @return Boolean Returns `true` if the Context has permission
     * to read the external storage. `false` otherwise.
     */
    fun isStoragePermissionGranted(context: Context?): Boolean {
        if (context == null)
            return false

        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Follows the same rule as the other checks: a null context yields false.
     */
    fun isAudioPermissionGranted(context: Context?): Boolean {
        if (context == null)
            return false

        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Helper method to request permission to access Android device camera.
     * Storage read permission is requested along with it.
     *
     * @param fragmentActivity Activity from which permissions are requested.
     * @param permissionRationaleMessage Message shown when a rationale should be given.
     * @param requestCode Callback value used when processing permission results.
     */
    fun requestCameraPermission(fragmentActivity: FragmentActivity?, permissionRationaleMessage: String, requestCode: Int) {

        // A null activity returns without requesting anything, so no result callback will arrive
        // for requestCode.
        if (fragmentActivity == null)
            return

        // Show the rationale message if the user denied the permission before.
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragmentActivity,
                        Manifest.permission.CAMERA)) {
            // The rationale branch does not stop the request. requestPermissions still runs in the
            // same call, right after the message is passed to AppLogger.resolveText. The Android
            // check is true only after an earlier denial without "don't ask again".
            val context = fragmentActivity.applicationContext
            AppLogger.resolveText(context, permissionRationaleMessage)
        }

        // Both permissions go in one request and come back in a single result for requestCode. The
        // rationale above is checked for CAMERA only.
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Request access to the camera!
        ActivityCompat.requestPermissions(fragmentActivity, permissions, requestCode)
    }

    /**
     * Helper method to request permission to access Android device contacts.
     *
     * @param fragmentActivity Activity from which permissions are requested.
     * @param permissionRationaleMessage Message shown when a rationale should be given.
     * @param requestCode Callback value used when processing permission results.
     */
    fun requestContactsPermission(fragmentActivity: FragmentActivity, permissionRationaleMessage: String, requestCode: Int) {
        // Show the rationale message if the user denied the permission before.
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragmentActivity,
                        Manifest.permission.READ_CONTACTS)) {
            val context = fragmentActivity.applicationContext
            AppLogger.resolveText(context, permissionRationaleMessage)
        }

        // Request access to the contacts!
        ActivityCompat.requestPermissions(fragmentActivity,
                arrayOf(Manifest.permission.READ_CONTACTS),
                requestCode)
    }

    /**
     * Helper method to request permission to read Android device storage.
     *
     * @param fragmentActivity Activity from which permissions are requested.
     * @param permissionRationaleMessage Message shown when a rationale should be given.
     * @param requestCode Callback value used when processing permission results.
     */
    fun requestStoragePermission(fragmentActivity: FragmentActivity, permissionRationaleMessage: String, requestCode: Int) {
        // Show the rationale message if the user denied the permission before.
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragmentActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val context = fragmentActivity.applicationContext
            AppLogger.resolveText(context, permissionRationaleMessage)
        }

        // Request access to the storage!
        ActivityCompat.requestPermissions(fragmentActivity,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                requestCode)
    }

    /**
     * Unlike requestCameraPermission, this method requires a non-null activity.
     */
    fun requestAudioPermission(fragmentActivity: FragmentActivity, permissionRationaleMessage: String, requestCode: Int) {
        // Show the rationale message if the user denied the permission before.
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragmentActivity,
                        Manifest.permission.RECORD_AUDIO)) {
            val context = fragmentActivity.applicationContext
            AppLogger.resolveText(context, permissionRationaleMessage)
        }

        // Request access to the microphone!
        ActivityCompat.requestPermissions(fragmentActivity,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                requestCode)
    }

}
