package com.tellavio.fakechat.wowber.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.getkeepsafe.taptargetview.TapTargetView
import com.tellavio.fakechat.wowber.AddContactActivity
import com.tellavio.fakechat.wowber.DeviceHost
import com.tellavio.fakechat.wowber.MainActivity
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.ShareActivity
import com.tellavio.fakechat.wowber.SplashScreenActivity
import com.tellavio.fakechat.wowber.WowberApplication
import com.tellavio.fakechat.wowber.fragments.ProfileSettingsFragment
import com.tellavio.fakechat.wowber.managers.AdManager
import com.tellavio.fakechat.wowber.managers.AdManager.AdService
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.GeneralPreferences
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.library.play_policy.PolicyManager
import com.tellavio.library.play_policy.gdpr.ConsentStatus
import com.tellavio.library.play_policy.ui.PlayPrivacyActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Settings and more, from the main screen: the Settings page, privacy settings, the info / pro /
 * what's-new / app-name dialogs, ads and analytics through their stand-ins (read back from the
 * log), the rate prompt, share, screenshot and the first-use highlights.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val app: WowberApplication get() = RuntimeEnvironment.getApplication() as WowberApplication

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A new start of the app's process over the storage it keeps: the app state is read again and
     *  the Application's own start runs; [lastAd] is the ad service the previous start used. */
    private fun restartProcess(lastAd: AdService? = null) {
        AppStateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        if (lastAd != null) GeneralPreferences.getInstance().apply { init(app) }.setCurrentAd(lastAd.ordinal)
        app.onCreate()
    }

    @Before
    fun deviceStorageIsMounted() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

    @After
    fun forgetAppState() = AppStateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    private fun mainScreen(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun settingsPage(main: MainActivity): View {
        main.findViewById<View>(R.id.rlMore).performClick()
        idle()
        return main.supportFragmentManager.fragments.filterIsInstance<ProfileSettingsFragment>().single().requireView()
    }

    /** Opens the main screen's overflow menu and picks the item, as a tap on it does. */
    private fun menu(main: MainActivity, itemId: Int) {
        main.findViewById<View>(R.id.ibMore).performClick()
        idle()
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }
        list.performItemClick(null, position, 0)
        idle()
    }

    private fun dialog(main: MainActivity, tag: String): View =
        (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    private fun barColor(main: MainActivity) = (main.findViewById<View>(R.id.rlTaskBar).background as ColorDrawable).color

    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun log(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun tapTargets(activity: Activity): Int {
        fun count(v: View): Int = (if (v is TapTargetView) 1 else 0) +
                (if (v is ViewGroup) (0 until v.childCount).sumOf { count(v.getChildAt(it)) } else 0)
        return count(activity.window.decorView)
    }

    @Test
    fun settingsPagePhotoTimeThemeOurAppsAndVersion() {
        restartProcess()
        val main = mainScreen()
        val page = settingsPage(main)
        assertTrue(page.findViewById<TextView>(R.id.tvVersion).text.startsWith("version "))

        // 24-hour time: the row toggles the box and the choice is stored
        val was24 = AppStateManager.getInstance().isMuted
        page.findViewById<View>(R.id.rlTimeFormat).performClick()
        assertEquals(!was24, page.findViewById<CheckBox>(R.id.cbTwentyFourHourTime).isChecked)
        assertEquals(!was24, AppStateManager.getInstance().isMuted)

        // "our apps" opens and closes; a row opens its store page
        val ourApps = page.findViewById<View>(R.id.llOurApps)
        val open = ourApps.visibility == View.VISIBLE
        page.findViewById<View>(R.id.rlOurAppsTitle).performClick()
        assertEquals(!open, ourApps.visibility == View.VISIBLE)
        page.findViewById<View>(R.id.rlOurAppsTitle).performClick()
        assertEquals(open, ourApps.visibility == View.VISIBLE)
        started()
        page.findViewById<View>(R.id.rlFunsta).performClick()
        assertEquals(listOf("market://details?id=com.tellavio.instafake.funsta"), started().map { it.dataString })

        // the photo: storage is asked for first; once granted the answer reaches the page, which opens the picker
        page.findViewById<View>(R.id.rlAddImage).performClick()
        assertEquals(5001, shadowOf(main).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        main.onRequestPermissionsResult(5001, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ProfileImagePickerActivity::class.java.name, pick.component!!.className)
        assertEquals("my_profile_pic.png", pick.getStringExtra(ProfileImagePickerActivity.imageNameKey))
        started()
        // the picker saves the picture under that name and answers OK
        val photo = File(MediaCache.resolveFilePath(app, "my_profile_pic.png", null, MediaCache.ImageCache.MediaType.PROFILE, true)!!)
        photo.parentFile!!.mkdirs()
        photo.writeBytes(ByteArray(200) { it.toByte() })
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rlDeleteImage).visibility)
        // delete, after confirming
        page.findViewById<View>(R.id.rlDeleteImage).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(photo.exists())
        assertEquals(View.GONE, page.findViewById<View>(R.id.rlDeleteImage).visibility)

        // theme: Dark Blue restarts the main screen; the choice is still there after the app restarts
        page.findViewById<RadioButton>(R.id.rbThemeDarkBlue).performClick()
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, started().single().component!!.className)
        restartProcess()
        assertTrue(AppStateManager.getInstance().isPremium)
        assertEquals(!was24, AppStateManager.getInstance().isMuted)
        val blue = mainScreen()
        assertTrue(settingsPage(blue).findViewById<RadioButton>(R.id.rbThemeDarkBlue).isChecked)
        val blueBar = barColor(blue)
        assertTrue(Integer.toHexString(blueBar), Color.blue(blueBar) > Color.red(blueBar) + 0x20)
        // Black: the bars turn near black, the title stays white on them
        settingsPage(blue).findViewById<RadioButton>(R.id.rbThemeBlack).performClick()
        restartProcess()
        val black = mainScreen()
        assertTrue(settingsPage(black).findViewById<RadioButton>(R.id.rbThemeBlack).isChecked)
        assertTrue(Integer.toHexString(barColor(black)), maxOf(Color.red(barColor(black)), Color.green(barColor(black)), Color.blue(barColor(black))) < 0x30)
        assertEquals(Color.WHITE, black.findViewById<TextView>(R.id.tvTitle).currentTextColor)
        settingsPage(mainScreen()).findViewById<RadioButton>(R.id.rbThemeClassic).performClick()
        restartProcess()
        assertFalse(AppStateManager.getInstance().isPremium)
    }

    @Test
    fun privacySettingsShowLinksAndRevokingRestartsIntoConsent() {
        val host = DeviceHost()
        host.launch()
        host.run(3000)
        repeat(5) { if (host.tapInDialog(R.id.tvPositive)) host.run(3000) }
        val main = host.top() as MainActivity
        assertEquals(ConsentStatus.PERSONAL_CONSENT, PolicyManager.getConsentStatus())
        started()
        settingsPage(main).findViewById<View>(R.id.tvPrivacyPolicy).performClick()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(PlayPrivacyActivity::class.java.name, request.component!!.className)
        started()
        val privacy = Robolectric.buildActivity(PlayPrivacyActivity::class.java, request).setup().get()
        started()
        privacy.findViewById<View>(R.id.tvPrivacyPolicy).performClick()
        privacy.findViewById<View>(R.id.tvTerms).performClick()
        assertEquals(setOf("https://tellavio.in/privacy-policy?app=wowber", "https://tellavio.in/terms-of-use"),
            started().map { it.dataString }.toSet())

        privacy.findViewById<View>(R.id.tvRevokeGDPR).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(privacy.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).resultCode)
        assertNotEquals(ConsentStatus.PERSONAL_CONSENT, PolicyManager.getConsentStatus())

        // the settings page gets the answer and restarts the app at its start, which asks for consent again
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        idle()
        val restart = started().single()
        assertEquals(SplashScreenActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        Robolectric.buildActivity(SplashScreenActivity::class.java, restart).setup()
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun followProAndAppNameDialogs() {
        restartProcess()
        val main = mainScreen()
        started()

        // info / follow: a link opens its page, is counted, and the dialog closes
        menu(main, R.id.optFollow)
        dialog(main, "FollowDialog").findViewById<View>(R.id.rlInstagram).performClick()
        idle()
        assertEquals(listOf("https://www.instagram.com/sampleapps/"), started().map { it.dataString })
        assertTrue(log("FirebaseAnalytics").contains("event_follow platform=instagram"))
        assertNull(main.supportFragmentManager.findFragmentByTag("FollowDialog"))

        // ad-free / pro upgrade: the pro app's store page opens once, and the click is counted
        menu(main, R.id.optProUpgrade)
        dialog(main, "ALERT_PRO_UPGRADE").findViewById<View>(R.id.tvPositive).performClick()
        idle()
        assertEquals(listOf("market://details?id=com.tellavio.fakechat.wowber.pro"), started().map { it.dataString })
        assertTrue(log("FirebaseAnalytics").contains("event_no_ads_upgrade action=click"))

        // app name: tapping the title asks for a name, which becomes the title and is kept
        main.findViewById<View>(R.id.tvTitle).performClick()
        idle()
        val nameDialog = dialog(main, "AppNameDialog")
        nameDialog.findViewById<EditText>(R.id.etAppName).setText("Chatty")
        nameDialog.findViewById<View>(R.id.tvOk).performClick()
        idle()
        assertEquals("Chatty", main.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Chatty", GeneralPreferences().apply { init(app) }.getAppName(app))
    }

    @Test
    fun whatsNewAfterAnUpgradeThenTheFirstUseHighlights() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        restartProcess()
        val first = mainScreen()
        // a fresh install counts as an upgrade from no version: what's new comes first
        dialog(first, "DIALOG_CHANGELOG").findViewById<View>(R.id.tvPositive).performClick()
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        assertEquals(1, tapTargets(first))   // the app-name highlight
        assertEquals(1, GeneralPreferences.getInstance().getCounter(app, "MainTutorialCounter"))

        // the next start goes on with the new-contact highlight, which ends the tutorial
        val second = mainScreen()
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        assertNull(second.supportFragmentManager.findFragmentByTag("DIALOG_CHANGELOG"))
        assertEquals(1, tapTargets(second))
        assertTrue(GeneralPreferences.getInstance().isClassFlagSet(app, "TUTORIAL_CREATE_CONTACT"))
        val third = mainScreen()
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        assertEquals(0, tapTargets(third))
    }

    @Test
    fun adsGoThroughTheStandInsAndTheAppCarriesOn() {
        restartProcess(lastAd = AdService.UNITY)   // this start's turn is ironSource
        val startAppInits = log("StartAppSDK").count { it.startsWith("init ") }
        val main = mainScreen()
        assertEquals(startAppInits, log("StartAppSDK").count { it.startsWith("init ") })
        assertTrue(AdManager.getInstance().adsEnabled)   // nothing is bought: ads stay on
        // the main screen goes on with the start's ad service (set up once, by the Application) and
        // sets up ironSource, whose turn it is
        assertEquals(AdService.IRONSOURCE, AdManager.getInstance().currentService)
        assertEquals(AdService.IRONSOURCE.ordinal, GeneralPreferences.getInstance().getCurrentAd())
        assertEquals(1, log("IronSource").count { it.startsWith("init ") })

        // the rewarded video ("watch a video" in the menu): asked for, none there, the screen stays
        menu(main, R.id.optWatchVideo)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(log("IronSource").contains("loadRewardedVideo: no ad available"))
        assertTrue(log("FirebaseAnalytics").any { it.startsWith("event_support_video ") && "screen=MainActivity" in it && "action=click" in it })
        assertFalse(main.isFinishing)
        // the support button opens the same dialog
        main.findViewById<View>(R.id.fabSupport).performClick()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(main.getString(R.string.must_close_window), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        // the interstitial on saving a contact (not the first): none to show, so the save goes through
        GeneralPreferences.getInstance().setClassFlag(app, AddContactActivity::class.java.simpleName, true)
        val add = Robolectric.buildActivity(AddContactActivity::class.java).setup().get()
        add.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(add.isFinishing)

        // the banner: a start whose turn is StartApp shows and loads it; the stand-in has no ad, so it stays hidden
        restartProcess(lastAd = AdService.IRONSOURCE)
        val withBanner = mainScreen()
        assertEquals(AdService.STARTAPP, AdManager.getInstance().currentService)
        assertTrue(log("StartAppBanner").contains("loadAd: no ad available"))
        assertEquals(View.GONE, withBanner.findViewById<View>(R.id.banner_view).visibility)
    }

    @Test
    fun shareAndRateFromTheMenuAreSentToAnalytics() {
        restartProcess()
        val main = mainScreen()
        started()
        menu(main, R.id.optShare)
        val share = started().single()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.tellavio.fakechat.wowber\n"))
        assertTrue(log("FirebaseAnalytics").contains("event_share_app platform=share_intent"))

        menu(main, R.id.optRateThisApp)
        assertEquals(listOf("market://details?id=com.tellavio.fakechat.wowber"), started().map { it.dataString })
        assertTrue(log("FirebaseAnalytics").contains("event_rate screen=MainActivity"))
    }

    @Test
    fun ratePromptComesAfterItsLaunchesAndDays() {
        restartProcess()
        repeat(5) { mainScreen() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())   // enough launches, not enough days
        // the device's storage as it is 11 days after the install (the prompt keeps its own dates)
        val rated = app.getSharedPreferences("com.tellavio.apprate", 0)
        rated.edit().putLong("install_date", rated.getLong("install_date", 0) - Duration.ofDays(11).toMillis()).commit()
        val main = mainScreen()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(prompt.isShowing)
        started()
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("market://details?id=com.tellavio.fakechat.wowber"), started().map { it.dataString })
        mainScreen()
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)   // rated: not asked again
        assertFalse(main.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun screenshotFromTheMenuIsSavedAndShared() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        restartProcess()
        val main = mainScreen()
        started()
        menu(main, R.id.optTakeSnapshot)
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        val share = started().single()
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        val picture = File(share.getStringExtra("IMAGE_PATH")!!)
        assertEquals("Wowber_Screenshot.jpg", picture.name)
        assertEquals(MediaCache.getTypeDir(app, MediaCache.ImageCache.MediaType.EXPORTED), picture.parentFile)
        assertTrue(picture.length() > 0)
    }
}
