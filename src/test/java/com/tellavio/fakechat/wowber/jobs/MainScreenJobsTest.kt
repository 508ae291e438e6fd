package com.tellavio.fakechat.wowber.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tellavio.fakechat.wowber.AddContactActivity
import com.tellavio.fakechat.wowber.AddGroupActivity
import com.tellavio.fakechat.wowber.ContactsChooserActivity
import com.tellavio.fakechat.wowber.ConversationActivity
import com.tellavio.fakechat.wowber.MainActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.MemberNameDialog
import com.tellavio.fakechat.wowber.fragments.ContactsFragment
import com.tellavio.fakechat.wowber.fragments.ContactsFragment2
import com.tellavio.fakechat.wowber.fragments.ProfileSettingsFragment
import com.tellavio.fakechat.wowber.room.db.AppRepository
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity
import com.tellavio.fakechat.wowber.views.fam.FloatingActionsMenu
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/**
 * Main screen, contacts and groups (issue 6), driven from MainActivity and the screens it opens,
 * with the extras their callers send, reading back the database rows and the views.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() {
        AppRepository.getInstance(app).getAppDatabase().close()
        AppRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The device's contacts provider: phone rows a test puts in, queried as the platform does. */
    class PhoneBook : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE phones(_id INTEGER PRIMARY KEY, contact_id INTEGER, lookup TEXT, display_name TEXT," +
                    " data1 TEXT, data2 INTEGER, photo_uri TEXT, photo_thumb_uri TEXT)")
        }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val id = uri.lastPathSegment?.toLongOrNull()
            val where = listOfNotNull(selection?.let { "($it)" }, id?.let { "_id = $it" }).joinToString(" AND ").ifEmpty { null }
            return db.query("phones", projection, where, args, null, null, sort)
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(Phone.CONTENT_URI, db.insert("phones", null, values).toString())
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun phoneBook(vararg people: Pair<String, String>): List<Uri> {
        Robolectric.setupContentProvider(PhoneBook::class.java, "com.android.contacts")
        return people.mapIndexed { i, (name, number) ->
            app.contentResolver.insert(Phone.CONTENT_URI, ContentValues().apply {
                put("contact_id", 100 + i); put("display_name", name); put("data1", number)
                put("data2", Phone.TYPE_MOBILE); put("lookup", "k$i")
            })!!
        }
    }

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the check holds (database writes run on Dispatchers.IO). */
    private fun <T> waitFor(what: String, get: () -> T?, done: (T) -> Boolean = { true }): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            val v = get()
            if (v != null && done(v)) return v
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what, last: $v")
            Thread.sleep(20)
        }
    }

    private fun <T> LiveData<T>.now(done: (T) -> Boolean): T {
        val observer = Observer<T> { }
        observeForever(observer)
        try { return waitFor("rows", { value }, done) } finally { removeObserver(observer) }
    }

    private fun contacts() = DBHelper.getContacts(app).now { true }

    private fun addContact(c: ContactEntity): ContactEntity {
        DBHelper.addContact(app, c)
        return DBHelper.getContacts(app).now { l -> l.any { it.name == c.name } }.first { it.name == c.name }
    }

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun rows(main: Activity) = main.findViewById<RecyclerView>(R.id.rvContact)

    private fun rowTexts(rv: RecyclerView, id: Int) =
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun topDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    private fun chooseOverflowItem(main: MainActivity, title: Int) {
        main.findViewById<View>(R.id.ibMore).performClick()
        idle()
        val list = shadowOf(app).latestPopupWindow.contentView.let {
            it as? ListView ?: (it as android.view.ViewGroup).let { g -> findList(g)!! }
        }
        val pos = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == main.getString(title) }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        idle()
    }

    private fun findList(g: android.view.ViewGroup): ListView? {
        for (i in 0 until g.childCount) {
            val c = g.getChildAt(i)
            if (c is ListView) return c
            if (c is android.view.ViewGroup) findList(c)?.let { return it }
        }
        return null
    }

    @Test
    fun mainScreenPagesTitleMenuAndBack() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val pager = main.findViewById<ViewPager>(R.id.vpMainViewPager)
        val pages = main.supportFragmentManager.fragments
        assertEquals(3, pager.adapter!!.count)
        assertTrue(pages.any { it is ContactsFragment2 })

        main.findViewById<View>(R.id.rlCalls).performClick(); idle()
        assertEquals(1, pager.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is ContactsFragment })
        main.findViewById<View>(R.id.rlMore).performClick(); idle()
        assertEquals(2, pager.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is ProfileSettingsFragment })

        // back walks to the first page, then shows the exit hint, then leaves
        main.onBackPressed(); idle()
        assertEquals(0, pager.currentItem)
        main.onBackPressed(); idle()
        assertEquals(main.getString(R.string.msg_back_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        // the title renames the app through AppNameDialog; the name stays after a restart
        main.findViewById<View>(R.id.tvTitle).performClick(); idle()
        val dialog = topDialog(main) as AppNameDialog
        dialog.requireView().findViewById<EditText>(R.id.etAppName).setText("Chatty")
        dialog.requireView().findViewById<View>(R.id.tvOk).performClick(); idle()
        assertEquals("Chatty", main.findViewById<TextView>(R.id.tvTitle).text.toString())
        controller.pause().stop().destroy()
        assertEquals("Chatty", startMain().findViewById<TextView>(R.id.tvTitle).text.toString())

        // overflow menu: settings page, share, info dialog, premium toggle restarts
        val m2 = startMain()
        chooseOverflowItem(m2, R.string.settings)
        assertEquals(2, m2.findViewById<ViewPager>(R.id.vpMainViewPager).currentItem)
        chooseOverflowItem(m2, R.string.menu_share)
        assertNotNull(shadowOf(m2).nextStartedActivity)
        chooseOverflowItem(m2, R.string.menu_premium_theme)
        assertTrue(m2.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(m2).nextStartedActivity.component!!.className)

        m2.onBackPressed()
    }
}
