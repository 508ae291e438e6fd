/*
 * Drives the app's media screens end to end under Robolectric with native graphics. Each test
 * starts from the real caller activity, builds the next activity from the intent that caller
 * started for a result, and hands answers back with receiveResult, as the framework would. Test
 * pictures are generated JPEGs with a coloured left half and a blue right half, so sampling pixels
 * near the top and bottom shows how a rotate, flip or EXIF tag moved them. Results that arrive
 * later are polled with waitFor. Before resets storage, permissions, the media root and the
 * gallery provider; After calls forgetInstall and drops the AppStateManager singleton.
 */
package com.tellavio.fakechat.wowber.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.otaliastudios.cameraview.CameraDevice
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.theartofdev.edmodo.cropper.CropImageView
import com.tellavio.fakechat.wowber.ConversationActivity
import com.tellavio.fakechat.wowber.MainActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.fragments.ImagePickerFragment
import com.tellavio.fakechat.wowber.fragments.ProfileSettingsFragment
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.Direction
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.MessageType
import com.tellavio.fakechat.wowber.utility_activities.CameraActivity
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity
import com.tellavio.fakechat.wowber.utility_activities.PhotoEditorActivity
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.widget.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Camera, media picker, photo editor and profile-photo picker, each opened by a real
 * caller (the chat, the Settings page), reading back the saved file and the result the caller gets.
 * The host's parts: mounted external storage, granted permissions, a gallery (MediaStore) provider,
 * the system picker's answer, and the camera device (CameraDevice in the test sources).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobsTest {
    /**
     * The Robolectric application is the context for DBHelper and MediaCache. Its shadow grants
     * permissions and exposes popup windows.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The device's gallery: MediaStore rows for the pictures in [paths] (uri .../images/media/<index>). */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // A numeric last segment selects that one row; for example .../images/media/0 gives
            // paths[0]. Any other uri, such as the collection itself, returns every path in list
            // order. An index past the end of paths throws.
            val rows = uri.lastPathSegment?.toIntOrNull()?.let { listOf(paths[it]) } ?: paths
            // With no projection, only the DATA column is returned.
            val columns = projection ?: arrayOf(MediaStore.Images.Media.DATA)
            return MatrixCursor(columns).apply {
                // DATA cells hold the file path. Every other requested column gets "0", so ids,
                // sizes or dates read as zero.
                for (p in rows) addRow(columns.map { c -> if (c == MediaStore.Images.Media.DATA) p else "0" })
            }
        }
        // Every uri reports image/jpeg, which matches what jpeg() writes.
        override fun getType(uri: Uri) = "image/jpeg"
        // The provider is read-only: inserts return no uri, and deletes and updates change 0 rows.
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        // This list lives in the companion, so it is shared by all instances and stays set from
        // one test to the next. Each test that needs gallery rows sets it before opening a screen.
        companion object { var paths: List<String> = emptyList() }
    }

    @Before
    fun device() {
        // Robolectric's native BitmapFactory.decodeFile reads FileDescriptor.fd: surefire's argLine
        // opens java.base/java.io for it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // the media root is kept for the process; a new test is a new install
        MediaCache::class.java.getDeclaredField("rootDir").apply { isAccessible = true }.set(null, null)
        // Permissions are granted up front, so permission checks in the screens pass without a
        // request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        Robolectric.setupContentProvider(Gallery::class.java, "media")
    }

    @After
    fun closeDatabase() {
        forgetInstall()
        // The singleton is cleared so the next test builds its own instead of reusing this test's.
        AppStateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the main-looper tasks that are already due, without moving the looper clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (and its clock) until the value is there; saving runs on Dispatchers.IO. */
    private fun <T> waitFor(what: String, get: () -> T?): T {
        // Ten seconds of real wall-clock time, not looper time.
        val end = System.nanoTime() + 10_000_000_000L
        while (true) {
            // Each pass moves the main looper clock forward 50 ms, so delayed posts come due while
            // background work runs in real time. A null from get keeps the loop going; callers map
            // a false flag to null with takeIf { it }.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            get()?.let { return it }
            if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what")
            // Gives background threads real time between polls.
            Thread.sleep(20)
        }
    }

    /**
     * A LiveData may only load while it has an active observer. An empty observer is therefore
     * attached for the wait, and removed in finally even when the wait times out.
     */
    private fun <T> LiveData<T>.now(done: (T) -> Boolean): T {
        val observer = Observer<T> { }
        observeForever(observer)
        // Returns the first value that done accepts. Earlier values, such as the list before an
        // insert lands, are skipped.
        try { return waitFor("rows") { value?.takeIf(done) } } finally { removeObserver(observer) }
    }

    /** A JPEG [w] x [h], left half [left], right half blue, with the EXIF orientation a camera writes. */
    private fun jpeg(w: Int, h: Int, left: Int, orientation: Int = ExifInterface.ORIENTATION_NORMAL): File {
        // The whole bitmap is painted blue first; the loop below then repaints the left half.
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        b.eraseColor(Color.BLUE)
        // Columns 0 to w/2-1 are painted; for w = 64 that is x 0..31, so the colour edge sits at
        // mid-width.
        for (x in 0 until w / 2) for (y in 0 until h) b.setPixel(x, y, left)
        val f = File.createTempFile("pic", ".jpg", app.cacheDir)
        // Quality 95 keeps the flat halves close to their colours despite JPEG loss.
        f.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The tag is written after compressing, because compress writes no EXIF. The pixels stay
        // unturned, and only the tag says how to turn them.
        ExifInterface(f.absolutePath).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        return f
    }

    /**
     * A margin of under 60 per channel absorbs JPEG artefacts and blur at the colour edge. Alpha
     * is not compared.
     */
    private fun near(a: Int, b: Int) = Math.abs(Color.red(a) - Color.red(b)) < 60 &&
            Math.abs(Color.green(a) - Color.green(b)) < 60 && Math.abs(Color.blue(a) - Color.blue(b)) < 60

    /** The rows of a list after it has been laid out. */
    private fun rowsOf(rv: RecyclerView): List<View> {
        // Measuring and laying out at a fixed 1080x600 makes the adapter bind rows now, so there
        // are children to click. Only rows that fit in that box are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 600)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The screen drawn frame by frame for half a second, which moves the sliding panel. */
    private fun frames(a: Activity) {
        val d = a.window.decorView
        // coerceAtLeast(1) keeps createBitmap from failing when the decor view has not been laid
        // out yet and has zero size.
        val canvas = Canvas(Bitmap.createBitmap(d.width.coerceAtLeast(1), d.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        // Thirty steps of 16 ms make about 480 ms. Each step moves the clock and draws, because
        // scroll-driven animation advances on draw.
        repeat(30) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); d.draw(canvas) }
    }

    private fun addContact(name: String): ContactEntity {
        // The entity id is assigned on insert, so the stored row is read back by its name. first()
        // picks one if the name is repeated.
        DBHelper.addContact(app, ContactEntity(name = name))
        return DBHelper.getContacts(app).now { l -> l.any { it.name == name } }.first { it.name == name }
    }

    /** The chat's photo message (the day's first message also gets a date row). */
    private fun photoMessage(c: ContactEntity): ConversationEntity =
        DBHelper.getConversations(c.entityId, app).now { l -> l.any { it.type == MessageType.IMAGE } }.single { it.type == MessageType.IMAGE }

    /**
     * setup() runs create, start and resume. The CONTACT extra carries the contact whose chat is
     * shown.
     */
    private fun chat(c: ContactEntity): ConversationActivity =
        Robolectric.buildActivity(ConversationActivity::class.java,
            Intent(app, ConversationActivity::class.java).putExtra("CONTACT", c)).setup().get().also { idle() }

    /** The chat's camera button: the camera screen it opens, and the request that opened it. */
    private fun openCamera(chat: ConversationActivity): Pair<CameraActivity, Intent> {
        chat.findViewById<View>(R.id.rlCamera).performClick()
        // nextStartedActivityForResult removes the entry it returns, so a later call sees only
        // activities started after this one.
        val started = shadowOf(chat).nextStartedActivityForResult
        // The request code is pinned here; later results are returned to the chat under this same
        // intent.
        assertEquals(6001, started.requestCode)
        assertEquals(CameraActivity::class.java.name, started.intent.component!!.className)
        // The camera is built from the exact intent the chat sent, so its extras arrive as in the
        // app. The intent is also returned for receiveResult.
        return Robolectric.buildActivity(CameraActivity::class.java, started.intent).setup().get() to started.intent
    }

    private fun answerDirection(outgoing: Boolean) {
        // The cast fails if the chat showed a platform AlertDialog instead of the AppCompat one.
        val d = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Positive means outgoing and negative means incoming; the later checks on message
        // direction rely on this mapping.
        d.getButton(if (outgoing) Dialog.BUTTON_POSITIVE else Dialog.BUTTON_NEGATIVE).performClick()
        idle()
    }

    @Test
    fun cameraFromTheChatCapturesOrTakesAGalleryPhotoUprightForTheEditor() {
        // This gallery picture carries a 90-degree EXIF tag, so the gallery-strip path must apply
        // the tag.
        val inGallery = jpeg(64, 48, Color.RED, ExifInterface.ORIENTATION_ROTATE_90)
        Gallery.paths = listOf(inGallery.absolutePath)
        val c = addContact("Anna")
        val (cam, _) = openCamera(chat(c))
        val view = cam.findViewById<CameraView>(R.id.cameraView)
        val flash = cam.findViewById<ImageView>(R.id.ivFlash)

        // flash: the camera starts with ON; taps go OFF, AUTO, ON
        assertEquals(Flash.ON, view.flash)
        // After ON, the next taps give OFF and then AUTO.
        flash.performClick(); assertEquals(Flash.OFF, view.flash)
        flash.performClick(); assertEquals(Flash.AUTO, view.flash)
        // switch camera: it turns only an open camera device, which Robolectric has none of
        cam.findViewById<View>(R.id.ivSwitchCamera).performClick()
        // Facing is still BACK after the tap.
        assertEquals(Facing.BACK, view.facing)

        // a capture (the sensor wrote the picture turned, with EXIF orientation 90)
        val out = ByteArrayOutputStream()
        // The fake shot gets the same 90-degree tag as the gallery picture, but a green left half,
        // so the two results can be told apart.
        jpeg(64, 48, Color.GREEN, ExifInterface.ORIENTATION_ROTATE_90).inputStream().use { it.copyTo(out) }
        // The 64x48 JPEG bytes are given to the camera view as a taken picture.
        CameraDevice.capture(view, out.toByteArray(), 64, 48)
        // Only a start with request code 6002 ends the wait; other starts are skipped.
        var editor = waitFor("the editor") { shadowOf(cam).nextStartedActivityForResult?.takeIf { it.requestCode == 6002 } }
        assertEquals(6002, editor.requestCode)
        assertEquals(PhotoEditorActivity::class.java.name, editor.intent.component!!.className)
        // SUB_DIR is the contact's id, which files the edit under that chat.
        assertEquals(c.entityId.toString(), editor.intent.getStringExtra("SUB_DIR"))
        var path = editor.intent.getStringExtra("SELECTED_IMAGE_PATH")!!
        // The frame goes to the editor as a PNG at a fixed temporary path.
        assertTrue(path, path.endsWith("/.WowberFree/_tmp/editing.png"))
        var shot = BitmapFactory.decodeFile(path)
        // 64x48 with a 90-degree tag comes out 48x64. The swapped size shows the tag was applied,
        // not the raw sensor size.
        assertEquals(listOf(48, 64), listOf(shot.width, shot.height))
        // Point (24,5) is near the top of the upright image. Green there means the left half was
        // turned to the top.
        assertTrue(near(Color.GREEN, shot.getPixel(24, 5)))

        // the gallery strip: the newest photo, tapped, goes to the editor turned upright
        val thumb = waitFor("a thumbnail") { rowsOf(cam.findViewById(R.id.rvGallery)).firstOrNull() }
        thumb.performClick()
        // Any started activity ends this wait; the earlier capture's entry was already taken by
        // the previous wait.
        editor = waitFor("the editor") { shadowOf(cam).nextStartedActivityForResult }
        path = editor.intent.getStringExtra("SELECTED_IMAGE_PATH")!!
        shot = BitmapFactory.decodeFile(path)
        assertEquals(listOf(48, 64), listOf(shot.width, shot.height))
        // turned 90 clockwise: the left (red) half is now on top
        assertTrue(near(Color.RED, shot.getPixel(24, 5)))
        // After a clockwise turn, new row y comes from old column y. Row 58 is old column 58,
        // inside the blue half (32..63).
        assertTrue(near(Color.BLUE, shot.getPixel(24, 58)))

        // close: nothing goes back to the chat
        cam.findViewById<View>(R.id.icClose).performClick()
        // Closing finishes the camera and returns no picture.
        assertTrue(cam.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).resultCode)
    }

    @Test
    fun photoEditorFromTheChatCameraDrawsWritesAddsAStickerUndoesClearsAndSends() {
        val c = addContact("Ben")
        val chat = chat(c)
        val (cam, toCamera) = openCamera(chat)
        val out = ByteArrayOutputStream()
        // A plain white 200x150 picture with no EXIF tag, so any blue found later comes from the
        // brush.
        Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            .compress(Bitmap.CompressFormat.JPEG, 95, out)
        CameraDevice.capture(cam.findViewById(R.id.cameraView), out.toByteArray(), 200, 150)
        val toEditor = waitFor("the editor") { shadowOf(cam).nextStartedActivityForResult }
        val ed = Robolectric.buildActivity(PhotoEditorActivity::class.java, toEditor.intent).setup().get()
        // Lets delayed work posted during setup run before any view is touched.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        val photo = ed.findViewById<RelativeLayout>(R.id.parentImageRelativeLayout)
        // The child count before editing is the baseline for the add, undo and clear checks below.
        val layers = photo.childCount
        val brush = ed.findViewById<View>(R.id.brushDrawingView)
        // One gesture with a single down time: press at x=10 at half height, move to the middle,
        // and lift 10 px before the right edge.
        fun stroke() {
            val t = SystemClock.uptimeMillis()
            val y = brush.height / 2f
            brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
            brush.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, brush.width / 2f, y, 0))
            brush.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, brush.width - 10f, y, 0))
        }

        // draw with the brush in the second colour of the strip (blue)
        ed.findViewById<View>(R.id.ibPencil).performClick()
        // The strip's rows exist only after layout, so rowsOf is used before the tap.
        rowsOf(ed.findViewById(R.id.drawingViewColorPickerRecyclerView))[1].performClick()
        stroke()
        ed.findViewById<View>(R.id.doneDrawingTextView).performClick()
        // Undo becomes visible once there is something to undo.
        assertEquals(View.VISIBLE, ed.findViewById<View>(R.id.tvUndo).visibility)
        // add a text
        ed.findViewById<View>(R.id.ibAddText).performClick()
        // The text editor opens as a PopupWindow, found through the application's shadow rather
        // than the activity's.
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.add_text_edit_text).setText("Hi there")
        popup.findViewById<View>(R.id.add_text_done_tv).performClick()
        assertTrue((0 until photo.childCount).any { (photo.getChildAt(it) as? TextView)?.text == "Hi there" })
        // a sticker from the collection
        ed.findViewById<View>(R.id.ibAddEmogi).performClick()
        // The panel slides only as frames are drawn, so its state is checked after frames().
        frames(ed)
        val panel = ed.findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)
        assertEquals(PanelState.EXPANDED, panel.panelState)
        // The sticker list belongs to the single ImagePickerFragment attached to the editor.
        val stickers = ed.supportFragmentManager.fragments.filterIsInstance<ImagePickerFragment>().single().recyclerView
        rowsOf(stickers)[0].findViewById<View>(R.id.item_bitmap_image).performClick()
        frames(ed)
        assertEquals(PanelState.COLLAPSED, panel.panelState)
        // Two new children: the text and the sticker. The stroke added no child to the photo
        // layout.
        assertEquals(layers + 2, photo.childCount)
        // undo takes the sticker away, clear all the rest
        ed.findViewById<View>(R.id.tvUndo).performClick()
        // Undo removes only the latest addition, the sticker, and leaves the text.
        assertEquals(layers + 1, photo.childCount)
        ed.findViewById<View>(R.id.ibClearAll).performClick()
        // Clear all takes the layout back to its baseline and hides undo.
        assertEquals(layers, photo.childCount)
        assertEquals(View.GONE, ed.findViewById<View>(R.id.tvUndo).visibility)
        // draw again, write a caption and send
        ed.findViewById<View>(R.id.ibPencil).performClick()
        // The first stroke was cleared, so any ink in the saved file must come from this second
        // stroke.
        rowsOf(ed.findViewById(R.id.drawingViewColorPickerRecyclerView))[1].performClick()
        stroke()
        ed.findViewById<View>(R.id.doneDrawingTextView).performClick()
        ed.findViewById<EditText>(R.id.etCaption).setText("look at this")
        ed.findViewById<View>(R.id.rlSend).performClick()
        waitFor("the editor to finish") { ed.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(ed).resultCode)
        val result = shadowOf(ed).resultIntent
        val name = result.getStringExtra("IMAGE_NAME")!!
        assertEquals("look at this", result.getStringExtra("IMAGE_CAPTION"))
        // The returned name plus the contact id locate the saved file among MEDIA files.
        val saved = File(MediaCache.resolveFilePath(app, name, c.entityId.toString(), MediaCache.ImageCache.MediaType.MEDIA, false)!!)
        val pic = BitmapFactory.decodeFile(saved.absolutePath)
        val ink = ContextCompat.getColor(app, R.color.blue_color_picker)
        var inked = 0
        // Every second pixel on each axis is sampled, a quarter of the image. More than 10 near
        // the blue picker colour shows the stroke was saved into the picture.
        for (x in 0 until pic.width step 2) for (y in 0 until pic.height step 2) if (near(ink, pic.getPixel(x, y))) inked++
        assertTrue(inked > 10)

        // the camera hands the editor's answer back to the chat, which sends it with its caption
        shadowOf(cam).receiveResult(toEditor.intent, Activity.RESULT_OK, result)
        assertTrue(cam.isFinishing)
        // The camera's own result is passed on to the chat under the chat's camera intent.
        shadowOf(chat).receiveResult(toCamera, shadowOf(cam).resultCode, shadowOf(cam).resultIntent)
        idle()
        // Choosing outgoing makes the message OUTGOING; content holds the file name and title
        // holds the caption.
        answerDirection(outgoing = true)
        val m = photoMessage(c)
        assertEquals(listOf(Direction.OUTGOING, name, "look at this"), listOf(m.direction, m.content, m.title))
    }

    @Test
    fun mediaPickerFromTheChatRotatesFlipsCropsAndSendsThePhoto() {
        // No EXIF tag here, so only the picker's own buttons turn this photo.
        Gallery.paths = listOf(jpeg(64, 48, Color.RED).absolutePath)
        val c = addContact("Cleo")
        val chat = chat(c)
        chat.findViewById<View>(R.id.rlMedia).performClick()
        val toPicker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, toPicker.intent.component!!.className)
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, toPicker.intent).setup().get()
        // the system picker (a chooser, since no app answers GET_CONTENT here) gives a gallery photo
        val chooser = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The answer points at gallery row 0.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/external/images/media/0")))
        // rotate left and right and left again, flip, save the crop
        picker.findViewById<View>(R.id.ibRotateLeft).performClick()
        picker.findViewById<View>(R.id.ibRotateRight).performClick()
        picker.findViewById<View>(R.id.ibRotateLeft).performClick()
        // Left, right, left is a net single turn left before the flip.
        picker.findViewById<View>(R.id.ibFlip).performClick()
        picker.findViewById<View>(R.id.tvSave).performClick()
        waitFor("the picker to finish") { picker.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        val name = result.getStringExtra("IMAGE_NAME")!!
        assertEquals(MediaPickerActivity.MediaType.IMAGE, result.getSerializableExtra("IMAGE_TYPE"))
        val pic = BitmapFactory.decodeFile(MediaCache.resolveFilePath(app, name, c.entityId.toString(),
            MediaCache.ImageCache.MediaType.MEDIA, false))
        // turned left, the red (left) half is at the bottom; flipped, still at the bottom
        assertEquals(listOf(48, 64), listOf(pic.width, pic.height))
        // After a turn left, old column x becomes row 63-x. The red columns 0..31 land on rows
        // 32..63; for example, row 58 comes from column 5.
        assertTrue(near(Color.RED, pic.getPixel(24, 58)))
        assertTrue(near(Color.BLUE, pic.getPixel(24, 5)))

        shadowOf(chat).receiveResult(toPicker.intent, Activity.RESULT_OK, result)
        idle()
        // Incoming is chosen this time, and a photo sent with no caption has a null title.
        answerDirection(outgoing = false)
        val m = photoMessage(c)
        assertEquals(listOf(Direction.INCOMING, name, null), listOf(m.direction, m.content, m.title))

        // flipped and then turned right, the full image is saved as shown: the red half at the bottom
        val againController = Robolectric.buildActivity(MediaPickerActivity::class.java, toPicker.intent).setup()
        shadowOf(againController.get()).receiveResult(shadowOf(againController.get()).nextStartedActivityForResult.intent,
            Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/0")))
        // recreated, e.g. on a rotation, the picker shows the photo again and opens no second chooser
        val again = againController.recreate().get()
        assertNull(shadowOf(again).nextStartedActivityForResult)
        assertNotNull(again.findViewById<CropImageView>(R.id.cropImageView).croppedImage)
        again.findViewById<View>(R.id.ibFlip).performClick()
        // The flip first moves red to the right half. A clockwise turn then carries the right edge
        // to the bottom.
        again.findViewById<View>(R.id.ibRotateRight).performClick()
        again.findViewById<View>(R.id.tvSaveFullImage).performClick()
        waitFor("the picker to finish") { again.isFinishing.takeIf { it } }
        // The full-image save returns its name under the same IMAGE_NAME key as the crop save.
        val full = BitmapFactory.decodeFile(MediaCache.resolveFilePath(app, shadowOf(again).resultIntent.getStringExtra("IMAGE_NAME"),
            c.entityId.toString(), MediaCache.ImageCache.MediaType.MEDIA, false))
        assertEquals(listOf(48, 64), listOf(full.width, full.height))
        assertTrue(near(Color.RED, full.getPixel(24, 58)) && near(Color.BLUE, full.getPixel(24, 5)))
    }

    @Test
    fun profilePhotoFromSettingsIsCroppedSquareAndSavedUnderTheGivenName() {
        Gallery.paths = listOf(jpeg(64, 48, Color.RED).absolutePath)
        // The singleton is cleared before the application's onCreate is run again, so startup
        // builds a new one.
        AppStateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (app as com.tellavio.fakechat.wowber.WowberApplication).onCreate()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        // rlMore shows the settings page that hosts ProfileSettingsFragment.
        main.findViewById<View>(R.id.rlMore).performClick()
        idle()
        val page = main.supportFragmentManager.fragments.filterIsInstance<ProfileSettingsFragment>().single().requireView()
        page.findViewById<View>(R.id.rlAddImage).performClick()
        val toPicker = shadowOf(main).nextStartedActivityForResult
        assertEquals(ProfileImagePickerActivity::class.java.name, toPicker.intent.component!!.className)
        val picker = Robolectric.buildActivity(ProfileImagePickerActivity::class.java, toPicker.intent).setup().get()
        // As in the media picker, the profile picker starts its chooser during setup.
        val chooser = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/external/images/media/0")))
        // Crop, then rotate right, then save, in the order the picker's buttons are used.
        picker.findViewById<View>(R.id.btn_crop).performClick()
        picker.findViewById<View>(R.id.btn_rotate_right).performClick()
        picker.findViewById<View>(R.id.btn_save).performClick()
        waitFor("the picker to finish") { picker.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        // The name is fixed, not derived from the source picture.
        assertEquals("my_profile_pic.png", result.getStringExtra(ProfileImagePickerActivity.imageNameKey))
        // Profile pictures use the PROFILE type with no per-contact subdirectory.
        val file = MediaCache.resolveFilePath(app, "my_profile_pic.png", null, MediaCache.ImageCache.MediaType.PROFILE, false)
        assertNotNull(file)
        val pic = BitmapFactory.decodeFile(file)
        // The 64x48 source comes out 48x48, a square on its shorter side.
        assertEquals(listOf(48, 48), listOf(pic.width, pic.height))

        shadowOf(main).receiveResult(toPicker.intent, Activity.RESULT_OK, result)
        idle()
        // Once the result is handled, the page shows the delete option and the picture view has a
        // drawable.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rlDeleteImage).visibility)
        assertNotNull(page.findViewById<ImageView>(R.id.civProfilePic).drawable)
    }
}
