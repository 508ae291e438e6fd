/*
 * Shows a form that creates a new contact or edits one passed in under the "CONTACT" extra, and
 * sends the saved contact back as the result under the same key. onCreate reads the first-use
 * flag, then either fills the form from the contact or puts in default values. The radio groups,
 * the time picker and the image picker change the view state and the image path fields while the
 * user edits. saveContact reads every field back into the entity and writes it to the database.
 * Profile image files picked during the session are deleted whenever they are replaced, dropped or
 * abandoned.
 */
package com.tellavio.fakechat.wowber

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TimePicker
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.tellavio.fakechat.wowber.dialogs.ThemedTimePickerDialog
import com.tellavio.fakechat.wowber.managers.AnalyticsTracker
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AdHelper
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.ShareHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Registers itself as the listener for clicks, tap-target events, radio-group changes and
 * time-picker results, so every callback is handled by one of the methods below.
 */
class AddContactActivity : BannerActivity(),
    View.OnClickListener,
    TapTargetManager.TapTargetListener,
    RadioGroup.OnCheckedChangeListener,
    TimePickerDialog.OnTimeSetListener {

    /**
     * Null means a new contact is being created; non-null means the screen edits this entity, and
     * saveContact updates it in place.
     */
    private var contact: ContactEntity? = null
    /**
     * Path of the profile image currently shown; this is what saveContact stores as profilePic.
     */
    private var imagePath: String? = null
    /**
     * Path of the last image chosen through the picker in this session, deleted when another image
     * is picked.
     */
    private var previousImagePath: String? = null

    /**
     * Formats and parses the last-seen time as a 24-hour hour:minute string, such as "21:05".
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Holds the hour and minute that the time picker opens with and that onTimeSet updates.
     */
    private var timeCalendar: Calendar = Calendar.getInstance()

    /**
     * True until the per-class preference flag is set; while true, the save-button ad is skipped
     * and tap-target hints are shown.
     */
    private var isFirstTime: Boolean = false
    /**
     * Set on the first save tap that is not a first-use tap, so later taps skip the interstitial
     * attempt.
     */
    private var isSaving = false
    /**
     * Maps the checked presence radio button to a status, checked in the order online, typing,
     * time, custom; the hide option or no selection gives NONE.
     */
    private val selectedLastSeen: ContactEntity.PresenceStatus
        get() {
            var status = ContactEntity.PresenceStatus.NONE
            if (findViewById<RadioButton>(R.id.rbOnline).isChecked) {
                status = ContactEntity.PresenceStatus.ONLINE
            } else if (findViewById<RadioButton>(R.id.rbTyping).isChecked) {
                status = ContactEntity.PresenceStatus.TYPING
            } else if (findViewById<RadioButton>(R.id.rbTime).isChecked) {
                status = ContactEntity.PresenceStatus.LAST_SEEN
            } else if (findViewById<RadioButton>(R.id.rbCustom).isChecked) {
                status = ContactEntity.PresenceStatus.CUSTOM
            }
            return status
        }

    /**
     * Wires every interactive view to this activity and then applies the premium colors.
     */
    private fun setupClickListeners() {
        findViewById<RelativeLayout>(R.id.rlAddImage).setOnClickListener(this)
        findViewById<Button>(R.id.btEditTime).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSave).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSave2).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivProfilePic).setOnClickListener(this)
        findViewById<TextView>(R.id.tvInstallWhatsFun).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgGender).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rgLastSeen).setOnCheckedChangeListener(this)
        // Hides the install prompt when the package it advertises is already on the device.
        if (ShareHelper.isPackageInstalled(applicationContext, "com.applylabs.whatsmock.free")) {
            findViewById<TextView>(R.id.tvInstallWhatsFun).visibility = View.GONE
        }
        applyTheme()
    }

    /**
     * Copies the stored contact into the form; it is called only from onCreate and only when a
     * contact was passed in.
     */
    private fun populateFields() {
        findViewById<TextView>(R.id.tvCreateUser).text = getString(2131886299)
        // An empty stored name falls back to the text "User"; append puts the cursor after the
        // inserted text.
        if (!TextUtils.isEmpty(contact?.name)) {
            findViewById<EditText>(R.id.etName).append(contact?.name)
        } else {
            findViewById<EditText>(R.id.etName).append("User")
        }
        if (!TextUtils.isEmpty(contact?.phone)) {
            findViewById<EditText>(R.id.etPhoneNo).append(contact?.phone)
        }
        findViewById<CheckBox>(R.id.cbOnline).isChecked = (contact?.presence == ContactEntity.PresenceStatus.ONLINE)
        findViewById<CheckBox>(R.id.cbVerified).isChecked = contact?.verified ?: false
        // Checking a gender button fires the gender listener while imagePath is still unset, so a
        // placeholder is drawn first and then replaced by the image load below.
        if (contact?.male == true) {
            findViewById<RadioButton>(R.id.rbMale).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rbFemale).isChecked = true
        }
        // profilePic holds the profile image path, loaded and deleted as a PROFILE media file.
        imagePath = contact?.profilePic
        // Loads the stored profile image into the avatar view; the resource number is passed on to
        // MediaCache with the path.
        MediaCache.loadImageWithOptions(applicationContext, imagePath, null, MediaCache.ImageCache.MediaType.PROFILE, 2131230908, findViewById(R.id.ivProfilePic), true)
        if (contact?.presence == ContactEntity.PresenceStatus.LAST_SEEN) {
            timeCalendar = Calendar.getInstance()
            try {
                // The parsed Date carries only hour and minute from "HH:mm"; only those fields are
                // read back later. If parsing fails, the label and the calendar fall back to 09:00.
                timeCalendar.time = timeFormat.parse(contact?.customText)
                findViewById<TextView>(R.id.tvTime).text = timeFormat.format(timeCalendar.time)
            } catch (e: ParseException) {
                e.printStackTrace()
                timeCalendar.set(Calendar.HOUR_OF_DAY, 9)
                timeCalendar.set(Calendar.MINUTE, 0)
                findViewById<TextView>(R.id.tvTime).text = "09:00"
            }

        } else if (contact?.presence == ContactEntity.PresenceStatus.CUSTOM) {
            findViewById<EditText>(R.id.etCustom).setText(contact?.customText)
        }
        // The listener is removed while the stored status is checked, so the container visibility
        // is set directly in the branches below instead of through updateLastSeenVisibility.
        findViewById<RadioGroup>(R.id.rgLastSeen).setOnCheckedChangeListener(null)
        when (contact?.presence) {
            ContactEntity.PresenceStatus.NONE -> findViewById<RadioButton>(R.id.rbHideLastSeen).isChecked = true
            ContactEntity.PresenceStatus.ONLINE -> findViewById<RadioButton>(R.id.rbOnline).isChecked = true
            ContactEntity.PresenceStatus.TYPING -> findViewById<RadioButton>(R.id.rbTyping).isChecked = true
            ContactEntity.PresenceStatus.LAST_SEEN -> {
                findViewById<RadioButton>(R.id.rbTime).isChecked = true
                findViewById<RelativeLayout>(R.id.rlTimeContainer).visibility = View.VISIBLE
            }
            ContactEntity.PresenceStatus.CUSTOM -> {
                findViewById<RadioButton>(R.id.rbCustom).isChecked = true
                findViewById<RelativeLayout>(R.id.rlCustomContainer).visibility = View.VISIBLE
            }
            else -> { }
        }
        findViewById<RadioGroup>(R.id.rgLastSeen).setOnCheckedChangeListener(this)
    }

    /**
     * Posting to the avatar view runs the hint after the current layout pass, once the view has
     * its size and position.
     */
    private fun showProfileTarget() {
        try {
            val activity = this
            findViewById<ImageView>(R.id.ivProfilePic).post { activity.showProfileTargetNow(activity) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a tap-target hint on the avatar; clicks on it come back through onTargetClick with
     * this activity as the listener.
     */
    private fun showProfileTargetNow(activity: AddContactActivity) {
        try {
            if (activity.findViewById<ImageView?>(R.id.ivProfilePic) != null) {
                TapTargetManager.getInstance().showDefaultTapTarget(
                    activity,
                    activity.findViewById(R.id.ivProfilePic),
                    activity.getString(2131886122),
                    "",
                    true,
                    false,
                    false,
                    activity
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Even with a delay of zero, the hint runs on a later pass of the main loop rather than inside
     * the current call.
     */
    private fun showSaveTargetDelayed(delay: Long) {
        try {
            val activity = this
            findViewById<TextView>(R.id.tvSave).postDelayed({ activity.showSaveTargetNow(activity) }, delay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the same kind of hint on the save button; its fourth argument is true here but false
     * for the avatar hint.
     */
    private fun showSaveTargetNow(activity: AddContactActivity) {
        try {
            if (activity.findViewById<TextView?>(R.id.tvSave) != null) {
                TapTargetManager.getInstance().showDefaultTapTarget(
                    activity,
                    activity.findViewById(R.id.tvSave),
                    activity.getString(2131886730),
                    "",
                    true,
                    true,
                    false,
                    activity
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recolors the toolbar, form and labels with the theme colors, and only for premium users;
     * everyone else keeps the layout's default colors.
     */
    private fun applyTheme() {
        if (AppStateManager.getInstance().isPremium) {
            val primary = AppUtils.getColorPrimary(applicationContext)
            val accent2 = AppUtils.getColorSecondary(applicationContext)
            val accent = AppUtils.getColorAccent(applicationContext)
            findViewById<RelativeLayout>(R.id.rootView).setBackgroundColor(primary)
            findViewById<RelativeLayout>(R.id.rlTaskBar).setBackgroundColor(primary)
            findViewById<RelativeLayout>(R.id.rlImageContainer).setBackgroundColor(accent2)
            DisplayUtils.tintSrcIn(findViewById(R.id.ivBulgedBorder), accent2)
            DisplayUtils.tintSrcIn(findViewById(R.id.ibBack), Color.WHITE)
            findViewById<TextView>(R.id.tvCreateUser).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvSave).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvUsernameLabel).setTextColor(accent)
            findViewById<TextView>(R.id.tvPhoneLabel).setTextColor(accent)
            findViewById<TextView>(R.id.tvLastSeenLabel).setTextColor(accent)
            findViewById<RadioButton>(R.id.rbHideLastSeen).setTextColor(accent)
            findViewById<RadioButton>(R.id.rbOnline).setTextColor(accent)
            findViewById<RadioButton>(R.id.rbTyping).setTextColor(accent)
            findViewById<RadioButton>(R.id.rbTime).setTextColor(accent)
            findViewById<RadioButton>(R.id.rbCustom).setTextColor(accent)
            findViewById<TextView>(R.id.tvTime).setTextColor(Color.WHITE)
            findViewById<EditText>(R.id.etCustom).setTextColor(Color.WHITE)
            findViewById<ScrollView>(R.id.scrollView).setBackgroundColor(primary)
            findViewById<CardView>(R.id.cardView).setCardBackgroundColor(primary)
            findViewById<EditText>(R.id.etName).setTextColor(Color.WHITE)
            findViewById<EditText>(R.id.etName).setHintTextColor(ContextCompat.getColor(applicationContext, 2131099859))
            findViewById<EditText>(R.id.etPhoneNo).setTextColor(Color.WHITE)
            findViewById<EditText>(R.id.etPhoneNo).setHintTextColor(ContextCompat.getColor(applicationContext, 2131099859))
            findViewById<RadioButton>(R.id.rbMale).setTextColor(Color.WHITE)
            findViewById<RadioButton>(R.id.rbFemale).setTextColor(Color.WHITE)
        }
    }

    /**
     * Hides both detail containers, then shows only the one for the checked option. For example,
     * checking rbTime shows rlTimeContainer and leaves rlCustomContainer hidden.
     */
    private fun updateLastSeenVisibility(checkedId: Int) {
        findViewById<RelativeLayout>(R.id.rlCustomContainer).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlTimeContainer).visibility = View.GONE
        when (checkedId) {
            R.id.rbCustom -> findViewById<RelativeLayout>(R.id.rlCustomContainer).visibility = View.VISIBLE
            R.id.rbTime -> findViewById<RelativeLayout>(R.id.rlTimeContainer).visibility = View.VISIBLE
            else -> {
            }
        }
    }

    /**
     * Returns false and shows a toast when the name is empty; otherwise it saves the contact, sets
     * RESULT_OK with the contact as an extra and returns true.
     */
    private fun saveContact(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text)) {
            AppLogger.showToast(applicationContext, getString(2131886804))
            return false
        }
        // Editing mutates the passed-in entity itself, so its id and any fields not shown on the
        // form stay as they were.
        val contactToSave = contact ?: ContactEntity()

        // Captured before the apply block overwrites profilePic, so the stored image can be
        // compared with the new one.
        val oldImagePath = contact?.profilePic
        contactToSave.apply {
            // lastUpdated is reset to the current time on every save.
            lastUpdated = System.currentTimeMillis()
            name = findViewById<EditText>(R.id.etName).text.toString()
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etPhoneNo).text)) {
                phone = findViewById<EditText>(R.id.etPhoneNo).text.toString()
            } else {
                phone = null
            }
            // male stores whether rbMale is checked; populateFields reads it back the same
            // way.
            male = findViewById<RadioButton>(R.id.rbMale).isChecked
            // customText is only rewritten for the time and custom statuses; with any other status
            // the previous customText stays in the entity.
            val presence = selectedLastSeen
            if (presence == ContactEntity.PresenceStatus.LAST_SEEN) {
                customText = findViewById<TextView>(R.id.tvTime).text.toString()
            } else if (presence == ContactEntity.PresenceStatus.CUSTOM) {
                customText = findViewById<EditText>(R.id.etCustom).text.toString()
            }
            this.presence = presence
            profilePic = imagePath
            verified = findViewById<CheckBox>(R.id.cbVerified).isChecked

            // Whether to insert or update depends only on whether a contact was passed in.
            if (contact == null) {
                DBHelper.addContact(applicationContext, this)
            } else {
                DBHelper.updateContact(applicationContext, this)
            }

            // Deletes the previously stored image file once the record points to a different one.
            // For example, a stored file A replaced by a new pick C leads to A being deleted here.
            if (oldImagePath != null && oldImagePath != imagePath) {
                MediaCache.deleteMediaFile(applicationContext, oldImagePath, MediaCache.ImageCache.MediaType.PROFILE)
            }
        }

        // The caller receives the same entity that was written, with its updated fields.
        val data = Intent()
        data.putExtra("CONTACT", contactToSave)
        setResult(Activity.RESULT_OK, data)
        return true
    }

    /**
     * Opens the image picker when storage access is granted; otherwise it asks for access only
     * when showNecessaryDialog is true.
     */
    private fun checkStoragePermission(showNecessaryDialog: Boolean) {
        val permissionManager = PermissionManager.getInstance()
        if (permissionManager.isStoragePermissionGranted(applicationContext)) {
            ActivityNavigator.openProfileImagePicker(this, 6004)
        } else if (showNecessaryDialog) {
            // The result of this request comes back in onRequestPermissionsResult with code 5001.
            permissionManager.requestStoragePermission(this, "Permission Required", 5001)
        }
    }

    /**
     * Handles only a successful picker result with code 6004; the new path may be null when the
     * result carries no image name extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6004 && resultCode == Activity.RESULT_OK) {
            var filePath: String? = null
            if (data != null && data.hasExtra(ProfileImagePickerActivity.imageNameKey)) {
                filePath = data.getStringExtra(ProfileImagePickerActivity.imageNameKey)
            }
            MediaCache.loadImageWithOptions(
                applicationContext,
                filePath,
                null,
                MediaCache.ImageCache.MediaType.PROFILE,
                2131230908,
                findViewById(R.id.ivProfilePic),
                true
            )
            imagePath = filePath
            // Deletes the image picked earlier in this session; the image stored on the contact is
            // never this path, because previousImagePath starts as null. For example, picking B
            // and then C deletes B.
            MediaCache.deleteMediaFile(applicationContext, previousImagePath, MediaCache.ImageCache.MediaType.PROFILE)
            previousImagePath = filePath
        }
    }

    /**
     * The first time it is called, it shows the save hint, marks the screen as seen and stays
     * open. Any later call deletes an unsaved picked image and then leaves.
     */
    override fun onBackPressed() {
        try {
            // On first use, point the user to the save button instead of leaving
            if (isFirstTime) {
                showSaveTargetDelayed(0)
                if (isFirstTime) {
                    GeneralPreferences.getInstance().setClassFlag(applicationContext, AddContactActivity::class.java.simpleName, true)
                    isFirstTime = false
                }
                return
            }
            // A picked image that was never saved to the contact is removed when the user leaves
            // without saving.
            imagePath?.let { path ->
                if (contact?.profilePic == null || contact?.profilePic != path) {
                    MediaCache.deleteMediaFile(
                        applicationContext, path, MediaCache.ImageCache.MediaType.PROFILE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onBackPressed()
    }

    /**
     * Gender changes only swap the placeholder avatar; last-seen changes toggle the detail
     * containers.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (group == findViewById<RadioGroup>(R.id.rgGender)) {
            // A chosen profile image is kept, so the placeholder swap applies only while no image
            // path is set.
            if (TextUtils.isEmpty(imagePath)) {
                if (findViewById<RadioButton>(R.id.rbMale).isChecked) {
                    findViewById<ImageView>(R.id.ivProfilePic).setImageResource(2131230907)
                } else {
                    findViewById<ImageView>(R.id.ivProfilePic).setImageResource(2131230910)
                }
            }
        } else if (group == findViewById<RadioGroup>(R.id.rgLastSeen)) {
            updateLastSeenVisibility(checkedId)
        }
    }

    /**
     * The keyboard is hidden first, so that every tap on these views leaves no input focused.
     */
    override fun onClick(v: View) {
        AppUtils.hideKeyboard(this, v)
        when (v.id) {
            R.id.tvSave, R.id.tvSave2 -> {
                var adShown = false
                // An interstitial is tried only on the first qualifying save tap, never on first
                // use.
                if (!isFirstTime && !isSaving) {
                    isSaving = true
                    adShown = AdHelper.showInterstitial(this)
                }
                // When an ad is shown, this tap does not save; because isSaving is now true, the
                // next tap skips the ad and goes straight to saveContact.
                if (!adShown) {
                    if (saveContact()) {
                        // After the first successful save, the first-use flag is stored, so later
                        // visits to this screen show no hints.
                        if (isFirstTime) {
                            GeneralPreferences.getInstance().setClassFlag(applicationContext, AddContactActivity::class.java.simpleName, true)
                            AnalyticsTracker.getInstance().sendCreateFirstContactEvent(false)
                        }
                        finish()
                    }
                }
            }
            R.id.ibBack -> onBackPressed()
            R.id.btEditTime -> {
                // The picker opens at the calendar's current hour and minute in 24-hour mode; the
                // chosen time comes back in onTimeSet.
                val timePickerDialog = ThemedTimePickerDialog(
                    this, this,
                    timeCalendar.get(Calendar.HOUR_OF_DAY),
                    timeCalendar.get(Calendar.MINUTE), true
                )
                timePickerDialog.show()
            }
            R.id.ivProfilePic, R.id.rlAddImage -> checkStoragePermission(true)
            R.id.tvInstallWhatsFun -> {
                ShareHelper.openPlayStore(this, "com.applylabs.whatsmock.free")
                AnalyticsTracker.getInstance().sendSponsoredInstallsEvent(getString(R.string.install_whatsfun), AnalyticsTracker.AnalyticsAction.CLICK)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAdCheckPending(false)
        // The first-use state is keyed on the class's simple name in general preferences.
        isFirstTime = !GeneralPreferences.getInstance().isClassFlagSet(applicationContext, AddContactActivity::class.java.simpleName)
        setContentView(2131558428)
        // A contact passed as a Parcelable under "CONTACT" switches the screen into edit mode.
        if (intent != null && intent.hasExtra("CONTACT")) {
            contact = intent.getParcelableExtra("CONTACT")
        }
        setupClickListeners()
        // A new contact starts with fixed sample values: the name "User", a sample phone number
        // and the male option checked.
        if (contact != null) {
            populateFields()
        } else {
            findViewById<EditText>(R.id.etName).append("User")
            findViewById<EditText>(R.id.etPhoneNo).append("0123456789")
            findViewById<RadioButton>(R.id.rbMale).isChecked = true
        }
        // Keep the last seen time already loaded from the contact
        if (contact?.presence != ContactEntity.PresenceStatus.LAST_SEEN) {
            timeCalendar = Calendar.getInstance()
            timeCalendar.set(Calendar.HOUR_OF_DAY, 9)
            timeCalendar.set(Calendar.MINUTE, 0)
            findViewById<TextView>(R.id.tvTime).text = "09:00"
        }
        if (isFirstTime) {
            showProfileTarget()
        }
    }

    /**
     * After the permission dialog closes, the check runs again without requesting, so a refusal
     * does not reopen the dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5001) {
            checkStoragePermission(false)
        }
    }

    override fun onOuterCircleClick(view: View) {}

    override fun onTargetCancel(view: View) {}

    /**
     * A tap inside a hint forwards a click to the highlighted view, so the hint acts like the
     * button it points at.
     */
    override fun onTargetClick(view: View) {
        try {
            if (view == findViewById<ImageView?>(R.id.ivProfilePic)) {
                findViewById<ImageView>(R.id.ivProfilePic).performClick()
            } else if (view == findViewById<TextView?>(R.id.tvSave)) {
                findViewById<TextView>(R.id.tvSave).performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTargetLongClick(view: View) {}

    /**
     * Stores the chosen hour and minute and shows them in the label; saveContact later saves this
     * label text as customText.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        timeCalendar.set(Calendar.MINUTE, minute)
        findViewById<TextView>(R.id.tvTime).text = timeFormat.format(timeCalendar.time)
    }
}
