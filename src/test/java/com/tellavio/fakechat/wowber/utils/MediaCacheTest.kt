package com.tellavio.fakechat.wowber.utils

import android.graphics.Bitmap
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The app's media store: a saved picture lands in its media folder, is found there and deleted. */
@RunWith(RobolectricTestRunner::class)
class MediaCacheTest {

    @Test
    fun savesFindsAndDeletesAPicture() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The media root is kept for the process; each test has its own app folder.
        MediaCache::class.java.getDeclaredField("rootDir").apply { isAccessible = true }.set(null, null)
        val context = RuntimeEnvironment.getApplication()
        val media = MediaCache.ImageCache.MediaType.MEDIA
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)

        val name = MediaCache.saveBitmapNamed(context, bitmap, "42", "photo.jpg", media, null)
        assertEquals("photo.jpg", name)

        val path = MediaCache.resolveFilePath(context, name, "42", media, false)
        assertNotNull(path)
        val file = File(path!!)
        assertEquals(File(context.getExternalFilesDir(null), ".WowberFree/Media/42/photo.jpg"), file)
        assertTrue(file.length() > 0)

        MediaCache.deleteFileFromDir(context, name, "42", media)
        assertTrue(!file.exists())
        assertNull(MediaCache.resolveFilePath(context, name, "42", media, false))
    }
}
