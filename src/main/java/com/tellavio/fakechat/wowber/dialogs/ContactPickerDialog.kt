/*
 * Shows the stored contacts in a dialog and hands the contact the user taps back to a listener
 * supplied by the caller. newInstance stores the request code and the listener before the dialog
 * is shown. onViewCreated then gives the RecyclerView its layout manager and calls loadContacts,
 * which attaches an empty adapter and observes the contacts from DBHelper. Each result is kept in
 * contacts and pushed to the adapter on the UI thread. Taps arrive in onClick, because the adapter
 * is built with this dialog as its second argument.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.adapters.ContactAdapter
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager

class ContactPickerDialog : BaseDialog(), View.OnClickListener {
    /**
     * Set only through newInstance; while it is null, taps on contacts are ignored and the dialog
     * stays open.
     */
    private var listener: ContactSelectionListener? = null
    /**
     * Latest list delivered by the observer; it stays null until the first emission.
     */
    private var contacts: List<ContactEntity>? = null
    /**
     * Created in loadContacts; refreshContacts does nothing while it is still null.
     */
    private var adapter: ContactAdapter? = null

    interface ContactSelectionListener {
        fun onContactSelected(entity: ContactEntity?)
    }

    private fun setupRecyclerView(view: View) {
        // If the fragment is detached, the RecyclerView is left without a layout manager.
        val activity = getActivity() ?: return
        view.findViewById<RecyclerView>(R.id.rvContact)
            .setLayoutManager(WrapContentLinearLayoutManager(activity))
    }

    private fun loadContacts() {
        try {
            // The adapter starts empty so the list is attached before any data arrives;
            // applyContacts fills it later.
            adapter = ContactAdapter(ArrayList<ContactEntity>(), this)
            requireView().findViewById<RecyclerView>(R.id.rvContact).setAdapter(adapter)
            val activity = getActivity() ?: return
            // Observing with the view lifecycle owner ties updates to this view, so they stop
            // after onDestroyView.
            DBHelper.getContacts(activity).observe(getViewLifecycleOwner(),
                Observer { contacts: List<ContactEntity> ->
                    onContactsLoaded(
                        contacts
                    )
                })
        } catch (e: Exception) {
            // Errors here are only logged, for example requireView throwing when there is no view,
            // and the list then stays empty.
            e.printStackTrace()
        }
    }

    private fun onContactsLoaded(loaded: List<ContactEntity>?) {
        this.contacts = loaded
        refreshContacts()
    }

    private fun refreshContacts() {
        if (adapter == null) return
        if (getActivity() == null) return
        // Posts applyContacts through the activity to the UI thread, because it touches views and
        // the adapter.
        getActivity()?.runOnUiThread(Runnable { this.applyContacts() })
    }

    private fun applyContacts() {
        val contacts = this.contacts
        if (contacts != null) {
            adapter?.setContacts(contacts)
            adapter?.notifyDataSetChanged()
            // An empty list is still handed to the adapter, and the empty-state text is shown as
            // well.
            if (this.contacts?.isEmpty() == true) {
                requireView().findViewById<TextView>(R.id.tvNoContacts).setVisibility(View.VISIBLE)
            }
        } else {
            // A null list leaves the adapter alone and only shows the empty-state text.
            requireView().findViewById<TextView>(R.id.tvNoContacts).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Private, so it is reached only through newInstance; requestCode and fullscreen are fields of
     * BaseDialog.
     */
    private fun create(requestCode: Int, listener: ContactSelectionListener) {
        this.requestCode = requestCode
        this.listener = listener
        this.fullscreen = false
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.flRoot -> {
                // Only root views tagged with a ContactEntity count as a selection; the request
                // code is not passed to this listener.
                if (view.getTag() is ContactEntity) {
                    val entity: ContactEntity = view.getTag() as ContactEntity
                    if (listener != null) {
                        listener!!.onContactSelected(entity)
                        dismiss()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before loadContacts attaches the adapter.
        setupRecyclerView(view)
        loadContacts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            requestCode: Int,
            contactSelectionListener: ContactSelectionListener
        ): ContactPickerDialog {
            val dlg = ContactPickerDialog()
            dlg.create(requestCode, contactSelectionListener)
            return dlg
        }
    }
}
