/*
 * Lists statuses from DBHelper.StatusRepository in a RecyclerView and reports taps and deletions
 * to a host that implements OnStatusActionListener. The listener is picked up in onAttach and
 * cleared in onDetach, so callbacks reach the host only while the fragment is attached. Each
 * database emission is stored, copied into the adapter on the UI thread and passed on to
 * TapTargetManager. Deleting goes through a confirmation dialog, then removes the stored entity
 * and tells the listener.
 */
package com.tellavio.fakechat.wowber.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.adapters.StatusAdapter
import com.tellavio.fakechat.wowber.managers.TapTargetManager
import com.tellavio.fakechat.wowber.models.Status
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager

class StatusListFragment : BaseFragment(), View.OnClickListener, View.OnLongClickListener {
    /**
     * Null when the host does not implement OnStatusActionListener; the ?. calls then do nothing.
     */
    private var listener: OnStatusActionListener? = null
    private var statusAdapter: StatusAdapter? = null
    /**
     * The latest emission from the repository; null until the first one arrives.
     */
    private var statuses: List<Status>? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnStatusActionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_statuses, null)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupLayoutManager(view)
        setupAdapter()
    }

    private fun setupLayoutManager(view: View) {
        context?.let {
            requireView().findViewById<RecyclerView>(R.id.rvStatus).layoutManager =
                (WrapContentLinearLayoutManager(it))
        }
    }

    private fun setupAdapter() {
        // The adapter starts empty and routes row clicks and long clicks back to this fragment.
        statusAdapter = StatusAdapter(ArrayList(), this, this)
        requireView().findViewById<RecyclerView>(R.id.rvStatus).adapter = statusAdapter
        activity?.let {
            DBHelper.StatusRepository.getStatuses(it).observe(viewLifecycleOwner, object : Observer<List<Status?>?> {
                override fun onChanged(list: List<Status?>?) {
                    statuses = list as List<Status>?
                    notifyStatusesChanged()
                    // Passes true when statuses is null or holds exactly one item: 1 item gives
                    // true, while 0 or 3 give false.
                    TapTargetManager.getInstance().setTransparentTarget(statuses == null || statuses!!.size == 1)
                }
            })
        }
    }

    private fun notifyStatusesChanged() {
        if (statusAdapter == null) {
            return
        }
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // The adapter gets a fresh mutable copy, or null when no emission has arrived yet.
                statusAdapter?.replaceStatuses(statuses?.toMutableList())
                statusAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onClick(view: View) {
        val id = view.id
        // A delete tap on a Status without a statusEntity does nothing, and the return keeps it
        // from reaching the row check.
        if (id == R.id.ibDelete) {
            val tag = view.tag
            if (tag is Status) {
                if (tag.statusEntity != null) {
                    showDeleteDialog(tag)
                }
                return
            }
        }
        // Row taps pass the tagged Status to the host; other tags are ignored.
        if (id == R.id.llRoot) {
            val tag = view.tag
            if (tag is Status) {
                (tag as Status).let {
                    listener?.onStatusClicked(it)
                }
            }
        }
    }

    override fun onLongClick(view: View): Boolean {
        // Returning false leaves long presses unconsumed, so default handling goes on.
        return false
    }

    private fun showDeleteDialog(status: Status) {
        // The back key can dismiss the dialog; only the yes button deletes, and cancel just closes
        // it.
        AlertDialog.Builder(getContext())
            .setCancelable(true)
            .setTitle(R.string.confirm_delete)
            .setMessage(R.string.delete_status_message)
            .setPositiveButton(
                R.string.yes,
                DialogInterface.OnClickListener { dialogInterface, i -> confirmDelete(status, dialogInterface, i) })
            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialogInterface, i ->
                cancelDelete(dialogInterface, i)
            })
            .show()
    }

    private fun confirmDelete(status: Status, dialogInterface: DialogInterface, i: Int) {
        deleteStatus(status)
    }

    private fun cancelDelete(dialogInterface: DialogInterface, i: Int) {
    }

    /**
     * Removal needs an attached activity and a statusEntity; the listener is told only after the
     * remove call is made.
     */
    private fun deleteStatus(status: Status) {
        val activity = activity
        if (activity != null) {
            val statusEntity = status.statusEntity
            if (statusEntity != null) {
                DBHelper.StatusRepository.removeStatusEntity(activity, statusEntity)
                listener?.onStatusDeleted(status)
            }
        }
    }

    /**
     * Implemented by the host activity to react to status taps and deletions.
     */
    interface OnStatusActionListener {
        fun onStatusClicked(status: Status?)
        fun onStatusDeleted(status: Status?)
    }

    companion object {
        /**
         * Returns a plain Fragment with the title stored under titleKey.
         */
        fun newInstance(title: String): Fragment {
            val fragment: Fragment = StatusListFragment()
            val bundle = Bundle()
            bundle.putString(titleKey, title)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
