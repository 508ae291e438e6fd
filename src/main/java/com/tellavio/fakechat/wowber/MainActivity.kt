/*
 * Hosts the app's main three-page screen (messages, calls, settings) with a bottom tab bar, a
 * floating action menu, a search field and an overflow menu, and routes their clicks to new
 * screens, dialogs, screen captures and contact imports. At creation it reads tutorial state, asks
 * for contacts permission, loads the phone's contacts once through a CursorLoader and observes
 * stored conversations. Both lists go to one ContactsViewModel scoped to this activity. Each
 * permission request carries a request code that onRequestPermissionsResult maps back to the
 * method that asked, called again with flags that stop a second request. Dialog and tap-target
 * callbacks keep calling showNextTutorialOrChangelog, which shows a changelog after a version
 * upgrade or else the next step of a two-step tutorial.
 */
package com.tellavio.fakechat.wowber

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellavio.apprate.AppRate
import com.tellavio.fakechat.wowber.adapters.FragmentsPagerAdapter
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.BaseDialog
import com.tellavio.fakechat.wowber.dialogs.ProFeaturesDialog
import com.tellavio.fakechat.wowber.fragments.ContactsFragment
import com.tellavio.fakechat.wowber.fragments.ContactsFragment2
import com.tellavio.fakechat.wowber.fragments.ProfileSettingsFragment
import com.tellavio.fakechat.wowber.managers.AdManager
import com.tellavio.fakechat.wowber.managers.AnalyticsTracker
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.models.LocalContact
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.ShareHelper
import com.tellavio.fakechat.wowber.view_model.ContactsViewModel
import com.tellavio.fakechat.wowber.views.CircleImageView
import com.tellavio.fakechat.wowber.views.fam.FloatingActionsMenu
import com.tellavio.fakechat.wowber.views.widget.SwipeToggleViewPager
import java.io.File
import java.io.InputStream

/**
 * The activity is the click, long-click, tap-target, loader and dialog listener for its own views,
 * so one onClick switch on view ids and one set of dialog callbacks serve the whole screen.
 * Dialogs created here pass this activity as their listener and are told apart by their request
 * codes.
 */
class MainActivity : BannerActivity(), View.OnClickListener, View.OnLongClickListener, TapTargetManager.TapTargetListener,
    ProFeaturesDialog.ProFeaturesListener, LoaderManager.LoaderCallbacks<Cursor>, AppNameDialog.AppNameListener {
    /**
     * Binds both click and long-click to this activity and skips ids missing from the layout.
     * Because onLongClick returns false, long presses are not consumed.
     */
    private fun bindClickListener(viewResId: Int) {
        val view = findViewById<View>(viewResId)
        if (view != null) {
            view.setOnLongClickListener(this)
            view.setOnClickListener(this)
        }
    }

    /**
     * Opens the name editor with request code 100 and the current app name as its value. onSave
     * matches that code to store the new name, and both onSave and onCancel then move the tutorial
     * on.
     */
    private fun showAppNameDialog() {
        val title = getString(R.string.title_enter_app_name)
        val dialog: BaseDialog = AppNameDialog.Factory.create(
            100, title, "",
            AppStateManager.getInstance().getAppName(applicationContext),
            true, this
        )
        val manager: FragmentManager = supportFragmentManager
        dialog.show(manager, "AppNameDialog")
    }

    /**
     * Index of the next tutorial step. It is read from preferences only while the tutorial is
     * pending; the starting value 999 matches no step, so otherwise showNextTutorialOrChangelog
     * shows no hint.
     */
    private var tutorialCounter = 999
    /**
     * True until the contact tutorial flag is stored in preferences. onCreate sets it and
     * markContactTutorialShown clears it.
     */
    private var showTutorial = false
    private fun handleFabMenuClick(clickedButtonId: Int) {
        // only reacts while the menu is open; collapsing it delivers the clicked button
        if (findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu) != null) {
            if (findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).isExpanded()) {
                // The id is stored on the menu before it collapses so the listener set in
                // setupFabMenu can act on it. For example, tapping fabCreateGroup while the menu
                // is open ends in openAddGroup.
                findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).setClickedButtonId(
                    clickedButtonId
                )
                findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).collapse()
            }
        }
    }

    /**
     * Finishes and relaunches with the same intent, so onCreate runs again and colors, listeners
     * and pages are rebuilt from current state. The overflow menu calls this after flipping the
     * premium flag.
     */
    fun restartActivity() {
        val intent: Intent = getIntent()
        finish()
        startActivity(intent)
    }

    /**
     * Launches the system phone picker with request 6010 once the needed permissions are held.
     * With showButton true and no contacts permission it asks with code 5013, and that result
     * calls back with storageRequest true. That call asks for storage with 5010 if it is missing,
     * and the 5010 result calls back with both flags false to open the picker. The callbacks pass
     * showButton false, so a refused contacts permission ends the flow without asking again.
     */
    private fun pickContact(showButton: Boolean, storageRequest: Boolean) {
        try {
            val permManager: PermissionManager = PermissionManager.getInstance()
            if (permManager.isContactsPermissionGranted(applicationContext)) {

                // Check if storage is required
                if (storageRequest && !permManager.isStoragePermissionGranted(applicationContext)) {
                    permManager.requestStoragePermission(
                        this,
                        "",
                        5010
                    )
                    // Returning here means the picker opens only from the 5010 permission
                    // callback, not in this call.
                    return
                }
                val intent = Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                )
                startActivityForResult(intent, 6010)
            } else if (showButton) {
                permManager.requestContactsPermission(
                    this,
                    "",
                    5013
                )
            }
        } catch (e: ActivityNotFoundException) {
            // alternative contact picker
            try {
                // Falls back to a pick intent typed with the phone list MIME type instead of a
                // content URI. It uses the same request code, so onActivityResult handles either
                // picker alike. If this also fails the user only gets a toast.
                val intent: Intent =
                    Intent(Intent.ACTION_PICK)
                intent.setType("vnd.android.cursor.dir/phone_v2")
                startActivityForResult(intent, 6010)
            } catch (f: Exception) {
                AppLogger.showToast(applicationContext, getString(R.string.invalid_no_contact_app))
            }
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Titles must stay in the same order as createTabFragments, because the pager adapter pairs
     * the two lists. Across this class, page index 0, 1 and 2 mean messages, calls and settings.
     */
    private fun createTabTitles(): List<String> {
        val tabTitles = ArrayList<String>()
        tabTitles.add(getString(R.string.messages).uppercase())
        tabTitles.add(getString(R.string.calls).uppercase())
        tabTitles.add(getString(R.string.settings).uppercase())
        return tabTitles
    }

    /**
     * Builds the three page fragments, each given its localized title. Their positions are the
     * indexes that selectPage, updateTabColors, onClick and onBackPressed use.
     */
    private fun createTabFragments(): List<Fragment> {

        // add tab fragments
        val tabFragments = ArrayList<Fragment>()
        tabFragments.add(
            ContactsFragment2.newInstance(
                getString(R.string.messages)
            )
        )
        tabFragments.add(
            ContactsFragment.newInstance(
                getString(R.string.calls)
            )
        )
        tabFragments.add(
            ProfileSettingsFragment.newInstance(
                getString(R.string.settings)
            )
        )
        return tabFragments
    }

    /**
     * Maps the current pager index to the analytics screen source passed to ShareActivity. Page 0,
     * any index without a case, and a failed pager lookup all give N/A. For example, on page 1 the
     * result is the CONTACTS source value.
     */
    private fun currentTabName(): String {
        var tabName = "N/A"
        try {
            when (findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).getCurrentItem()) {
                1 -> tabName = AnalyticsTracker.ScreenSource.CONTACTS.value
                2 -> tabName = AnalyticsTracker.ScreenSource.STATUS.value
                3 -> tabName = AnalyticsTracker.ScreenSource.CALL_LOG.value
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return tabName
    }

    /**
     * Builds a popup over the tapped view from the main_menu resource each time it opens, so item
     * titles and check states reflect the current state. MenuBuilder and MenuPopupHelper are
     * restricted AppCompat classes, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    private fun showOverflowMenu(viewResId: View) {
        // get menu
        val menuBuilder: MenuBuilder = MenuBuilder(this)
        val menuInflater: MenuInflater = MenuInflater(this)
        menuInflater.inflate(R.menu.main_menu, menuBuilder)

        // get popup helper
        val menuPopup: MenuPopupHelper =
            MenuPopupHelper(this, menuBuilder, viewResId)
        // Makes the popup draw the item icons, which this popup leaves hidden by default.
        menuPopup.setForceShowIcon(true)
        try {
            val premiumItem: MenuItem = menuBuilder.findItem(R.id.optProUpgrade)
            menuBuilder.findItem(R.id.optWatchVideo)

            // create premium item title
            val title = SpannableString(getString(R.string.action_go_ad_free))
            // The upgrade item's title is colored red over its whole length, from 0 to
            // title.length.
            title.setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                title.length,
                0
            )
            premiumItem.setTitle(title)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            val itemToggleVisibility: MenuItem =
                menuBuilder.findItem(R.id.optDarkMode)
            // The dark mode item's check mark mirrors the premium flag, and selecting it below
            // flips that same flag. A failure to find the item is ignored and the menu still
            // shows.
            itemToggleVisibility.isChecked = AppStateManager.getInstance().isPremium
        } catch (ex: Exception) {
        }
        menuBuilder.setCallback(object : MenuBuilder.Callback {
            override fun onMenuModeChange(menu: MenuBuilder) {}
            // Returning true marks the item as handled. Ids not listed fall to the else branch and
            // return false.
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                when (item.getItemId()) {
                    R.id.optDarkMode -> {
                        AppStateManager.getInstance()
                            .setPremium(!AppStateManager.getInstance().isPremium)
                        // The restart makes applyTheme run again in a fresh onCreate with the
                        // flipped flag.
                        restartActivity()
                    }

                    R.id.optFollow -> showInfoDialog()
                    R.id.optProUpgrade -> showProUpgradeDialog(false)
                    R.id.optRateThisApp -> {
                        ShareHelper.rateApp(this@MainActivity)
                        AnalyticsTracker.getInstance()
                            .sendRateEvent(MainActivity::class.java.simpleName)
                    }

                    // Jumps to the settings page at index 2. The page change listener then runs
                    // selectPage.
                    R.id.optSettings -> findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).setCurrentItem(
                        2
                    )

                    R.id.optShare -> {
                        ShareHelper.shareApp(this@MainActivity)
                        AnalyticsTracker
                            .getInstance()
                            .sendAppShareEvent(AnalyticsTracker.SharePlatform.SHARE_INTENT)
                    }

                    // importContacts captures the screen here and opens the share screen. Passing
                    // true lets it ask for storage permission with code 5005 when that permission
                    // is missing.
                    R.id.optTakeSnapshot -> importContacts(true)
                    // The confirmation dialog appears only while ads are enabled; otherwise this
                    // item does nothing.
                    R.id.optWatchVideo -> showClearDialog()
                    else -> return false
                }
                return true
            }
        })
        menuPopup.show()
    }

    /**
     * Runs on every page change from the pager: it hides the banner, adjusts the FAB and bottom
     * bar, then recolors the tabs. Page 0 shows both the bottom bar and the FAB. Page 2 hides the
     * FAB and leaves the bottom bar as it was. Page 1 matches no case, so only updateTabColors
     * changes what shows there.
     */
    private fun selectPage(pageIndex: Int) {
        updateBannerVisibility(false)

        when (pageIndex) {
            0 -> {
                setBottomBarVisibility(View.VISIBLE)
                setFabVisible(true)
            }

            2 -> setFabVisible(false)

            3 -> {
                setFabVisible(false)
                setBottomBarVisibility(View.GONE)
            }
        }
        updateTabColors(pageIndex)
    }

    /**
     * Advances the step and saves it at once, so a restart resumes at the next step instead of
     * repeating one. For example, after the title hint the stored counter goes from 0 to 1.
     */
    private fun incrementTutorialCounter() {
        tutorialCounter++
        GeneralPreferences.getInstance().setCounter(applicationContext, "MainTutorialCounter", tutorialCounter)
    }

    /**
     * Must run after setContentView. It ties the menu's expand and collapse events to the touch
     * overlay, maps the delivered button id to its action, and binds the individual buttons.
     */
    private fun setupFabMenu() {
        // the touch overlay only catches clicks while the menu is open
        findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).setOnFloatingActionsMenuUpdateListener(
            object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
                override fun onMenuExpanded() {
                    findViewById<RelativeLayout>(R.id.rlTouchOverlay).setClickable(true)
                }

                override fun onMenuCollapsed() {
                    findViewById<RelativeLayout>(R.id.rlTouchOverlay).setClickable(false)
                }
            })

        // set FAB menu button listener to handle click actions
        findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).setFloatingMenuListener { clickedButtonId ->
            when (clickedButtonId) {
                // fabGetContact passes showButton true, so a missing contacts permission is
                // requested rather than quietly skipped.
                R.id.fabCreateAccount -> openAddContact()
                R.id.fabCreateGroup -> openAddGroup()
                R.id.fabGetContact -> pickContact(true, false)
            }
        }

        // fabSupport goes straight to onClick, which shows the confirmation dialog. The three menu
        // buttons go through bindClickListener so onClick can hand their id to handleFabMenuClick.
        findViewById<FloatingActionButton>(R.id.fabSupport).setOnClickListener(this)
        bindClickListener(R.id.fabCreateAccount)
        bindClickListener(R.id.fabCreateGroup)
        bindClickListener(R.id.fabGetContact)

        findViewById<RelativeLayout>(R.id.rlTouchOverlay).setOnClickListener(this)
        // The overlay starts unclickable so it does not swallow touches before the menu is first
        // expanded. While the menu is open, clicking the overlay collapses it through onClick.
        findViewById<RelativeLayout>(R.id.rlTouchOverlay).setClickable(false)
    }

    /**
     * Binds the header and tab views to onClick, forwards search text, then sets the profile image
     * and shows the FAB. Each id here must exist in the layout, because these lookups are not null
     * checked.
     */
    private fun setupClickListeners() {
        findViewById<CircleImageView>(R.id.civProfilePic).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTitle).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlCalls).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMore).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAddContact).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCompose).setOnClickListener(this)
        findViewById<View>(R.id.ibSearch).setOnClickListener(this)
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit pushes the full current text to the shared ChatObservable query. A null
            // Editable passes null.
            override fun afterTextChanged(s: Editable?) {
                com.tellavio.fakechat.wowber.observers.ChatObservable.getInstance().setSearchQuery(s?.toString())
            }
        })
        loadProfilePic()
        setFabVisible(true)
    }

    private fun openAddContact() {
        val intent = Intent(this, AddContactActivity::class.java)
        startActivity(intent)
    }

    private fun openAddGroup() {
        val intent = Intent(this, AddGroupActivity::class.java)
        startActivity(intent)
    }

    /**
     * Observes stored conversations for as long as the activity lives and passes each new list to
     * ContactsViewModel.setCalls. The phone's own contacts reach setContacts from onLoadFinished
     * instead. Fetching the model inside the observer still returns the one instance scoped to
     * this activity.
     */
    private fun observeContacts() {

        // observe LiveData - continually updates when changes are reported
        DBHelper.getContactConversations(applicationContext).observe(this) { contacts ->
            val contactsModel: ContactsViewModel = ViewModelProvider(this@MainActivity).get(
                ContactsViewModel::class.java
            )
            contactsModel.setCalls(contacts)
        }
    }

    /**
     * With permission it starts loader 0 and moves the tutorial on. Without permission and with
     * showButton true, it asks with code 5017. That result calls back with false, so the tutorial
     * advances whether the user grants or refuses.
     */
    private fun checkContactsPermission(showButton: Boolean) {

        // load all local contacts
        val permManager: PermissionManager = PermissionManager.getInstance()
        if (permManager.isContactsPermissionGranted(applicationContext)) {
            LoaderManager.getInstance(this)
                .initLoader(
                    0,
                    null,
                    this
                )
            showNextTutorialOrChangelog()
        } else if (showButton) {
            permManager.requestContactsPermission(
                this,
                "",
                5017
            )
        } else {
            showNextTutorialOrChangelog()
        }
    }

    /**
     * Looks up the mobile number for the contact behind a picked phone row in two queries: first
     * the row's CONTACT_ID, then the Phone table filtered by that id and TYPE_MOBILE. It returns
     * null when a query gives no cursor, and an empty string when no mobile number exists or a
     * query throws. For example, picking a contact's work number returns that contact's mobile
     * number, or an empty string if the contact has none.
     */
    private fun getPhoneNumber(contactUri: Uri): String? {
        var phoneNo = ""

        // create cursor to obtain contact id
        try {
            val c_id = contentResolver.query(contactUri, arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID), null, null, null)
                ?: return null

            // get contact id if exists
            var contactId = ""
            if (c_id.moveToFirst()) {
                contactId = c_id.getString(c_id.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
            }
            c_id.close()

            // create phone cursor
            val cursorPhone = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf<String>(
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                ),

                // get only the mobile number
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                arrayOf<String?>(contactId),
                null
            ) ?: return null

            // Only the first matching row is read, and no sort order is given. With several mobile
            // numbers, the one the provider returns first wins.
            if (cursorPhone.moveToFirst()) {
                phoneNo = cursorPhone.getString(
                    cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                )
            }
            cursorPhone.close()
        } catch (ex: Exception) {
        }

        return phoneNo
    }

    /**
     * Ends the tutorial for this launch and later ones by storing the flag that onCreate reads.
     */
    private fun markContactTutorialShown() {
        showTutorial = false
        GeneralPreferences.getInstance().setClassFlag(applicationContext, "TUTORIAL_CREATE_CONTACT", true)
    }

    /**
     * Sets the rating prompt thresholds to 10 install days, 5 launches and a reminder interval of
     * 2, then lets AppRate decide whether to show the prompt now. The safe-call chain skips the
     * setters when with returns null.
     */
    private fun setupAppRate() {
        AppRate.getInstance().with(this)
            ?.setInstallDays(10)
            ?.setLaunchTimes(5)
            ?.setRemindInterval(2)
        AppRate.showRateDialogIfNeeded(this)
    }

    /**
     * The adapter gets fragments and titles built fresh here. onActivityResult calls this again
     * only when the pager holds no FragmentsPagerAdapter.
     */
    private fun setupViewPager() {

        // create fragment adapter and assign the viewpager
        val mFragmentPagerAdapter =
            FragmentsPagerAdapter(
                supportFragmentManager,
                createTabFragments(), createTabTitles()
            )

        // set fragment adapter
        findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).setAdapter(
            mFragmentPagerAdapter
        )

        findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // selectPage runs on every page switch, whether it comes from a swipe, a tab tap, the
            // overflow menu or the back key.
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }
        })
    }

    /**
     * Captures the screen and opens ShareActivity with the image path and the current tab name; a
     * null or empty path shares nothing. Without storage permission it asks with code 5005 only
     * when silent is true. The 5005 result calls back with false, so a refusal ends there.
     */
    private fun importContacts(silent: Boolean) {
        val permManager: PermissionManager = PermissionManager.getInstance()
        if (permManager.isStoragePermissionGranted(applicationContext)) {
            ShareHelper.captureScreen(this
            ) { imagePath ->
                if (imagePath != null) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        shareText(imagePath)
                    }
                }
            }
        } else if (silent) {
            permManager.requestStoragePermission(
                this,
                "Permission Required",
                5005
            )
        }
    }

    /**
     * The first tutorial hint points at the title, whose click opens the app name dialog.
     */
    private fun showTitleTutorial(delayMillis: Long) {
        val title = findViewById<TextView>(R.id.tvTitle)
        val text = getString(R.string.tap_here_to_change_app_name)
        showTutorialHint(title, text, delayMillis)
    }

    /**
     * The second tutorial hint points at fabSupport.
     */
    private fun showFabTutorial(delayMillis: Long) {
        val contractButton = findViewById<FloatingActionButton>(R.id.fabSupport)
        val text = getString(R.string.click_here_to_create_contact)
        showTutorialHint(contractButton, text, delayMillis)
    }

    /**
     * Shows or hides fabSupport and the whole floating menu together.
     */
    private fun setFabVisible(visible: Boolean) {
        if (visible) {
            findViewById<FloatingActionButton>(R.id.fabSupport).setVisibility(View.VISIBLE)
            findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).setVisibility(View.VISIBLE)
        } else {
            findViewById<FloatingActionButton>(R.id.fabSupport).setVisibility(View.GONE)
            findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).setVisibility(View.GONE)
        }
    }

    /**
     * Many callbacks call this to decide what comes next. If checkVersionUpgrade reports an
     * upgrade, it shows the changelog dialog with request 102; otherwise it shows the tutorial
     * step for tutorialCounter. Step 0 shows the title hint and stores 1. Step 1 shows the FAB
     * hint, stores 2 and sets the done flag. Any other count does nothing.
     */
    private fun showNextTutorialOrChangelog() {
        if (AppStateManager.getInstance()
                .checkVersionUpgrade(applicationContext)
        ) { // App update
            val dialog: BaseDialog =
                ProFeaturesDialog.newInstance(
                    102,
                    this
                )
            // Choosing an option in this dialog reaches onOptionSelected with 102, which calls
            // this method again.
            dialog.show(supportFragmentManager, "DIALOG_CHANGELOG")
        } else if (showTutorial) {
            when (tutorialCounter) {
                0 -> {
                    showTitleTutorial(100)
                    incrementTutorialCounter()
                }

                1 -> {
                    showFabTutorial(100)
                    incrementTutorialCounter()
                    markContactTutorialShown()
                }
            }
        }
    }

    /**
     * Opens ShareActivity for the given image path, tagged with the current tab's analytics name.
     */
    private fun shareText(shareText: String) {
        ShareActivity.start(this, shareText, currentTabName())
    }

    /**
     * Schedules the tap target on the view after delayMillis, with this activity as listener so
     * the hint's dismiss and click callbacks drive the tutorial. A null view shows nothing, and
     * errors while posting or showing are only logged.
     */
    private fun showTutorialHint(
        view: View?, text: String,
        delayMillis: Long
    ) {
        if (view != null) {
            try {
                view.postDelayed({
                    try {
                        TapTargetManager.getInstance()
                            .showTapTarget(
                                this@MainActivity, view, text, "",
                                true,
                                false,
                                true,
                                40,
                                this@MainActivity
                            )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }, delayMillis)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun showClearDialog() {
        // The dialog appears only while ads are enabled. Confirming runs clearAndTrack and
        // canceling does nothing.
        if (AdManager.getInstance().adsEnabled) {
            AlertDialog.Builder(this)
                .setTitle(R.string.action_clear)
                .setMessage(R.string.must_close_window)
                .setPositiveButton(R.string.action_clear_all) { dialog, which ->
                    clearAndTrack()
                }
                .setNegativeButton(R.string.cancel) { dialog, which -> }
                .show()
        }
    }

    /**
     * Shows the rating prompt and logs a support video click tagged with this class name.
     */
    private fun clearAndTrack() {
        showRatingPrompt()
        AnalyticsTracker.getInstance()
            .sendSupportVideoEvent(MainActivity::class.java.simpleName, AnalyticsTracker.AnalyticsAction.CLICK)
    }

    /**
     * Captures the screen and toasts the saved path, or a failure message when the path is empty.
     * It returns true once capture has started and false without storage permission. harsh decides
     * whether to ask with code 5004, and that callback passes false so a refusal is not asked
     * again.
     */
    private fun showContactInfo(harsh: Boolean): Boolean {
        val permManager: PermissionManager = PermissionManager.getInstance()
        if (permManager.isStoragePermissionGranted(applicationContext)) {
            ShareHelper.captureScreen(this
            ) { imagePath ->
                if (!TextUtils.isEmpty(imagePath)) {
                    AppLogger.showToast(applicationContext, getString(R.string.msg_screenshot_saved) + ": " + imagePath)
                } else {
                    AppLogger.showToast(applicationContext, getString(R.string.msg_screenshot_failed))
                }
            }
            return true
        }
        if (harsh) {
            permManager.requestStoragePermission(
                this,
                "Permission Required",
                5004
            )
        }
        return false
    }

    /**
     * Reads the stored app name into the header. onSave calls this after saving, so the title
     * follows the edit.
     */
    private fun updateTitle() {
        val appName: String = AppStateManager.getInstance().getAppName(applicationContext)

        // set title
        findViewById<TextView>(R.id.tvTitle).setText(appName)
    }

    /**
     * Resets all three tab labels and icons to the unselected color, then highlights the tab for
     * pageIndex and sets fabSupport and the camera container for that page. Page 0 shows the add
     * icon and hides the camera container. Page 1 shows the download icon and the camera
     * container. Page 2 hides both. Any other index leaves every tab unselected. selectPage calls
     * this last, so the fabSupport visibility set here overrides setFabVisible.
     */
    private fun updateTabColors(pageIndex: Int) {
        val colorTabItem: Int = ContextCompat.getColor(applicationContext, R.color.colorTabItem)
        val colorTabItemSelected: Int = ContextCompat.getColor(applicationContext, R.color.colorTabItemSelected)
        findViewById<TextView>(R.id.tvMessages).setTextColor(colorTabItem)
        findViewById<TextView>(R.id.tvCalls).setTextColor(colorTabItem)
        findViewById<TextView>(R.id.tvMore).setTextColor(colorTabItem)
        DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivMessages), colorTabItem)
        DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivCalls), colorTabItem)
        DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivMore), colorTabItem)
        when (pageIndex) {
            0 -> {
                findViewById<FloatingActionButton>(R.id.fabSupport).setVisibility(View.VISIBLE)
                findViewById<FloatingActionButton>(R.id.fabSupport)
                    .setImageResource(R.drawable.ic_add_white_24px)
                findViewById<TextView>(R.id.tvMessages).setTextColor(colorTabItemSelected)

                // tint image
                DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivMessages), colorTabItemSelected)
                findViewById<RelativeLayout>(R.id.rlCameraContainer).setVisibility(View.GONE)
            }

            1 -> {
                findViewById<FloatingActionButton>(R.id.fabSupport).setVisibility(View.VISIBLE)
                findViewById<FloatingActionButton>(R.id.fabSupport)
                    .setImageResource(R.drawable.ic_cloud_download_24dp)
                findViewById<TextView>(R.id.tvCalls).setTextColor(colorTabItemSelected)

                // tint image
                DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivCalls), colorTabItemSelected)
                findViewById<RelativeLayout>(R.id.rlCameraContainer).setVisibility(View.VISIBLE)
            }

            2 -> {
                findViewById<FloatingActionButton>(R.id.fabSupport).setVisibility(View.GONE)
                findViewById<RelativeLayout>(R.id.rlCameraContainer).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tvMore).setTextColor(colorTabItemSelected)

                // tint image
                DisplayUtils.tintSrcIn(findViewById<ImageView>(R.id.ivMore), colorTabItemSelected)
            }
        }
    }

    /**
     * Only when premium is on, it colors the root, bars and borders from the theme's primary and
     * accent colors and turns the title white. When premium is off it changes nothing, so turning
     * premium off takes effect only because restartActivity reloads the layout colors.
     */
    private fun applyTheme() {

        // Check for premium enabled
        if (AppStateManager.getInstance().isPremium) {
            // Retrieve settings from theme
            val colorPrimary: Int = AppUtils.getColorPrimary(applicationContext)
            val colorAccent: Int = AppUtils.getColorAccent(applicationContext)
            val textColor: Int = ContextCompat.getColor(applicationContext, R.color.white)

            // set theme colors
            findViewById<RelativeLayout>(R.id.rlRoot).setBackgroundColor(colorPrimary)
            findViewById<RelativeLayout>(R.id.rlTaskBar).setBackgroundColor(colorPrimary)
            findViewById<RelativeLayout>(R.id.rlBottomButtonContainerNew)
                .setBackgroundColor(colorPrimary)
            findViewById<RelativeLayout>(R.id.rlBottomContainer).setBackgroundColor(colorPrimary)
            findViewById<View>(R.id.borderBottom).setBackgroundColor(colorAccent)
            findViewById<View>(R.id.borderTaskBar).setBackgroundColor(colorAccent)
            findViewById<TextView>(R.id.tvTitle).setTextColor(textColor)
        }
    }

    /**
     * Sets the default face icon on both profile images first. It then swaps in the cached profile
     * picture when storage permission is held and the file exists and is larger than 50 bytes, and
     * returns true only in that case. For example, a 40 byte file keeps the default icon and
     * returns false. Errors are logged and also return false.
     */
    private fun loadProfilePic(): Boolean {
        try {
            findViewById<CircleImageView>(R.id.civProfilePic).setImageResource(R.drawable.icon_face_white)
            findViewById<CircleImageView>(R.id.civProfilePicNew).setImageResource(R.drawable.icon_face_white)
            val permManager: PermissionManager = PermissionManager.getInstance()
            if (permManager.isStoragePermissionGranted(applicationContext)) {
                val imagePath: String? = MediaCache.resolveFilePath(
                    applicationContext,
                    "my_profile_pic.png",
                    null,
                    MediaCache.ImageCache.MediaType.PROFILE,
                    false
                )
                if (!TextUtils.isEmpty(imagePath)) {
                    val checkFile = File(imagePath)
                    if (checkFile.exists() && checkFile.length() > 50) {
                        findViewById<CircleImageView>(R.id.civProfilePic).setImageBitmap(null)
                        findViewById<CircleImageView>(R.id.civProfilePic).setImageURI(Uri.parse(imagePath))
                        findViewById<CircleImageView>(R.id.civProfilePicNew).setImageBitmap(null)
                        findViewById<CircleImageView>(R.id.civProfilePicNew).setImageURI(Uri.parse(imagePath))
                        return true
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdManager.getInstance().initIronSource(this)
        setContentView(R.layout.activity_wowber2)
        val generalPreferences: GeneralPreferences = GeneralPreferences.getInstance()
        // Tutorial state is read before checkContactsPermission, because that call may run
        // showNextTutorialOrChangelog right away.
        showTutorial = !generalPreferences.isClassFlagSet(
            applicationContext,
            "TUTORIAL_CREATE_CONTACT"
        )
        if (showTutorial) {

            // Load tutorial counter
            tutorialCounter = generalPreferences.getCounter(applicationContext, "MainTutorialCounter")
        }
        updateTitle()
        checkContactsPermission(true)
        observeContacts()
        setupClickListeners()
        refreshTheme()
        setBottomBarVisibility(View.VISIBLE)
        // Pager, FAB menu and rating setup are each guarded separately, so a failure in one still
        // lets the others run.
        try {
            setupViewPager()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            setupFabMenu()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            setupAppRate()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // The banner starts hidden; selectPage hides it again on every page change.
        updateBannerVisibility(false)
    }

    /**
     * Shows or hides only the bottom tab row. selectPage uses it for page 0.
     */
    fun setBottomBarVisibility(visibility: Int) {
        findViewById<RelativeLayout>(R.id.rlBottomButtonContainerNew).setVisibility(visibility)
    }

    /**
     * The one place that reapplies theme colors; onCreate and the 6007 result both go through it.
     */
    private fun refreshTheme() {
        applyTheme()
    }

    /**
     * Request 100 is the app name dialog. An empty value keeps the old name, but the title is
     * still refreshed. After any save, whatever its code, the tutorial moves on.
     */
    override fun onSave(requestCode: Int, value1: String, value2: Any?) {
        when (requestCode) {
            100 -> {
                if (!TextUtils.isEmpty(value1)) {
                    AppStateManager.getInstance().setAppName(applicationContext, value1)
                }
                updateTitle()
            }
        }
        showNextTutorialOrChangelog()
    }

    /**
     * Canceling any dialog that reports here also moves the tutorial on, so a dismissed name
     * dialog does not stall the steps.
     */
    override fun onCancel(requestCode: Int) {
        showNextTutorialOrChangelog()
    }

    /**
     * For request 101, only a positive choice is tracked. For request 102, the changelog, any
     * choice continues to the tutorial.
     */
    override fun onOptionSelected(requestCode: Int, selectedItem: Int) {
        if (requestCode == 101) {
            if (selectedItem == BaseDialog.getButtonPositive()) {
                AnalyticsTracker.getInstance()
                    .sendNoAdsUpgradeEvent(AnalyticsTracker.AnalyticsAction.CLICK)
            }
        } else if (requestCode == 102) {
            showNextTutorialOrChangelog()
        }
    }

    /**
     * Request 6010 returns a picked phone row to copy into the database as a contact. Request 6007
     * reapplies the theme and profile picture and refreshes the pages.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            6010 -> {
                if (intent == null) {
                    return
                }
                var loadedCursor: Cursor? = null
                try {
                    // A missing data URI or query cursor ends handling without adding anything.
                    val userSelection: Uri = intent.getData() ?: return

                    // A null projection returns every column of the picked row, so _ID,
                    // DISPLAY_NAME and PHOTO_URI are read by name below.
                    val cursorReader: Cursor = contentResolver.query(userSelection, null, null, null, null)
                        ?: return
                    loadedCursor = cursorReader

                    if (cursorReader.moveToFirst()) {
                        val id: Long =
                            cursorReader.getLong(cursorReader.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
                        val displayName: String? =
                            cursorReader.getString(cursorReader.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        val photoUri: String? =
                            cursorReader.getString(cursorReader.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI))
                        // The number is looked up again as the contact's mobile number. It can
                        // therefore differ from the row the user picked, or be empty when the
                        // contact has no mobile number.
                        val phoneNumber: String? = getPhoneNumber(userSelection)

                        // copy the contact photo into the app's profile images
                        var localImage: String = ""
                        if (photoUri != null) {
                            try {
                                val photo: Uri = Uri.parse(photoUri)
                                val photoStream: InputStream? = contentResolver?.openInputStream(photo)
                                if (photoStream != null) {
                                    try {
                                        val savedPath: String? = MediaCache.saveStreamAsJpeg(
                                            applicationContext,
                                            photoStream,
                                            null,
                                            MediaCache.ImageCache.MediaType.PROFILE
                                        )
                                        if (savedPath != null) {
                                            localImage = savedPath
                                        }
                                    } finally {
                                        // The stream is closed whether or not saving succeeds.
                                        photoStream.close()
                                    }
                                }
                            } catch (ex: Exception) {
                                // the contact is still added without its photo
                                ex.printStackTrace()
                            }
                        }
                        val contact: ContactEntity = ContactEntity()
                        contact.lastUpdated = System.currentTimeMillis()
                        // The picked row's _ID is stored as the localContactId, while lastUpdated gets
                        // the current time.
                        contact.localContactId = id
                        contact.name = displayName
                        contact.profilePic = localImage
                        contact.phone = phoneNumber
                        // Contacts added this way start as online.
                        contact.presence = ContactEntity.PresenceStatus.ONLINE
                        DBHelper.addContact(applicationContext, contact)
                    }
                    // This closes the cursor on the success path. When reading fails, the catch
                    // below closes the same cursor through loadedCursor.
                    cursorReader.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    if (loadedCursor != null) {
                        try {
                            loadedCursor.close()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }

            // Refreshes everything that depends on theme or profile data: colors, the profile
            // picture and the pages. notifyDataSetChanged makes the adapter rebind, and selectPage
            // then restores the FAB, bar and tab colors for the page in view. Without a
            // FragmentsPagerAdapter, the pager is set up from scratch.
            6007 -> try {
                refreshTheme()
                loadProfilePic()

                // refresh fragment adapters
                if (findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).getAdapter() is FragmentsPagerAdapter) {
                    (findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).getAdapter() as FragmentsPagerAdapter).notifyDataSetChanged()
                    selectPage(findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).getCurrentItem())
                } else {
                    setupViewPager()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Back first collapses an open FAB menu, then sends any other page to page 0. Only on page 0
     * with the menu closed does it reach the exit hint and then the default behavior. For example,
     * on page 2 with the menu closed, three presses go to page 0, show the hint, then exit.
     */
    override fun onBackPressed() {
        try {
            // check to see if menu is opened
            if (findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).isExpanded()) {
                findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).collapse()
                return
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            val currentPage: Int =
                findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).getCurrentItem()
            if (currentPage != 0) {
                findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).setCurrentItem(0)
                return
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // first back press only shows a hint
        if (backPressedOnce) {
            backPressedOnce = false
            Toast.makeText(applicationContext, getString(R.string.msg_back_to_exit), Toast.LENGTH_SHORT)
                .show()
            return
        }
        super.onBackPressed()
    }

    /**
     * Starts true, is set false after the first hint and is never set back. After one hint, every
     * later back press on page 0 exits.
     */
    private var backPressedOnce = true

    /**
     * The query never changes. searchArgs is a one-element array whose single slot onCreateLoader
     * overwrites each time it builds a loader.
     */
    private val searchQuery = ""
    private val searchArgs = arrayOf("")

    /**
     * Filters Phone rows by DISPLAY_NAME with a LIKE pattern that wraps searchQuery in percent
     * signs, and sorts them by name regardless of case. The id and args parameters are not used.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {

        // process filter
        searchArgs[0] = "%$searchQuery%"

        // build loader filtering contacts
        return CursorLoader(
            this,
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            CONTACT_COLUMNS,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?",
            searchArgs,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC"
        )
    }

    /**
     * Turns every row into a LocalContact and skips any already in the list by LocalContact
     * equality, so a repeated row counts once. A null or empty cursor still delivers an empty list
     * to ContactsViewModel.setContacts. An exception drops the whole list without a log.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, loadedCursor: Cursor?) {
        try {
            val contacts = ArrayList<LocalContact>()
            if (loadedCursor != null && loadedCursor.moveToFirst()) {
                do {
                    val contact = LocalContact(
                        loadedCursor.getLong(loadedCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)),
                        loadedCursor.getString(loadedCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                        loadedCursor.getString(loadedCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),
                        loadedCursor.getString(loadedCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)),
                        loadedCursor.getString(loadedCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)),
                        false
                    )
                    if (!contacts.contains(contact)) {
                        contacts.add(contact)
                    }
                } while (loadedCursor.moveToNext())
            }

            val contactsModel: ContactsViewModel = ViewModelProvider(this).get(
                ContactsViewModel::class.java
            )
            contactsModel.setContacts(contacts)

            // contacts are read only once
            LoaderManager.getInstance(this@MainActivity)
                .destroyLoader(
                    0
                )
        } catch (ex: Exception) {
        }
    }

    /**
     * Nothing from the cursor is kept after onLoadFinished, so there is nothing to release.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /**
     * Returning false lets long presses fall through to normal handling.
     */
    override fun onLongClick(view: View?): Boolean {
        return false
    }

    /**
     * One switch serves every view bound to this activity. clickId is null only when view is null,
     * so the branches that use view!! always have a view.
     */
    override fun onClick(view: View?) {
        val clickId: Int? = if (view != null) view.getId() else null
        when (clickId) {
            R.id.tvTitle -> showAppNameDialog()
            // The three menu buttons leave their action to the menu's collapse through
            // handleFabMenuClick.
            R.id.fabGetContact, R.id.fabCreateGroup, R.id.fabCreateAccount -> handleFabMenuClick(view!!.getId())
            R.id.rlChat -> findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).setCurrentItem(
                0
            )

            R.id.rlTouchOverlay -> findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).collapse()
            // The overflow popup is anchored to the tapped view.
            R.id.ibMore -> showOverflowMenu(view!!)
            R.id.rlMore -> findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).setCurrentItem(
                2
            )

            R.id.rlCalls -> findViewById<SwipeToggleViewPager>(R.id.vpMainViewPager).setCurrentItem(
                1
            )

            // All the support ids lead to the same ads-gated confirmation dialog.
            R.id.rlSupport, R.id.ivSupport, R.id.fabSupport -> showClearDialog()
            // Shows or hides the search field; hiding it clears the filter.
            R.id.ibSearch -> findViewById<RelativeLayout>(R.id.rlSearchContainer).apply {
                // Inside apply, visibility and findViewById belong to rlSearchContainer, so
                // etSearch must sit inside that container. Clearing it fires the TextWatcher,
                // which resets the shared search query.
                visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (visibility == View.GONE) findViewById<EditText>(R.id.etSearch).setText("")
            }
        }
    }

    /**
     * Tapping outside a hint moves to the next step, and onTargetCancel does the same.
     */
    override fun onOuterCircleClick(view: View?) {
        showNextTutorialOrChangelog()
    }

    override fun onTargetCancel(view: View?) {
        showNextTutorialOrChangelog()
    }

    /**
     * Tapping a hint's target clicks the real view, so the title hint opens the name dialog, whose
     * callbacks then advance the tutorial. Long-pressing a target performs the same click.
     */
    override fun onTargetClick(view: View?) {
        if (view != null) {
            view.performClick()
        }
    }

    override fun onTargetLongClick(view: View?) {
        if (view != null) {
            view.performClick()
        }
    }

    /**
     * Each code re-runs the method that asked, with flags set so it does not ask again. Those
     * methods check the permission themselves, so the grant results are not read here. Codes not
     * listed are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            5004 -> showContactInfo(false)
            5005 -> importContacts(false)
            5010 -> pickContact(false, false)
            5013 -> pickContact(false, true)
            5017 -> checkContactsPermission(false)
            // the Settings page asks through this activity and waits for its own result
            5001 -> supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
        }
    }

    companion object {
        /**
         * Columns for the contacts loader. onLoadFinished reads them by name through
         * getColumnIndex, so their order does not matter.
         */
        private val CONTACT_COLUMNS = arrayOf(
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
    }
}
