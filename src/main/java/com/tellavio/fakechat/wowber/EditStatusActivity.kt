/*
 * Runs a two-page ViewPager for editing statuses: page 0 lists statuses and page 1 shows the
 * entries of the status picked there. Each page change updates the floating button, the tab
 * colours and the first-run tutorial. Statuses are made from a contact chosen in
 * ContactPickerDialog, and entries from text typed into AppNameDialog or from an image path
 * delivered to onActivityResult, all written through DBHelper.StatusRepository. New entries take
 * their status id from the detail fragment at pager position 1, so every lookup casts that
 * position to StatusDetailFragment. Adding an image can pass through a permission request, an
 * activity result and a caption dialog before the entry is stored.
 */
package com.tellavio.fakechat.wowber

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.tellavio.fakechat.wowber.adapters.FragmentsPagerAdapter
import com.tellavio.fakechat.wowber.dialogs.AppNameDialog
import com.tellavio.fakechat.wowber.dialogs.ContactPickerDialog
import com.tellavio.fakechat.wowber.fragments.StatusDetailFragment
import com.tellavio.fakechat.wowber.fragments.StatusListFragment
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.fam.FloatingActionButton
import com.tellavio.fakechat.wowber.views.fam.FloatingActionsMenu
import java.util.ArrayList
import java.util.Date

/**
 * Implements the listener interfaces of its dialogs, fragments and tutorial, and is passed as
 * `this` wherever those are built, so their callbacks all land in this activity.
 */
class EditStatusActivity : BannerActivity(), View.OnLongClickListener, View.OnClickListener, ContactPickerDialog.ContactSelectionListener, StatusListFragment.OnStatusActionListener, TapTargetManager.TapTargetListener, AppNameDialog.AppNameListener {

    //region properties
    private var exitPending: Boolean = false
    /**
     * True while a tutorial still has to be shown, and cleared once it has been; the matching
     * GeneralPreferences flag keeps it from showing again on later launches.
     */
    private var pendingListTutorial: Boolean = false
    private var pendingEntriesTutorial: Boolean = false
    //endregion

    //region Override Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_status)
        // "My status" is made once, so entries added with no status selected have a status to go in
        DBHelper.StatusRepository.addDummyStatus(applicationContext)
        // A stored class flag means the tutorial was already shown, so negating it gives true only
        // until the flag is written.
        pendingListTutorial = !GeneralPreferences.getInstance().isClassFlagSet(applicationContext, StatusListFragment::class.java.simpleName)
        pendingEntriesTutorial = !GeneralPreferences.getInstance().isClassFlagSet(applicationContext, StatusDetailFragment::class.java.simpleName)
        setupTopButtons()
        setupViewPager()
        setupFloatingMenu()
        // Page 0 is applied by hand here because the page listener in setupViewPager reacts only
        // to later page changes.
        updateFabForPage(0)
        updateTabColors(0)
        showTutorialForPage(0)
        applyThemeColors()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 5009 is the code passed to requestCameraPermission in launchImagePicker. Retrying with
        // triggered false opens the picker if permission is now granted, but never asks again, so
        // a denial does not loop into another request.
        if (requestCode == 5009) launchImagePicker(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data for code 6003 is handled, and any exception while storing
        // the picked image is printed and dropped.
        if (requestCode == 6003 && resultCode == Activity.RESULT_OK && data != null) {
            try { handlePickedImage(data) } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Back on the entries page returns to the list. On the list page the first press sets
     * exitPending and tries an interstitial: if none is shown it falls through to
     * super.onBackPressed() at once, otherwise the next press does.
     */
    override fun onBackPressed() {
        val pager = findViewById<ViewPager>(R.id.vpStatusViewPager)
        if (pager.currentItem == 1) { pager.currentItem = 0 }
        else if (!exitPending) {
            exitPending = true
            if (!AdHelper.showInterstitial(this, false)) super.onBackPressed()
        } else super.onBackPressed()
    }

    /**
     * Makes a status dated now for the chosen contact; a null contact gives a status with a null
     * contactId.
     */
    override fun onContactSelected(contact: ContactEntity?) {
        val entity: StatusEntity = StatusEntity()
        entity.contactId = contact?.entityId
        entity.date = Date()
        DBHelper.StatusRepository.addStatusEntity(applicationContext, entity)
    }

    /**
     * Hands the tapped status to the detail fragment at position 1, then switches to that page;
     * any failure, such as a cast error, is printed and the page stays put.
     */
    override fun onStatusClicked(status: Status?) {
        try {
            val pager: ViewPager = findViewById(R.id.vpStatusViewPager)
            val adapter = pager.adapter as FragmentsPagerAdapter
            val detail = adapter.getItem(1) as StatusDetailFragment
            detail.setSelectedStatus(status)
            pager.currentItem = 1
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Lets the detail fragment drop the deleted status if it is the one it currently holds.
     */
    override fun onStatusDeleted(status: Status?) {
        try {
            val pager: ViewPager = findViewById(R.id.vpStatusViewPager)
            val adapter = pager.adapter as FragmentsPagerAdapter
            val detail = adapter.getItem(1) as StatusDetailFragment
            detail.removeIfSelected(status)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    override fun onLongClick(v: View): Boolean { return false }

    /**
     * Two controls depend on the current page: fabSupport opens the contact picker on the list
     * page and the image picker, allowed to request permission, on the entries page, and ibDelete
     * asks for a different confirmation on each page.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fabCreateTextStatus, R.id.fabCreateImageStatus -> handleFabMenuClick(v.id)
            R.id.fabSupport -> {
                val pager: ViewPager = findViewById(R.id.vpStatusViewPager)
                if (pager.currentItem == 0) { showContactPicker() } else { launchImagePicker(true) }
            }
            R.id.ibDelete -> {
                val pager: ViewPager = findViewById(R.id.vpStatusViewPager)
                if (pager.currentItem == 1) { confirmClearFailures() } else if (pager.currentItem == 0) { confirmClearStatuses() }
            }
            R.id.rlMyStatus -> { val pager: ViewPager = findViewById(R.id.vpStatusViewPager); if (pager.currentItem != 0) { pager.currentItem = 0 } }
            R.id.rlMyFriendsStatus -> { val pager: ViewPager = findViewById(R.id.vpStatusViewPager); if (pager.currentItem != 1) { pager.currentItem = 1 } }
            // The overlay is only clickable while the menu is expanded, so a tap beside the open
            // menu collapses it.
            R.id.rlTouchOverlay -> { findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).collapse() }
        }
    }

    override fun onOuterCircleClick(view: View) {}

    override fun onTargetCancel(view: View) {}

    /**
     * Tapping the tutorial target acts like the highlighted control: on the list page it clicks
     * fabSupport, opening the contact picker, and on the entries page it expands the menu that
     * stands in for the hidden button.
     */
    override fun onTargetClick(view: View) {
        try {
            val pager = findViewById<ViewPager>(R.id.vpStatusViewPager)
            if (pager.currentItem == 0) {
                val fab = findViewById<FloatingActionButton>(R.id.fabSupport)
                fab.performClick()
            } else { findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu).expand() }
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onTargetLongClick(view: View) {}
    //endregion

    //region Private Methods
    private fun setupTopButtons() {
        findViewById<RelativeLayout>(R.id.rlMyStatus).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMyFriendsStatus).setOnClickListener(this)
        findViewById<View>(R.id.ibDelete).setOnClickListener(this)
    }

    private fun setupViewPager() {
        val pager: ViewPager = findViewById(R.id.vpStatusViewPager)
        // Fragments and titles are built in the same order, so page 0 is the list and page 1 the
        // detail fragment that the casts elsewhere rely on.
        pager.adapter = FragmentsPagerAdapter(supportFragmentManager, createFragments(), getTabTitles())
        val pageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Each later page change repeats the three steps onCreate applies to page 0.
            override fun onPageSelected(position: Int) { updateFabForPage(position); updateTabColors(position); showTutorialForPage(position) }
            override fun onPageScrollStateChanged(state: Int) {}
        }
        findViewById<ViewPager>(R.id.vpStatusViewPager).addOnPageChangeListener(pageListener)
    }

    private fun setupFloatingMenu() {
        val menu: FloatingActionsMenu = findViewById(R.id.floatingActionsMenu)
        menu.setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuCollapsed() {
                val overlay = findViewById<RelativeLayout>(R.id.rlTouchOverlay)
                overlay.setClickable(false)
            }

            override fun onMenuExpanded() {
                val overlay = findViewById<RelativeLayout>(R.id.rlTouchOverlay)
                overlay.setClickable(true)
            }
        })
        // Receives the id of a menu button: the image button opens the image picker with
        // permission requests allowed, and the text button opens the text entry dialog.
        menu.setFloatingMenuListener { id -> if (id == R.id.fabCreateImageStatus) launchImagePicker(true) else if (id == R.id.fabCreateTextStatus) showTextEntryDialog() }
        val fabSupport = findViewById<FloatingActionButton>(R.id.fabSupport)
        fabSupport.setOnClickListener(this)
        // The two menu buttons send their clicks to onClick, which passes them to
        // handleFabMenuClick.
        setClickListeners(R.id.fabCreateTextStatus)
        setClickListeners(R.id.fabCreateImageStatus)
        val overlay = findViewById<RelativeLayout>(R.id.rlTouchOverlay)
        overlay.setOnClickListener(this)
        // setOnClickListener makes a view clickable, so clickability is turned off after it;
        // otherwise the collapsed overlay would catch taps meant for the views beneath it.
        overlay.setClickable(false)
    }

    private fun updateFabForPage(page: Int) {
        val menu = findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu)
        val fab = findViewById<FloatingActionButton>(R.id.fabSupport)
        // Reset first, so that returning to page 0 undoes the INVISIBLE set for page 1.
        fab.visibility = View.VISIBLE
        // The list page shows only the single button; the entries page shows the menu (text and
        // image entries) in its place, the button staying laid out as the tutorial's target.
        if (page == 0) { menu.visibility = View.GONE; fab.isClickable = true; fab.setImageResource(R.drawable.ic_pencil) }
        else if (page == 1) { menu.visibility = View.VISIBLE; fab.visibility = View.INVISIBLE; fab.setImageResource(R.drawable.ic_add) }
    }

    /**
     * The highlighted tab gets text_color and the other overlay_light_100; page 0 highlights
     * rlMyStatus and page 1 rlMyFriendsStatus, while other page values change nothing.
     */
    private fun updateTabColors(page: Int) {
        if (page == 0) {
            val left = findViewById<RelativeLayout>(R.id.rlMyFriendsStatus)
            if (left != null) left.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.overlay_light_100))
            val right = findViewById<RelativeLayout>(R.id.rlMyStatus)
            if (right != null) right.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.text_color))
        } else if (page == 1) {
            val left = findViewById<RelativeLayout>(R.id.rlMyFriendsStatus)
            if (left != null) left.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.text_color))
            val right = findViewById<RelativeLayout>(R.id.rlMyStatus)
            if (right != null) right.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.overlay_light_100))
        }
    }

    private fun applyThemeColors() {
        // Only premium users get the primary colour on the root and task bar, with a white title
        // and white icons; others keep the layout's colours.
        if (!AppStateManager.getInstance().isPremium) return
        val color = AppUtils.getColorPrimary(applicationContext)
        findViewById<RelativeLayout>(R.id.rlMainRoot).setBackgroundColor(color)
        findViewById<RelativeLayout>(R.id.rlTaskBar).setBackgroundColor(color)
        findViewById<TextView>(R.id.tvAppName).setTextColor(Color.WHITE)
        DisplayUtils.tintSrcIn(findViewById<ImageButton>(R.id.ibDelete), Color.WHITE)
        DisplayUtils.tintSrcIn(findViewById<ImageButton>(R.id.ibCompose), Color.WHITE)
        DisplayUtils.tintSrcIn(findViewById<ImageButton>(R.id.ibMore), Color.WHITE)
    }

    private fun createFragments(): List<Fragment> {
        val list = ArrayList<Fragment>()
        list.add(StatusListFragment.newInstance("STATUS_LIST"))
        list.add(StatusDetailFragment.newInstance("STATUS_ENTRIES", null))
        return list
    }

    private fun getTabTitles(): List<String> {
        val list = ArrayList<String>()
        list.add("STATUS_LIST")
        list.add("STATUS_ENTRIES")
        return list
    }

    private fun showTutorialForPage(page: Int) {
        // Each delay is posted on fabSupport, so the tutorial runs on the UI thread 100 ms later,
        // after onCreate or the page switch has returned.
        if (page == 0 && pendingListTutorial) showListTutorialDelayed(100)
        else if (page == 1 && pendingEntriesTutorial) showEntriesTutorialDelayed(100)
    }

    private fun showListTutorialDelayed(delay: Long) {
        try {
            val fab = findViewById<FloatingActionButton>(R.id.fabSupport)
            fab.postDelayed({ -> showListTutorial() }, delay)
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun showEntriesTutorialDelayed(delay: Long) {
        try {
            val fab = findViewById<FloatingActionButton>(R.id.fabSupport)
            fab.postDelayed({ -> showEntriesTutorial() }, delay)
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun showListTutorial() {
        try {
            // The flag is stored only after showDefaultTapTarget returns; if it throws, the flag
            // and pendingListTutorial stay set and the tutorial is tried again on the next visit
            // to the page.
            TapTargetManager.getInstance().showDefaultTapTarget(this, findViewById<FloatingActionButton>(R.id.fabSupport), getString(R.string.tutorial_status_list), "", true, false, false, this)
            GeneralPreferences.getInstance().setClassFlag(applicationContext, StatusListFragment::class.java.simpleName, true)
            pendingListTutorial = false
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun showEntriesTutorial() {
        try {
            // Same pattern as showListTutorial, for the entries page and its own flag.
            TapTargetManager.getInstance().showDefaultTapTarget(this, findViewById<FloatingActionButton>(R.id.fabSupport), getString(R.string.tutorial_status_entries), "", true, false, false, this)
            GeneralPreferences.getInstance().setClassFlag(applicationContext, StatusDetailFragment::class.java.simpleName, true)
            pendingEntriesTutorial = false
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun showContactPicker() {
        val dialog = ContactPickerDialog.newInstance(1, (this))
        val fm = supportFragmentManager
        dialog.show(fm, ContactPickerDialog::class.java.simpleName)
    }

    private fun launchImagePicker(triggered: Boolean) {
        try {
            // Permission is checked first; when it is missing, a request is made only for a
            // user-triggered call, with the code 5009 that onRequestPermissionsResult watches for.
            val granted = PermissionManager.getInstance().hasCameraAndStorage(applicationContext, true)
            if (granted) { ActivityNavigator.openMediaPicker(this, buildImageBundle()) }
            else if (triggered) { PermissionManager.getInstance().requestCameraPermission((this), "Permission Required", 5009) }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun buildImageBundle(): Bundle {
        val bundle: Bundle = Bundle()
        // The selected status id names the media subfolder; a null id becomes the text "null", and
        // a failed lookup becomes "0".
        bundle.putString("SUB_DIR", getSelectedStatusId().toString())
        bundle.putSerializable("IMAGE_TYPE", MediaCache.ImageCache.MediaType.STATUS)
        return bundle
    }

    /**
     * Reads statusId from the detail fragment at position 1, which may be null when it holds no
     * status; if the pager, adapter or cast fails, 0 is returned instead.
     */
    private fun getSelectedStatusId(): Long? {
        return try {
            val pager: ViewPager = findViewById(R.id.vpStatusViewPager)
            val adapter = pager.adapter as FragmentsPagerAdapter
            val detail = adapter.getItem(1) as StatusDetailFragment
            detail.statusId
        } catch (e: Exception) { e.printStackTrace(); 0L }
    }

    private fun handlePickedImage(data: Intent) {
        // Example: a result with IMAGE_NAME but no IMAGE_CAPTION opens the caption dialog with
        // code 2 and the path as its tag, and onSave then stores the image with the typed caption.
        val imagePath = data.getStringExtra("IMAGE_NAME")
        val imageCaption = data.getStringExtra("IMAGE_CAPTION")
        // A result without a path is dropped. The picker returns no caption, so it is asked for here.
        if (imagePath != null && imageCaption == null) AppNameDialog.create(2, getString(R.string.add_caption), "", "", true, this).apply { setTag(imagePath) }.show(supportFragmentManager, AppNameDialog::class.java.simpleName)
        else if (imagePath != null) addImageEntry(imagePath, imageCaption)
    }

    private fun addImageEntry(imagePath: String, imageCaption: String?) {
        val entity = StatusEntryEntity()
        entity.body = imageCaption
        entity.imageUrl = imagePath
        entity.type = StatusEntryEntity.ContentType.IMAGE
        entity.timestamp = Date()
        // The entry goes to whichever status the detail page holds at the moment of saving.
        entity.statusId = getSelectedStatusId()
        DBHelper.StatusRepository.addStatusEntry(applicationContext, entity)
    }

    private fun showTextEntryDialog() {
        // Code 1 marks a text entry; onSave treats every code other than 2 this way.
        AppNameDialog.create(1, getString(R.string.add_text), "", "", false, this).show(supportFragmentManager, AppNameDialog::class.java.simpleName)
    }

    // A text entry of the status the detail page holds, as addImageEntry does for pictures.
    override fun onSave(requestCode: Int, name: String, tag: Any?) {
        // Code 2 comes from the caption dialog in handlePickedImage, whose tag holds the image
        // path, so the typed text becomes the image's caption.
        if (requestCode == 2) { addImageEntry(tag as String, name); return }
        val entity = StatusEntryEntity()
        entity.body = name
        entity.type = StatusEntryEntity.ContentType.TEXT
        entity.timestamp = Date()
        entity.statusId = getSelectedStatusId()
        DBHelper.StatusRepository.addStatusEntry(applicationContext, entity)
    }

    /**
     * Cancelling either dialog stores nothing; for the caption dialog the picked image is not
     * saved as an entry.
     */
    override fun onCancel(requestCode: Int) {}

    /**
     * Reached only from onClick for the two menu buttons; a click while the menu is collapsed is
     * ignored.
     */
    private fun handleFabMenuClick(id: Int) {
        val menu = findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu)
        // The id is stored on the menu before collapse() is called. The listener set in
        // setupFloatingMenu reacts only to fabAddImageStatus.
        if (menu != null && menu.isExpanded) { menu.setClickedButtonId(id); menu.collapse() }
    }

    private fun confirmClearStatuses() {
        // Confirming deletes all statuses from the database and wipes the status media folder;
        // cancelling or dismissing does nothing.
        val dialog = AlertDialog.Builder((this)).setCancelable(true).setMessage(R.string.warning_clear).setPositiveButton(R.string.apply) { d, w -> clearAllStatuses() }.setNegativeButton(R.string.cancel) { d, w -> }
        dialog.show()
    }

    private fun confirmClearFailures() {
        // Confirming calls refreshEntries, which asks the detail fragment to delete its status.
        val dialog = AlertDialog.Builder((this)).setCancelable(true).setMessage(R.string.warning_clear_failed).setPositiveButton(R.string.apply) { d, w -> refreshEntries() }.setNegativeButton(R.string.cancel) { d, w -> }
        dialog.show()
    }

    private fun clearAllStatuses() {
        // Separate try blocks, so the media folder is still wiped when clearing the database
        // throws.
        try { DBHelper.StatusRepository.clearAllStatus(applicationContext) } catch (e: Exception) { e.printStackTrace() }
        try { MediaCache.wipeMediaFolder(applicationContext, null, MediaCache.ImageCache.MediaType.STATUS) } catch (e: Exception) { e.printStackTrace() }
    }

    private fun refreshEntries() {
        try {
            val pager: ViewPager = findViewById(R.id.vpStatusViewPager)
            val adapter = pager.adapter as FragmentsPagerAdapter
            val detail = adapter.getItem(1) as StatusDetailFragment
            // Acts on the detail fragment from pager position 1; any error is printed and ignored.
            detail.deleteStatus()
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun setClickListeners(id: Int) {
        val view = findViewById<View>(id)
        // A view missing from the layout is skipped instead of causing a null dereference.
        if (view != null) { view.setOnLongClickListener(this); view.setOnClickListener(this) }
    }
    //endregion
}
