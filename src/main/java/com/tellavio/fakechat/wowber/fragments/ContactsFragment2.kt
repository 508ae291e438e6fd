/*
 * Shows the user's conversations with a search filter and a stories row, and offers up to four
 * randomly picked phone contacts as suggestions when there are no conversations. Conversation
 * LiveData from an activity-scoped ContactsViewModel fills allContacts; filterContacts narrows it
 * by the shared search query into filteredContacts and pushes that to the adapter. The search
 * observer feeds new queries into the same filter. setupViews must create the adapter before
 * loadContacts starts observing, so the first emission can reach it. Views are looked up through
 * findCachedView, whose cache is cleared when the view is destroyed.
 */
package com.tellavio.fakechat.wowber.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tellavio.fakechat.wowber.R

import java.io.BufferedInputStream
import java.util.Locale

class ContactsFragment2 : BaseFragment(), View.OnClickListener, View.OnLongClickListener {
    /**
     * Unfiltered conversations from the latest LiveData emission. The list instance is kept and
     * only cleared and refilled.
     */
    private val allContacts = ArrayList<com.tellavio.fakechat.wowber.models.ContactConversation>()
    /**
     * Set when a suggested contact is tapped and saved. The next emission holding exactly one
     * conversation opens that chat and clears the flag.
     */
    private var openOnLoad = false
    /**
     * Cleared and refilled in place on every filter call and then handed to
     * adapter.updateContacts.
     */
    private var filteredContacts = ArrayList<com.tellavio.fakechat.wowber.models.ContactConversation>()
    private var adapter: com.tellavio.fakechat.wowber.adapters.ConversationsAdapter? = null
    /**
     * Maps a view id to the view found for it. It is only filled by findCachedView and emptied by
     * clearViews.
     */
    val viewCache11: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Casts the observable's argument to String? and filters with it. It is registered in
     * onViewCreated and removed in onDestroyView, so it only runs while the view exists.
     */
    private val searchObserver = java.util.Observer { _, query -> filterContacts(query as String?) }

    /**
     * Does a case-insensitive substring match on contact names, lowercasing both sides with the
     * default locale. For example, the filter "an" keeps "Anna" and "Dan". A null or empty filter
     * copies every contact.
     */
    private fun filterContacts(filter: String?) {
        filteredContacts.clear()

        if (!TextUtils.isEmpty(filter)) {
            if (allContacts.isNotEmpty()) {
                for (i in allContacts) {
                    val contact11 = i

                    // With a non-empty filter, conversations whose contact or name is null or
                    // empty never match.
                    if (!TextUtils.isEmpty(contact11.contact?.name)
                    ) {
                        if (contact11.contact?.name?.lowercase(Locale.getDefault())
                                ?.contains(filter?.lowercase(Locale.getDefault()) ?: "") == true
                        ) {
                            filteredContacts.add(i)
                        }
                    }
                }
            }
        } else {
            filteredContacts.addAll(allContacts)
        }

        // Before setupViews the adapter is null, so the filtered list is built but not shown.
        if (adapter != null) {
            adapter?.updateContacts(filteredContacts)
            refreshAdapter()
        }
    }

    /**
     * Does nothing for a null entity. Otherwise it starts deleting the contact's media in the
     * background and then removes the contact from the database.
     */
    private fun deleteContact(contactEntity: com.tellavio.fakechat.wowber.room.entities.ContactEntity?) {
        if (contactEntity != null) {
            context?.let {
                com.tellavio.fakechat.wowber.utils.MediaCache.deleteContactMediaInBackground(
                    it,
                    contactEntity
                )
            }

            activity?.applicationContext?.let {
                com.tellavio.fakechat.wowber.room.db.DBHelper.removeContact(
                    it,
                    contactEntity
                )
            }
        }
    }

    /**
     * Each emission replaces allContacts, then toggles the empty-state container and whether
     * TapTargetManager may be cancelled. It reapplies the current search query and may open the
     * only conversation. Any exception inside the callback is swallowed.
     */
    private fun observeContacts(liveData: androidx.lifecycle.LiveData<List<com.tellavio.fakechat.wowber.models.ContactConversation>>) {
        allContacts.clear()
        liveData.observe(viewLifecycleOwner) { contacts ->
            try {
                allContacts.clear()
                allContacts.addAll(contacts ?: emptyList())

                if (contacts?.isNotEmpty() == true) {
                    (findCachedView(R.id.svNewContactContainer) as ScrollView).visibility = View.GONE
                    com.tellavio.fakechat.wowber.managers.TapTargetManager.getInstance()
                        .setCancelable(false)
                } else {
                    (findCachedView(R.id.svNewContactContainer) as ScrollView).visibility = View.VISIBLE
                    com.tellavio.fakechat.wowber.managers.TapTargetManager.getInstance()
                        .setCancelable(true)

                    // An empty list is the only case that loads suggestions. observeLocalContacts
                    // drops earlier observers first, so repeated empty emissions do not stack
                    // callbacks.
                    observeLocalContacts()
                }

                filterContacts(
                    com.tellavio.fakechat.wowber.observers.ChatObservable.getInstance().getSearchQuery()
                )

                // An example is a tap on a suggestion with openOnLoad set: the saved contact makes
                // the list go from zero to one conversation, and that chat is opened once.
                if (contacts?.size == 1 && openOnLoad) {
                    openOnLoad = false
                    val contact11 = contacts[0].contact
                    if (contact11 != null) {
                        com.tellavio.fakechat.wowber.utils.ActivityNavigator.openConversation(
                            activity,
                            contact11
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Fills one suggestion slot. The name is set and the slot made visible only if the slot has a
     * tvName view. A placeholder chosen by the premium flag comes first, then a thumbnail read
     * through the content resolver replaces it. Any failure while reading leaves the placeholder.
     */
    private fun bindLocalContact(contact: com.tellavio.fakechat.wowber.models.LocalContact, v: View?) {
        val tvName = v?.findViewById<TextView>(R.id.tvName)
        val imageView = v?.findViewById<ImageView>(R.id.ivPic)
        if (tvName != null) {
            tvName.setText(contact.displayName)
            v?.visibility = View.VISIBLE
        }
        val resId =
            if (com.tellavio.fakechat.wowber.managers.AppStateManager.getInstance().isPremium) R.drawable.user_blue2 else R.drawable.user_pink2
        if (imageView != null) imageView.setImageResource(resId)

        val avatarUrl = contact.profilePicThumbUrl
        if (avatarUrl != null) {
            try {
                var avatar: Uri = Uri.parse(avatarUrl)
                var inputStream = context?.contentResolver?.openInputStream(avatar)
                var bitmap = BitmapFactory.decodeStream(
                    BufferedInputStream(
                        inputStream
                    )
                )
                if (imageView != null) imageView.setImageBitmap(bitmap)
                inputStream?.close()
            } catch (e: java.lang.Exception) {
            }
        }
        // onClick reads this tag to know which contact the slot shows.
        v?.tag = contact
    }

    /**
     * Only for premium users. It sets the accent colour on the two headings and on the four slot
     * names, and multiply-tints each slot's ivBox with the primary colour. The !! calls require
     * all four slots to exist in the layout.
     */
    private fun applyThemeColors() {
        if (com.tellavio.fakechat.wowber.managers.AppStateManager.getInstance().isPremium) {
            context?.let { ctx ->
                val primary = com.tellavio.fakechat.wowber.utils.AppUtils.getColorPrimary(ctx)
                val accent = com.tellavio.fakechat.wowber.utils.AppUtils.getColorAccent(ctx)
                (findCachedView(R.id.tv1) as TextView).setTextColor(accent)
                (findCachedView(R.id.tv2) as TextView).setTextColor(accent)
                findCachedView(R.id.layoutContact1)!!.findViewById<TextView?>(R.id.tvName)?.setTextColor(accent)
                findCachedView(R.id.layoutContact2)!!.findViewById<TextView?>(R.id.tvName)?.setTextColor(accent)
                findCachedView(R.id.layoutContact3)!!.findViewById<TextView?>(R.id.tvName)?.setTextColor(accent)
                findCachedView(R.id.layoutContact4)!!.findViewById<TextView?>(R.id.tvName)?.setTextColor(accent)

                com.tellavio.fakechat.wowber.utils.DisplayUtils.tintMultiply(
                    findCachedView(R.id.layoutContact1)!!.findViewById(R.id.ivBox),
                    primary
                )
                com.tellavio.fakechat.wowber.utils.DisplayUtils.tintMultiply(
                    findCachedView(R.id.layoutContact2)!!.findViewById(R.id.ivBox),
                    primary
                )
                com.tellavio.fakechat.wowber.utils.DisplayUtils.tintMultiply(
                    findCachedView(R.id.layoutContact3)!!.findViewById(R.id.ivBox),
                    primary
                )
                com.tellavio.fakechat.wowber.utils.DisplayUtils.tintMultiply(
                    findCachedView(R.id.layoutContact4)!!.findViewById(R.id.ivBox),
                    primary
                )
            }
        }
    }

    /**
     * Opens the status viewer only when the status has at least one entry and a statusEntity. It
     * passes the entity id, a viewed count of zero and whether this is the user's own status.
     * Exceptions are printed.
     */
    private fun openStatus(statusOb: com.tellavio.fakechat.wowber.models.Status?, myStatus: Boolean) {
        try {
            val entries = statusOb?.entries
            val size = entries?.size ?: 0
            if (size > 0) {
                if (statusOb?.statusEntity != null) {
                    val intent = Intent(activity, com.tellavio.fakechat.wowber.StatusViewActivity::class.java)
                    val status = statusOb.statusEntity
                    intent.putExtra("STATUS_ID", status?.id)
                    intent.putExtra("STATUS_VIEWED_COUNT", 0)
                    intent.putExtra("IS_MY_STATUS", myStatus)
                    startActivity(intent)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reached from the long-press menu's edit item. Either activity receives the entity under the
     * CONTACT key.
     */
    private fun openContactEditor(contact: com.tellavio.fakechat.wowber.room.entities.ContactEntity?) {
        try {
            var intent: Intent
            // Only a non-null contact that is not a group opens the contact editor. A null one or a group
            // opens the group editor, with the same extra, which may be null.
            if (contact != null && !contact.isGroup) {
                intent = Intent(activity, com.tellavio.fakechat.wowber.AddContactActivity::class.java)
                intent.putExtra("CONTACT", contact)
            } else {
                intent = Intent(activity, com.tellavio.fakechat.wowber.AddGroupActivity::class.java)
                intent.putExtra("CONTACT", contact)
            }
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Sets things up in order: layout manager, then an adapter built from a copy of allContacts
     * with this fragment as both click and long-click listener, then text and listeners for the
     * suggestion slots. Data loading comes after the adapter exists, and theming comes last.
     */
    private fun setupViews() {
        activity?.let {
            (findCachedView(R.id.rvContact) as RecyclerView).layoutManager =
                com.tellavio.fakechat.wowber.utils.WrapContentLinearLayoutManager(it)
        }

        adapter = com.tellavio.fakechat.wowber.adapters.ConversationsAdapter(ArrayList(allContacts), this, this)

        (findCachedView(R.id.rvContact) as RecyclerView).adapter = adapter

        context?.let {
            var appName = com.tellavio.fakechat.wowber.managers.AppStateManager.getInstance().getAppName(it)

            // When the app name equals a fixed name, ignoring case, a fixed word in a string
            // resource is replaced by the app name and shown in tv2.
            if ("Viber".equals(appName, ignoreCase = true) == true) {
                val tv2 = findCachedView(R.id.tv2) as TextView?
                var text = getString(2131886847)
                text = text.replace("Wowber", appName)
                tv2!!.text = text
            }
        }

        findCachedView(R.id.layoutContact1)!!.setOnClickListener(this)
        findCachedView(R.id.layoutContact2)!!.setOnClickListener(this)
        findCachedView(R.id.layoutContact3)!!.setOnClickListener(this)
        findCachedView(R.id.layoutContact4)!!.setOnClickListener(this)

        loadContacts()
        applyThemeColors()
    }

    /**
     * ViewModelProvider is keyed to the activity, so the ViewModel outlives this fragment's view.
     * Conversations come from its calls field and statuses from the repository.
     */
    private fun loadContacts() {
        activity?.let {
            val contactsViewModel =
                androidx.lifecycle.ViewModelProvider(it)
                    .get(com.tellavio.fakechat.wowber.view_model.ContactsViewModel::class.java)
            val contacts = contactsViewModel.calls
            observeContacts(contacts)
            // The stories row: "my status" (added once, so it is the first status) and the friends' statuses
            com.tellavio.fakechat.wowber.room.db.DBHelper.StatusRepository.addDummyStatus(it)
            // Each status emission replaces the adapter's stories and redraws the whole list.
            com.tellavio.fakechat.wowber.room.db.DBHelper.StatusRepository.getStatuses(it).observe(viewLifecycleOwner) { statuses ->
                adapter?.updateStories(statuses)
                refreshAdapter()
            }
        }
    }

    /**
     * Observes the phone contacts from the same activity-scoped ViewModel. Each non-null list
     * reshuffles the four suggestion slots.
     */
    private fun observeLocalContacts() {
        activity?.let { activity ->
            val contactsViewModel =
                androidx.lifecycle.ViewModelProvider(activity)
                    .get(com.tellavio.fakechat.wowber.view_model.ContactsViewModel::class.java)
            val contacts = contactsViewModel.contacts
            contacts.removeObservers(viewLifecycleOwner)
            contacts.observe(viewLifecycleOwner) { localContacts ->
                if (localContacts != null) {
                    showRandomContacts(localContacts)
                }
            }
        }
    }

    /**
     * Posts a full-list notifyDataSetChanged to the UI thread, so LiveData callbacks and the
     * search observer can both call it. It is a no-op without an adapter or an activity.
     */
    private fun refreshAdapter() {
        if (adapter != null && activity != null) {
            activity?.runOnUiThread {
                try {
                    adapter?.notifyDataSetChanged()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Only the positive button deletes. Cancel, back or tapping outside leaves the contact.
     */
    private fun showDeleteDialog(contact: com.tellavio.fakechat.wowber.room.entities.ContactEntity?) {
        android.app.AlertDialog.Builder(context)
            .setCancelable(true)
            .setTitle(R.string.CONFIRM)
            .setMessage(R.string.CONTACT_DELETE_CONTENT)
            .setPositiveButton(R.string.ok) { dialog, which -> deleteContact(contact) }
            .setNegativeButton(R.string.txt_cancel) { dialog, which -> }
            .show()
    }

    /**
     * Works on a copy so removals leave the caller's list untouched. Every examined contact is
     * removed, whether used or skipped, so no contact appears twice and the loop ends once four
     * slots are filled or the copy is empty.
     */
    fun showRandomContacts(localContacts: List<com.tellavio.fakechat.wowber.models.LocalContact>) {
        try {
            val contactsClone: MutableList<com.tellavio.fakechat.wowber.models.LocalContact> = ArrayList()
            contactsClone.addAll(localContacts)
            var i = 0

            // Fill up to four suggestion slots with randomly picked contacts that have a usable number
            while (i < 4 && contactsClone.isNotEmpty()) {
                // Picks a pseudo-random position from the clock. For example, with 5 candidates
                // and a nanoTime ending in 123, the position is 123 % 5 = 3.
                val index = (System.nanoTime() % contactsClone.size).toInt()
                val contact = contactsClone[index]

                // Only numbers longer than 7 characters count. A 7-digit number is skipped and
                // removed without using a slot.
                if ((contact.number?.length ?: 0) > 7) {
                    ++i
                    contactsClone.removeAt(index)

                    // i has already been incremented, so the first accepted contact goes to slot
                    // 1.
                    val v: View? = when (i) {
                        1 -> findCachedView(R.id.layoutContact1)
                        2 -> findCachedView(R.id.layoutContact2)
                        3 -> findCachedView(R.id.layoutContact3)
                        else -> findCachedView(R.id.layoutContact4)
                    }

                    bindLocalContact(contact, v)
                    continue
                }

                contactsClone.removeAt(index)
            }

            // Exactly one filled slot hides slot 2, and exactly three hide slot 4. Zero, two or
            // four filled slots change no visibility here.
            when (i) {
                1 -> findCachedView(R.id.layoutContact2)!!.visibility = View.INVISIBLE
                3 -> findCachedView(R.id.layoutContact4)!!.visibility = View.INVISIBLE
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * The flag lookup result is not used. The title argument, when present, is passed to
     * setTitle2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let { ctx ->
            com.tellavio.fakechat.wowber.managers.GeneralPreferences.getInstance().isClassFlagSet(
                ctx,
                "TUTORIAL_CREATE_STORY"
            )
        }

        arguments?.let { args ->
            args.getString(BaseFragment.Companion.titleKey)?.let { setTitle2(it) }
        }
    }

    /**
     * Only inflates the layout. Views are bound later in onViewCreated through findCachedView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    /**
     * A suggestion tap saves the phone contact and sets openOnLoad, so the resulting single
     * conversation opens automatically. The own-status tile opens the viewer when it has entries
     * and the status editor otherwise. A conversation row opens its chat, and a friend's status
     * opens the viewer.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutContact1, R.id.layoutContact2, R.id.layoutContact3, R.id.layoutContact4 -> {
                val context = context
                val tag = v?.tag
                if (context != null && tag is com.tellavio.fakechat.wowber.models.LocalContact) {
                    openOnLoad = true
                    com.tellavio.fakechat.wowber.utils.AppUtils.saveContact(
                        context, tag as com.tellavio.fakechat.wowber.models.LocalContact
                    )
                }
            }

            R.id.layoutMyStat -> {
                try {
                    // A missing or differently typed tag makes this cast throw; the exception is
                    // caught and printed.
                    var status: com.tellavio.fakechat.wowber.models.Status = v?.getTag(R.id.status_item_layout) as
                            com.tellavio.fakechat.wowber.models.Status
                    var entries = status.entries
                    var size = entries?.size ?: 0

                    if (size > 0) {
                        this.openStatus(status, true)
                    } else {
                        com.tellavio.fakechat.wowber.utils.ActivityNavigator.openEditStatus(activity, null)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            R.id.layoutContact -> {
                try {
                    val contact: com.tellavio.fakechat.wowber.models.ContactConversation =
                        v?.getTag(R.id.chat_item) as com.tellavio.fakechat.wowber.models.ContactConversation
                    val localContact = contact.contact
                    if (localContact != null) {
                        com.tellavio.fakechat.wowber.utils.ActivityNavigator.openConversation(
                            activity,
                            localContact
                        )
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            R.id.tvStatus -> {
                try {
                    var status: com.tellavio.fakechat.wowber.models.Status = v?.getTag(R.id.status_item_layout) as
                            com.tellavio.fakechat.wowber.models.Status
                    openStatus(status, false)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Only conversation rows with a ContactConversation tag show the edit and delete menu, and
     * they return true so the long press is consumed. A null context or any other view returns
     * false.
     */
    override fun onLongClick(v: View?): Boolean {
        when (v?.id) {
            R.id.layoutContact -> {
                context?.let { ctx ->
                    val tag = v?.getTag(R.id.chat_item)
                    val contact = if (tag is com.tellavio.fakechat.wowber.models.ContactConversation) tag else null
                    if (contact == null) return false
                    val contactEntity = contact.contact

                    val popupMenu = androidx.appcompat.widget.PopupMenu(ctx, v)
                    popupMenu.inflate(R.menu.menu_contact)

                    popupMenu.setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            R.id.menu_contact_edit -> openContactEditor(contactEntity)
                            R.id.menu_contact_delete -> showDeleteDialog(contactEntity)
                        }
                        // Returns false for every item, whether it is edit, delete or any other.
                        false
                    }
                    popupMenu.show()
                    return true
                }
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Reads the hidden flag without using the result.
        com.tellavio.fakechat.wowber.managers.AppStateManager.getInstance().isHidden
    }

    /**
     * Runs setupViews before registering the search observer, so a query arriving immediately
     * finds an adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        com.tellavio.fakechat.wowber.observers.ChatObservable.getInstance().addObserver(searchObserver)
    }

    /**
     * Clears the cache so views from the destroyed hierarchy are not returned later, and stops
     * search updates for this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
        com.tellavio.fakechat.wowber.observers.ChatObservable.getInstance().deleteObserver(searchObserver)
    }

    companion object {

        /**
         * Stores the title under BaseFragment's titleKey; onCreate reads it back and applies it.
         */
        fun newInstance(title: String): ContactsFragment2 {
            val instance = ContactsFragment2()
            val args = Bundle()
            args.putString(BaseFragment.Companion.titleKey, title)
            instance.arguments = args
            return instance
        }
    }

    /**
     * Called from onDestroyView. The next findCachedView calls look views up again in the new
     * hierarchy.
     */
    override fun clearViews() {
        viewCache11.clear()
    }

    /**
     * Returns the cached view, or looks it up in the current view and caches it if found. A miss
     * is not cached, so it is retried next time. It returns null while no view exists.
     */
    fun findCachedView(id: Int): View? {
        var view: View? = viewCache11[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache11[id] = view
            }
        }
        return view
    }
}
