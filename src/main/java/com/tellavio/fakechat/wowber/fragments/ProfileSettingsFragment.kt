/*
 * Builds a settings screen that lets the user pick, show and delete a profile picture, toggle a
 * flag stored in AppStateManager, switch between three themes, expand a list of store links and
 * open the policy settings. After onCreateView inflates the layout, onViewCreated wires click
 * listeners and colors in setupViews, then fills the current state in setupSettings. Every view
 * lookup goes through getCachedView, whose map is emptied in onDestroyView so a rebuilt view
 * hierarchy never reuses old views. Picking an image and asking for storage permission are linked
 * through request codes 6004 and 5001, which the result callbacks match.
 */
package com.tellavio.fakechat.wowber.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.tellavio.fakechat.wowber.MainActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.ShareHelper
import com.tellavio.library.play_policy.PolicyManager
import java.io.File
import java.util.LinkedHashMap

/**
 * Acts as the click listener, the checkbox listener and the radio group listener itself, so each
 * callback dispatches on the id of the view or group that fired it.
 */
class ProfileSettingsFragment : BaseFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Registered as a field initializer so it exists before the fragment starts. It is handed to
     * PolicyManager.launchSettings from the privacy policy click, and only a RESULT_OK result
     * leads to openSplashScreen.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result:
                                                                                                ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            openSplashScreen()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupSettings()
    }
    /**
     * Passed both to the picker activity and to MediaCache.resolveFilePath, so the picker's output
     * and the later load and delete all refer to the same file.
     */
    private val profilePicFileName = "my_profile_pic.png"

    /**
     * isPermissionAsked is true only for a user click. When called again after a permission result
     * it is false, so a denied permission does not trigger another request in a loop.
     */
    private fun openImagePicker(isPermissionAsked: Boolean) {
        activity?.let { context ->
            if (PermissionManager.getInstance().isStoragePermissionGranted(context)) {
                val intent = Intent(context, ProfileImagePickerActivity::class.java)
                // Pass the name we want to use for the image
                intent.putExtra(ProfileImagePickerActivity.imageNameKey, profilePicFileName)
                // Request code 6004 must match the check in onActivityResult, or the new image is
                // never loaded.
                startActivityForResult(intent, 6004)
            } else {
                if (isPermissionAsked) {
                    // Request code 5001 must match onRequestPermissionsResult, which retries this
                    // method with false.
                    PermissionManager.getInstance()
                        .requestStoragePermission(context, "Permission Required", 5001)
                }
            }
        }
    }


    /**
     * Deletes the profile image file and resets the UI to default.
     */
    private fun deleteProfileImage() {
        try {
            // Does nothing when the fragment is detached. Any exception from path resolution or
            // view access is printed and swallowed, leaving the UI as it was.
            context?.let { ctx ->
                // 1. Resolve the profile image path
                val fullPath = MediaCache.resolveFilePath(ctx, profilePicFileName, null,
                        MediaCache.ImageCache.MediaType.PROFILE, false)


                // 2. Delete the file
                if (fullPath != null) {
                    MediaCache.deleteFileIfExists(fullPath)
                }
                // 3. Reset UI (Hide delete button, set default icon)
                getCachedView<RelativeLayout?>(R.id.rlDeleteImage)!!.visibility = View.GONE
                // Clearing the bitmap first also drops the URI the ImageView last loaded.
                getCachedView<ImageView?>(R.id.civProfilePic)!!.setImageBitmap(null)
                getCachedView<ImageView?>(R.id.civProfilePic)!!
                    .setImageResource(R.drawable.profile_dummy)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun setupViews() {
        // Each of these ids is handled in onClick. A missing view here throws because of the !!
        // assertion.
        getCachedView<RelativeLayout?>(R.id.rlAddImage)!!.setOnClickListener(this)
        // Add click listener for delete
        getCachedView<RelativeLayout?>(R.id.rlDeleteImage)!!.setOnClickListener(this)
        getCachedView<RelativeLayout?>(R.id.rlTimeFormat)!!.setOnClickListener(this)
        getCachedView<TextView?>(R.id.tvPrivacyPolicy)!!.setOnClickListener(this)
        getCachedView<RelativeLayout?>(R.id.rlOurAppsTitle)!!.setOnClickListener(this)
        getCachedView<TextView?>(R.id.tvVersion)!!.text = "version 1.4.0"
        applyThemeColors()
    }
    /**
     * The store entries reach this method because bindOurAppItem sets this fragment as the click
     * listener on each item's root view, whose id selects the branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlAddImage -> {
                openImagePicker(true)
            }
            R.id.rlDeleteImage -> showDeleteConfirmation()
            // Toggles the list: any state other than VISIBLE, including INVISIBLE, shows it;
            // VISIBLE hides it.
            R.id.rlOurAppsTitle -> if (getCachedView<LinearLayout?>(R.id.llOurApps)!!.visibility != View.VISIBLE) {
                getCachedView<LinearLayout?>(R.id.llOurApps)!!.visibility = View.VISIBLE
            } else {
                getCachedView<LinearLayout?>(R.id.llOurApps)!!.visibility = View.GONE
            }
            R.id.rlFunsta -> {
                // Opens the store listing for the given application id through ShareHelper.
                ShareHelper.openPlayStore(context, "com.tellavio.instafake.funsta");
            }
            R.id.rlFakenger -> {
                ShareHelper.openPlayStore(context, "com.tellavio.fakechat.fakenger");
            }
            R.id.rlWhatsMock -> {
                ShareHelper.openPlayStore(context, "com.applylabs.whatsmock.free");
            }
            R.id.rlTelefun -> {
                ShareHelper.openPlayStore(context, "com.tellavio.fakechat.telefun");
            }
            R.id.rlTimeFormat -> {
                // Clicking the row toggles the checkbox through performClick, which fires
                // onCheckedChanged and so updates the stored flag, just as a direct tap would.
                getCachedView<CheckBox?>(R.id.cbTwentyFourHourTime)!!.performClick()
            }
            R.id.rlSocialStack->{
                ShareHelper.openPlayStore(context, "com.tellavio.utility.instadownloader");
            }
            R.id.tvPrivacyPolicy ->{
                if (activity != null && activity is AppCompatActivity) {
                    PolicyManager.launchSettings(activity as AppCompatActivity, imagePickerLauncher)
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only the positive button deletes, and
     * cancel leaves the file and UI untouched.
     */
    private fun showDeleteConfirmation() {
        context?.let { context ->
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(R.string.profile_image_delete)
                .setPositiveButton(R.string.delete) { _, _ -> deleteProfileImage() }
                .setNegativeButton(R.string.cancel) { _, _ -> /* cancel silently */ }
                .show()
        }
    }

    /**
     * Applies premium theme colors when AppStateManager reports premium; otherwise uses white,
     * black and grey_light. It also hides the store label and sets the text and icon. Nothing
     * happens if the fragment has no context.
     */
    private fun bindOurAppItem(
        rootView: View, title: String, description: String, iconResId: Int
    ) {
        context?.let { ctx ->
            val rl = rootView.findViewById<RelativeLayout>(R.id.iconHolder)
            val ivIcon = rootView.findViewById<ImageView>(R.id.ivIcon)
            val tvTitle = rootView.findViewById<TextView>(R.id.tvTitle)
            val tvDescription = rootView.findViewById<TextView>(R.id.tvDescription)
            val colorPrimary = if (AppStateManager.getInstance().isPremium) {
                AppUtils.getColorPrimary(ctx)
            } else {
                Color.WHITE
            }
            val colorAccent = if (AppStateManager.getInstance().isPremium) {
                AppUtils.getColorAccent(ctx)
            } else {
                Color.BLACK
            }
            val colorTertiary = if (AppStateManager.getInstance().isPremium) {
                AppUtils.getColorTertiary(ctx)
            } else {
                ContextCompat.getColor(ctx, R.color.grey_light)
            }
            DisplayUtils.tintSrcIn(ivIcon, colorPrimary)
            rl.setBackgroundColor(colorPrimary)
            tvTitle.setTextColor(colorAccent)
            tvDescription.setTextColor(colorTertiary)
            // Makes the whole item row clickable, routed to onClick by the row's id.
            rootView.setOnClickListener(this)
            val icon = rootView.findViewById<ImageView>(R.id.icon)
            icon.setImageResource(iconResId)
            val imgRight = rootView.findViewById<TextView>(R.id.tvPlayStore)
            imgRight.visibility = View.GONE
            tvTitle.text = title
            tvDescription.text = description
        }
    }

    /**
     * Non-premium users keep the colors defined in the layout. Only premium recolors the root, the
     * bulge image, the borders and the three theme labels.
     */
    private fun applyThemeColors() {
        context?.let { context ->
            if (AppStateManager.getInstance().isPremium) {
                val colorPrimary = AppUtils.getColorPrimary(context)
                val colorAccent = AppUtils.getColorAccent(context)
                getCachedView<RelativeLayout?>(R.id.rlMainRoot)!!.setBackgroundColor(colorPrimary)
                DisplayUtils.tintSrcIn(
                    getCachedView<ImageView?>(R.id.ivBulgedBorder)!!, colorPrimary
                )
                getCachedView<View?>(R.id.topBorder)!!.setBackgroundColor(colorAccent)
                getCachedView<View?>(R.id.border1)!!.setBackgroundColor(colorAccent)
                getCachedView<View?>(R.id.border2)!!.setBackgroundColor(colorAccent)
                getCachedView<View?>(R.id.border3)!!.setBackgroundColor(colorAccent)
                getCachedView<View?>(R.id.border4)!!.setBackgroundColor(colorAccent)
                getCachedView<View?>(R.id.border5)!!.setBackgroundColor(colorAccent)
                getCachedView<RadioButton?>(R.id.rbThemeClassic)!!.setTextColor(colorAccent)
                getCachedView<RadioButton?>(R.id.rbThemeDarkBlue)!!.setTextColor(colorAccent)
                getCachedView<RadioButton?>(R.id.rbThemeBlack)!!.setTextColor(colorAccent)
            }

        }
    }
    companion object {
        /**
         * Stores the title under titleKey in the arguments bundle so it survives fragment
         * re-creation.
         */
        fun newInstance(title: String): ProfileSettingsFragment {
            val profileSettingsFragment = ProfileSettingsFragment()
            val args = Bundle()
            args.putString(titleKey, title)
            profileSettingsFragment.setArguments(args)
            return profileSettingsFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_settings, container, false)
    }

    /**
     * Reacts only to the picker's request code with RESULT_OK. Load failures are printed rather
     * than thrown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6004 && resultCode == Activity.RESULT_OK) {
            try {
                loadProfileImage()

            } catch ( e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * grantResults is not read. openImagePicker(false) checks the permission again, opening the
     * picker if it is now granted and doing nothing otherwise.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5001) {
            openImagePicker(false)
        }
    }

    /**
     * Try to load the saved profile image. Return true if loaded.
     */
    private fun loadProfileImage(): Boolean {
        try {
            // Returns false when there is no context, the path is null or empty, the file is
            // missing or 50 bytes or smaller, or any exception occurs. For example, a 40-byte file
            // is treated as absent and the placeholder stays.
            context?.let { context ->
                // 1. Resolve the full path of the profile image
                val resolvedPath = MediaCache.resolveFilePath(context, profilePicFileName, null,
                        MediaCache.ImageCache.MediaType.PROFILE, false)


                // 2. Check existence
                if (!TextUtils.isEmpty(resolvedPath)) {
                    val file = File(resolvedPath)
                    if (file.exists() && file.length() > 50) {
                        // 3. Set the Image
                        getCachedView<ImageView>(R.id.civProfilePic)!!.setImageBitmap(null)
                        getCachedView<ImageView>(R.id.civProfilePic)!!.setImageURI(Uri.parse(resolvedPath))
                        // The delete button is shown only once an image has been displayed.
                        getCachedView<RelativeLayout>(R.id.rlDeleteImage)!!.visibility = View.VISIBLE
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return false
    }

    /**
     * Classic clears premium. Dark blue sets premium with hidden mode, and black sets premium with
     * default mode. The activity is then restarted only when it is a MainActivity, so the new
     * colors take effect.
     */
    private fun applySelectedTheme() {
        if (getCachedView<RadioButton?>(R.id.rbThemeClassic)!!.isChecked) {
            AppStateManager.getInstance().setPremium(false)
        } else if (getCachedView<RadioButton?>(R.id.rbThemeDarkBlue)!!.isChecked) {
            AppStateManager.getInstance().setPremium(true)
            AppStateManager.getInstance().setHiddenMode()
        } else if (getCachedView<RadioButton?>(R.id.rbThemeBlack)!!.isChecked) {
            AppStateManager.getInstance().setPremium(true)
            AppStateManager.getInstance().setDefaultMode()
        }
        (activity as? MainActivity)?.restartActivity()
    }
    private fun setupSettings() {
        // The saved image is loaded only when storage permission is already granted; no request is
        // made from here.
        if (PermissionManager.getInstance().isStoragePermissionGranted(context)) {
            loadProfileImage()
        }
        // The checkbox mirrors AppStateManager's muted flag. Its state is set before the listener
        // is attached, so restoring it does not write the flag back.
        getCachedView<CheckBox?>(R.id.cbTwentyFourHourTime)!!.isChecked =
            AppStateManager.getInstance().isMuted
        getCachedView<CheckBox?>(R.id.cbTwentyFourHourTime)!!.setOnCheckedChangeListener(this)
        getCachedView<RelativeLayout?>(R.id.rlOurAppContainer)!!.visibility = View.VISIBLE
        bindOurAppItem(
            getCachedView(R.id.rlWhatsMock)!!,
            getString(R.string.whatsmock),
            getString(R.string.whatsmock_description),
            R.drawable.invite_whatsmock
        )
        bindOurAppItem(
            getCachedView(R.id.rlFunsta)!!,
            getString(R.string.funsta),
            getString(R.string.funsta_description),
            R.drawable.ic_instagram
        )
        bindOurAppItem(
            getCachedView(R.id.rlFakenger)!!,
            getString(R.string.fakenger),
            getString(R.string.fakenger_description),
            R.drawable.ic_messenger
        )
        bindOurAppItem(
            getCachedView(R.id.rlTelefun)!!,
            getString(R.string.telefun),
            getString(R.string.telefun_description),
            R.drawable.invite_telefun
        )
        //Social Stack
        bindOurAppItem(
            getCachedView(R.id.rlSocialStack)!!,
            getString(R.string.social_stack),
            getString(R.string.social_stack_description),
            R.drawable.social_stack
        )
        // Premium with isDefaultMode checks dark blue, premium without it checks black, and
        // non-premium checks classic.
        if (AppStateManager.getInstance().isPremium) {
            if (AppStateManager.getInstance().isDefaultMode) {
                getCachedView<RadioButton>(R.id.rbThemeDarkBlue)!!.isChecked = true
            } else {
                getCachedView<RadioButton>(R.id.rbThemeBlack)!!.isChecked = true
            }
        } else {
            // The default theme is selected by default
            getCachedView<RadioButton>(R.id.rbThemeClassic)!!.isChecked = true
        }

        // Attached after the initial check so that restoring the saved selection does not call
        // applySelectedTheme and restart the activity.
        getCachedView<RadioGroup?>(R.id.rgTheme)!!.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            // Only the checkbox id is handled; any other compound button is ignored.
            R.id.cbTwentyFourHourTime -> AppStateManager.getInstance().setMuted(isChecked)
        }
    }

    /**
     * Maps view ids to views found in the current view hierarchy. Only successful lookups are
     * stored, so a missing id is searched again on each call.
     */
    val viewCache: MutableMap<Int, View?> = LinkedHashMap<Int, View?>()
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Compares against the cached theme group so that only that group changes the theme.
        if (group == getCachedView<RadioGroup?>(R.id.rgTheme)) {
            applySelectedTheme()
        }
    }
    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Checks the cache first and then searches the root view, storing any hit. It returns null
     * when the view is not created yet or the id is absent. The final cast is unchecked, so a
     * wrong type parameter fails only where the result is used.
     */
    fun <T : View?> getCachedView(viewId: Int): T? {
        var view = viewCache[viewId]
        if (view == null && getView() != null) {
            view = getView()!!.findViewById<T?>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied after the view is destroyed so the cache does not keep the old views and later
        // lookups search the new hierarchy.
        clearViews()
    }
}
