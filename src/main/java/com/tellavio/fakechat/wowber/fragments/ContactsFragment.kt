/*
 * Shows contacts and recent calls in one RecyclerView backed by CallLogAdapter. Call logs go
 * straight to the adapter. The view model's contacts and the stored contact rows each fill their
 * own fields, then call rebuildLocalContacts, which derives localContacts and hands off to
 * filterContacts. filterContacts picks a source by showAllContacts, applies the last search text
 * and pushes the result to the adapter on the UI thread. Search text arrives through
 * searchObserver, which is registered on ChatObservable while the view exists.
 */
package com.tellavio.fakechat.wowber.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.adapters.CallLogAdapter
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.models.CallLog
import com.tellavio.fakechat.wowber.models.LocalContact
import com.tellavio.fakechat.wowber.observers.ChatObservable
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.ActivityNavigator
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager
import com.tellavio.fakechat.wowber.view_model.ContactsViewModel
import java.util.Locale

class ContactsFragment : BaseFragment(), View.OnClickListener {
    /**
     * Contacts from ContactsViewModel, or one placeholder with inContact false when that list is
     * null or empty.
     */
    private val allContacts: ArrayList<LocalContact> = ArrayList<LocalContact>()
    /**
     * The contacts of allContacts whose id is stored, or one placeholder with inContact true when
     * nothing can be matched.
     */
    private val localContacts: ArrayList<LocalContact> = ArrayList()
    /**
     * Output of filterContacts; it is cleared and refilled on every pass, then given to the
     * adapter.
     */
    private var visibleContacts: ArrayList<LocalContact> = ArrayList()
    private var contactAdapter: CallLogAdapter? = null
    /**
     * The localContactId of every stored ContactEntity, rebuilt from scratch on each database
     * emission.
     */
    private var contactIds: HashSet<Long> = HashSet()
    /**
     * Chooses the list filterContacts reads: allContacts when true, localContacts when false;
     * tvAll and tvViber switch it.
     */
    private var showAllContacts = true
    /**
     * The latest stored rows, kept so onClick can map a tapped LocalContact to its entityId.
     */
    private var storedContacts: List<ContactEntity?> = emptyList()
    /**
     * Expects the notified argument to be a String or null, which becomes the search text.
     */
    private val searchObserver = java.util.Observer { _, query -> filterContacts(query as String?) }
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_contacts, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The adapter is created before the observers below start feeding it recent calls and
        // contacts.
        setupRecyclerView()
        applyThemeBackground()
        observeRecents()
        observeLocalContacts()
        observeContacts()
        ChatObservable.getInstance().addObserver(searchObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops ChatObservable from filtering into a view that no longer
        // exists.
        ChatObservable.getInstance().deleteObserver(searchObserver)
    }

    private fun setupRecyclerView() {
        activity?.let {
            requireView().findViewById<RecyclerView>(R.id.rvContacts).layoutManager =
                WrapContentLinearLayoutManager(it)
        }
        contactAdapter = CallLogAdapter(this, null)
        requireView().findViewById<RecyclerView>(R.id.rvContacts).adapter = contactAdapter
    }

    private fun observeLocalContacts() {
        context?.let {
            it.applicationContext?.let { applicationContext ->
                DBHelper.getContacts(applicationContext).observe(viewLifecycleOwner, object : Observer<List<ContactEntity?>?> {
                    override fun onChanged(list: List<ContactEntity?>?) {
                        // Clearing first drops the ids of rows removed since the last emission.
                        contactIds.clear()
                        storedContacts = list ?: emptyList()
                        // An empty list clears the ids and still rebuilds, so localContacts
                        // falls back to the placeholder.
                        if (list != null && !list.isEmpty()) {
                            for (contact in list) {
                                contactIds.add(contact!!.localContactId)
                            }
                        }
                        rebuildLocalContacts()
                    }
                })
            }
        }
    }

    private fun observeContacts() {
        activity?.let {
            ViewModelProvider(it).get(ContactsViewModel::class.java).contacts.observe(viewLifecycleOwner, object : Observer<List<LocalContact>?> {
                override fun onChanged(list: List<LocalContact>?) {
                    allContacts.clear()
                    list?.let { allContacts.addAll(it) }
                    if (list == null || list.isEmpty()) {
                        // After the first emission this keeps allContacts from being empty.
                        allContacts.add(createDefaultContact(false))
                    }
                    rebuildLocalContacts()
                }
            })
        }
    }

    private fun rebuildLocalContacts() {
        localContacts.clear()
        // Both sets are needed to match. Example: contacts with ids 4, 5 and 7 and stored ids {5,
        // 9} give a localContacts holding only contact 5, which gets inContact true, while 4 and 7
        // get false; id 9 matches nothing.
        if (!contactIds.isEmpty() && !allContacts.isEmpty()) {
            for (contact in allContacts) {
                if (contactIds.contains(contact.localContactId)) {
                    // This flags the shared object that also sits in allContacts; contacts that
                    // are not stored are reset to false below.
                    contact.inContact = true
                    localContacts.add(contact)
                } else {
                    contact.inContact = false
                }
            }
        } else {
            localContacts.add(createDefaultContact(true))
        }
        // Reapplies the last search text so a rebuilt list still honours the current query.
        filterContacts(ChatObservable.getInstance().lastMessage)
    }

    private fun createDefaultContact(inContact: Boolean): LocalContact {
        // onClick will not start a call for a contact with id -1.
        return LocalContact(-1, "Wowber", "123456789", null, null, inContact)
    }

    private fun observeRecents() {
        context?.let {
            DBHelper.CallDao.getCallLogs(it, 2).observe(viewLifecycleOwner, Observer { list ->
                contactAdapter?.setRecentCalls(list)
                notifyAdapter()
            })
        }
    }

    private fun notifyAdapter() {
        if (contactAdapter != null) {
            // Notification always runs on the UI thread; any exception it throws is printed, not
            // rethrown.
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        contactAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    private fun filterContacts(filter: String?) {
        visibleContacts.clear()
        var source: ArrayList<LocalContact> = if (showAllContacts) allContacts else localContacts
        // A null or empty filter shows the whole source. Otherwise matching ignores case under the
        // default locale: the filter "An" keeps "Ann" and "Joanna" but not "Bob", and a contact
        // with an empty or null displayName never matches.
        if (!TextUtils.isEmpty(filter)) {
            if (!source.isEmpty()) {
                val lowerCase = filter?.lowercase(Locale.getDefault()) ?: ""

                for (next in source) {
                    if (!TextUtils.isEmpty(next.displayName) && next.displayName!!.lowercase(Locale.getDefault()).contains(lowerCase)) {
                        visibleContacts.add(next)
                    }
                }
            }
        } else {
            visibleContacts.addAll(source)
        }
        contactAdapter?.setContacts(visibleContacts)
        notifyAdapter()
    }

    private fun applyThemeBackground() {
        // The background is recoloured only for premium users; others keep the layout's own
        // colour.
        if (AppStateManager.getInstance().isPremium) {
            context?.let {
                val colorSecondary = AppUtils.getColorSecondary(it)

                requireView().findViewById<RelativeLayout>(R.id.rlRoot).setBackgroundColor(colorSecondary)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvAll -> {
                showAllContacts = true
                rebuildLocalContacts()
            }

            R.id.tvViber -> {
                showAllContacts = false
                rebuildLocalContacts()
            }

            R.id.tvInvite -> {
                val context = context
                val tag = view?.tag
                if (context != null) {
                    // Only a LocalContact tag can be saved; any other tag ends the click.
                    if (tag !is LocalContact) {
                        return
                    }
                    val contact = tag
                    val parent = view?.parent
                    val row = if (parent is View) parent else null
                    // The row holding the invite button is hidden at once, before the contact is
                    // saved.
                    row?.visibility = View.GONE
                    AppUtils.saveContact(context, contact)
                }
            }

            // A recent call carries its CallLog; a contact row its LocalContact, called through
            // the stored contact made from it.
            R.id.rlAudioCall, R.id.rlVideoCall -> {
                val tag = view?.tag
                // Example: a CallLog with refContactId 12 opens contact 12. A LocalContact with
                // localContactId 5 opens the entityId of the stored row whose localContactId is 5.
                // The placeholder (-1), an unmatched contact or any other tag returns without
                // navigating.
                val contactId = if (tag is CallLog) tag.refContactId else storedContacts.firstOrNull {
                    tag is LocalContact && tag.localContactId != -1L && it?.localContactId == tag.localContactId }?.entityId ?: return
                val extras = Bundle()
                extras.putLong("CONTACT_ID", contactId)
                // Only the video button sets IS_VIDEO_CALL to true.
                extras.putBoolean("IS_VIDEO_CALL", view?.id == R.id.rlVideoCall)
                ActivityNavigator.openCall(activity, extras)
            }
        }
    }

    companion object {
        /**
         * Stores the title under titleKey, where BaseFragment.onCreate looks for it.
         */
        fun newInstance(title: String): ContactsFragment {
            val fragment = ContactsFragment()
            val args = Bundle()
            args.putString(BaseFragment.titleKey, title)
            fragment.setArguments(args)
            return fragment
        }
    }
}
