/*
 * Runs the status feature under Robolectric through the app's own screens and checks the results
 * two ways: in the status rows read through DBHelper.StatusRepository, and in the rows and views
 * on screen. Activities are built from the intents the app recorded as started, so any extras the
 * app set are kept. Status media sits in the MediaCache STATUS type directory, in a subfolder
 * named by the status id; the image and file helpers build on that layout. Each test needs the
 * storage setup in device first, and forgetInstall runs after every test.
 */
package com.tellavio.fakechat.wowber.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tellavio.fakechat.wowber.EditStatusActivity
import com.tellavio.fakechat.wowber.MainActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.StatusViewActivity
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.ContactPickerDialog
import com.tellavio.fakechat.wowber.fragments.StatusDetailFragment
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.StatusEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.StatusProgressView
import com.tellavio.fakechat.wowber.views.fam.FloatingActionsMenu
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Status posting and viewing, from the Messages list and EditStatusActivity as the app
 * opens them, reading back the status rows and the screens.
 */
@RunWith(RobolectricTestRunner::class)
class StatusJobsTest {
    /**
     * The Robolectric application, used as the Context for the repository, cache, permission and
     * intent calls below.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The MediaCache type that every status image here is saved under and looked up by, and that
     * the picker intent must carry as IMAGE_TYPE.
     */
    private val status = MediaCache.ImageCache.MediaType.STATUS

    @Before
    fun device() {
        // Storage is mounted first, so that once rootDir is reset below, the next MediaCache
        // lookup resolves the root against mounted storage. rootDir is a static field, so set
        // takes a null receiver.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // the app's start already found the media root, before the storage was mounted
        MediaCache::class.java.getDeclaredField("rootDir").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeDatabase() {
        // JUnit runs this after each test, whether the test passed or failed.
        forgetInstall()
    }

    /**
     * done is the condition handed to now for the list of statuses with their entries; the default
     * { true } accepts the first list read.
     */
    private fun statuses(done: (List<Status>) -> Boolean = { true }) = DBHelper.StatusRepository.getStatuses(app).now(done)

    /**
     * A null entries list is tested as empty in done, but the value returned is the status's own
     * entries list, forced non-null with !!.
     */
    private fun entries(statusId: Long, done: (List<StatusEntryEntity>) -> Boolean) =
        DBHelper.StatusRepository.getStatus(app, statusId).now { done(it.entries ?: emptyList()) }.entries!!

    /**
     * Only the children the RecyclerView has laid out, not every adapter item, so an empty result
     * can also mean nothing is laid out yet.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    /**
     * The dialog is found by its class's simple name used as the fragment tag; the cast throws if
     * no such fragment is attached.
     */
    private fun nameDialog(activity: EditStatusActivity) =
        activity.supportFragmentManager.findFragmentByTag(AppNameDialog::class.java.simpleName) as AppNameDialog

    /**
     * Types the answer into etAppName and presses tvOk. The same dialog asks for a text entry's
     * body and for an image's caption below.
     */
    private fun answer(dialog: AppNameDialog, text: String) {
        dialog.requireView().findViewById<EditText>(R.id.etAppName).setText(text)
        dialog.requireView().findViewById<View>(R.id.tvOk).performClick()
        idle()
    }

    /**
     * Presses the positive button of the AlertDialog shown most recently, so it must follow
     * directly after the click that opens the confirmation.
     */
    private fun confirm() {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Saves an 8 by 8 bitmap under the STATUS type in the folder named by the status id and
     * returns the saved name; !! makes a failed save fail the test at this point.
     */
    private fun image(statusId: Long) =
        MediaCache.saveBitmapToType(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), statusId.toString(), status, null)!!

    /**
     * The expected location of a saved status file: the STATUS type directory, then the status id
     * folder, then the name, which matches the SUB_DIR extra the picker is given.
     */
    private fun file(name: String, statusId: Long) = File(MediaCache.getTypeDir(app, status), "$statusId/$name")

    @Test
    fun editStatusesFromTheMessagesList() {
        val ann = addContact("Ann")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // "my status" has no entries, so its row opens the editor
        waitFor("my status row", { main.findViewById<View>(R.id.layoutMyStat) }).performClick(); idle()
        // Robolectric only records the start; the recorded intent is then used to build the real
        // editor.
        val open = shadowOf(main).nextStartedActivity
        assertEquals(EditStatusActivity::class.java.name, open.component!!.className)
        val edit = Robolectric.buildActivity(EditStatusActivity::class.java, open).setup().get()
        val list = edit.findViewById<RecyclerView>(R.id.rvStatus)
        // At first only one row is laid out: my status.
        waitFor("my status listed", { rows(list) }) { it.size == 1 }

        // page 0: the FAB picks a contact for a new status
        assertEquals(View.GONE, edit.findViewById<View>(R.id.floatingActionsMenu).visibility)
        // On page 0 this FAB opens the ContactPickerDialog, while the FloatingActionsMenu stays
        // gone.
        edit.findViewById<View>(R.id.fabSupport).performClick(); idle()
        val picker = edit.supportFragmentManager.findFragmentByTag(ContactPickerDialog::class.java.simpleName) as ContactPickerDialog
        // Clicking the first contact creates a status for that contact. The status is then found
        // by contactId rather than by its position.
        waitFor("contact row", { picker.requireView().findViewById<RecyclerView>(R.id.rvContact).getChildAt(0) }).performClick(); idle()
        val annStatus = waitFor("Ann's status", { statuses().firstOrNull { it.statusEntity?.contactId == ann.entityId } }).statusEntity!!
        // The list row for Ann is matched by its tvDate text starting with her name.
        val annRow = waitFor("Ann's row", { rows(list).firstOrNull { it.findViewById<TextView>(R.id.tvDate).text.startsWith("Ann") } })

        // the row opens the status's entries; their FAB menu adds a text entry
        annRow.performClick(); idle()
        val pager = edit.findViewById<ViewPager>(R.id.vpStatusViewPager)
        // Page 1 of the pager holds the entries of the status that was clicked.
        assertEquals(1, pager.currentItem)
        val menu = edit.findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu)
        assertEquals(View.VISIBLE, menu.visibility)
        // The menu is expanded before its text button is clicked.
        menu.expand(); edit.findViewById<View>(R.id.fabCreateTextStatus).performClick(); idle()
        answer(nameDialog(edit), "Off to the sea")
        // The test passes only once Ann's status has exactly one entry, a TEXT entry whose body is
        // the typed answer.
        val text = entries(annStatus.id) { it.size == 1 }.single()
        assertEquals(listOf<Any?>(StatusEntryEntity.ContentType.TEXT, "Off to the sea"), listOf(text.type, text.body))
        val entryList = edit.findViewById<RecyclerView>(R.id.rvStatusEntry)
        waitFor("entry row", { rows(entryList) }) { it.size == 1 }

        // delete on the list page clears every status and the status media, after confirming
        val media = File(MediaCache.resolveFilePath(app, image(annStatus.id), annStatus.id.toString(), status, false)!!)
        // Delete is pressed on page 0, the list of statuses.
        pager.currentItem = 0; idle()
        edit.findViewById<View>(R.id.ibDelete).performClick(); idle()
        confirm()
        // The remaining status has no entries and a null contactId, so it belongs to no contact,
        // while Ann's status is gone.
        val left = statuses { l -> l.size == 1 && l.all { it.entries.isNullOrEmpty() } }
        assertEquals(null, left.single().statusEntity!!.contactId)
        // The file deletion is awaited on its own; it is not checked together with the rows.
        waitFor("media wiped", { !media.exists() }) { it }
        waitFor("list shows my status only", { rows(list) }) { it.size == 1 }
    }

    @Test
    fun statusEntriesImageWithCaptionSeenCountAndRemove() {
        // All three permissions are granted up front, before the image button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Here the editor is opened directly from a plain intent, without going through
        // MainActivity.
        val edit = Robolectric.buildActivity(EditStatusActivity::class.java, Intent(app, EditStatusActivity::class.java)).setup().get()
        // singleOrNull gives null unless exactly one status exists.
        val mine = waitFor("my status", { statuses().singleOrNull() }).statusEntity!!
        waitFor("my status row", { rows(edit.findViewById(R.id.rvStatus)).singleOrNull() }).performClick(); idle()
        // The entries page counts as ready once its StatusDetailFragment carries my status's id.
        waitFor("my status on the entries page", { edit.supportFragmentManager.fragments.filterIsInstance<StatusDetailFragment>().single().statusId }) { it == mine.id }

        // the image button of the FAB menu opens the picker for this status's folder
        val menu = edit.findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu)
        menu.expand(); edit.findViewById<View>(R.id.fabCreateImageStatus).performClick(); idle()
        // The picker is started for a result, so it is read from the queue of activities started
        // for a result.
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, pick.intent.component!!.className)
        // The folder is the status id as a string, the same folder that image and file use.
        assertEquals(mine.id.toString(), pick.intent.getStringExtra("SUB_DIR"))
        assertEquals(status, pick.intent.getSerializableExtra("IMAGE_TYPE"))
        // No image name is sent to the picker.
        assertFalse(pick.intent.hasExtra("IMAGE_NAME"))

        // the picker saved the image there and returns its name; the caption is asked for
        val name = image(mine.id)
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra("IMAGE_NAME", name).putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.IMAGE))
        idle()
        // The caption typed in the dialog becomes the entry body.
        answer(nameDialog(edit), "Sunset")
        val entry = entries(mine.id) { it.size == 1 }.single()
        // The image entry keeps the saved file name in imageUrl and the caption in body, and it
        // belongs to my status.
        assertEquals(listOf<Any?>(StatusEntryEntity.ContentType.IMAGE, name, "Sunset", mine.id),
            listOf(entry.type, entry.imageUrl, entry.body, entry.statusId))

        // the seen count shows on the row and takes at most five digits
        val entryList = edit.findViewById<RecyclerView>(R.id.rvStatusEntry)
        val seen = waitFor("entry row", { rows(entryList).singleOrNull()?.findViewById<TextView>(R.id.tvSeenCount) })
        assertEquals(View.VISIBLE, seen.visibility)
        // A new entry shows 0 views.
        assertEquals("0", seen.text.toString())
        seen.performClick(); idle()
        // The count dialog's content view is the EditText itself.
        val countDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(countDialog).view as EditText).setText("1234567")
        countDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        // Seven digits were typed and only their first five are kept: 1234567 is cut to 12345, not
        // capped at 99999.
        assertEquals(12345, entries(mine.id) { it.singleOrNull()?.viewCount == 12345 }.single().viewCount)
        waitFor("count on the row", { rows(entryList).singleOrNull()?.findViewById<TextView>(R.id.tvSeenCount)?.text?.toString() }) { it == "12345" }

        // remove asks first, then the entry and its file are gone
        assertTrue(file(name, mine.id).exists())
        // The check above showed the file existed before removal, so its absence afterwards shows
        // that the delete took it.
        rows(entryList).single().findViewById<View>(R.id.ibDelete).performClick(); idle()
        confirm()
        entries(mine.id) { it.isEmpty() }
        waitFor("file removed", { !file(name, mine.id).exists() }) { it }
        // Removing the last entry leaves the status itself in place.
        assertEquals(1, statuses().size)
    }

    @Test
    fun viewAFriendsStatusFromTheMessagesList() {
        val ann = addContact("Ann")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("my status row", { main.findViewById<View>(R.id.layoutMyStat) })
        // Ann's status, as the editor's contact picker adds it, with an image and a text entry
        DBHelper.StatusRepository.addStatusEntity(app, StatusEntity(date = Date(), contactId = ann.entityId))
        val annStatus = waitFor("Ann's status", { statuses().firstOrNull { it.statusEntity?.contactId == ann.entityId } }).statusEntity!!
        val name = image(annStatus.id)
        DBHelper.StatusRepository.addStatusEntry(app, StatusEntryEntity(statusId = annStatus.id, type = StatusEntryEntity.ContentType.IMAGE,
            imageUrl = name, body = "Sunset", timestamp = Date()))
        // Each insert is awaited before the next, so the image entry is written first.
        entries(annStatus.id) { it.size == 1 }
        DBHelper.StatusRepository.addStatusEntry(app, StatusEntryEntity(statusId = annStatus.id, type = StatusEntryEntity.ContentType.TEXT,
            body = "Hello all", bgColor = 0xFF336699.toInt(), timestamp = Date()))
        entries(annStatus.id) { it.size == 2 }
        // tvStatus on the main screen is the row that opens the contact's story.
        waitFor("Ann's story", { main.findViewById<View>(R.id.tvStatus) }).performClick(); idle()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(StatusViewActivity::class.java.name, open.component!!.className)
        // The defaults -1 and true would show a missing extra. A contact's status arrives with its
        // own id and IS_MY_STATUS false.
        assertEquals(listOf<Any?>(annStatus.id, false), listOf(open.getLongExtra("STATUS_ID", -1), open.getBooleanExtra("IS_MY_STATUS", true)))

        val viewer = Robolectric.buildActivity(StatusViewActivity::class.java, open).setup().get()
        val progress = viewer.findViewById<StatusProgressView>(R.id.statusProgress)
        // A 10 by 10 bitmap gives the bar a canvas to draw on.
        val canvas = Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        // the display draws the bar's first frame, then each frame the bar asks for
        progress.draw(canvas)
        // Advances the main looper in 30 ms steps and draws the bar whenever isDirty shows it
        // invalidated itself; 300 ms makes 10 steps and 6000 ms makes 200.
        fun play(ms: Long) { repeat((ms / 30).toInt()) { ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS); if (progress.isDirty) progress.draw(canvas) } }
        play(300)
        assertEquals("Ann", viewer.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.ivStatus).visibility)
        assertEquals("Sunset", viewer.findViewById<TextView>(R.id.tvCaption).text.toString())
        // After 300 ms only the first entry is marked seen; the second is still unseen.
        assertEquals(listOf(true, false), entries(annStatus.id) { it.first().isSeen }.map { it.isSeen })

        // holding pauses the bar
        val content = viewer.findViewById<View>(R.id.rlImageTextContainer)
        // Both events share t as their down time, so they form one gesture; the up event's time is
        // 6000 ms later.
        val t = SystemClock.uptimeMillis()
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        play(6000); Thread.sleep(250) // a hold, not a tap (the view times the touch by the wall clock)
        // 6 s of looper time went by during the hold, yet the bar is still on entry 1.
        assertEquals(1, progress.getCurrent())
        // While the content is held, the text view is hidden.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.tvStatus).visibility)
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 5f, 5f, 0))

        // the next entry: text on its background, marked seen too
        play(4500)
        // 4.5 s after release the bar has moved on to the second entry.
        assertEquals(2, progress.getCurrent())
        assertEquals("Hello all", viewer.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.ivStatus).visibility)
        // The root takes the entry's bgColor as a ColorDrawable.
        assertEquals(0xFF336699.toInt(), (viewer.findViewById<View>(R.id.rlRoot).background as ColorDrawable).color)
        val seen = entries(annStatus.id) { l -> l.all { it.isSeen } }
        assertEquals(listOf("Sunset", "Hello all"), seen.map { it.body })
        play(4500)
        // Another 4.5 s runs past the last entry, and the viewer finishes itself.
        assertTrue(viewer.isFinishing)
    }
}
