/*
 * Starts the app's screens from a given activity, each method building an explicit Intent for one
 * target and either firing it or starting it for a result. A null activity makes every method
 * return without doing anything. Contacts travel as the "CONTACT" extra, and Bundles are copied in
 * whole with putExtras. Several request codes are fixed here, so the caller's onActivityResult has
 * to compare against the same numbers. Only some methods wrap the launch in try/catch, so failures
 * from the others reach the caller.
 */
package com.tellavio.fakechat.wowber.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.tellavio.fakechat.wowber.AddAutoConversationActivity
import com.tellavio.fakechat.wowber.CallActivity
import com.tellavio.fakechat.wowber.ContactsChooserActivity
import com.tellavio.fakechat.wowber.ConversationActivity
import com.tellavio.fakechat.wowber.EditStatusActivity
import com.tellavio.fakechat.wowber.MainActivity
import com.tellavio.fakechat.wowber.ReceiveCallScheduleListActivity
import com.tellavio.fakechat.wowber.VideoCallLibraryActivity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utility_activities.CameraActivity
import com.tellavio.fakechat.wowber.utility_activities.MediaPickerActivity
import com.tellavio.fakechat.wowber.utility_activities.PhotoEditorActivity
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity

object ActivityNavigator {

    /**
     * The entity is put in even when null, unlike the schedule and video-call paths, so the opened
     * screen then gets a null "CONTACT" extra; the result comes back under request code 6014.
     */
    fun openAddAutoConversation(activity: Activity?, entity: ContactEntity?) {
        activity ?: return
        try {
            val intent = Intent(activity, AddAutoConversationActivity::class.java)
            intent.putExtra("CONTACT", entity)
            activity.startActivityForResult(intent, 6014)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Fire-and-forget launch of the call screen: whatever keys the Bundle holds become the
     * intent's extras, and a null Bundle starts it with none.
     */
    fun openCall(activity: Activity?, bundle: Bundle?) {
        activity ?: return
        val intent = Intent(activity, CallActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }

    /**
     * Builds the same intent as openCall, giving callers a second entry point to the call screen.
     */
    fun openCallSecondary(activity: Activity?, bundle: Bundle?) {
        activity ?: return
        val intent = Intent(activity, CallActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }

    /**
     * Needs both an activity and a contact, since either being null skips the launch; the result
     * returns under request code 6018.
     */
    fun openReceiveCallSchedule(activity: Activity?, entity: ContactEntity?) {
        activity ?: return
        entity ?: return
        try {
            val intent = Intent(activity, ReceiveCallScheduleListActivity::class.java)
            intent.putExtra("CONTACT", entity)
            activity.startActivityForResult(intent, 6018)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The caller picks the request code, so one camera screen can serve several results that are
     * told apart in onActivityResult.
     */
    fun openCamera(activity: Activity?, bundle: Bundle?, requestCode: Int) {
        activity ?: return
        val intent = Intent(activity, CameraActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        activity.startActivityForResult(intent, requestCode)
    }

    fun openContactsChooser(activity: Activity?) {
        activity ?: return
        try {
            activity.startActivityForResult(
                Intent(activity, ContactsChooserActivity::class.java),
                6016
            )
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Not started for a result, so nothing comes back to the caller when the conversation closes.
     */
    fun openConversation(activity: Activity?, contactEntity: ContactEntity) {
        activity ?: return
        try {
            val i = Intent(activity, ConversationActivity::class.java)
            i.putExtra("CONTACT", contactEntity)
            activity.startActivity(i)
        } catch (e: Exception) { e.printStackTrace() }
    }

    fun openEditStatus(activity: Activity?, bundle: Bundle?) {
        activity ?: return
        val intent = Intent(activity, EditStatusActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }

    fun openMain(activity: Activity?) {
        activity ?: return
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }

    fun openMediaPicker(activity: Activity?, bundle: Bundle?) {
        activity ?: return
        val intent = Intent(activity, MediaPickerActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        activity.startActivityForResult(intent, 6003)
    }

    fun openPhotoEditor(activity: Activity?, bundle: Bundle?, requestCode: Int) {
        activity ?: return
        val intent = Intent(activity, PhotoEditorActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        activity.startActivityForResult(intent, requestCode)
    }

    fun openProfileImagePicker(activity: Activity?, requestCode: Int) {
        activity ?: return
        activity.startActivityForResult(
            Intent(activity, ProfileImagePickerActivity::class.java),
            requestCode
        )
    }

    /**
     * Launched through the DialogFragment so the result goes to that fragment's onActivityResult
     * rather than the activity's; the activity is only the Context for the Intent and the null
     * guard.
     */
    fun openProfileImagePickerFromFragment(
        activity: Activity?,
        dialogFragment: DialogFragment,
        requestCode: Int
    ) {
        activity ?: return
        dialogFragment.startActivityForResult(
            Intent(activity, ProfileImagePickerActivity::class.java),
            requestCode
        )
    }

    /**
     * Opens the video library for the contact and expects the choice back under request code 6017;
     * exceptions from the launch are printed, not thrown.
     */
    fun openVideoCall(activity: Activity?, entity: ContactEntity?) {
        activity ?: return
        entity ?: return
        try {
            val intent = Intent(activity, VideoCallLibraryActivity::class.java)
            intent.putExtra("CONTACT", entity)
            activity.startActivityForResult(intent, 6017)
        } catch (e: Exception) { e.printStackTrace() }
    }
}
