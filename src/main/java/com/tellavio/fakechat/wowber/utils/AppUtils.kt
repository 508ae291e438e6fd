/*
 * Gathers app-wide helpers: saving a picked phone contact through DBHelper after copying its
 * profile picture into MediaCache, and turning dates, times and durations into chat-list labels.
 * Theme colors switch on AppStateManager's isDefaultMode flag. Small device helpers cover density,
 * screen size, keyboard, network and opening URLs. The date formatters are single shared instances
 * held by the object. formatRelativeDate chooses between formatTime, formatDayName and
 * formatMonthName by how far back a date lies.
 */
package com.tellavio.fakechat.wowber.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.models.LocalContact
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.library.play_policy.PolicyManager
import com.tellavio.library.play_policy.PolicyType
import com.tellavio.library.play_policy.gdpr.ConsentStatus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

object AppUtils {

    /**
     * The English locale keeps day names, month names and AM/PM marks the same whatever the device
     * language is.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yy", Locale.ENGLISH)
    private val timeFormat24 = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    private val timeFormat12 = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
    private val dayFormat = SimpleDateFormat("EEE", Locale.ENGLISH)
    private val monthFormat = SimpleDateFormat("MMM dd", Locale.ENGLISH)

    /**
     * The contact's localContactId is stored as the entity's localContactId, and lastUpdated is
     * set to now.
     */
    fun saveContact(context: Context, contact: LocalContact) {
        val entity = ContactEntity().apply {
            name = contact.displayName
            localContactId = contact.localContactId
            phone = contact.number
            lastUpdated = System.currentTimeMillis()
        }

        // The picture is optional: if profilePicUrl is null, the stream cannot be opened or
        // copying throws, profilePic stays null and the contact is still saved.
        var profilePicPath: String? = null
        try {
            contact.profilePicUrl?.let {
                val uri = Uri.parse(it)
                // use closes the input stream once MediaCache has copied it.
                context.contentResolver?.openInputStream(uri)?.use { stream ->
                    profilePicPath = MediaCache.saveStreamAsJpeg(context, stream, null, MediaCache.ImageCache.MediaType.PROFILE)
                }
            }
        } catch (e: Exception) {

        }
        entity.profilePic = profilePicPath
        DBHelper.addContact(context, entity)
    }

    fun scanMediaFile(context: Context, filePath: String) {
        try {
            MediaScannerConnection.scanFile(context, arrayOf<String>(filePath), null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the localized today or yesterday label for dates on those calendar days; other dates
     * get dd/MM/yy only when forMessageForwarding is set, otherwise the today label. A null date
     * or any error also gives the today label, and without a context both labels fall back to
     * English.
     */
    fun formatDate(context: Context?, date: Date?, forMessageForwarding: Boolean): String {
        val todayStr: String
        var yesterdayStr = "Yesterday"
        if (context != null) {
            todayStr = context.getString(R.string.today)
            yesterdayStr = context.getString(R.string.yesterday)
        } else {
            todayStr = "Today"
        }
        if (date == null) return todayStr
        try {
            val msgDate = Calendar.getInstance()
            msgDate.time = date

            val today = Calendar.getInstance()
            val yesterday = Calendar.getInstance()
            // Comparing year and DAY_OF_YEAR against a calendar moved back one day handles the
            // year boundary: the first day of a year matches against the last day of the year
            // before.
            yesterday.add(Calendar.DATE, -1)

            if (msgDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && msgDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {

                return todayStr
            } else if (msgDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                    && msgDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {

                return yesterdayStr
            } else {
                return if (forMessageForwarding) {
                    dateFormat.format(date)
                } else todayStr

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return todayStr
    }

    fun getColorPrimary(context: Context): Int {
        // Each color getter resolves the Def variant of its resource while isDefaultMode is true,
        // and the plain variant otherwise.
        return if (AppStateManager.getInstance().isDefaultMode) {
            ContextCompat.getColor(context, R.color.colorPrimaryDef)
        } else ContextCompat.getColor(context, R.color.colorPrimary)

    }

    fun getColorSecondary(context: Context): Int {
        return if (AppStateManager.getInstance().isDefaultMode) {
            ContextCompat.getColor(context, R.color.colorPrimaryDarkDef)
        } else ContextCompat.getColor(context, R.color.colorPrimaryDark)

    }

    fun getColorTertiary(context: Context): Int {
        return if (AppStateManager.getInstance().isDefaultMode) {
            ContextCompat.getColor(context, R.color.colorPrimaryLightDef)
        } else ContextCompat.getColor(context, R.color.colorPrimaryLight)

    }

    fun getColorAccent(context: Context): Int {
        return if (AppStateManager.getInstance().isDefaultMode) {
            ContextCompat.getColor(context, R.color.colorAccentDef)
        } else ContextCompat.getColor(context, R.color.colorAccent)

    }

    fun getDensity(context: Context?): Int {
        return if (context == null) {
            // A null context gives 1; otherwise the density is truncated, so 1.5 becomes 1 and
            // 2.75 becomes 2.
            1
        } else context.getResources().getDisplayMetrics().density!!.toInt()

    }

    fun getFirstLetter(value: String?): String {
        // Null or empty input gives "#"; anything else gives its first character.
        if (TextUtils.isEmpty(value)) {
            return "#"
        }
        var str = "#"
        if (value != null) {
            str = value.substring(0, 1)
        }
        return str
    }

    fun formatDayName(date: Date?): String {
        var s = "Fri"
        try {
            // If formatting throws, for example on a null date, the fixed fallback is returned.
            s = dayFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return s
    }

    fun formatMonthName(date: Date?): String {
        var s = "Jul"
        try {
            s = monthFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return s
    }

    fun formatTime(date: Date?): String {
        var s = "10:10"
        try {
            // The 24-hour HH:mm format is chosen while AppStateManager's isMuted is true, and the
            // 12-hour format with AM/PM otherwise.
            if (AppStateManager.getInstance().isMuted) {
                s = timeFormat24.format(date)
            } else
                s = timeFormat12.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return s
    }

    /**
     * Takes the first character of at most two space-separated words, so "Ada Lovelace King" gives
     * "AL"; null gives an empty string.
     */
    fun getInitials(value: String?): String {
        if (value == null) {
            return ""
        }
        var str = ""
        var i = 0
        val parts = value.split(" ")
        val k = parts.size
        var j = 0
        while (true) {
            if (i >= k) {
                return str
            }
            i += 1
            j += 1
            str += parts[i-1].substring(0, 1)
            if (j > 1) {
                break
            }
        }
        return str
    }

    fun getAvatarSize(): Size {
        // Fixed 96 by 96 regardless of screen density.
        return Size(96, 96)
    }

    fun randomColor(): Int {
        var color = Color.rgb(100, 100, 100)
        try {
            val rand = Random()
            // Alpha is fixed at 175 and each channel lies in 0..199, so no channel reaches the
            // bright top of its range; the grey is kept only if this throws.
            color = Color.argb(175, rand.nextInt(200), rand.nextInt(200), rand.nextInt(200))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return color
    }

    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun secondsOfDay(calendar: Calendar): Long {
        // Seconds since midnight, for example 13:05:30 gives 13*3600 + 5*60 + 30 = 47130.
        return (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                + calendar.get(Calendar.MINUTE) * 60).toLong() + calendar.get(Calendar.SECOND)
    }

    /**
     * Null date gives null. A date not earlier than now shows just the time. Earlier dates show
     * the time if they fall on today, the day name if they fall in the same WEEK_OF_YEAR and year,
     * and the month with day otherwise; week boundaries follow the default Calendar's first day of
     * week.
     */
    fun formatRelativeDate(date: Date?): String? {
        var result: String? = null

        if (date != null) {

            val todayDate = Calendar.getInstance()
            val msgDate = Calendar.getInstance()
            msgDate.timeInMillis = date.time

            if (todayDate.timeInMillis > msgDate.timeInMillis) {

                result = if (todayDate.get(Calendar.DAY_OF_YEAR) == msgDate.get(Calendar.DAY_OF_YEAR)
                        && todayDate.get(Calendar.YEAR) == msgDate.get(Calendar.YEAR)) {
                    formatTime(date)

                } else if (todayDate.get(Calendar.WEEK_OF_YEAR) == msgDate.get(Calendar.WEEK_OF_YEAR)
                        && todayDate.get(Calendar.YEAR) == msgDate.get(Calendar.YEAR)) {
                    formatDayName(date)

                } else {
                    formatMonthName(date)
                }

            } else {
                result = formatTime(date)
            }
        }

        return result
    }

    fun formatDurationHms(durationMs: Long?): String {
        var durationMs = durationMs
        // Null or zero gives "00:00:00"; otherwise the value is split by 3600 and 60, so 3725
        // gives "01:02:05".
        if (durationMs == null || durationMs == 0L) return "00:00:00"

        val queryHours = durationMs / (1 * 60 * 60)

        val seconds = (durationMs % 60).toInt()
        durationMs %= (1 * 60 * 60).toLong()
        val minutes = (durationMs / 60).toInt()
        val hours = (queryHours or 0).toInt()

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun formatDurationMs(durationMs: Long?): String {
        var durationMs = durationMs
        // Null or zero gives "00:00"; the value is reduced modulo 3600 before splitting, so 3725
        // gives "02:05" and whole hours are not shown.
        if (durationMs == null || durationMs == 0L) return "00:00"

        val seconds = (durationMs % 60).toInt()
        durationMs %= (1 * 60 * 60).toLong()
        val minutes = (durationMs / 60).toInt()

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }

    fun hideKeyboard(activity: Activity?, view: View?) {

        // Does nothing if either argument is null; the view only supplies the window token.
        if (activity == null || view == null) return

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isDisclaimerAccepted(): Boolean {
        val manager = PolicyManager
        // True only when the disclaimer policy is enabled and the consent status is something
        // other than UNKNOWN.
        return manager.isPolicyEnabled(PolicyType.DISCLAIMER) && manager.getConsentStatus() != ConsentStatus.UNKNOWN
    }

    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false

        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val activeNetworkInfo = cm.activeNetworkInfo
            // Reports only that some network is active, not that the internet is reachable; any
            // exception counts as offline.
            return activeNetworkInfo != null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun openUrl(activity: Activity?, url: String) {

        try {

            // A null activity or empty URL does nothing; a failed start, such as no app able to
            // handle the URI, is printed and swallowed.
            if (activity != null && !TextUtils.isEmpty(url)) {

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
