/*
 * Dialog for entering a group member's name and profile picture, used both to create a new
 * GroupMemberEntity and to edit an existing one. A factory method stores the request code,
 * listener and optional member; onViewCreated then wires the buttons and, for an edit, fills the
 * fields. Tapping the picture checks storage permission and opens the image picker under request
 * 6004, or asks for permission under 5001 and retries once the answer arrives. OK validates the
 * name, passes the entity to MemberSaveListener and closes; the contacts button opens the contacts
 * chooser and closes without calling the listener.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.views.CircleImageView

class MemberNameDialog : BaseDialog(), View.OnClickListener {

    @ColorInt
    private val color: Int = Color.RED
    /**
     * Picture name shown and saved; starts from the edited member's picture and is replaced by
     * each picker result.
     */
    private var imageUrl: String? = null
    /**
     * True only when a non-null member was given for editing; sent to the listener as isUpdated.
     */
    private var isEdit: Boolean = false
    private var member: GroupMemberEntity? = null
    private var listener: MemberSaveListener? = null

    interface MemberSaveListener {
        fun onMemberSaved(requestCode: Int, member: GroupMemberEntity?, isUpdated: Boolean)
    }

    private fun pickProfileImage(shouldRequestPermission: Boolean) {
        val fa = activity
        if (fa != null) {
            if (PermissionManager.getInstance().isStoragePermissionGranted(context)) {
                ActivityNavigator.openProfileImagePickerFromFragment(fa, this, 6004)
            } else if (shouldRequestPermission) {
                PermissionManager.getInstance().requestStoragePermission(fa, "Permission Required", 5001)
            }
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImageContainer).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSelectFromContact).setOnClickListener(this)
    }

    private fun configureNew(requestCode: Int, listener: MemberSaveListener?) {
        this.requestCode = requestCode
        this.listener = listener
        fullscreen = false
    }

    private fun configureEdit(requestCode: Int, member: GroupMemberEntity?, listener: MemberSaveListener?) {
        this.requestCode = requestCode
        this.listener = listener
        fullscreen = false
        if (member != null) {
            isEdit = true
        }
        this.member = member
    }

    private fun populateFields() {
        val tvOk = requireView().findViewById<TextView>(R.id.tvOk)
        // Only edits reach here, so only they relabel OK with the save string.
        tvOk.text = tvOk.context.getString(R.string.public_save)
        val member = member
        if (!TextUtils.isEmpty(member?.name)) {
            val etMemberName = requireView().findViewById<EditText>(R.id.etMemberName)
            // append leaves the cursor after the existing name.
            etMemberName.append(member?.name)
        }
        imageUrl = member?.profilePic
        context?.let {
            MediaCache.loadImageWithOptions(it,imageUrl, null,
                MediaCache.ImageCache.MediaType.PROFILE,R.drawable.blank_profile,  requireView().findViewById<CircleImageView>(
                    R.id.civImage
                ), true)
        }
    }

    private fun saveMember(): Boolean {
        // An empty name shows an error toast and returns false, which keeps the dialog open.
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etMemberName).text)) {
            AppLogger.showToast(activity, context?.getString(R.string.error_member_name))
            return false
        }
        var member = member
        // With no member given a fresh entity is built, so the same path handles create and edit.
        if (member == null) {
            member = GroupMemberEntity()
        }
        member?.apply {
            name = requireView().findViewById<EditText>(R.id.etMemberName).text.toString()
            if (!isEdit) color = color
            profilePic = imageUrl
            // The listener receives the edited instance itself, so for edits the caller's entity
            // is already changed.
            listener?.onMemberSaved(requestCode, this, isEdit)
        }
        return true
    }

    companion object {
        fun newInstance(requestCode: Int, fromListener: MemberSaveListener): MemberNameDialog {
            val fragment = MemberNameDialog()
            fragment.configureNew(requestCode, fromListener)
            return fragment
        }

        fun newInstanceForEdit(requestCode: Int, memberEntity: GroupMemberEntity, fromListener: MemberSaveListener): MemberNameDialog {
            val fragment = MemberNameDialog()
            fragment.configureEdit(requestCode, memberEntity, fromListener)
            return fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6004 && resultCode == -1) {
            var imageName: String? = null
            if (data != null && data.hasExtra(ProfileImagePickerActivity.imageNameKey)) {
                imageName = data.getStringExtra(ProfileImagePickerActivity.imageNameKey)
            }
            context?.let {
                MediaCache.loadImageWithOptions(it,imageName, null,
                    MediaCache.ImageCache.MediaType.PROFILE,R.drawable.blank_profile,  requireView().findViewById<CircleImageView>(
                        R.id.civImage
                    ), true)
            }
            // If the result lacks the image extra this sets imageUrl to null, clearing any earlier
            // picture.
            imageUrl = imageName
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlImageContainer -> pickProfileImage(true)
            R.id.tvSelectFromContact -> {
                ActivityNavigator.openContactsChooser(activity)
                // Closes without calling the listener, so no member is saved on this path.
                dismiss()
            }
            R.id.tvOk -> if (saveMember()) {
                AppUtils.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.etMemberName))
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_member_name, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5001) {
            // Retries without asking again: opens the picker if permission is now granted,
            // otherwise does nothing.
            pickProfileImage(false)
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        bindClickListeners()
        // New members keep the layout's defaults; only edits are pre-filled.
        if (member != null) {
            populateFields()
        }
    }
}
