/*
 * Runs the app's call features under Robolectric as a user reaches them: a call from the chat
 * header, a call rung in from the chat's info menu, alarm-scheduled calls, the Calls tab of the
 * main screen and the video-call library. Each test taps real views, opens popup menus and
 * dialogs, and advances the main looper to move the call timer. It then reads results back through
 * DBHelper and the visible text. A started activity's intent is always taken from the shadow's
 * started-activity queue and handed to start, which checks the target before building it. Setup
 * sets a Robolectric system property and the clock, and teardown undoes both before forgetInstall.
 */
package com.tellavio.fakechat.wowber.jobs

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.os.Vibrator
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.CallActivity
import com.tellavio.fakechat.wowber.ConversationActivity
import com.tellavio.fakechat.wowber.FullScreenVideoActivity
import com.tellavio.fakechat.wowber.MainActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.ReceiveCallScheduleListActivity
import com.tellavio.fakechat.wowber.VideoCallLibraryActivity
import com.tellavio.fakechat.wowber.dialogs.MessageDialog
import com.tellavio.fakechat.wowber.dialogs.ReceiveCallDialog
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.CallEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.Direction
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.MessageType
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity.CallType
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity
import com.tellavio.fakechat.wowber.utils.MediaCache
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Calls: the call screen in and out from a chat, scheduled incoming calls, the Calls
 * tab and the video-call library, each reached as the app reaches it, reading back rows and views.
 */
@RunWith(RobolectricTestRunner::class)
class CallJobsTest {
    /**
     * One application instance serves the shadows, the content resolver and every DBHelper call in
     * a test, so rows written by one screen are read by the next.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The call screen binds the app's own ringing service, created and unbound as on a device. */
    @Before
    fun bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true")
        middayClock(true)
    }

    /**
     * Runs after each test and undoes the setup in reverse order: the clock first, then the system
     * property, then forgetInstall.
     */
    @After
    fun closeDatabase() {
        middayClock(false)
        System.clearProperty("robolectric.bindRealServices")
        forgetInstall()
    }

    private fun grantAll() = shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS)

    /**
     * The predicate accepts any result, so the first contact read is returned as is.
     */
    private fun contact(id: Long) = DBHelper.getContact(app, id).now { true }

    /**
     * Reads at most 10 call logs. The caller's predicate decides which result is accepted, for
     * example a list of exactly one after the first call.
     */
    private fun calls(done: (List<com.tellavio.fakechat.wowber.models.CallLog>) -> Boolean) = DBHelper.CallDao.getCallLogs(app, 10).now(done)

    /**
     * Waits until exactly count rows are calls or video calls, then keeps only those. The chat's
     * date divider and any text rows drop out, so index 0 is the first call row.
     */
    private fun callRows(c: ContactEntity, count: Int) =
        DBHelper.getConversations(c.entityId, app).now { l -> l.count { it.type == MessageType.CALL || it.type == MessageType.VIDEO_CALL } == count }
            .filter { it.type == MessageType.CALL || it.type == MessageType.VIDEO_CALL }

    private fun schedules(done: (List<com.tellavio.fakechat.wowber.models.ReceiveCallSchedule>) -> Boolean) =
        DBHelper.ScheduleManager.getReceiveCallSchedules(app).now(done)

    private fun open(c: ContactEntity): ConversationActivity {
        val a = Robolectric.buildActivity(ConversationActivity::class.java,
            Intent(app, ConversationActivity::class.java).putExtra("CONTACT", c)).setup().get()
        idle()
        return a
    }

    /**
     * The class check runs before the activity is built, so an intent aimed at another screen
     * fails here rather than later on a missing view.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /**
     * Depth-first, in child order; the first ListView found wins, which is the popup's only list.
     */
    private fun findList(v: View): ListView? {
        if (v is ListView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Same depth-first search as findList, generalised to any view class; returns null when no
     * view in the tree matches.
     */
    private fun <T : View> find(v: View, cls: Class<T>): T? {
        if (cls.isInstance(v)) return cls.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls)?.let { return it }
        return null
    }

    /** The chat's info menu, an item picked by a tap on its line (the call items are in "Calls"). */
    private fun infoMenu(a: ConversationActivity, id: Int) {
        a.findViewById<View>(R.id.ibInfo).performClick()
        // The call items sit in a submenu, so optCall is always picked first and the wanted id
        // second. Each pass re-reads the latest popup window, because picking optCall replaces the
        // popup with the submenu's.
        for (item in listOf(R.id.optCall, id)) {
            idle()
            val list = findList(shadowOf(app).latestPopupWindow.contentView)!!
            // first throws when the menu has no item with this id, which fails the test at the
            // menu rather than at a later assertion.
            val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? MenuItem)?.itemId == item }
            list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        }
        idle()
    }

    private inline fun <reified T : DialogFragment> dialog(a: FragmentActivity): T =
        waitFor(T::class.java.simpleName, { a.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull() })

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Drags the call handle sideways and lets go, as a finger does (right accepts, left declines). */
    private fun swipe(a: Activity, dx: Float) {
        val h = a.findViewById<View>(R.id.draggable_view)
        // All three events share one event time. DOWN lands on the handle's left edge, MOVE and UP
        // land dx pixels from it, so 2000 or -2000 carries the handle well past either end.
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx))
            h.dispatchTouchEvent(MotionEvent.obtain(t, t, action, h.x + x, h.y, 0))
        idle()
    }

    /**
     * Advances the main looper's clock by n seconds and runs whatever falls due, which is what
     * drives the ringing delay and the call timer here.
     */
    private fun seconds(n: Long) = ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS)

    /** The call time one second on, written as the screen writes it ("mm:ss", or "hh:mm:ss" from the first hour). */
    private fun oneSecondOn(shown: String): String {
        // Folds the colon parts into seconds. "59:59" gives 59*60+59+1 = 3600, which reaches the
        // hour and prints as "01:00:00"; "00:59" gives 60 and prints as "01:00".
        val t = shown.split(":").fold(0L) { acc, p -> acc * 60 + p.toLong() } + 1
        return if (t >= 3600) String.format("%02d:%02d:%02d", t / 3600, t % 3600 / 60, t % 60) else String.format("%02d:%02d", t / 60, t % 60)
    }

    private fun rowsOf(rv: RecyclerView): List<View> {
        // Measured and laid out at exactly 1080 by 6000 px so the RecyclerView binds its rows
        // without a window. Only rows that fit in that height become children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun libraryVideo(path: String): VideoCallLibraryEntity {
        // The id is read back from the stored list rather than from the entity passed in, so the
        // returned id is the one the database assigned.
        DBHelper.VideoCallLibraryRepository.addVideoCallLibraryItem(app, VideoCallLibraryEntity().apply { setPath(path) })
        return DBHelper.VideoCallLibraryRepository.getVideoCallLibrary(app).now { l -> l.any { it.path == path } }.first { it.path == path }
    }

    @Test
    fun outgoingVoiceAndVideoCallsFromTheChatHeader() {
        // The storage, camera and contacts grants let the chat and call screens run without
        // permission prompts.
        grantAll()
        val video = libraryVideo("/sdcard/anna.mp4")
        val anna = addContact("Anna") { videoCallVideoId = video.id }
        val chat = open(anna)

        // voice: rings for 4 s, then the timer runs; an hour of talk keeps its hours and minutes
        chat.findViewById<View>(R.id.ibCall).performClick()
        val voice = start(CallActivity::class.java, shadowOf(chat).nextStartedActivity)
        waitFor("caller", { text(voice, R.id.tvCallerName) }, { it == "Anna" })
        // Three seconds in, the outgoing call is still ringing and shows its label. The fourth
        // second starts the timer at "00:00".
        seconds(3)
        assertEquals(voice.getString(R.string.outgoing_call), text(voice, R.id.tvCallTime))
        seconds(1)
        assertEquals("00:00", text(voice, R.id.tvCallTime))
        // 3725 s is 1 h 2 min 5 s. The regex allows any minute from 00 to 09 and any second, since
        // the tick count may differ slightly from the looper time.
        seconds(3725)
        val talked = text(voice, R.id.tvCallTime)
        assertTrue(talked, talked.matches(Regex("01:0\\d:\\d\\d")))
        voice.findViewById<View>(R.id.rlVolumeContainer).performClick()
        voice.findViewById<View>(R.id.rlMicContainer).performClick()
        // Tapping the containers, not the boxes, toggles the speaker and mic boxes during a
        // connected call.
        assertTrue(voice.findViewById<CheckBox>(R.id.cbVolume).isChecked)
        assertTrue(voice.findViewById<CheckBox>(R.id.cbCallMic).isChecked)
        voice.findViewById<View>(R.id.ibEndCall).performClick()
        assertTrue(voice.isFinishing)
        // Ending the call writes one call log. The test expects the contact's name, status 1 and
        // the audio type.
        val log = calls { it.size == 1 }[0]
        assertEquals(listOf("Anna", 1, CallType.AUDIO), listOf(log.userName, log.status, log.callType))
        val row = callRows(anna, 1)[0]
        // The stored duration is one tick past the last time read on screen, for example
        // "01:02:05" read gives "01:02:06" stored.
        assertEquals(listOf(MessageType.CALL, Direction.OUTGOING_CALL, oneSecondOn(talked)), listOf(row.type, row.direction, row.duration))

        // video: the contact's library video plays as the other side; video off/on, camera switch
        chat.findViewById<View>(R.id.rlVideoCam).performClick()
        val call = shadowOf(chat).nextStartedActivity
        assertEquals("/sdcard/anna.mp4", call.getStringExtra("VIDEO_URI"))
        val vc = start(CallActivity::class.java, call)
        seconds(4)
        // Four seconds in, with the camera granted and the microphone never asked for, the
        // activity records no permission request.
        assertNull("the call's camera asks for no microphone", shadowOf(vc).lastRequestedPermission)
        val other = vc.findViewById<VideoView>(R.id.vvReceiverVideo)
        assertEquals(View.VISIBLE, other.visibility)
        assertEquals("/sdcard/anna.mp4", shadowOf(other).videoPath)
        assertEquals(View.GONE, vc.findViewById<View>(R.id.rlProfilePicContainer).visibility)
        assertEquals(View.VISIBLE, vc.findViewById<View>(R.id.ivSwitchCamera).visibility)
        vc.findViewById<View>(R.id.ivSwitchCamera).performClick()
        // The first tap turns the own video off: the other side's video hides, the profile picture
        // shows and camera switching is hidden. The second tap restores the video.
        vc.findViewById<View>(R.id.ivVideoCam).performClick(); idle()
        assertEquals(View.GONE, other.visibility)
        assertEquals(View.VISIBLE, vc.findViewById<View>(R.id.rlProfilePicContainer).visibility)
        assertEquals(View.GONE, vc.findViewById<View>(R.id.ivSwitchCamera).visibility)
        vc.findViewById<View>(R.id.ivVideoCam).performClick(); idle()
        assertEquals(View.VISIBLE, other.visibility)
        seconds(10)
        // Back ends the video call like the end button does. A second call log of video type is
        // then at index 0 of the list, as the newest.
        vc.onBackPressed()
        assertTrue(vc.isFinishing)
        assertEquals(CallType.VIDEO, calls { it.size == 2 }[0].callType)
        // The chat now holds two call rows; the outgoing video one is picked by type and
        // direction.
        assertEquals(MessageType.VIDEO_CALL, callRows(anna, 2).first { it.direction == Direction.OUTGOING_CALL && it.type == MessageType.VIDEO_CALL }.type)
    }

    @Test
    fun incomingCallRingsUntilSwipedToAcceptOrDecline() {
        grantAll()
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode = AudioManager.RINGER_MODE_VIBRATE
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        val anna = addContact("Anna")
        val chat = open(anna)

        // Rings the call in through the info menu's Receive call item with Call now chosen. It
        // returns the call screen built from the intent the dialog starts, which must carry the
        // incoming flag.
        fun ring(): CallActivity {
            infoMenu(chat, R.id.optReceiveCall)
            val d = dialog<ReceiveCallDialog>(chat)
            d.requireView().findViewById<RadioButton>(R.id.rbCallNow).isChecked = true
            d.requireView().findViewById<View>(R.id.tvOk).performClick()
            idle()
            val intent = shadowOf(chat).nextStartedActivity
            assertTrue(intent.getBooleanExtra("IS_INCOMMING_CALL", false))
            return start(CallActivity::class.java, intent)
        }

        // rings (the service vibrates in vibrate mode) and the call controls wait for the swipe
        val accepted = ring()
        assertEquals(accepted.getString(R.string.text_ringing), text(accepted, R.id.tvCallTime))
        assertEquals(View.VISIBLE, accepted.findViewById<View>(R.id.llReceiveCallContainer).visibility)
        assertTrue(vibrator.isVibrating)
        accepted.findViewById<View>(R.id.rlVolumeContainer).performClick()
        assertFalse(accepted.findViewById<CheckBox>(R.id.cbVolume).isChecked)
        // A right swipe accepts: vibration stops, the swipe controls hide and the timer starts at
        // "00:00".
        swipe(accepted, 2000f)
        assertFalse(vibrator.isVibrating)
        assertEquals(View.GONE, accepted.findViewById<View>(R.id.llReceiveCallContainer).visibility)
        assertEquals("00:00", text(accepted, R.id.tvCallTime))
        // 75 s after accepting, the timer reads about "01:15"; the regex allows 01:10 to 01:19.
        seconds(75)
        val talked = text(accepted, R.id.tvCallTime)
        assertTrue(talked, talked.matches(Regex("01:1\\d")))
        accepted.findViewById<View>(R.id.ibEndCall).performClick()
        // Ending an answered incoming call stores status 3, where the outgoing call stored 1.
        assertEquals(3, calls { it.size == 1 }[0].status)
        val answered = callRows(anna, 1)[0]
        assertEquals(listOf(Direction.INCOMING_CALL, oneSecondOn(talked)), listOf(answered.direction, answered.duration))

        // a left swipe declines: a missed call
        val declined = ring()
        assertTrue(vibrator.isVibrating)
        swipe(declined, -2000f)
        assertTrue(declined.isFinishing)
        // The declined ring is the newest log, at index 0, with status 2, and its chat row is a
        // missed call.
        assertEquals(2, calls { it.size == 2 }[0].status)
        val missed = callRows(anna, 2).first { it.direction == Direction.MISSED_CALL }
        assertNull(missed.duration)
    }

    @Test
    fun scheduledIncomingCallRingsAtTheChosenTimeAndCanBeDeleted() {
        grantAll()
        // The shadow AlarmManager lets the test read the trigger times the app sets and fire an
        // alarm by hand.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val anna = addContact("Anna")
        val chat = open(anna)
        // Taken before either dialog, so every scheduled time is measured from it.
        val start = System.currentTimeMillis()

        // an audio call after 3 minutes, chosen in the dialog's minute picker
        infoMenu(chat, R.id.optReceiveCall)
        val after = dialog<ReceiveCallDialog>(chat)
        after.requireView().findViewById<RadioButton>(R.id.rbCallAfter).isChecked = true
        // Tapping the text opens an AlertDialog with a NumberPicker. The picker is set to 3 and
        // confirmed, and the field then reads "3 minutes".
        after.requireView().findViewById<View>(R.id.tvCallAfter).performClick(); idle()
        val picker = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        find(picker.window!!.decorView, NumberPicker::class.java)!!.value = 3
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("3 minutes", after.requireView().findViewById<TextView>(R.id.tvCallAfter).text.toString())
        after.requireView().findViewById<View>(R.id.tvOk).performClick(); idle()
        val kept = schedules { it.size == 1 }[0]
        // The schedule must land 180000 to 210000 ms after start, allowing 30 s for the time spent
        // in the dialogs.
        assertTrue("${kept.scheduledTime - start}", kept.scheduledTime - start in 3 * 60_000L..3 * 60_000L + 30_000L)
        // The next alarm's trigger time equals the stored schedule time, so the alarm and the row
        // agree.
        assertEquals(kept.scheduledTime, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        Thread.sleep(5)

        // a video call at a time of day, chosen in the time picker
        infoMenu(chat, R.id.optReceiveVideoCall)
        // Waits for a ReceiveCallDialog that is not the first one, since the first may still be in
        // the fragment list.
        val at = waitFor("video dialog", { chat.supportFragmentManager.fragments.filterIsInstance<ReceiveCallDialog>().lastOrNull() }, { it !== after })
        at.requireView().findViewById<RadioButton>(R.id.rbCallAt).isChecked = true
        at.requireView().findViewById<View>(R.id.tvCallAt).performClick(); idle()
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        // an hour ahead, still today (the dialog picks a time of today)
        val atTime = java.util.Calendar.getInstance().apply { timeInMillis = start + 60 * 60_000L }
        // The picker takes the hour and minute of start plus one hour, for example 12:20 gives
        // 13:20 the same day.
        time.updateTime(atTime.get(java.util.Calendar.HOUR_OF_DAY), atTime.get(java.util.Calendar.MINUTE))
        time.getButton(Dialog.BUTTON_POSITIVE).performClick(); idle()
        at.requireView().findViewById<View>(R.id.tvOk).performClick(); idle()
        val both = schedules { it.size == 2 }
        // Only the minute is compared. The stored hour follows from the dialog's own handling of
        // today's date.
        assertEquals(atTime.get(java.util.Calendar.MINUTE), java.util.Calendar.getInstance().apply { timeInMillis = both[1].scheduledTime }.get(java.util.Calendar.MINUTE))
        // Both alarms are set, in the order the schedules were made, with the same trigger times
        // as the rows.
        assertEquals(listOf(kept.scheduledTime, both[1].scheduledTime), alarms.scheduledAlarms.map { it.triggerAtTime })

        // the chat's call schedule lists both; deleting the video one also drops its alarm
        infoMenu(chat, R.id.optCallSchedule)
        // The schedule list is started for a result, so its intent comes from the for-result
        // queue.
        val list = start(ReceiveCallScheduleListActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent)
        val rows = waitFor("2 schedules", { rowsOf(list.findViewById(R.id.rvCalls)) }, { it.size == 2 })
        assertEquals(listOf("Anna", "Anna"), rows.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        // The second row is the video schedule and shows the calls type label.
        assertEquals(list.getString(R.string.calls_type), rows[1].findViewById<TextView>(R.id.tvCall).text.toString())
        // A long press opens a confirmation AlertDialog, and its positive button deletes that
        // schedule.
        rows[1].performLongClick(); idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertEquals(listOf(kept.callId), schedules { it.size == 1 }.map { it.callId })
        // Deleting the schedule cancels its alarm as well, leaving only the audio call's alarm.
        assertEquals(1, alarms.scheduledAlarms.size)

        // when the alarm goes off, the call screen opens with its schedule code
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!); idle()
        val due = shadowOf(app).nextStartedActivity
        // The call screen gets the schedule's status value as SCHEDULE_CODE, with -1 as the
        // default if it is missing.
        assertEquals(kept.status, due.getIntExtra("SCHEDULE_CODE", -1))
        assertTrue(due.getBooleanExtra("IS_INCOMMING_CALL", false))
        val ringing = start(CallActivity::class.java, due)
        assertEquals("Anna", text(ringing, R.id.tvCallerName))
        ringing.onBackPressed()
        // Once the ringing screen is left with Back, the schedule is consumed, and the call is
        // logged with status 2 as a declined ring is.
        schedules { it.isEmpty() }
        assertEquals(2, calls { it.size == 1 }[0].status)
    }

    /** The device's contacts, rows put into the contacts provider as a phone holds them. */
    private fun phoneBook(vararg people: Pair<String, String>) {
        // Registers the contacts provider class from MainScreenJobsTest under the contacts
        // authority, so Phone.CONTENT_URI queries reach it.
        Robolectric.setupContentProvider(MainScreenJobsTest.PhoneBook::class.java, "com.android.contacts")
        people.forEachIndexed { i, (name, number) ->
            app.contentResolver.insert(Phone.CONTENT_URI, ContentValues().apply {
                // Each person gets contact_id 100 plus their index, so the second is 101 with
                // lookup key "k1". data1 and data2 are the Phone number and type columns.
                put("contact_id", 100 + i); put("display_name", name); put("data1", number)
                put("data2", Phone.TYPE_MOBILE); put("lookup", "k$i")
            })
        }
    }

    @Test
    fun callsTabListsRecentCallsAndDeviceContactsAndCallsFromARow() {
        grantAll()
        phoneBook("Dana Scully" to "+15550001111", "Fox Mulder" to "+15550002222")
        val anna = addContact("Anna")
        // A stored video call log with status 2 makes the contact the one recent call in the tab.
        DBHelper.CallDao.addCall(app, CallEntity(contactId = anna.entityId, status = 2, callType = CallType.VIDEO, timestamp = java.util.Date()))
        calls { it.size == 1 }
        // The main screen is built without extras; the Calls tab is reached by tapping its header.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rlCalls).performClick(); idle()
        val rv = main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpMainViewPager).let {
            main.supportFragmentManager.fragments.first { f -> f is com.tellavio.fakechat.wowber.fragments.ContactsFragment }.requireView()
        }.findViewById<RecyclerView>(R.id.rvContacts)
        fun names() = rowsOf(rv).map { it.findViewById<TextView>(R.id.tvName).text.toString() }
        // The recent call's contact comes first, then the two device contacts in insert order.
        waitFor("recent call, then device contacts", { names() }, { it == listOf("Anna", "Dana Scully", "Fox Mulder") })
        val recent = rowsOf(rv)[0]
        assertEquals(main.getString(R.string.video_call), recent.findViewById<TextView>(R.id.tvCallType).text.toString())

        // the call buttons of the recent call start a voice and a video call with Anna
        recent.findViewById<View>(R.id.rlAudioCall).performClick()
        var call = shadowOf(main).nextStartedActivity
        assertEquals(CallActivity::class.java.name, call.component!!.className)
        assertEquals(listOf(anna.entityId, false), listOf(call.getLongExtra("CONTACT_ID", -1), call.getBooleanExtra("IS_VIDEO_CALL", false)))
        recent.findViewById<View>(R.id.rlVideoCall).performClick()
        call = shadowOf(main).nextStartedActivity
        assertEquals(listOf(anna.entityId, true), listOf(call.getLongExtra("CONTACT_ID", -1), call.getBooleanExtra("IS_VIDEO_CALL", false)))

        // "add" saves Dana; "your contacts" then lists her alone, with call buttons
        rowsOf(rv)[1].findViewById<View>(R.id.tvInvite).performClick()
        val dana = waitFor("Dana saved", { DBHelper.getContacts(app).now { true }.firstOrNull { it.name == "Dana Scully" } })
        assertEquals("+15550001111", dana.phone)
        // Row 1 then holds the All and Wowber filter chips, since the saved contact leaves the
        // device list.
        assertEquals(listOf("All", "Wowber"), listOf(R.id.tvAll, R.id.tvViber).map { rowsOf(rv)[1].findViewById<TextView>(it).text.toString() })
        rowsOf(rv)[1].findViewById<View>(R.id.tvViber).performClick()
        waitFor("your contacts", { names() }, { it == listOf("Anna", "Dana Scully") })
        val danaRow = rowsOf(rv)[1]
        assertEquals(View.VISIBLE, danaRow.findViewById<View>(R.id.llVideoCallButtonContainer).visibility)
        danaRow.findViewById<View>(R.id.rlVideoCall).performClick()
        assertEquals(dana.entityId, shadowOf(main).nextStartedActivity.getLongExtra("CONTACT_ID", -1))
        // Switching back to All brings the unsaved device contact back, after the stored ones.
        rowsOf(rv)[1].findViewById<View>(R.id.tvAll).performClick()
        waitFor("all contacts", { names() }, { it == listOf("Anna", "Dana Scully", "Fox Mulder") })
    }

    /** The gallery's video store: one video whose file path the library reads from _data. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(path)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        /**
         * Shared by every instance the provider creates, so it must be set before the provider is
         * registered and queried.
         */
        companion object { var path = "" }
    }

    @Test
    fun videoLibraryAddsSelectsPlaysAndDeletesAVideo() {
        grantAll()
        // Mounted storage lets the library write the thumbnail under the app's media folders.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // A 10-byte file is enough, since the metadata and frame below are read from the shadow
        // and not from the file's contents.
        val clip = File(app.filesDir, "beach.mp4").apply { writeBytes(ByteArray(10)) }.absolutePath
        Gallery.path = clip
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        // The shadow retriever answers by path: 64 by 64 px, 2000 ms long. The frame at 1,000,000
        // µs (1 s) gives the thumbnail bitmap.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaMetadataRetriever.addFrame(clip, 1_000_000L, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))
        val anna = addContact("Anna")
        val chat = open(anna)

        // the first video call offers the library; its OK opens it for this contact
        chat.findViewById<View>(R.id.rlVideoCam).performClick(); idle()
        // The first video call from a chat with no library video shows a prompt, and its positive
        // button opens the library for this contact.
        dialog<MessageDialog>(chat).requireView().findViewById<View>(R.id.tvPositive).performClick(); idle()
        val opened = shadowOf(chat).nextStartedActivityForResult
        assertEquals(anna.entityId, opened.intent.getParcelableExtra<ContactEntity>("CONTACT")!!.entityId)
        val lib = start(VideoCallLibraryActivity::class.java, opened.intent)
        // The library shows its own prompt on opening, and the test accepts it before checking the
        // empty state.
        dialog<MessageDialog>(lib).requireView().findViewById<View>(R.id.tvPositive).performClick(); idle()
        assertEquals(View.VISIBLE, lib.findViewById<View>(R.id.ivNoVideos).visibility)

        // add from the gallery: stored with a thumbnail and selected for Anna
        lib.findViewById<View>(R.id.ibVideoLibrary).performClick()
        val pick = shadowOf(lib).nextStartedActivityForResult
        // The picked URI is under the media authority, so the Gallery provider answers it with the
        // clip's path; the trailing id is never read.
        shadowOf(lib).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/video/media/7")))
        val video = DBHelper.VideoCallLibraryRepository.getVideoCallLibrary(app).now { it.size == 1 }[0]
        assertEquals(clip, video.path)
        // The thumbnail file is looked up by the stored file name with no subfolder.
        assertTrue(File(MediaCache.resolveFilePath(app, video.fileName, null, MediaCache.ImageCache.MediaType.VIDEO_THUMB, false)!!).exists())
        waitFor("selected", { contact(anna.entityId) }, { it.videoCallVideoId == video.id })
        val rv = lib.findViewById<RecyclerView>(R.id.rvVideos)
        val row = waitFor("row", { rowsOf(rv) }, { it.size == 1 })[0]
        assertEquals(View.GONE, lib.findViewById<View>(R.id.ivNoVideos).visibility)

        // play it full screen
        row.findViewById<View>(R.id.ibPlay).performClick()
        val play = shadowOf(lib).nextStartedActivity
        assertEquals(FullScreenVideoActivity::class.java.name, play.component!!.className)
        assertEquals(clip, play.getStringExtra("VIDEO_URI"))

        // back in the chat the chosen video plays on the next video call
        val chosen = shadowOf(lib).resultIntent
        shadowOf(chat).receiveResult(opened.intent, Activity.RESULT_OK, chosen)
        chat.findViewById<View>(R.id.rlVideoCam).performClick()
        assertEquals(clip, shadowOf(chat).nextStartedActivity.getStringExtra("VIDEO_URI"))

        // delete it (confirmed): gone, and the contact's choice is cleared
        row.findViewById<View>(R.id.ibDelete).performClick(); idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        DBHelper.VideoCallLibraryRepository.getVideoCallLibrary(app).now { it.isEmpty() }
        // After the delete, the contact's choice reads -1, and the library's result has no
        // VIDEO_ENTITY extra.
        waitFor("choice cleared", { contact(anna.entityId) }, { it.videoCallVideoId == -1L })
        assertFalse(shadowOf(lib).resultIntent.hasExtra("VIDEO_ENTITY"))
        // With no video in the result, the chat shows the library prompt again on the next video
        // call.
        shadowOf(chat).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(lib).resultIntent)
        assertFalse(chat.supportFragmentManager.fragments.any { it is MessageDialog })
        chat.findViewById<View>(R.id.rlVideoCam).performClick(); idle()
        assertTrue(chat.supportFragmentManager.fragments.any { it is MessageDialog })
    }
}
