/*
 * Shows the entries of one status, or the user's own current status when no contact status is
 * chosen, as a list under a header with the entry count, a name and a profile picture. The status
 * to show comes from the arguments at creation or from setSelectedStatus and removeIfSelected.
 * loadStatus picks which repository LiveData to follow, and observeStatus swaps observers so that
 * only the current selection drives the screen. Each emission stores the status, refills the
 * adapter, redraws the header on the UI thread and writes the loaded status's id back into
 * statusId. Taps on an entry's delete button or seen count open dialogs that write changes through
 * DBHelper.StatusRepository, and deleteStatus clears every entry of the shown status.
 */
package com.tellavio.fakechat.wowber.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.adapters.StatusEntryAdapter
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.managers.PermissionManager
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity
import com.tellavio.fakechat.wowber.utils.MediaCache
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager
import com.tellavio.fakechat.wowber.views.CircleImageView
import com.tellavio.fakechat.wowber.views.SplitBorderLayout
import java.io.File

class StatusDetailFragment : BaseFragment(), View.OnClickListener, View.OnLongClickListener {
    private var adapter: StatusEntryAdapter? = null
    private var status: Status? = null
    /**
     * Public to read, private to write. Null means the user's own current status is loaded; once
     * any status has loaded it holds that status's id.
     */
    var statusId: Long? = null
        private set

    fun removeIfSelected(status: Status?) {
        // Only a contact's status (one with a contactId) can be matched here, so the own status is
        // never cleared by this call.
        val selectedId = if (status?.statusEntity?.contactId != null) status.statusEntity?.id else null

        // Clears only when the given contact status is the one on screen; setSelectedStatus(null)
        // then falls back to the own current status.
        if (selectedId != null && selectedId == statusId) {
            setSelectedStatus(null)
        }
    }

    fun setSelectedStatus(status: Status?) {
        // Null resets the selection and reloads the own current status, without emptying the
        // adapter first.
        if (status == null) {
            statusId = null
            loadStatus()
            return
        }

        // A status without a contactId gives a null id, and that loads all statuses instead of one.
        val selectedId = if (status.statusEntity?.contactId != null) status.statusEntity?.id else null

        // The same contact status is already shown, so reloading it would only blank the list for
        // a moment.
        if (selectedId != null && selectedId == statusId) {
            return
        }

        statusId = selectedId

        // Old entries are cleared before the new LiveData emits, so the previous status's entries
        // are not shown under the new selection.
        adapter?.apply {
            replaceEntries(null)
            notifyDataSetChanged()
        }
        loadStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Checked first because getLong gives 0 for a missing key, and 0 would be looked up as
            // a real id.
            if (containsKey("STATUS_ID")) statusId = getLong("STATUS_ID")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_status_detail, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        // The fragment passes itself as both the click and long-click listener, so the adapter's
        // taps arrive in onClick and onLongClick.
        adapter = StatusEntryAdapter(ArrayList(), this, this)

        view.findViewById<RecyclerView>(R.id.rvStatusEntry).adapter = adapter
        // Loading waits until here because observeStatus needs viewLifecycleOwner, which exists
        // only once the view is created.
        loadStatus()
    }

    private fun updateViewCount(entity: StatusEntryEntity, s: String) {
        activity?.apply {
            try {
                // The entity is changed in place before it is saved. A NumberFormatException from
                // non-digit text is printed and nothing is stored.
                entity.viewCount = s.toInt()
                DBHelper.StatusRepository.updateStatusEntry(this, entity)
            } catch (ex: NumberFormatException) {
                ex.printStackTrace()
            }
        }
    }

    private fun showViewCountDialog(entity: StatusEntryEntity) {
        try {
            activity?.let {
                val input = EditText(it)
                // Input type 2 is the plain number class, so the keyboard offers digits only.
                input.inputType = 2
                // At most five digits, so the largest value is 99999, which always fits an Int.
                input.filters = arrayOf(InputFilter.LengthFilter(5))
                input.setPadding(20, 20, 20, 20)
                // Appending to an emptied field leaves the cursor after the current count, so a
                // count of 12 shows "12" ready for editing.
                input.setText("")
                input.append(entity.viewCount.toString())

                val builder = AlertDialog.Builder(it)
                builder.setTitle(it.getString(R.string.views))
                builder.setPositiveButton(it.getString(R.string.ok)) { _, _ ->
                    val updatedViewCount = input.text.toString()
                    // Empty text leaves the count unchanged.
                    if (!TextUtils.isEmpty(updatedViewCount)) updateViewCount(entity, updatedViewCount)
                }
                builder.setView(input).show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showDeleteConfirmation(entity: StatusEntryEntity) {
        // Deletion runs only on the positive button; cancel and dismissing the dialog do nothing.
        AlertDialog.Builder(context).setCancelable(true)
                .setTitle(R.string.delete_status)
                .setMessage(R.string.alert_our_info_will_be_lost)
                .setPositiveButton(R.string.delete) { _: DialogInterface?, _: Int -> deleteAndShareEntry(entity) }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .show()
    }

    private fun loadStatus() {
        val context = context
        val statusId = statusId
        // Without a context, null is passed, which only detaches the old observer. A null id
        // follows the current status; otherwise the status is followed by its id.
        observeStatus(if (context == null) null else if (statusId == null) DBHelper.StatusRepository.getCurrentStatus(context) else DBHelper.StatusRepository.getStatus(context, statusId))
    }

    /**
     * Kept so the previous LiveData can be detached before a new one is observed.
     */
    private var statusData: LiveData<Status>? = null

    private fun observeStatus(data: LiveData<Status>?) {
        // Only the status now selected is followed, or an earlier one's update would show again.
        statusData?.removeObservers(viewLifecycleOwner)
        statusData = data
        // Bound to the view's lifecycle, so updates stop when the view is destroyed.
        data?.observe(viewLifecycleOwner) {
            status = it
            notifyAdapterOnUiThread()
            val isEmpty = status?.entries?.isEmpty() ?: true
            // The dim overlay is drawn when the status is null or has no entries.
            TapTargetManager.getInstance().setDrawDimOverlay(isEmpty)
        }
    }

    private fun notifyAdapterOnUiThread() {
        // Before onViewCreated there is no adapter, and after detaching there is no activity, so
        // the update is skipped.
        if (adapter == null || activity == null) return
        activity!!.runOnUiThread {
            // With a null status the adapter keeps whatever it had, but the header still switches
            // to the add-status prompt.
            if (status != null) {
                status?.statusEntity?.apply {
                    // After the own status loads, statusId is no longer null, so later loadStatus
                    // calls fetch it by this id.
                    statusId = id
                }
                adapter?.apply {
                    // A mutable copy is handed to the adapter rather than the status's own list.
                    replaceEntries(status?.entries?.toMutableList())
                    notifyDataSetChanged()
                }
            }
            updateHeader()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The tapped view's tag must hold the entry; any other tag makes the cast throw.
            R.id.ibDelete -> showDeleteConfirmation(view.tag as StatusEntryEntity)
            R.id.tvSeenCount -> showViewCountDialog(view.tag as StatusEntryEntity)
        }
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onLongClick(view: View) = false

    private fun setupViews(view: View) {
        context?.let { view.findViewById<RecyclerView>(R.id.rvStatusEntry).layoutManager = WrapContentLinearLayoutManager(it) }
        view.findViewById<View>(R.id.ivAddButton).visibility = View.GONE
        applyRecentUpdatesStyle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyRecentUpdatesStyle() {
        // The background is recoloured only for premium users.
        if (AppStateManager.getInstance().isPremium && context is Context) {
            val color = ContextCompat.getColor(context as Context, R.color.brownLight)
            val tvRecentUpdates = requireView().findViewById<TextView>(R.id.tvRecentUpdates)
            tvRecentUpdates.setBackgroundColor(color)
        }
    }

    private fun updateHeader() {
        val view = requireView()
        if (status != null) {
            val entries = status?.entries
            val container = view.findViewById<SplitBorderLayout>(R.id.rlProfilePicContainer)
            if (entries != null && entries.isNotEmpty()) {
                val tvLastMessage = view.findViewById<TextView>(R.id.tvLastMessage)
                // For three entries this shows the count with the total-updates text, splits the
                // border into three segments and marks none as seen.
                tvLastMessage.text = "${entries.size} ${tvLastMessage.context.getString(R.string.total_updates)}"
                container.totalSplits = entries.size
                container.showBorder = true
                container.seen = 0
            } else {
                view.findViewById<TextView>(R.id.tvLastMessage).setText(R.string.no_recent_updates)
                container.totalSplits = 0
                container.seen = 0
                container.showBorder = false
            }

            val civ = view.findViewById<CircleImageView>(R.id.civProfilePic)
            var title = civ?.context?.getString(R.string.add_status)
            val entity = status?.statusEntity

            if (entity != null) {
                // A contactId marks a contact's status: the name gets a last-seen suffix, and the
                // picture comes from its imageUrl or the placeholder.
                if (entity.contactId != null) {
                    title = "${status?.text} (${civ?.context?.getString(R.string.bracket_left_last_seen_bracket_right)})"
                    val imageUrl = status?.imageUrl
                    if (imageUrl.isNullOrEmpty()) {
                        civ?.setImageResource(R.drawable.profile_pic_dummy)
                    } else {
                        context?.let { MediaCache.loadImageWithOptions(it, imageUrl, null, MediaCache.ImageCache.MediaType.PROFILE, R.drawable.profile_pic_dummy, civ, true) }
                        // The border is removed only when a remote image is loaded.
                        civ?.setBorderWidth(0)
                    }
                } else if (context is Context) {
                    if (PermissionManager.getInstance().isStoragePermissionGranted(context as Context)) {
                        val profilePhotoPath = MediaCache.resolveFilePath(context as Context, "my_profile_pic.png", null, MediaCache.ImageCache.MediaType.PROFILE, false)
                        // A missing file, or one of 50 bytes or less, counts as no photo and the
                        // placeholder is used.
                        if (profilePhotoPath.isNullOrEmpty() || File(profilePhotoPath).let { !it.exists() || it.length() <= 50L }) {
                            civ?.setImageResource(R.drawable.profile_pic_dummy)
                        } else {
                            // Decoded with a 256 by 256 target to keep the bitmap small.
                            civ?.setImageBitmap(MediaCache.decodeSampledBitmap(profilePhotoPath, 256, 256))
                        }
                    } else {
                        civ?.setImageResource(R.drawable.profile_pic_dummy)
                    }
                }
            }
            view.findViewById<TextView>(R.id.tvName).text = title
        } else {
            // With no status loaded, the header becomes a prompt to add a status.
            val tvName = view.findViewById<TextView>(R.id.tvName)
            tvName.text = tvName.context.getString(R.string.add_status)
            view.findViewById<TextView>(R.id.tvLastMessage).text = tvName.context.getString(R.string.tap_to_add_status_update)
            val container = view.findViewById<SplitBorderLayout>(R.id.rlProfilePicContainer)
            container.totalSplits = 0
            container.showBorder = false
        }
    }

    private fun deleteAndShareEntry(entity: StatusEntryEntity) {
        try {
            activity?.apply {
                DBHelper.StatusRepository.removeStatusEntry(this, entity)
                // Only entries with an imageUrl have a media file; it sits in a folder named after
                // statusId.
                entity.imageUrl?.let { context?.let { cntx -> MediaCache.deleteFileFromDir(cntx, it, entity.statusId.toString(), MediaCache.ImageCache.MediaType.STATUS) } }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        /**
         * The title is stored under BaseFragment's titleKey. A null statusId is left out, so
         * onCreate keeps statusId null and the own current status is shown.
         */
        fun newInstance(title: String, statusId: Long?): Fragment = StatusDetailFragment().apply {
            arguments = Bundle().apply {
                putString(titleKey, title)
                if (statusId != null) putLong("STATUS_ID", statusId)
            }
        }
    }

    /**
     * Removes the shown status's entries but not the status record. Its media folder is wiped in
     * the background only with storage permission and a non-zero id, while the entries are removed
     * either way.
     */
    fun deleteStatus() {
        val activity = activity ?: return

        if (PermissionManager.getInstance().isStoragePermissionGranted(activity)) {
            status?.statusEntity?.takeIf { it.id != 0L }?.let {
                context?.let { ctx ->
                    MediaCache.wipeMediaFolderInBackground(ctx, it.id.toString(), MediaCache.ImageCache.MediaType.STATUS)
                }
            }
        }

        // An empty or null entry list skips the repository call.
        status?.entries?.takeIf { it.isNotEmpty() }?.let {
            DBHelper.StatusRepository.removeStatusEntries(activity, it)
        }
    }
}
