/*
 * Edits a group contact in memory until Save: the name comes from the text field, the photo file
 * name from the image picker, and the members from the stored rows, the name dialog and the
 * contact chooser. Removals of stored members are queued in a second list and applied only in
 * saveGroup, after the group and its remaining members are written. A picked photo file is deleted
 * when a later pick replaces it or when the screen is left through onBackPressed unsaved. The old
 * photo file is deleted when a save changes it. The stored members arrive through a one-shot
 * LiveData observer started in onCreate.
 */
package com.tellavio.fakechat.wowber

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.adapters.GroupMemberAdapter
import com.tellavio.fakechat.wowber.dialogs.MemberNameDialog
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.utility_activities.ProfileImagePickerActivity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager

/**
 * Group editor: name, photo and members. A group is a ContactEntity with isGroup set; its photo
 * file name is kept in profilePic as for contacts. Takes an optional "CONTACT" and returns the
 * saved group under "CONTACT" with RESULT_OK. Members are added by name (MemberNameDialog) or
 * picked from the contacts (ContactsChooserActivity, result 6016 "CONTACTS"), edited and removed.
 */
class AddGroupActivity : BannerActivity(), View.OnClickListener, MemberNameDialog.MemberSaveListener {

    /**
     * Null for a new group. When set, saveGroup updates this same object, so its profilePic is
     * overwritten on save.
     */
    private var group: ContactEntity? = null
    /**
     * File name of the photo now shown. It starts as the group's stored profilePic and is replaced
     * by each pick.
     */
    private var imagePath: String? = null
    private val members = ArrayList<GroupMemberEntity?>()
    /**
     * Stored members removed on this screen. They are deleted from the database only when the
     * group is saved; members never saved are just dropped from the list.
     */
    private val removedMembers = ArrayList<GroupMemberEntity>()
    private var adapter: GroupMemberAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_group)
        if (intent != null && intent.hasExtra("CONTACT")) {
            group = intent.getParcelableExtra("CONTACT")
        }
        findViewById<View>(R.id.ibBack).setOnClickListener(this)
        findViewById<View>(R.id.tvSave).setOnClickListener(this)
        findViewById<View>(R.id.ivProfilePic).setOnClickListener(this)
        findViewById<View>(R.id.tvAddNewMember).setOnClickListener(this)
        // This activity is passed as the listener, and onClick reads the member from the clicked
        // row view's tag.
        adapter = GroupMemberAdapter(true, this)
        adapter?.setMembers(members)
        val rv = findViewById<RecyclerView>(R.id.rvGroupMembers)
        rv.layoutManager = WrapContentLinearLayoutManager(this)
        rv.adapter = adapter

        val current = group
        if (current != null) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.edit_group)
            findViewById<EditText>(R.id.etName).append(current.name ?: "")
            imagePath = current.profilePic
            // The stored members are read once; later changes live in this screen until save.
            val live = DBHelper.GroupMemberRepository.getGroupMembersLive(applicationContext, current.entityId)
            live.observe(this, object : androidx.lifecycle.Observer<List<GroupMemberEntity>> {
                override fun onChanged(value: List<GroupMemberEntity>) {
                    // Removing the observer before adding means later database changes, such as
                    // this group's own save, cannot append the stored members a second time.
                    live.removeObserver(this)
                    members.addAll(value)
                    refreshMembers()
                }
            })
        }
        MediaCache.loadImageWithOptions(applicationContext, imagePath, null, MediaCache.ImageCache.MediaType.PROFILE,
            R.drawable.default_group_image_background, findViewById(R.id.ivProfilePic), true)
        // Runs before the stored members are delivered, so the empty-list label shows until the
        // observer fills the list.
        refreshMembers()
    }

    private fun refreshMembers() {
        adapter?.notifyDataSetChanged()
        findViewById<View>(R.id.tvNoMembers).visibility = if (members.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Returns false without saving when the name is empty. Otherwise it writes the group with its
     * non-null members, deletes the queued removed members, deletes the replaced photo file and
     * sets the result for the caller.
     */
    private fun saveGroup(): Boolean {
        val name = findViewById<EditText>(R.id.etName).text.toString()
        if (TextUtils.isEmpty(name)) {
            AppLogger.showToast(applicationContext, getString(R.string.error_empty_contact_name))
            return false
        }
        val toSave = group ?: ContactEntity()
        // Read before profilePic is overwritten below. When editing, toSave is the same object as
        // group, so reading it later would give the new path.
        val oldImage = group?.profilePic
        toSave.isGroup = true
        toSave.name = name
        toSave.profilePic = imagePath
        toSave.lastUpdated = System.currentTimeMillis()
        DBHelper.addGroupContact(applicationContext, toSave, members.filterNotNull())
        for (member in removedMembers) {
            DBHelper.GroupMemberRepository.deleteGroupMember(applicationContext, member)
        }
        // Example: stored photo a.jpg and new pick b.jpg, so a.jpg is deleted. A group that never
        // had a photo deletes nothing.
        if (oldImage != null && oldImage != imagePath) {
            MediaCache.deleteMediaFile(applicationContext, oldImage, MediaCache.ImageCache.MediaType.PROFILE)
        }
        val data = Intent()
        data.putExtra("CONTACT", toSave)
        setResult(Activity.RESULT_OK, data)
        return true
    }

    /**
     * ask is false when called back after the permission dialog, so a refusal ends there instead
     * of requesting again in a loop.
     */
    private fun checkStoragePermission(ask: Boolean) {
        val permissionManager = PermissionManager.getInstance()
        if (permissionManager.isStoragePermissionGranted(applicationContext)) {
            ActivityNavigator.openProfileImagePicker(this, 6004)
        } else if (ask) {
            permissionManager.requestStoragePermission(this, "Permission Required", 5001)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ibBack -> onBackPressed()
            R.id.tvSave -> if (saveGroup()) finish()
            R.id.ivProfilePic -> checkStoragePermission(true)
            R.id.tvAddNewMember -> MemberNameDialog.newInstance(1, this)
                .show(supportFragmentManager, MemberNameDialog::class.java.simpleName)
            R.id.ibEditMember -> (v.tag as? GroupMemberEntity)?.let {
                MemberNameDialog.newInstanceForEdit(2, it, this)
                    .show(supportFragmentManager, MemberNameDialog::class.java.simpleName)
            }
            R.id.ibDeleteMember -> (v.tag as? GroupMemberEntity)?.let {
                // Removes by equality. A member with id 0 was never stored, so it has no row to
                // delete.
                members.remove(it)
                if (it.id != 0L) removedMembers.add(it)
                refreshMembers()
            }
        }
    }

    override fun onMemberSaved(requestCode: Int, member: GroupMemberEntity?, isUpdated: Boolean) {
        member ?: return
        // A member already in the list by equals, as after an edit, is not added again and only
        // the view is refreshed.
        if (!members.contains(member)) members.add(member)
        refreshMembers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == 6004) {
            val picked = data.getStringExtra(ProfileImagePickerActivity.imageNameKey)
            // Deletes the previous pick only when it is not the group's stored photo, which must
            // survive until a save replaces it. Example: picking a.jpg then b.jpg deletes a.jpg,
            // while the first pick on a saved group deletes nothing.
            if (imagePath != group?.profilePic) {
                MediaCache.deleteMediaFile(applicationContext, imagePath, MediaCache.ImageCache.MediaType.PROFILE)
            }
            imagePath = picked
            MediaCache.loadImageWithOptions(applicationContext, imagePath, null, MediaCache.ImageCache.MediaType.PROFILE,
                R.drawable.default_group_image_background, findViewById<ImageView>(R.id.ivProfilePic), true)
        } else if (requestCode == 6016) {
            // Picked contacts become members under their name, photo and colour.
            val picked: ArrayList<ContactEntity>? = data.getParcelableArrayListExtra("CONTACTS")
            picked?.forEach { contact ->
                val member = GroupMemberEntity()
                member.name = contact.name
                member.profilePic = contact.profilePic
                // Colours cycle by position. With 7 members already, the next gets index 7 % 6 =
                // 1, and members.size grows with each add, so later picks in the same batch take
                // the following colours.
                member.color = MEMBER_COLORS[members.size % MEMBER_COLORS.size]
                members.add(member)
            }
            refreshMembers()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 5001 is the request code passed to requestStoragePermission in checkStoragePermission.
        if (requestCode == 5001) checkStoragePermission(false)
    }

    override fun onBackPressed() {
        // An unsaved photo pick is dropped
        if (imagePath != null && imagePath != group?.profilePic) {
            MediaCache.deleteMediaFile(applicationContext, imagePath, MediaCache.ImageCache.MediaType.PROFILE)
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Six colours, cycled for members created from picked contacts.
         */
        private val MEMBER_COLORS = intArrayOf(
            Color.parseColor("#E53935"), Color.parseColor("#8E24AA"), Color.parseColor("#1E88E5"),
            Color.parseColor("#43A047"), Color.parseColor("#FB8C00"), Color.parseColor("#6D4C41")
        )
    }
}
