/*
 * These tests drive the auto-conversation screens through their real views under Robolectric and
 * check the outcome in the rows that DBHelper queries return. Helpers open screens from their
 * intents, pick popup menu items, press dialog buttons and find RecyclerView rows by text. Each
 * test adds a contact and writes replies in the editors. With real mode switched on through
 * AppStateManager, it then checks the incoming chat messages that the app posts after its delays.
 * Setup mounts external storage and clears MediaCache's cached root. Teardown clears
 * AppStateManager's cached state, so one test's switches do not carry into the next.
 */
package com.tellavio.fakechat.wowber.jobs

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.AddAutoConversationActivity
import com.tellavio.fakechat.wowber.AdvancedAutoConversationActivity
import com.tellavio.fakechat.wowber.ConversationActivity
import com.tellavio.fakechat.wowber.EditAdvancedAutoConversationActivity
import com.tellavio.fakechat.wowber.EditConversationActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.TimePickerDialog2
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity.TriggerType
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.Direction
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.MessageType
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.dialogs.TimePicker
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Auto conversations: scripted replies written in AddAutoConversationActivity (opened from
 * the chat's info menu), played back by the chat's real mode, and trigger-based replies written in
 * AdvancedAutoConversationActivity / EditAdvancedAutoConversationActivity, read back from the rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class AutoConversationJobsTest {
    /**
     * The Robolectric application serves as the context for every query, intent and permission
     * grant here.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // the app's start already found the media root, before the storage was mounted
        MediaCache::class.java.getDeclaredField("rootDir").apply { isAccessible = true }.set(null, null)
        middayClock(true)
    }

    @After
    fun closeDatabase() {
        middayClock(false)
        forgetInstall()
        // the app state (real mode, loop) is cached in its singleton: the next test reads its own
        AppStateManager::class.java.getDeclaredField("state").apply { isAccessible = true }.set(AppStateManager.getInstance(), null)
    }

    /**
     * This returns the contact's scripted rows. The done predicate is the condition the test waits
     * on, such as a row count after a background save, and the accepted list is what comes back.
     */
    private fun scripted(c: ContactEntity, done: (List<com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity>) -> Boolean) =
        DBHelper.AutoConversationDatabase.getAutoConversations(c.entityId, app).now(done)

    /**
     * This does the same for the chat's own messages, whose list includes the date divider row.
     */
    private fun chat(c: ContactEntity, done: (List<com.tellavio.fakechat.wowber.room.entities.ConversationEntity>) -> Boolean) =
        DBHelper.getConversations(c.entityId, app).now(done)

    /**
     * Trigger replies come back as AutoConversationConfig values, each holding its conversation
     * row and its trigger words.
     */
    private fun triggers(c: ContactEntity, done: (List<com.tellavio.fakechat.wowber.models.AutoConversationConfig>) -> Boolean) =
        DBHelper.AdvancedAutoConversation.getConversationsWithTriggers(c.entityId, app).now(done)

    /**
     * The chat is built fully set up, with the contact passed in the CONTACT extra.
     */
    private fun openChat(c: ContactEntity) = Robolectric.buildActivity(ConversationActivity::class.java,
        Intent(app, ConversationActivity::class.java).putExtra("CONTACT", c)).setup().get()

    /** Picks an item of the popup menu that the anchor opens (MenuPopupHelper's list). */
    private fun choosePopupItem(anchor: View, id: Int) {
        // Idling after the click lets the popup be created before the latest popup window is read.
        anchor.performClick(); idle()
        val list = findList(shadowOf(app).latestPopupWindow.contentView)!!
        // The item is matched by id, not position, so menu order does not matter. first() throws
        // if no item has that id.
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }
        // performItemClick with the adapter's own view, position and id reaches the list's item
        // listener as a tap would.
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        idle()
    }

    /**
     * This is a depth-first search for the first ListView in the tree, returning null when there
     * is none.
     */
    private fun findList(v: View): ListView? {
        if (v is ListView) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * This returns the most recently added DialogFragment of the activity, or null when none is
     * attached.
     */
    private fun topDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    private fun positive() {
        // The latest dialog is either an AppCompat or a framework AlertDialog. These are separate
        // classes, so each needs its own cast to reach the positive button.
        when (val d = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> (d as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    /**
     * Only the children currently laid out in the RecyclerView are searched, so the row must be
     * within the visible area.
     */
    private fun rowView(rv: RecyclerView, text: String): View = waitFor("row $text", {
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvText)?.text?.toString() == text }
    })

    /**
     * The button id picks the send control, so one helper serves both the script editors and the
     * chat.
     */
    private fun send(activity: Activity, text: String, button: Int) {
        activity.findViewById<EditText>(R.id.etMessage).setText(text)
        activity.findViewById<View>(button).performClick(); idle()
    }

    /** Opens the scripted-replies screen from the chat's info menu, as the user does. */
    private fun openScript(chat: ConversationActivity): Pair<AddAutoConversationActivity, Intent> {
        // The chat starts the editor for a result. Robolectric only records that start, so the
        // test builds the activity from the recorded intent.
        choosePopupItem(chat.findViewById(R.id.ibInfo), R.id.optAutoConversation)
        val started = shadowOf(chat).nextStartedActivityForResult
        assertEquals(AddAutoConversationActivity::class.java.name, started.intent.component!!.className)
        // 6014 is the request code the chat uses for this screen. The intent is returned so that a
        // result can later be delivered back to the chat.
        assertEquals(6014, started.requestCode)
        return Robolectric.buildActivity(AddAutoConversationActivity::class.java, started.intent).setup().get() to started.intent
    }

    @Test
    fun scriptedRepliesFromTheChat() {
        // Granting storage and microphone access up front lets attach and record run without
        // permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        val c = addContact("Ann")
        val chat = openChat(c)
        val (auto, intent) = openScript(chat)

        // text, favourite, a picked photo and a held voice note become incoming rows
        send(auto, "Hi there", R.id.ibSendOutGoing)
        scripted(c) { it.size == 1 }   // each row is saved in the background: wait as a user would
        auto.findViewById<View>(R.id.btFavourite).performClick()
        scripted(c) { it.size == 2 }
        auto.findViewById<View>(R.id.btAttach).performClick()
        // The attach button starts the media picker for a result. receiveResult then hands back an
        // image with its name, caption and type extras, as the picker would.
        val picker = shadowOf(auto).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, picker.intent.component!!.className)
        shadowOf(auto).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("IMAGE_NAME", "p.jpg")
            .putExtra("IMAGE_CAPTION", "look").putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.IMAGE))
        val record = auto.findViewById<View>(R.id.recordButton)
        val t = SystemClock.uptimeMillis()
        // Pressing down on the record button starts the voice note. The hold must last at least a
        // second for a non-zero duration.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // This advances looper time by 3.5 s, so timed UI work during the hold runs.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)
        Thread.sleep(2200)   // the recorder times the clip by the wall clock
        // Releasing with the original down time ends the gesture and stores the clip as the fourth
        // row.
        record.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        var rows = scripted(c) { it.size == 4 }
        // Rows keep the order they were added in: text, favourite, image, audio.
        assertEquals(listOf(MessageType.TEXT, MessageType.FAVOURITE, MessageType.IMAGE, MessageType.AUDIO), rows.map { it.type })
        assertTrue(rows.all { it.direction == Direction.INCOMING && it.contactId == c.entityId })
        assertEquals("p.jpg", rows[2].content)
        // The duration text must lie between 0:01 and 0:09, so the 2.2 s wall-clock hold fits.
        assertTrue(rows[3].duration!!.matches(Regex("0:0[1-9]")))

        // a row opens the editor on the auto table; saving there changes the row
        val rv = auto.findViewById<RecyclerView>(R.id.rvConversation)
        rowView(rv, "Hi there").performClick()
        val edit = shadowOf(auto).nextStartedActivityForResult
        assertEquals(EditConversationActivity::class.java.name, edit.intent.component!!.className)
        assertTrue(edit.intent.getBooleanExtra("IS_AUTO_CONVERSATION", false))
        val editor = Robolectric.buildActivity(EditConversationActivity::class.java, edit.intent).setup().get()
        // The editor fills its field after loading. Waiting for the text keeps the new text from
        // being overwritten by the load.
        waitFor("editor", { editor.findViewById<EditText>(R.id.etMessage).text.toString() }) { it == "Hi there" }
        editor.findViewById<EditText>(R.id.etMessage).setText("Hello Ann")
        editor.findViewById<View>(R.id.ibSave).performClick()
        // The test waits until the edited title is stored in the scripted rows.
        rows = scripted(c) { l -> l.any { it.title == "Hello Ann" } }

        // one row deleted by its own button
        rowView(rv, auto.getString(R.string.voice_message)).findViewById<View>(R.id.ibDeleteConversation).performClick()
        // The voice-note row, found by its voice_message label, is removed, leaving three rows and
        // no audio.
        rows = scripted(c) { it.size == 3 }
        assertFalse(rows.any { it.type == MessageType.AUDIO })

        // the loop switch, and the pro gate of the "advanced" entry
        AppStateManager.getInstance().setLocked(app, true)
        // setLocked(true) turns looping on, and each pick of optRepeat flips it, read back as
        // archived. So it goes on, then off, then on again.
        choosePopupItem(auto.findViewById(R.id.ibMore), R.id.optRepeat)
        assertEquals(false, AppStateManager.getInstance().archived)
        choosePopupItem(auto.findViewById(R.id.ibMore), R.id.optRepeat)
        assertEquals(true, AppStateManager.getInstance().archived)
        auto.findViewById<View>(R.id.tvAdvanced).performClick(); idle()
        // The advanced entry shows ProDialog here, and it is dismissed so the test can go on.
        assertEquals("ProDialog", topDialog(auto)!!.javaClass.simpleName)
        topDialog(auto)!!.dismiss(); idle()

        // leaving returns to the chat, which offers real mode
        AppStateManager.getInstance().setSeen(false)
        auto.onBackPressed(); idle()
        assertTrue(auto.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(auto).resultCode)
        // The test hands the chat the editor's result itself, with the same intent and RESULT_OK.
        // After setSeen(false), the chat then shows its dialog, and the positive answer sets
        // lockEnabled.
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, null); idle()
        positive()
        assertEquals(true, AppStateManager.getInstance().lockEnabled)

        // delete all, after confirming
        val again = Robolectric.buildActivity(AddAutoConversationActivity::class.java, intent).setup().get()
        // A new editor is opened on the same intent. Waiting for its three rows and idling lets it
        // load them before delete all is pressed.
        scripted(c) { it.size == 3 }; idle()
        // Delete all only asks first, and the rows are removed once the positive button confirms.
        again.findViewById<View>(R.id.ibDeleteAll).performClick(); idle()
        positive()
        scripted(c) { it.isEmpty() }
    }

    @Test
    fun realModeRepliesInOrderAndLoops() {
        val c = addContact("Ben")
        AppStateManager.getInstance().setSeen(false)
        // Looping is on for the first three exchanges.
        AppStateManager.getInstance().setLocked(app, true)
        val chat = openChat(c)
        val (auto, _) = openScript(chat)
        send(auto, "one", R.id.ibSendOutGoing)
        scripted(c) { it.size == 1 }
        send(auto, "two", R.id.ibSendOutGoing)
        scripted(c) { it.size == 2 }

        // the real-mode switch of the chat's info menu
        choosePopupItem(chat.findViewById(R.id.ibInfo), R.id.optRealMode)
        // lockEnabled is the flag that the real-mode menu item turns on.
        assertEquals(true, AppStateManager.getInstance().lockEnabled)

        // This is the text the status line must show while a reply is pending, looked up by its
        // raw resource id.
        val typing = chat.getString(2131886791)
        // Each exchange sends a message and waits until it is stored. After 2 s the status shows
        // typing, and after 2 s more the reply is the newest incoming row, making count rows in
        // all.
        fun exchange(mine: String, expected: String, count: Int) {
            send(chat, mine, R.id.rlOutgoing)
            chat(c) { l -> l.any { it.title == mine } }
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
            assertEquals(typing, chat.findViewById<TextView>(R.id.tvOnlineStatus).text.toString())
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
            val rows = chat(c) { it.size == count }
            assertEquals(Direction.INCOMING, rows.last().direction)
            assertEquals(expected, rows.last().title)
        }
        // the chat starts with its date divider row
        exchange("a", "one", 3)
        exchange("b", "two", 5)
        exchange("c", "one", 7)      // looping: back to the first reply
        // With looping on, the played replies stay in the script, so it still holds two rows.
        assertEquals(2, scripted(c) { true }.size)

        // loop off: a used reply is taken out of the script
        AppStateManager.getInstance().setLocked(app, false)
        // With looping off, reply "two" comes next in order and is then removed from the script.
        exchange("d", "two", 9)
        assertEquals(listOf("one"), scripted(c) { it.size == 1 }.map { it.title })
        AppStateManager.getInstance().setLocked(app, true)
    }

    @Test
    fun triggerRepliesEditedAndPlayed() {
        val c = addContact("Cid")
        val adv = Robolectric.buildActivity(AdvancedAutoConversationActivity::class.java,
            Intent(app, AdvancedAutoConversationActivity::class.java).putExtra("CONTACT", c)).setup().get()
        // Three replies are written, and their rows come back in the same order.
        send(adv, "world", R.id.ibSendOutGoing)
        send(adv, "later", R.id.ibSendOutGoing)
        send(adv, "gone", R.id.ibSendOutGoing)
        var rows = triggers(c) { it.size == 3 }
        // A new trigger reply starts with a typing duration of 2.
        assertEquals(2L, rows[0].conversation!!.typingDuration)

        // Tapping a row starts the trigger editor with request code 6011. The test builds the
        // editor from that intent and waits until its field holds the row's text.
        fun openEditor(text: String): EditAdvancedAutoConversationActivity {
            rowView(adv.findViewById(R.id.rvConversation), text).performClick()
            val started = shadowOf(adv).nextStartedActivityForResult
            assertEquals(6011, started.requestCode)
            val e = Robolectric.buildActivity(EditAdvancedAutoConversationActivity::class.java, started.intent).setup().get()
            waitFor("editor", { e.findViewById<EditText>(R.id.etMessage).text.toString() }) { it == text }
            return e
        }
        // This opens a delay chooser, sets its NumberPicker directly and confirms. Value 1 is then
        // stored as a delay of 1, as the assertions below show.
        fun pick(e: Activity, container: Int, value: Int) {
            e.findViewById<View>(container).performClick(); idle()
            val d = ShadowDialog.getLatestDialog() as android.app.AlertDialog
            findPicker(d.window!!.decorView)!!.value = value
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        }

        // by word (to the maximum count), with message and typing delays
        var e = openEditor("world")
        e.findViewById<RadioButton>(R.id.rbTriggerByWord).isChecked = true
        val max = com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity.getMaxTriggerCount()
        for (i in 1..max) {
            e.findViewById<View>(R.id.addTriggerWord).performClick(); idle()
            val d = topDialog(e) as AppNameDialog
            // The first word is hello, which the chat sends later. The others are w2, w3 and so on
            // up to max.
            d.requireView().findViewById<EditText>(R.id.etAppName).setText(if (i == 1) "hello" else "w$i")
            d.requireView().findViewById<View>(R.id.tvOk).performClick(); idle()
        }
        // Once max words are added, the add button is hidden.
        assertEquals(View.GONE, e.findViewById<View>(R.id.addTriggerWord).visibility)
        pick(e, R.id.rlMessageDelay, 1)
        pick(e, R.id.rlTypingDelay, 1)
        e.findViewById<View>(R.id.ibSave).performClick()
        // The test waits until the first row is a word trigger holding all max words.
        rows = triggers(c) { l -> l[0].conversation!!.triggerType == TriggerType.WORD && l[0].triggerWords?.size == max }
        assertEquals(1L, rows[0].conversation!!.messageDelay)
        assertEquals(1L, rows[0].conversation!!.typingDuration)

        // by time (h:m:s through TimePickerDialog2); saving again without a pick keeps that time
        val now = Calendar.getInstance()
        // The trigger time is 60 s from now, in seconds of the day. For example, 14:30:10 gives
        // 52210 + 60 = 52270, which sets the picker to 52270 / 3600 = 14, 52270 / 60 % 60 = 31 and
        // 52270 % 60 = 10.
        val at = AppUtils.secondsOfDay(now) + 60
        e = openEditor("later")
        e.findViewById<RadioButton>(R.id.rbTriggerByTime).isChecked = true
        e.findViewById<View>(R.id.rlTriggerTimeContainer).performClick(); idle()
        val tp = ShadowDialog.getLatestDialog() as TimePickerDialog2
        tp.findViewById<TimePicker>(R.id.timePicker).apply {
            setCurrentHour((at / 3600).toInt()); setCurrentMinute((at / 60 % 60).toInt()); setCurrentSecond((at % 60).toInt())
        }
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        pick(e, R.id.rlTypingDelay, 1)
        e.findViewById<View>(R.id.ibSave).performClick()
        // The second row must now be a time trigger storing exactly that value.
        triggers(c) { l -> l[1].conversation!!.triggerType == TriggerType.TIME && l[1].conversation!!.triggerTime == at.toLong() }
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        openEditor("later").findViewById<View>(R.id.ibSave).performClick()
        // The pause lets the background save of the unchanged editor finish before the rows are
        // read.
        Thread.sleep(300)
        assertEquals(at.toLong(), triggers(c) { true }[1].conversation!!.triggerTime)

        // delete a reply after confirming; reset the tutorial from the menu
        e = openEditor("gone")
        choosePopupItem(e.findViewById(R.id.ibMore), R.id.optShowTut)
        // optShowTut clears this screen's tutorial flag.
        assertFalse(com.tellavio.fakechat.wowber.managers.GeneralPreferences.getInstance()
            .isClassFlagSet(app, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TIME"))
        e.findViewById<View>(R.id.ibDelete).performClick(); idle()
        positive()
        // The delete waits for confirmation, and afterwards two rows remain.
        triggers(c) { it.size == 2 }

        // by media type: a reply to a sent photo
        send(adv, "nice pic", R.id.ibSendOutGoing)
        // The new reply is the third row after the delete and is set to answer a sent image.
        triggers(c) { it.size == 3 }
        e = openEditor("nice pic")
        e.findViewById<RadioButton>(R.id.rbTriggerByImage).isChecked = true
        pick(e, R.id.rlMessageDelay, 1)
        pick(e, R.id.rlTypingDelay, 1)
        e.findViewById<View>(R.id.ibSave).performClick()
        triggers(c) { l -> l[2].conversation!!.triggerType == TriggerType.IMAGE }

        // real mode plays them: the word reply after the sent word, the time reply at its time
        AppStateManager.getInstance().setSeen(true)
        AppStateManager.getInstance().setLocked(app, true)
        val chat = openChat(c)
        // Sending hello matches the word trigger, and 2.5 s of looper time later its reply "world"
        // follows.
        send(chat, "hello", R.id.rlOutgoing)
        chat(c) { l -> l.any { it.title == "hello" } }
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        // drop(1) skips the date divider row.
        assertEquals(listOf("hello", "world"), chat(c) { it.size == 3 }.drop(1).map { it.title })
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The media button starts a picker for a result. Returning an image adds an outgoing image
        // row, which the image trigger answers.
        chat.findViewById<View>(R.id.rlMedia).performClick()
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("IMAGE_NAME", "p.jpg").putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.IMAGE))
        chat(c) { l -> l.any { it.type == MessageType.IMAGE && it.direction == Direction.OUTGOING } }
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS)
        assertEquals("nice pic", chat(c) { it.size == 5 }.last().title)
        // This advances looper time by 65 s, past the time set a minute ahead, so "later" arrives
        // as the sixth row.
        ShadowLooper.idleMainLooper(65000, TimeUnit.MILLISECONDS)
        val all = chat(c) { it.size == 6 }
        assertEquals("later", all.last().title)
        assertEquals(Direction.INCOMING, all.last().direction)
    }

    /**
     * This is a depth-first search for the first NumberPicker in a dialog's view tree, returning
     * null when there is none.
     */
    private fun findPicker(v: View): NumberPicker? {
        if (v is NumberPicker) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findPicker(v.getChildAt(i))?.let { return it }
        return null
    }
}
