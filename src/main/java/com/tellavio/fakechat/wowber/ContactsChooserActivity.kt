/*
 * Lets the user pick contacts from the stored list and returns the picks to the calling screen.
 * onCreate wires the buttons and calls setupContactList, which installs an empty adapter and
 * observes the contact LiveData. Each delivery goes through ContactsObserver into updateContacts,
 * which refills the shared list and refreshes the adapter. Row taps toggle selection, which is
 * kept both in selectedContacts and in each entity's online flag. Pressing send stores the picks
 * as the activity result before finishing.
 */
package com.tellavio.fakechat.wowber

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.tellavio.fakechat.wowber.adapters.ContactsAdapter
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager
import kotlinx.android.synthetic.main.contacts_activity.*

class ContactsChooserActivity : BannerActivity(), View.OnClickListener {
    private var contacts: MutableList<ContactEntity>? = null

    private var contactsAdapter: ContactsAdapter? = null

    // Picked contacts in tap order; it is created lazily on the first toggle, so it stays null
    // until a row is tapped.
    private var selectedContacts: ArrayList<ContactEntity>? = null

    override fun onClick(v: View) {
        when (v.id) {
            // Request code 6005 must match the check in onActivityResult, which reloads the list
            // after a contact is added.
            R.id.fabAdd -> startActivityForResult(
                Intent(this@ContactsChooserActivity, AddContactActivity::class.java),
                6005
            )
            R.id.fabSend -> {
                returnSelectedContacts()
                finish()
            }
            R.id.ibBack -> finish()
            // Rows carry their entity as the plain tag and their adapter position under the
            // contacts_holder key; without a position the tap is ignored.
            R.id.layoutContact -> {
                val contactEntity = v.tag as? ContactEntity
                val pos = v.getTag(R.id.contacts_holder) as? Int

                pos?.let {
                    toggleContactSelection(contactEntity, it)
                }
            }
            else -> return
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.contacts_activity)

        rvContact.layoutManager = WrapContentLinearLayoutManager(this)
        ibBack.setOnClickListener(this)
        fabSend.setOnClickListener(this)
        fabAdd.setOnClickListener(this)

        setupContactList()
    }

    private fun notifyAdapterOnUiThread() {
        if (contactsAdapter != null) {
            runOnUiThread { notifyAdapterChanged(this@ContactsChooserActivity) }
        }
    }

    private fun returnSelectedContacts() {
        // With nothing picked, setResult is not called here, so the caller gets no CONTACTS extra.
        if (selectedContacts != null && selectedContacts!!.size > 0) {
            val resultIntent = Intent()
            resultIntent.putParcelableArrayListExtra("CONTACTS", selectedContacts)
            setResult(Activity.RESULT_OK, resultIntent)
        }
    }

    private class ContactsObserver(private val activity: ContactsChooserActivity) : Observer<List<ContactEntity>> {
        override fun onChanged(contacts: List<ContactEntity>) {
            updateContacts(activity, contacts)
        }
    }

    private fun toggleContactSelection(contactEntity: ContactEntity?, position: Int) {
        try {
            if (contactEntity != null) {
                // The online flag doubles as the selection state, and its new value decides below
                // whether the entity is added to or removed from selectedContacts.
                val selected = !contactEntity.online
                contactEntity.online = selected

                if (selectedContacts == null) {
                    selectedContacts = ArrayList()
                }

                if (contactEntity.online) {
                    selectedContacts!!.add(contactEntity)
                } else {
                    selectedContacts!!.remove(contactEntity)
                }

                // Only positions inside the current list are refreshed; while contacts is still
                // null the bound is zero and nothing is notified.
                if (position < (contacts?.size ?: 0)) {
                    contactsAdapter?.notifyItemChanged(position)
                }

                updateSelectedContactsText()

                // The send button is shown only while at least one contact remains picked.
                if (selectedContacts != null && selectedContacts!!.size == 0) {
                    fabSend.visibility = View.GONE
                } else {
                    fabSend.visibility = View.VISIBLE
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun updateSelectedContactsText() {
        if ((selectedContacts?.size ?: 0) > 0) {
            val contactsText = StringBuilder()

            // Joins the names with commas: for picks A, B and C the loop writes "A, B, " and the
            // next line appends the last name, giving "A, B, C".
            for (i in 0 until (selectedContacts?.size ?: 0) - 1) {
                contactsText.append(selectedContacts?.get(i)?.name)
                contactsText.append(", ")
            }

            contactsText.append(selectedContacts?.get((selectedContacts?.size ?: 1) - 1)?.name)

            tvSelectedContacts.text = contactsText
        } else {
            tvSelectedContacts.text = ""
        }
    }

    private fun setupContactList() {
        contactsAdapter = ContactsAdapter(ArrayList(), this, null)
        rvContact.adapter = contactsAdapter

        // Registers a new lifecycle-bound observer; each emission of the contact list reaches
        // updateContacts through ContactsObserver.
        DBHelper.getContacts(applicationContext).observe(this, ContactsObserver(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 6005 && resultCode == Activity.RESULT_OK) {
            setupContactList()
        }
    }

    companion object {
        private fun updateContacts(activity: ContactsChooserActivity, contacts: List<ContactEntity>) {
            if (activity.contacts == null) {
                activity.contacts = ArrayList()
            }

            // The adapter was handed this same list object, so it is cleared and refilled rather
            // than replaced; an empty result shows the no-contacts panel instead.
            activity.contacts?.clear()
            if (contacts.isEmpty()) {
                activity.findViewById<RelativeLayout>(R.id.rlNoContacts).visibility = View.VISIBLE
            } else {
                activity.contacts?.addAll(contacts)
                activity.findViewById<RelativeLayout>(R.id.rlNoContacts).visibility = View.GONE
            }

            activity.contactsAdapter?.updateContacts(activity.contacts)
            activity.notifyAdapterOnUiThread()
        }

        private fun notifyAdapterChanged(activity: ContactsChooserActivity) {
            activity.contactsAdapter?.notifyDataSetChanged()
        }
    }
}
