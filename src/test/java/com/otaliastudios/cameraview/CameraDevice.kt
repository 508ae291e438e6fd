package com.otaliastudios.cameraview

import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.Size

/**
 * The host's part for CameraActivity: Robolectric has no camera device, so this stands in for it
 * and hands a JPEG to the CameraView as the camera engine does after a capture. Everything after
 * that (listener, saving, the editor) is the app's and the library's own code.
 */
object CameraDevice {
    fun capture(view: CameraView, jpeg: ByteArray, w: Int, h: Int) {
        val stub = PictureResult.Stub()
        stub.data = jpeg
        stub.format = PictureFormat.JPEG
        stub.size = Size(w, h)
        stub.facing = view.facing
        view.mCameraCallbacks.dispatchOnPictureTaken(stub)
    }
}
