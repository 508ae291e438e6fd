/*
 * Drives ConversationActivity and its editors under Robolectric the way a user does, through the
 * message field, the send-side buttons, popup menus, dialogs and activity results. Each test then
 * reads the stored rows through DBHelper and the laid-out list rows. Every new contact's chat
 * starts with one date divider row, so row lists are dropped by one or counted with it. shownRows
 * lays the list out at a fixed size to make its rows exist. infoMenu and chooseMenuItem find menu
 * items by id in the latest popup window, so each menu must be opened before an item is picked.
 */
package com.tellavio.fakechat.wowber.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipDescription
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.AddContactActivity
import com.tellavio.fakechat.wowber.AddGroupActivity
import com.tellavio.fakechat.wowber.CallActivity
import com.tellavio.fakechat.wowber.ConversationActivity
import com.tellavio.fakechat.wowber.EditConversationActivity
import com.tellavio.fakechat.wowber.FullScreenImageActivity
import com.tellavio.fakechat.wowber.FullScreenVideoActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.ReceiveCallScheduleListActivity
import com.tellavio.fakechat.wowber.VideoCallLibraryActivity
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.GroupMembersDialog
import com.tellavio.fakechat.wowber.dialogs.LikedByDialog
import com.tellavio.fakechat.wowber.dialogs.MemberNameDialog
import com.tellavio.fakechat.wowber.dialogs.MessageDialog
import com.tellavio.fakechat.wowber.dialogs.ReceiveCallDialog
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.Direction
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.MessageType
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.ReadState
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utility_activities.CameraActivity
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.RichMediaEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The conversation screen and its editors: ConversationActivity opened with a stored
 * contact as the Messages list opens it (extra CONTACT), reading back the rows and the views.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationJobsTest {
    /**
     * One application instance serves the shadows, the content resolver and all DBHelper calls, so
     * rows written by the screens are visible to the reads here.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() {
        // Each test starts from a fresh install because forgetInstall runs after every test.
        forgetInstall()
    }

    private fun grantAll() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** A group stored with its members the way AddGroupActivity stores one. */
    private fun addGroup(name: String, vararg members: String): ContactEntity {
        DBHelper.addGroupContact(app, ContactEntity(name = name, isGroup = true), members.map { GroupMemberEntity(name = it, color = -65536) })
        // The group is read back from the contact conversations by name; with duplicate names the
        // first match is taken.
        return DBHelper.getContactConversations(app).now { l -> l.any { it.contact?.name == name } }.first { it.contact?.name == name }.contact!!
    }

    private fun contact(id: Long) = DBHelper.getContact(app, id).now { true }

    /**
     * By default any result is accepted; callers pass a size or title check to wait for a write to
     * land.
     */
    private fun rows(c: ContactEntity, done: (List<ConversationEntity>) -> Boolean = { true }) =
        DBHelper.getConversations(c.entityId, app).now(done)

    private fun open(c: ContactEntity): ConversationActivity {
        val a = Robolectric.buildActivity(ConversationActivity::class.java,
            Intent(app, ConversationActivity::class.java).putExtra("CONTACT", c)).setup().get()
        idle()
        return a
    }

    private fun send(a: ConversationActivity, text: String, outgoing: Boolean) {
        a.findViewById<EditText>(R.id.etMessage).setText(text)
        // Outgoing sends as me, incoming as the contact; in a group, incoming first asks which
        // member sends.
        a.findViewById<View>(if (outgoing) R.id.rlOutgoing else R.id.rlIncoming).performClick()
        idle()
    }

    /**
     * Depth-first collection of every TextView's text, EditText and Button included, in child
     * order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.rvConversation)

    /** The list's rows after the screen has drawn them. */
    private fun shownRows(a: Activity, count: Int): List<View> {
        val rv = list(a)
        return waitFor("$count rows shown", {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
            (0 until rv.childCount).map { rv.getChildAt(it) }
        }, { it.size == count })
    }

    /**
     * Returns the most recently added fragment of type T, so a newer dialog of the same class
     * replaces an older one.
     */
    private inline fun <reified T : DialogFragment> dialog(a: FragmentActivity): T =
        waitFor(T::class.java.simpleName, { a.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull() })

    private fun latestDialog() = ShadowDialog.getLatestDialog()

    private fun clickDialogButton(which: Int) {
        // Both AlertDialog kinds are handled, since screens show either. Anything else, null
        // included, fails the test with the dialog named.
        val d = latestDialog()
        when (d) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(which).performClick()
            is android.app.AlertDialog -> d.getButton(which).performClick()
            else -> throw AssertionError("no alert dialog: $d")
        }
        idle()
    }

    private fun findList(v: View): ListView? {
        if (v is ListView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Picks an item of the popup menu on screen, by id, as a tap on its line does. */
    private fun chooseMenuItem(id: Int) {
        idle()
        // The first ListView inside the latest popup holds the menu's items; this fails if no
        // popup has been shown.
        val list = findList(shadowOf(app).latestPopupWindow.contentView)!!
        // first throws when no item has the id, so a menu that lacks the item fails here.
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? MenuItem)?.itemId == id }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        idle()
    }

    /** Picks an item of the chat's info menu; an item of a submenu after the item that opens it. */
    private fun infoMenu(a: ConversationActivity, vararg ids: Int) {
        a.findViewById<View>(R.id.ibInfo).performClick()
        // Each id is picked in its own popup, so submenu items must be listed after the item that
        // opens them.
        ids.forEach { chooseMenuItem(it) }
    }

    @Test
    fun textAsMeAsContactAndAsGroupMember() {
        val c = addContact("Anna")
        val a = open(c)
        send(a, "Hello", true)
        send(a, "How are you?", true)
        send(a, "Fine", false)
        // a new contact's chat starts with its date divider
        val r = rows(c) { it.size == 4 }.drop(1)
        assertEquals(listOf("Hello", "How are you?", "Fine"), r.map { it.title })
        assertEquals(listOf(Direction.OUTGOING, Direction.OUTGOING, Direction.INCOMING), r.map { it.direction })
        // the second of two outgoing rows is grouped with the one before; a change of side is not
        assertEquals(listOf(false, true, false), r.map { it.isExtended })
        assertTrue(r.all { it.date != null && it.readState == ReadState.SEEN })
        // Row 0 on screen is the date divider, so "Hello" is at 1 and "Fine" at 3.
        val shown = shownRows(a, 4)
        assertTrue(texts(shown[1]).any { it.contains("Hello") })
        assertTrue(texts(shown[3]).any { it.contains("Fine") })
        // rows span the list, so outgoing bubbles sit on the right
        assertTrue(shown.all { it.width == list(a).width })

        // a group asks which member sends an incoming message
        val g = addGroup("Team", "Bob")
        val bob = DBHelper.GroupMemberRepository.getGroupMembersLive(app, g.entityId).now { it.isNotEmpty() }[0]
        val ga = open(g)
        send(ga, "Hi all", false)
        val picker = dialog<GroupMembersDialog>(ga)
        val memberList = picker.requireView().findViewById<RecyclerView>(R.id.rvGroupMembers)
        // measure(0, 0) uses unspecified specs, and the layout gives 1000 by 1000 px. The supplier
        // yields null until the first member row exists, and that row is then tapped.
        waitFor("members listed", { memberList.measure(0, 0); memberList.layout(0, 0, 1000, 1000); memberList.getChildAt(0) })
            .performClick()
        idle()
        // The group has its own date divider at index 0, so the first message is at 1.
        val first = rows(g) { it.size == 2 }[1]
        assertEquals(Direction.INCOMING, first.direction)
        assertEquals(bob.id, first.groupMemberId)

        // "add new" makes a member through MemberNameDialog, and that member sends the message
        send(ga, "New here", false)
        dialog<GroupMembersDialog>(ga).requireView().findViewById<View>(R.id.tvAddNewMember).performClick()
        idle()
        val nameDialog = dialog<MemberNameDialog>(ga)
        nameDialog.requireView().findViewById<EditText>(R.id.etMemberName).setText("Cara")
        nameDialog.requireView().findViewById<View>(R.id.tvOk).performClick()
        // The new member is read from the group's member list by name, and its id must be the
        // sender of the next row.
        val cara = DBHelper.GroupMemberRepository.getGroupMembersLive(app, g.entityId).now { l -> l.any { it.name == "Cara" } }
            .first { it.name == "Cara" }
        val second = rows(g) { it.size == 3 }[2]
        assertEquals("New here", second.title)
        assertEquals(cara.id, second.groupMemberId)
        assertTrue(texts(shownRows(ga, 3)[2]).any { it.contains("Cara") })
    }

    @Test
    fun photoVideoGifAndVoiceNote() {
        grantAll()
        // the device's storage is mounted; the media root is looked up afresh for this app's files
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // set(null, …) is allowed only because rootDir is a static field; a null receiver on an
        // instance field would throw.
        MediaCache::class.java.getDeclaredField("rootDir").apply { isAccessible = true }.set(null, null)
        val c = addContact("Anna")
        val a = open(c)

        // a video from the picker, sent as me
        a.findViewById<View>(R.id.rlMedia).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, pick.intent.component!!.className)
        assertEquals(c.entityId.toString(), pick.intent.getStringExtra("SUB_DIR"))
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent()
            .putExtra("IMAGE_NAME", "clip.mp4").putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.VIDEO))
        idle()
        clickDialogButton(Dialog.BUTTON_POSITIVE)
        // a photo from the camera (through the photo editor, with its caption), sent as the contact
        a.findViewById<View>(R.id.rlCamera).performClick()
        val cam = shadowOf(a).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, cam.intent.component!!.className)
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, Intent()
            .putExtra("IMAGE_NAME", "photo.png").putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.IMAGE)
            .putExtra("IMAGE_CAPTION", "Smile"))
        idle()
        // The negative button sends as the contact, giving the incoming image with its caption as
        // the title.
        clickDialogButton(Dialog.BUTTON_NEGATIVE)
        var r = rows(c) { it.size == 3 }.drop(1)
        assertEquals(listOf(MessageType.VIDEO, MessageType.IMAGE), r.map { it.type })
        assertEquals(listOf(Direction.OUTGOING, Direction.INCOMING), r.map { it.direction })
        assertEquals(listOf("clip.mp4", "photo.png"), r.map { it.content })
        assertEquals("Smile", r[1].title)

        // a GIF from the keyboard is copied into the contact's media folder
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif")
        val gif = Uri.parse("content://com.example.keyboard/k.gif")
        // The stream holds the 64 bytes 0 to 63, so the copied file must be exactly 64 bytes long.
        shadowOf(app.contentResolver).registerInputStream(gif, java.io.ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        val et = a.findViewById<RichMediaEditText>(R.id.etMessage)
        // The listener is a private field, reached by reflection and called as a keyboard commit
        // would call it.
        val listener = RichMediaEditText::class.java.getDeclaredField("richContentListener").apply { isAccessible = true }
            .get(et) as RichMediaEditText.RichContentListener
        listener.onRichContent(gif, ClipDescription("gif", arrayOf("image/gif")))
        idle()
        clickDialogButton(Dialog.BUTTON_POSITIVE)
        r = rows(c) { it.size == 4 }
        assertEquals(MessageType.GIF, r[3].type)
        val copied = MediaCache.resolveFilePath(app, r[3].content, c.entityId.toString(), MediaCache.ImageCache.MediaType.MEDIA, false)
        assertTrue(File(copied!!).length() == 64L)

        // a voice note: hold the record button for 3 s, then release
        val button = a.findViewById<View>(R.id.recordButton)
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        Thread.sleep(3100) // the recorder times the take by the wall clock
        // Runs the looper's timers over the same span, so the on-screen recording state keeps pace
        // with the wall clock.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
        clickDialogButton(Dialog.BUTTON_POSITIVE)
        r = rows(c) { it.size == 5 }
        assertEquals(MessageType.AUDIO, r[4].type)
        assertTrue(r[4].content!!.endsWith(".3gp"))
        // The stored duration is "m:ss", and a take of about 3.1 s may read as 1 to 3 seconds.
        assertTrue(r[4].duration!!.matches(Regex("0:0[1-3]")))
        assertEquals(5, shownRows(a, 5).size)
        val folder = File(copied).parentFile!!
        assertTrue(File(folder, r[4].content!!).exists())
        // tapping play on the voice note plays it, and its button turns to pause; the player
        // throws on a call in the wrong state, as on a device
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // Each player the app creates emulates the platform, so a call in the wrong state throws
        // rather than being ignored.
        ShadowMediaPlayer.setCreateListener { _, player -> player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        val play = shownRows(a, 5)[4].findViewById<android.widget.ImageView>(R.id.btn_turn_on)
        play.performClick()
        idle()
        // The play button's drawable is checked by the resource it was made from, which must be
        // the pause icon.
        assertEquals(R.drawable.ic_pause_button, shadowOf(play.drawable).createdFromResId)

        // a take slid to the bin is deleted and sends nothing
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // A second press starts a new take: its file sits beside the first note, making two .3gp
        // files.
        assertEquals(2, folder.list()!!.count { it.endsWith(".3gp") })
        // Moving from x 5 to x 0 slides the take to the bin. Its file is removed, and the row
        // count stays at 5.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0f, 5f, 0))
        idle()
        assertEquals(listOf(r[4].content), folder.list()!!.filter { it.endsWith(".3gp") })
        assertEquals(5, rows(c).size)
    }

    @Test
    fun tapARowToEditItAndDeleteIt() {
        val c = addContact("Anna")
        val a = open(c)
        send(a, "one", true)
        send(a, "two", true)
        send(a, "three", false)
        rows(c) { it.size == 4 }
        // the last-but-one row goes to the editor with both neighbours
        shownRows(a, 4)[2].performClick()
        val edit = shadowOf(a).nextStartedActivityForResult
        assertEquals(EditConversationActivity::class.java.name, edit.intent.component!!.className)
        assertEquals("one", edit.intent.getParcelableExtra<ConversationEntity>("PREV_CONVERSATION")!!.title)
        assertEquals("three", edit.intent.getParcelableExtra<ConversationEntity>("NEXT_CONVERSATION")!!.title)

        val e = Robolectric.buildActivity(EditConversationActivity::class.java, edit.intent).setup().get()
        e.findViewById<EditText>(R.id.etMessage).setText("two, edited")
        e.findViewById<RadioButton>(R.id.rbIncoming).isChecked = true
        e.findViewById<RadioButton>(R.id.rbDelivered).isChecked = true
        e.findViewById<View>(R.id.rlEditLike).performClick()
        idle()
        val likes = dialog<LikedByDialog>(e)
        likes.requireView().findViewById<CheckBox>(R.id.cbYouLiked).isChecked = true
        likes.requireView().findViewById<View>(R.id.tvOk).performClick()
        idle()
        assertTrue(e.findViewById<TextView>(R.id.tvLikeCount).text.toString().contains("1"))
        e.findViewById<View>(R.id.ibSave).performClick()
        assertTrue(e.isFinishing)
        // The editor's own result is not read. Delivering RESULT_OK to the chat is what makes it
        // reload the rows.
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null)
        // Index 2 is checked before drop(1), so the wait ends only once the edited row is stored.
        var r = rows(c) { it.size == 4 && it[2].title == "two, edited" }.drop(1)
        assertEquals(Direction.INCOMING, r[1].direction)
        assertEquals(ReadState.DELIVERED, r[1].readState)
        assertTrue(r[1].youLiked)
        // the next row is now on the same side as the edited one, so it is grouped with it
        assertTrue(r[2].isExtended)

        // delete from the editor
        shownRows(a, 4)[1].performClick()
        val del = shadowOf(a).nextStartedActivityForResult
        val e2 = Robolectric.buildActivity(EditConversationActivity::class.java, del.intent).setup().get()
        e2.findViewById<View>(R.id.ibDelete).performClick()
        clickDialogButton(Dialog.BUTTON_POSITIVE)
        r = rows(c) { it.size == 3 }.drop(1)
        assertEquals(listOf("two, edited", "three"), r.map { it.title })
    }

    @Test
    fun longPressAndDividers() {
        val c = addContact("Anna")
        val a = open(c)
        send(a, "keep", true)
        send(a, "drop", true)
        rows(c) { it.size == 3 }
        // long press: delete
        shownRows(a, 3)[2].performLongClick()
        chooseMenuItem(R.id.optDeleteConversation)
        clickDialogButton(Dialog.BUTTON_POSITIVE)
        rows(c) { it.size == 2 }
        // long press: edit opens the editor
        shownRows(a, 2)[1].performLongClick()
        chooseMenuItem(R.id.optEditConversation)
        assertEquals(EditConversationActivity::class.java.name, shadowOf(a).nextStartedActivityForResult.intent.component!!.className)

        // a text divider
        infoMenu(a, R.id.optAddTextDivider)
        val textDialog = dialog<AppNameDialog>(a)
        textDialog.requireView().findViewById<EditText>(R.id.etAppName).setText("Yesterday")
        textDialog.requireView().findViewById<View>(R.id.tvOk).performClick()
        // The text divider is appended after "keep", so after drop(1) it is at index 1.
        var r = rows(c) { it.size == 3 }.drop(1)
        assertEquals(Direction.DIVIDER, r[1].direction)
        assertEquals("Yesterday", r[1].title)
        // a date divider
        infoMenu(a, R.id.optAddDateDivider)
        val dateDialog = latestDialog() as android.app.DatePickerDialog
        // The month is zero-based, as in Calendar, so 0 is January.
        dateDialog.updateDate(2024, 0, 15)
        dateDialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        r = rows(c) { it.size == 4 }.drop(1)
        assertEquals(MessageType.DATE, r[2].type)
        assertEquals(Direction.DIVIDER, r[2].direction)
        val day = java.util.Calendar.getInstance().apply { time = r[2].date!! }
        assertEquals(listOf(2024, 0, 15), listOf(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH)))
        // On screen: the chat's divider, "keep", the text divider, the date divider; index 2 is
        // the text divider.
        val shown = shownRows(a, 4)
        assertTrue(texts(shown[2]).any { it.contains("Yesterday") })
        // tapping the text divider edits it
        shown[2].performClick()
        val again = dialog<AppNameDialog>(a)
        again.requireView().findViewById<EditText>(R.id.etAppName).setText("Last week")
        again.requireView().findViewById<View>(R.id.tvOk).performClick()
        rows(c) { it.size == 4 && it[2].title == "Last week" }
    }

    @Test
    fun infoMenu() {
        grantAll()
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val c = addContact("Anna")
        var a = open(c)
        send(a, "first", true)
        send(a, "second", false)
        rows(c) { it.size == 3 }

        // unread count
        infoMenu(a, R.id.optSetUnread)
        val d = latestDialog() as androidx.appcompat.app.AlertDialog
        // findPicker takes the first NumberPicker in the dialog's view tree, which is then set to
        // 7 and confirmed.
        waitFor("picker", { findPicker(d.window!!.decorView) }).value = 7
        clickDialogButton(Dialog.BUTTON_POSITIVE)
        waitFor("unread", { contact(c.entityId) }, { it.unreadCount == 7 })

        // chat colour: the screen restarts with the new colour, which is kept
        a.onColorSelected(0, 0xFF00AA00.toInt())
        assertTrue(a.isFinishing)
        val restart = shadowOf(a).nextStartedActivity
        assertEquals(0xFF00AA00.toInt(), restart.getParcelableExtra<ContactEntity>("CONTACT")!!.color)
        waitFor("colour stored", { contact(c.entityId) }, { it.color == 0xFF00AA00.toInt() })
        // Reopened from the stored contact so later menu actions run on a screen that has the new
        // colour.
        a = open(contact(c.entityId))
        assertEquals(0xFF00AA00.toInt(), contact(c.entityId).color)

        // wallpaper from a picture, then reset
        infoMenu(a, R.id.optChangeWallpaper)
        val wp = shadowOf(a).nextStartedActivityForResult
        assertTrue(wp.intent.getBooleanExtra("IS_WALLPAPER", false))
        // The wallpaper comes back as an image name with IS_WALLPAPER set, and it is stored on the
        // contact as given.
        shadowOf(a).receiveResult(wp.intent, Activity.RESULT_OK, Intent().putExtra("IMAGE_NAME", "wall.png").putExtra("IS_WALLPAPER", true))
        waitFor("wallpaper stored", { contact(c.entityId) }, { it.wallpaper == "wall.png" })
        infoMenu(a, R.id.optDefaultWallpaper)
        waitFor("wallpaper reset", { contact(c.entityId) }, { it.wallpaper == null })

        // real mode on and off
        infoMenu(a, R.id.optRealMode)
        assertEquals(true, com.tellavio.fakechat.wowber.managers.AppStateManager.getInstance().lockEnabled)
        // The same item toggles, so a second pick turns the lock off again.
        infoMenu(a, R.id.optRealMode)
        assertEquals(false, com.tellavio.fakechat.wowber.managers.AppStateManager.getInstance().lockEnabled)

        // edit contact, call schedule list, video library
        infoMenu(a, R.id.optEditContact)
        assertEquals(AddContactActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The call schedule list sits under the Calls submenu, so optCall is picked first.
        infoMenu(a, R.id.optCall, R.id.optCallSchedule)
        assertEquals(ReceiveCallScheduleListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        infoMenu(a, R.id.optVideoLibrary)
        assertEquals(VideoCallLibraryActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // receive a call now, then later (kept in the receive_call table)
        infoMenu(a, R.id.optCall, R.id.optReceiveCall)
        var call = dialog<ReceiveCallDialog>(a)
        call.requireView().findViewById<RadioButton>(R.id.rbCallNow).isChecked = true
        call.requireView().findViewById<View>(R.id.tvOk).performClick()
        idle()
        val ring = shadowOf(a).nextStartedActivity
        assertEquals(CallActivity::class.java.name, ring.component!!.className)
        assertTrue(ring.getBooleanExtra("IS_INCOMMING_CALL", false))
        assertEquals(c.entityId, ring.getLongExtra("CONTACT_ID", -1))
        infoMenu(a, R.id.optCall, R.id.optReceiveVideoCall)
        // Waits for a ReceiveCallDialog other than the first one, which may still be in the
        // fragment list.
        call = waitFor("second dialog", { a.supportFragmentManager.fragments.filterIsInstance<ReceiveCallDialog>().lastOrNull() }, { it !== call })
        call.requireView().findViewById<RadioButton>(R.id.rbCallAfter).isChecked = true
        call.requireView().findViewById<View>(R.id.tvOk).performClick()
        // Call now starts the call screen without a stored schedule. Only the call-after choice
        // adds one, so exactly one exists.
        DBHelper.ScheduleManager.getReceiveCallSchedules(app).now { it.size == 1 }

        // share a screenshot: a file under the app's export folder, handed to the share screen; the
        // chat shows the app's name as its watermark
        assertTrue(a.findViewById<TextView>(R.id.tvWmark).isShown)
        assertEquals("Wowber", a.findViewById<TextView>(R.id.tvWmark).text.toString())
        infoMenu(a, R.id.optShareScreen)
        val share = waitFor("share", { shadowOf(a).nextStartedActivity })
        // The extra's key is not assumed: any String extra naming an existing file is taken as the
        // screenshot.
        val shot = share.extras!!.keySet().mapNotNull { share.extras!!.get(it) as? String }.firstOrNull { File(it).exists() }
        assertNotNull("screenshot file in $share", shot)
        assertEquals(MediaCache.getTypeDir(app, MediaCache.ImageCache.MediaType.EXPORTED), File(shot!!).parentFile)

        // delete all keeps the first row, the chat's date divider
        infoMenu(a, R.id.optDeleteAll)
        clickDialogButton(Dialog.BUTTON_POSITIVE)
        // After delete all, only the date divider, the chat's first row, remains.
        assertEquals(listOf(MessageType.DATE), rows(c) { it.size == 1 }.map { it.type })
    }

    /**
     * Depth-first, first match in child order; null when the tree holds no NumberPicker.
     */
    private fun findPicker(v: View): android.widget.NumberPicker? {
        if (v is android.widget.NumberPicker) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findPicker(v.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun headerPresenceAvatarAndCallButtons() {
        grantAll()
        val c = addContact("Anna") { presence = ContactEntity.PresenceStatus.ONLINE }
        val a = open(c)
        assertEquals("Anna", a.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(a.getString(R.string.online), a.findViewById<TextView>(R.id.tvOnlineStatus).text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rlOnlineIndicatorNew).visibility)

        a.findViewById<View>(R.id.civProfilePic).performClick()
        val editor = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddContactActivity::class.java.name, editor.intent.component!!.className)
        // the editor's saved contact comes back and the header follows it
        val changed = contact(c.entityId).apply { name = "Anna B"; presence = ContactEntity.PresenceStatus.TYPING }
        DBHelper.updateContact(app, changed)
        shadowOf(a).receiveResult(editor.intent, Activity.RESULT_OK, Intent().putExtra("CONTACT", changed))
        idle()
        assertEquals("Anna B", a.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(a.getString(R.string.typing), a.findViewById<TextView>(R.id.tvOnlineStatus).text.toString())

        a.findViewById<View>(R.id.ibCall).performClick()
        val voice = shadowOf(a).nextStartedActivity
        assertEquals(CallActivity::class.java.name, voice.component!!.className)
        assertEquals(c.entityId, voice.getLongExtra("CONTACT_ID", -1))
        assertFalse(voice.getBooleanExtra("IS_VIDEO_CALL", false))

        // video: first the library prompt; declining it starts later video calls at once
        a.findViewById<View>(R.id.rlVideoCam).performClick()
        idle()
        val prompt = dialog<MessageDialog>(a)
        // Declining the prompt stops it for later calls, so the next tap starts a video call at
        // once.
        prompt.requireView().findViewById<View>(R.id.tvNegative).performClick()
        idle()
        a.findViewById<View>(R.id.rlVideoCam).performClick()
        val video = shadowOf(a).nextStartedActivity
        assertEquals(CallActivity::class.java.name, video.component!!.className)
        assertTrue(video.getBooleanExtra("IS_VIDEO_CALL", false))

        // a group: the avatar opens the group editor, and there are no call buttons
        val g = addGroup("Team", "Bob")
        val ga = open(g)
        assertEquals(View.GONE, ga.findViewById<View>(R.id.ibCall).visibility)
        ga.findViewById<View>(R.id.ibInfo).performClick(); idle()
        val menu = findList(shadowOf(app).latestPopupWindow.contentView)!!.adapter
        // Every item of the group's info menu is read by id, to show that the call items are
        // absent.
        val items = (0 until menu.count).map { (menu.getItem(it) as MenuItem).itemId }
        assertTrue(items.contains(R.id.optDeleteAll))
        assertTrue(items.none { it in listOf(R.id.optCall, R.id.optReceiveCall, R.id.optReceiveVideoCall, R.id.optCallSchedule) })
        ga.findViewById<View>(R.id.civProfilePic).performClick()
        assertEquals(AddGroupActivity::class.java.name, shadowOf(ga).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun fullScreenImageAndVideo() {
        grantAll()
        val c = addContact("Anna")
        val a = open(c)
        DBHelper.addConversation(app, ConversationEntity(type = MessageType.IMAGE, direction = Direction.INCOMING,
            content = "photo.png", title = "At the beach", date = Date(), contactId = c.entityId))
        // One row added directly plus the chat's divider makes two, so the image is row 1.
        rows(c) { it.size == 2 }
        shownRows(a, 2)[1].findViewById<View>(R.id.ivImage).performClick()
        val full = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(FullScreenImageActivity::class.java.name, full.component!!.className)
        assertEquals("photo.png", full.getStringExtra("FULLSCREEN_IMAGE_NAME"))
        val fi = Robolectric.buildActivity(FullScreenImageActivity::class.java, full).setup().get()
        waitFor("name", { fi.findViewById<TextView>(R.id.tvName).text.toString() }, { it == "Anna" })
        waitFor("caption", { fi.findViewById<TextView>(R.id.tvMessage).text.toString() }, { it == "At the beach" })
        assertTrue(fi.findViewById<TextView>(R.id.tvDate).text.toString().startsWith(fi.getString(R.string.image)))

        val clip = ConversationEntity(type = MessageType.VIDEO, direction = Direction.INCOMING, date = Date(),
            videoUri = File(app.cacheDir, "clip.mp4").path, contactId = c.entityId)
        val fv = Robolectric.buildActivity(FullScreenVideoActivity::class.java, Intent(app, FullScreenVideoActivity::class.java)
            .putExtra("CONTACT", c).putExtra("CONVERSATION", clip)).setup().get()
        assertEquals("Anna", fv.findViewById<TextView>(R.id.tvContactName).text.toString())
        assertEquals(View.VISIBLE, fv.findViewById<View>(R.id.tvDate).visibility)
        val vv = fv.findViewById<android.widget.VideoView>(R.id.vvVideo)
        assertEquals(clip.videoUri, shadowOf(vv).videoPath)
        fv.findViewById<View>(R.id.rlVideoPlay).performClick()
        // Tapping the play overlay hides it and starts the VideoView.
        assertEquals(View.GONE, fv.findViewById<View>(R.id.rlVideoPlay).visibility)
        assertTrue(vv.isPlaying)
    }
}
