/*
 * Robolectric tests that drive MainActivity and the screens it launches by clicks, key presses and
 * results fed back, then read the outcome from database rows and on-screen views. Database writes
 * finish later than the click that causes them, so reads go through waitFor or LiveData.now, which
 * keep running the main looper until the expected rows appear. The database and media root live
 * for the whole process, so each test leaves them behind and the @After step clears them. Device
 * contacts come from PhoneBook, an in-memory provider. Tests register it and grant permissions
 * before the activity that reads them starts.
 */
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
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tellavio.fakechat.wowber.AddContactActivity
import com.tellavio.fakechat.wowber.AddGroupActivity
import com.tellavio.fakechat.wowber.ContactsChooserActivity
import com.tellavio.fakechat.wowber.EditStatusActivity
import com.tellavio.fakechat.wowber.ConversationActivity
import com.tellavio.fakechat.wowber.MainActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.MemberNameDialog
import com.tellavio.fakechat.wowber.fragments.ContactsFragment
import com.tellavio.fakechat.wowber.fragments.ContactsFragment2
import com.tellavio.fakechat.wowber.fragments.ProfileSettingsFragment
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity
import com.tellavio.fakechat.wowber.views.fam.FloatingActionsMenu
import org.junit.After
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
import org.robolectric.shadows.ShadowToast

/**
 * Main screen, contacts and groups, driven from MainActivity and the screens it opens,
 * with the extras their callers send, reading back the database rows and the views.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    /**
     * The Robolectric application: the context for DBHelper calls, the content resolver that
     * reaches PhoneBook, and the shadow that permissions are granted on.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A device has its storage mounted. */
    @org.junit.Before
    fun storageMounted() = org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)

    /**
     * Clears the repository and media-cache singletons after every test, so the next test opens a
     * new, empty database; otherwise counts such as contacts().size == 1 would include rows from
     * earlier tests.
     */
    @After
    fun closeDatabase() {
        forgetInstall()
    }

    /** The device's contacts provider: phone rows a test puts in, queried as the platform does. */
    class PhoneBook : ContentProvider() {
        /**
         * An in-memory SQLite database (create(null)) with one table, named after the
         * ContactsContract column strings: data1 is the number and data2 the phone type. Its rows
         * last only as long as this provider instance.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE phones(_id INTEGER PRIMARY KEY, contact_id INTEGER, lookup TEXT, display_name TEXT," +
                    " data1 TEXT, data2 INTEGER, photo_uri TEXT, photo_thumb_uri TEXT)")
        }
        override fun onCreate() = true
        /**
         * A row URI such as .../phones/3 gives lastPathSegment "3", which adds "_id = 3". The
         * collection URI ends in "phones", so toLongOrNull is null and no id clause is added. The
         * caller's selection is wrapped in parentheses so that an OR inside it cannot escape the
         * AND. For example, "a=? OR b=?" with id 3 becomes "(a=? OR b=?) AND _id = 3". With
         * neither part, ifEmpty makes the clause null and every row is returned.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val id = uri.lastPathSegment?.toLongOrNull()
            val where = listOfNotNull(selection?.let { "($it)" }, id?.let { "_id = $it" }).joinToString(" AND ").ifEmpty { null }
            return db.query("phones", projection, where, args, null, null, sort)
        }
        /**
         * Returns Phone.CONTENT_URI with the new rowid appended, which is the shape the id branch
         * of query parses. If the insert fails, db.insert gives -1, so the URI ends in "-1" and
         * matches no row.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(Phone.CONTENT_URI, db.insert("phones", null, values).toString())
        override fun getType(uri: Uri): String? = null
        /**
         * Delete and update change nothing and report zero rows; the tests only insert and query.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun phoneBook(vararg people: Pair<String, String>): List<Uri> {
        // "com.android.contacts" is the ContactsContract authority, so the app's queries on
        // Phone.CONTENT_URI reach this provider instead of the platform's.
        Robolectric.setupContentProvider(PhoneBook::class.java, "com.android.contacts")
        // Each person gets contact_id 100 + index and lookup "k" + index, so the second pair gets
        // 101 and "k1". All are typed as mobile. The returned URIs are in the same order as the
        // arguments, and the !! fails the test if an insert returns null.
        return people.mapIndexed { i, (name, number) ->
            app.contentResolver.insert(Phone.CONTENT_URI, ContentValues().apply {
                put("contact_id", 100 + i); put("display_name", name); put("data1", number)
                put("data2", Phone.TYPE_MOBILE); put("lookup", "k$i")
            })!!
        }
    }

    /**
     * Grants runtime permissions on the shadow application. Tests call this before the click or
     * start whose code checks the permission.
     */
    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /** Every contact and group, as the Messages list reads them. */
    private fun contacts() = DBHelper.getContactConversations(app).now { true }.mapNotNull { it.contact }

    /**
     * Stores the entity, then polls the Messages list until a contact with that name appears. It
     * returns that stored copy, which carries the entityId the database assigned. The name must be
     * non-null, and with duplicate names the first match wins.
     */
    private fun addContact(c: ContactEntity): ContactEntity {
        DBHelper.addContact(app, c)
        return waitFor(c.name!!, { contacts().firstOrNull { it.name == c.name } })
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and
     * fragment pages exist when this returns.
     */
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The Messages list; the contacts and groups appear there as rows.
     */
    private fun rows(main: Activity) = main.findViewById<RecyclerView>(R.id.rvContact)

    /** The chat rows (the stories row, when there is one, is left out). */
    private fun chatRows(rv: RecyclerView) =
        (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.rvStories) == null }

    /**
     * Reads one TextView from each chat row that is currently attached as a child, in child order;
     * rows scrolled off screen are not read.
     */
    private fun rowTexts(rv: RecyclerView, id: Int) = chatRows(rv).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * The most recently added DialogFragment, or null when none is attached; casts at call sites
     * fail if another kind is on top.
     */
    private fun topDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    /**
     * Opens the overflow popup from the more button, then taps the item whose text is that string.
     */
    private fun chooseOverflowItem(main: MainActivity, title: Int) {
        main.findViewById<View>(R.id.ibMore).performClick()
        choosePopupItem(main, title)
    }

    /** Taps the item of the popup menu on screen that has this title. */
    private fun choosePopupItem(main: Activity, title: Int) {
        // Runs the looper first so the popup posted by the click is actually shown before it is
        // looked up.
        idle()
        // The popup's content is either the ListView itself or a container holding one somewhere
        // below it; findList searches for the latter.
        val list = shadowOf(app).latestPopupWindow.contentView.let {
            it as? ListView ?: (it as android.view.ViewGroup).let { g -> findList(g)!! }
        }
        // Matches items by their toString against the resolved string. If no item matches, first
        // throws NoSuchElementException, which fails the test.
        val pos = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == main.getString(title) }
        // Passes the position's own view and id, as a real tap would, so the menu's item-click
        // listener runs.
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        idle()
    }

    /**
     * Depth-first search in child order; returns the first ListView met, or null if the subtree
     * has none.
     */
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
        // The pager has three pages, and the first one shown is ContactsFragment2.
        assertEquals(3, pager.adapter!!.count)
        assertTrue(pages.any { it is ContactsFragment2 })

        // Each bottom tab selects its page: rlCalls page 1 (ContactsFragment), rlMore page 2
        // (ProfileSettingsFragment).
        main.findViewById<View>(R.id.rlCalls).performClick(); idle()
        assertEquals(1, pager.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is ContactsFragment })
        main.findViewById<View>(R.id.rlMore).performClick(); idle()
        assertEquals(2, pager.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is ProfileSettingsFragment })

        // back walks to the first page, then shows the exit hint, then leaves
        main.onBackPressed(); idle()
        // From page 2, a single back press lands on page 0, not page 1.
        assertEquals(0, pager.currentItem)
        // On page 0, back shows the exit hint and keeps the activity open; this test does not
        // press again.
        main.onBackPressed(); idle()
        assertEquals(main.getString(R.string.msg_back_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        // the title renames the app through AppNameDialog; the name stays after a restart
        main.findViewById<View>(R.id.tvTitle).performClick(); idle()
        // Tapping the title shows AppNameDialog; the cast fails if another dialog is on top.
        val dialog = topDialog(main) as AppNameDialog
        dialog.requireView().findViewById<EditText>(R.id.etAppName).setText("Chatty")
        dialog.requireView().findViewById<View>(R.id.tvOk).performClick(); idle()
        assertEquals("Chatty", main.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The first activity is fully destroyed, so the new one can only show "Chatty" if the name
        // was stored outside the activity.
        controller.pause().stop().destroy()
        assertEquals("Chatty", startMain().findViewById<TextView>(R.id.tvTitle).text.toString())

        // overflow menu: settings page, share, info dialog, premium toggle restarts
        val m2 = startMain()
        // Settings switches the pager to the third page instead of opening a new screen.
        chooseOverflowItem(m2, R.string.settings)
        assertEquals(2, m2.findViewById<ViewPager>(R.id.vpMainViewPager).currentItem)
        chooseOverflowItem(m2, R.string.menu_share)
        // Share goes through a chooser; rate opens the market URI built from this app's package
        // name.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(m2).nextStartedActivity.action)
        chooseOverflowItem(m2, R.string.menu_rate)
        assertEquals("market://details?id=" + app.packageName, shadowOf(m2).nextStartedActivity.dataString)
        chooseOverflowItem(m2, R.string.menu_info)
        // Dialogs are compared by simple class name, since their classes are not referenced here.
        assertEquals("FollowDialog", topDialog(m2)!!.javaClass.simpleName)
        (topDialog(m2))!!.dismiss(); idle()
        chooseOverflowItem(m2, R.string.action_go_ad_free)
        assertEquals("ProDialog", topDialog(m2)!!.javaClass.simpleName)
        // its positive button opens the pro app's store page, once
        topDialog(m2)!!.requireView().findViewById<View>(R.id.tvPositive).performClick(); idle()
        // The positive button of the pro dialog starts a view of a URI ending in the pro package
        // name.
        assertTrue(shadowOf(m2).nextStartedActivity.dataString!!.endsWith("com.tellavio.fakechat.wowber.pro"))
        // Drains every remaining started intent; generateSequence stops at the first null. None
        // may be another market URI, so the store page is opened only once.
        assertTrue(generateSequence { shadowOf(m2).nextStartedActivity }.none { it.dataString?.startsWith("market:") == true })
        chooseOverflowItem(m2, R.string.menu_support)
        // Support shows a plain AlertDialog whose message asks to close the window.
        val support = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(m2.getString(R.string.must_close_window), shadowOf(support).message.toString())
        support.dismiss()
        // The screenshot item needs storage read permission, so it is granted first.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        chooseOverflowItem(m2, R.string.menu_screenshot)
        // Polled rather than read once, so the share screen is still caught if it starts after
        // later looper work.
        val share = waitFor("share screen", { shadowOf(m2).nextStartedActivity })
        assertEquals(com.tellavio.fakechat.wowber.ShareActivity::class.java.name, share.component!!.className)
        chooseOverflowItem(m2, R.string.menu_premium_theme)
        // The premium theme item finishes this MainActivity and starts a new one.
        assertTrue(m2.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(m2).nextStartedActivity.component!!.className)

        m2.onBackPressed()
    }

    /**
     * Expands the floating menu, checks that it opened, then taps one of its items by id.
     */
    private fun openFabItem(main: MainActivity, id: Int) {
        val fam = main.findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu)
        fam.findViewById<View>(R.id.fab_expand_menu_button).performClick(); idle()
        assertTrue(fam.isExpanded)
        main.findViewById<View>(id).performClick(); idle()
    }

    @Test
    fun fabMenuOpensNewContactNewGroupAndPicksADeviceContact() {
        // picked[0] is the row URI of the only device contact. The provider and permission are set
        // before MainActivity starts.
        val picked = phoneBook("Dana Scully" to "+15550001111")
        grant(Manifest.permission.READ_CONTACTS)
        val main = startMain()
        openFabItem(main, R.id.fabCreateAccount)
        assertEquals(AddContactActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        openFabItem(main, R.id.fabCreateGroup)
        assertEquals(AddGroupActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        openFabItem(main, R.id.fabGetContact)
        // The device-contact item asks for a pick result. The result handed back carries the row
        // URI, so the app's query hits PhoneBook's id branch.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked[0]))
        val saved = waitFor("picked contact", { contacts().firstOrNull { it.name == "Dana Scully" } })
        assertEquals("+15550001111", saved.phone)
        // The picked contact appears as a row on the main screen without a restart.
        assertEquals(listOf("Dana Scully"), waitFor("row", { rowTexts(rows(main), R.id.tvName) }) { it.isNotEmpty() })
    }

    @Test
    fun messagesListShowsChatsOpensEditsAndDeletes() {
        // The path MediaCache gives for the profile image "ann.jpg". The file is written with 100
        // zero bytes, so there is a real file whose removal on delete can be checked.
        val photo = java.io.File(com.tellavio.fakechat.wowber.utils.MediaCache.resolveFilePath(app, "ann.jpg", null,
            com.tellavio.fakechat.wowber.utils.MediaCache.ImageCache.MediaType.PROFILE, true)!!)
        photo.parentFile!!.mkdirs(); photo.writeBytes(ByteArray(100))
        val ann = addContact(ContactEntity(name = "Ann", unreadCount = 3, profilePic = "ann.jpg"))
        addContact(ContactEntity(name = "Crew", isGroup = true))
        DBHelper.addConversation(app, ConversationEntity(title = "see you at 8", contactId = ann.entityId, date = java.util.Date()))
        // Waits until Ann's conversation list holds two rows: the test expects one more than the
        // conversation added here.
        DBHelper.getConversations(ann.entityId, app).now { it.size == 2 }

        val main = startMain()
        val rv = rows(main)
        // Both rows are present, and one shows the added conversation's title as its last message.
        waitFor("both rows", { rowTexts(rv, R.id.tvLastMessage) }) { it.contains("see you at 8") && it.size == 2 }

        // the search field filters the list by name; closing it clears the filter
        main.findViewById<View>(R.id.ibSearch).performClick()
        // "cr" leaves only "Crew", so the name filter ignores case.
        main.findViewById<EditText>(R.id.etSearch).setText("cr")
        assertEquals(listOf("Crew"), waitFor("filtered", { rowTexts(rv, R.id.tvName) }) { it.size == 1 })
        // A second tap on the search button closes the field, and all rows come back.
        main.findViewById<View>(R.id.ibSearch).performClick()
        waitFor("unfiltered", { rowTexts(rv, R.id.tvName) }) { it.size == 2 }
        val annRow = chatRows(rv).first { it.findViewById<TextView>(R.id.tvName).text.toString() == "Ann" }
        // With two rows, the row that is not Ann's is Crew.
        val crewRow = chatRows(rv).first { it !== annRow }
        // Ann's unread count of 3 is shown. Crew has none, so its indicator is hidden rather than
        // showing zero.
        assertEquals("3", annRow.findViewById<TextView>(R.id.tvUnreadIndicator).text.toString())
        assertEquals(View.VISIBLE, annRow.findViewById<View>(R.id.tvUnreadIndicator).visibility)
        assertTrue(annRow.findViewById<TextView>(R.id.tvTime).text.isNotEmpty())
        assertEquals(View.GONE, crewRow.findViewById<View>(R.id.tvUnreadIndicator).visibility)

        // tap opens the chat with "CONTACT"
        annRow.performClick(); idle()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, chat.component!!.className)
        // The chat screen gets the contact as the "CONTACT" parcelable, with the same entityId as
        // the stored row.
        assertEquals(ann.entityId, chat.getParcelableExtra<ContactEntity>("CONTACT")!!.entityId)

        // long press: edit opens the contact editor, or the group editor for a group; the press is
        // taken, so the chat does not open too
        fun longPressChoose(row: View, item: Int) {
            // performLongClick returns true only when a listener consumed the press, so the row's
            // click does not also open the chat.
            assertTrue(row.performLongClick())
            choosePopupItem(main, item)
        }
        longPressChoose(annRow, R.string.edit)
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(AddContactActivity::class.java.name, edit.component!!.className)
        assertEquals("Ann", edit.getParcelableExtra<ContactEntity>("CONTACT")!!.name)
        longPressChoose(crewRow, R.string.edit)
        // Edit on a group row opens the group editor instead of the contact editor.
        assertEquals(AddGroupActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // delete asks first, then the contact, its chat and its photo are gone
        longPressChoose(annRow, R.string.delete)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deletion runs after the dialog's positive button. The contact, its conversations, its
        // photo file and its row are each awaited separately.
        waitFor("deleted", { contacts() }) { l -> l.none { it.name == "Ann" } }
        DBHelper.getConversations(ann.entityId, app).now { it.isEmpty() }
        waitFor("photo deleted", { !photo.exists() }) { it }
        assertEquals(listOf("Crew"), waitFor("one row", { rowTexts(rv, R.id.tvName) }) { it.size == 1 })
    }

    @Test
    fun emptyListSuggestsDeviceContactsThatCanBeAdded() {
        phoneBook("Fox Mulder" to "+15550002222", "Short" to "123")
        grant(Manifest.permission.READ_CONTACTS)
        val main = startMain()
        // With no contacts stored, the panel of device-contact suggestions is shown.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.svNewContactContainer).visibility)
        // a finger's tap on "my status", above the panel, opens the status editor
        val at = IntArray(2).also { waitFor("my status row", { main.findViewById<View>(R.id.layoutMyStat) }).getLocationInWindow(it) }
        // A DOWN then an UP, 20 px inside the status row's window position, are dispatched through
        // the decor view. The touch therefore travels the whole view tree, panel included, unlike
        // performClick on the row.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 20f, at[1] + 20f, 0))
        idle()
        assertEquals(EditStatusActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // A suggestion slot counts as filled once its tag is set; the polling waits for the device
        // contacts to load.
        val slot = waitFor("suggestion", { main.findViewById<View>(R.id.layoutContact1).takeIf { it.tag != null } })
        assertEquals("Fox Mulder", slot.findViewById<TextView>(R.id.tvName).text.toString())
        // Tapping a suggestion stores it with the device number and then opens its chat with
        // "CONTACT".
        slot.performClick()
        val saved = waitFor("saved", { contacts().firstOrNull { it.name == "Fox Mulder" } })
        assertEquals("+15550002222", saved.phone)
        val chat = waitFor("chat opens", { shadowOf(main).nextStartedActivity })
        assertEquals(ConversationActivity::class.java.name, chat.component!!.className)
        assertEquals("Fox Mulder", chat.getParcelableExtra<ContactEntity>("CONTACT")!!.name)
    }

    @Test
    fun addContactSavesFieldsRefusesEmptyNameAndEdits() {
        val main = startMain()
        openFabItem(main, R.id.fabCreateAccount)
        // The editor is built from the exact intent MainActivity started, so it gets the same
        // extras as in the app.
        val add = Robolectric.buildActivity(AddContactActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // first use: the first back press points at save and stays; the next one may leave
        add.onBackPressed(); idle()
        // On first use, back does not leave the editor.
        assertFalse(add.isFinishing)

        add.findViewById<EditText>(R.id.etName).setText("")
        add.findViewById<View>(R.id.tvSave).performClick(); idle()
        // An empty name is refused with a toast, and the editor stays open.
        assertEquals(add.getString(R.string.error_empty_contact_name), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)

        add.findViewById<EditText>(R.id.etName).setText("Walter")
        add.findViewById<EditText>(R.id.etPhoneNo).setText("5550003333")
        add.findViewById<RadioButton>(R.id.rbFemale).isChecked = true
        // Choosing female swaps the placeholder picture to the female avatar resource.
        assertEquals(R.drawable.avatar_female,
            shadowOf(add.findViewById<ImageView>(R.id.ivProfilePic).drawable).createdFromResId)
        add.findViewById<RadioButton>(R.id.rbTime).isChecked = true
        // The time presence option shows its time fields.
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.rlTimeContainer).visibility)
        add.findViewById<android.widget.CheckBox>(R.id.cbVerified).isChecked = true

        // photo through the profile picker
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        add.findViewById<View>(R.id.ivProfilePic).performClick(); idle()
        val pick = shadowOf(add).nextStartedActivityForResult
        assertEquals(ProfileImagePickerActivity::class.java.name, pick.intent.component!!.className)
        // The picker's result names the saved image by "IMAGE_NAME", and that name is stored as
        // profilePic.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("IMAGE_NAME", "walter.jpg"))

        add.findViewById<View>(R.id.tvSave).performClick(); idle()
        assertTrue(add.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // Save finishes with RESULT_OK and hands the new contact back as "CONTACT".
        assertEquals("Walter", shadowOf(add).resultIntent.getParcelableExtra<ContactEntity>("CONTACT")!!.name)
        val saved = waitFor("saved", { contacts().firstOrNull { it.name == "Walter" } })
        // Female gives male false. Choosing the time option without setting a time stores
        // LAST_SEEN with customText "09:00".
        assertEquals(listOf<Any?>("5550003333", false, true, ContactEntity.PresenceStatus.LAST_SEEN, "09:00", "walter.jpg"),
            listOf(saved.phone, saved.male, saved.verified, saved.presence, saved.customText, saved.profilePic))

        // edit: the fields come back and save updates the same row
        val edit = Robolectric.buildActivity(AddContactActivity::class.java,
            Intent(app, AddContactActivity::class.java).putExtra("CONTACT", saved)).setup().get()
        assertEquals("Walter", edit.findViewById<EditText>(R.id.etName).text.toString())
        assertTrue(edit.findViewById<RadioButton>(R.id.rbTime).isChecked)
        assertTrue(edit.findViewById<RadioButton>(R.id.rbFemale).isChecked)
        edit.findViewById<RadioButton>(R.id.rbCustom).isChecked = true
        edit.findViewById<EditText>(R.id.etCustom).setText("at work")
        edit.findViewById<View>(R.id.tvSave).performClick(); idle()
        val updated = waitFor("updated", { contacts().firstOrNull { it.customText == "at work" } })
        // The edit keeps the entityId, and the count stays at one, so the row was updated rather
        // than added.
        assertEquals(saved.entityId, updated.entityId)
        assertEquals(1, contacts().size)
    }

    @Test
    fun addGroupWithMembersByNameAndFromContacts() {
        // Bob is stored first so the contacts chooser has exactly one row.
        addContact(ContactEntity(name = "Bob"))
        val main = startMain()
        openFabItem(main, R.id.fabCreateGroup)
        val add = Robolectric.buildActivity(AddGroupActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.etName).setText("Team")
        val members = add.findViewById<RecyclerView>(R.id.rvGroupMembers)

        // a member by name
        add.findViewById<View>(R.id.tvAddNewMember).performClick(); idle()
        // One variable is reused for both name dialogs, the add one and the edit one.
        var dialog = topDialog(add) as MemberNameDialog
        dialog.requireView().findViewById<EditText>(R.id.etMemberName).setText("Carol")
        dialog.requireView().findViewById<View>(R.id.tvOk).performClick(); idle()

        // a member picked from the contacts
        add.findViewById<View>(R.id.tvAddNewMember).performClick(); idle()
        (topDialog(add) as MemberNameDialog).requireView().findViewById<View>(R.id.tvSelectFromContact).performClick(); idle()
        val pick = shadowOf(add).nextStartedActivityForResult
        assertEquals(ContactsChooserActivity::class.java.name, pick.intent.component!!.className)
        // Robolectric does not start activities itself, so the chooser is built from the pick
        // intent and its result is handed back by hand.
        val chooser = Robolectric.buildActivity(ContactsChooserActivity::class.java, pick.intent).setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.rvContact)
        // Only Bob is listed; the group being edited is not saved yet.
        waitFor("chooser rows", { list.childCount }) { it == 1 }
        list.getChildAt(0).performClick(); idle()
        assertEquals("Bob", chooser.findViewById<TextView>(R.id.tvSelectedContacts).text.toString())
        chooser.findViewById<View>(R.id.fabSend).performClick(); idle()
        shadowOf(add).receiveResult(pick.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent); idle()
        // Members keep the order they were added in: the typed name first, then the picked
        // contact.
        assertEquals(listOf("Carol", "Bob"), waitFor("members", { rowTexts(members, R.id.tvMemberName) }) { it.size == 2 })

        // edit Carol, remove Bob
        members.getChildAt(0).findViewById<View>(R.id.ibEditMember).performClick(); idle()
        dialog = topDialog(add) as MemberNameDialog
        dialog.requireView().findViewById<EditText>(R.id.etMemberName).setText("Caroline")
        dialog.requireView().findViewById<View>(R.id.tvOk).performClick(); idle()
        // After the edit, row 1 is still Bob, and his delete button removes him.
        members.getChildAt(1).findViewById<View>(R.id.ibDeleteMember).performClick(); idle()
        assertEquals(listOf("Caroline"), waitFor("members", { rowTexts(members, R.id.tvMemberName) }) { it.size == 1 })

        add.findViewById<View>(R.id.tvSave).performClick(); idle()
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        val group = waitFor("group", { contacts().firstOrNull { it.name == "Team" } })
        assertTrue(group.isGroup)
        // Only Caroline is stored as a member of the saved group.
        val stored = DBHelper.GroupMemberRepository.getGroupMembersLive(app, group.entityId).now { it.isNotEmpty() }
        assertEquals(listOf("Caroline"), stored.map { it.name })

        // reopened from the list with "CONTACT": the stored member shows and can be removed
        val again = Robolectric.buildActivity(AddGroupActivity::class.java,
            Intent(app, AddGroupActivity::class.java).putExtra("CONTACT", group)).setup().get()
        val rv = again.findViewById<RecyclerView>(R.id.rvGroupMembers)
        assertEquals(listOf("Caroline"), waitFor("stored members", { rowTexts(rv, R.id.tvMemberName) }) { it.size == 1 })
        rv.getChildAt(0).findViewById<View>(R.id.ibDeleteMember).performClick(); idle()
        again.findViewById<View>(R.id.tvSave).performClick(); idle()
        DBHelper.GroupMemberRepository.getGroupMembersLive(app, group.entityId).now { it.isEmpty() }
    }
}
