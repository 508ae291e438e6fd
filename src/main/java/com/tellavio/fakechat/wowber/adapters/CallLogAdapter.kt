/*
 * Fills one RecyclerView list from two sources, with recent calls first and then local contacts,
 * all drawn with the single item_call_log row. setRecentCalls and setContacts replace the backing
 * lists, and getItemCount adds their sizes. onBindViewHolder treats positions below the call count
 * as calls and maps the rest onto contacts by subtracting that count. A section header is shown
 * only on the first call row and the first contact row, and contact rows show a letter heading
 * where the first letter changes. The call, contact and invite views carry the bound CallLog or
 * LocalContact as their tag, so the shared click listener can tell which entry was touched.
 */
package com.tellavio.fakechat.wowber.adapters

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.managers.AppStateManager
import com.tellavio.fakechat.wowber.models.CallLog
import com.tellavio.fakechat.wowber.models.LocalContact
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import com.tellavio.fakechat.wowber.utils.AppUtils
import com.tellavio.fakechat.wowber.utils.DisplayUtils
import com.tellavio.fakechat.wowber.utils.MediaCache
import java.io.BufferedInputStream

/**
 * clickListener is attached to every row, to the call and invite buttons, and to the All and
 * app-name labels of the contacts header. longClickListener may be null, and then rows get no
 * long-click handler.
 */
class CallLogAdapter(
    private val clickListener: View.OnClickListener,
    private val longClickListener: View.OnLongClickListener?
) : RecyclerView.Adapter<CallLogAdapter.BaseViewHolder>() {
    /**
     * The adapter's type is declared with this abstract base, but onCreateViewHolder only ever
     * builds CallLogViewHolder, and onBindViewHolder binds nothing for any other holder type.
     */
    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class CallLogViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var nameView: TextView
        var alphabetView: TextView
        var inviteContainer: LinearLayout
        var inviteView: TextView
        var initialsView: TextView
        var callTypeView: TextView
        var contactsView: TextView
        var allView: TextView
        var viberView: TextView
        var profilePic: ImageView
        var callTypeImage: ImageView
        var videoCallContainer: LinearLayout
        var inviteCallLayout: RelativeLayout
        var inviteCallImage: ImageView
        var audioCallLayout: RelativeLayout
        var videoCallLayout: RelativeLayout
        var topContainer: RelativeLayout
        var messageContainer: RelativeLayout
        var topGap: View

        /**
         * Each cast assumes item_call_log holds a view of that exact type under each id; a missing
         * id or a different view type throws while the holder is being created.
         */
        init {
            nameView = itemView.findViewById<View>(R.id.tvName) as TextView
            alphabetView = itemView.findViewById<View>(R.id.tvAlphabet) as TextView
            inviteContainer = itemView.findViewById<View>(R.id.llInviteContainer) as LinearLayout
            inviteView = itemView.findViewById<View>(R.id.tvInvite) as TextView
            initialsView = itemView.findViewById<View>(R.id.tvInitials) as TextView
            callTypeView = itemView.findViewById<View>(R.id.tvCallType) as TextView
            contactsView = itemView.findViewById<View>(R.id.tvContacts) as TextView
            allView = itemView.findViewById<View>(R.id.tvAll) as TextView
            viberView = itemView.findViewById<View>(R.id.tvViber) as TextView
            profilePic = itemView.findViewById<View>(R.id.ivProfilePic) as ImageView
            callTypeImage = itemView.findViewById<View>(R.id.ivCallTypeImage) as ImageView
            videoCallContainer =
                itemView.findViewById<View>(R.id.llVideoCallButtonContainer) as LinearLayout
            inviteCallLayout = itemView.findViewById<View>(R.id.rlInviteCall) as RelativeLayout
            inviteCallImage = itemView.findViewById<View>(R.id.ivInviteCall) as ImageView
            audioCallLayout = itemView.findViewById<View>(R.id.rlAudioCall) as RelativeLayout
            videoCallLayout = itemView.findViewById<View>(R.id.rlVideoCall) as RelativeLayout
            topContainer = itemView.findViewById<View>(R.id.rlTopContainer) as RelativeLayout
            messageContainer = itemView.findViewById<View>(R.id.rlMessageContainer) as RelativeLayout
            topGap = itemView.findViewById(R.id.topGap)
        }

        /**
         * Runs the primary constructor first, so the view lookups in init are done before anything
         * here touches them. It then starts the row in its invite layout and, if the app is
         * premium at that moment, recolours it. The premium check happens only here, so holders
         * created before the premium state changes keep their old colours; only the avatar
         * placeholder is rechecked on each bind.
         */
        constructor(itemView: View, clickListener: View.OnClickListener) : this(itemView) {
            videoCallContainer.visibility = View.GONE
            inviteContainer.visibility = View.VISIBLE
            if (AppStateManager.getInstance().isPremium) {
                val context = itemView.context
                val colorPrimary = AppUtils.getColorPrimary(context!!)
                val colorSecondary = AppUtils.getColorSecondary(context)
                val colorAccent = AppUtils.getColorAccent(context)
                itemView.findViewById<View>(R.id.video_call_image_gap).setBackgroundColor(
                    colorPrimary
                )
                itemView.findViewById<View>(R.id.audio_call_image_gap)
                    .setBackgroundColor(colorPrimary)
                DisplayUtils.tintMultiply(
                    itemView.findViewById<View>(R.id.video_call_image) as ImageView,
                    colorPrimary
                )
                nameView.setTextColor(Color.WHITE)
                callTypeView.setTextColor(colorAccent)
                inviteView.setBackgroundResource(R.drawable.call_log_button_premium)
                inviteView.setTextColor(Color.WHITE)
                alphabetView.setTextColor(colorAccent)
                initialsView.setBackgroundColor(colorSecondary)
                itemView.setBackgroundColor(colorPrimary)
                contactsView.setTextColor(colorAccent)
                inviteCallLayout.setBackgroundResource(R.drawable.call_log_button_premium)
                audioCallLayout.setBackgroundResource(R.drawable.call_log_button_premium)
                videoCallLayout.setBackgroundResource(R.drawable.call_log_button_premium)
                DisplayUtils.tintSrcIn(callTypeImage, colorAccent)
                DisplayUtils.tintSrcIn(inviteCallImage, Color.WHITE)
            }
            // The call and invite buttons share the row's click listener; onBindViewHolder puts
            // the entry in their tags so the listener can read it back.
            videoCallLayout.setOnClickListener(clickListener)
            audioCallLayout.setOnClickListener(clickListener)
            inviteView.setOnClickListener(clickListener)
        }
    }

    /**
     * Entries are nullable by type, but onBindViewHolder dereferences each one with !!, so a null
     * entry ends in the catch block and leaves that row partly bound.
     */
    private val contacts = ArrayList<LocalContact?>()
    private val recentCalls = ArrayList<CallLog?>()
    /**
     * Holds the same listener as clickListener. It is bound to the All and app-name labels in the
     * contacts header, and those labels lose their listener again in the recents header.
     */
    private val contactClickListener: View.OnClickListener?

    init {
        contactClickListener = clickListener
    }

    /**
     * A null argument leaves the current contacts untouched. Otherwise the entries are copied into
     * the adapter's own list. No notify method is called, so the list only redraws after the
     * caller notifies the adapter.
     */
    fun setContacts(contacts: List<LocalContact?>?) {
        if (contacts != null) {
            this.contacts.clear()
            this.contacts.addAll(contacts)
        }
    }

    /**
     * Follows the same rules as setContacts: a null argument is ignored, and otherwise the entries
     * are copied in without notifying.
     */
    fun setRecentCalls(recentCalls: List<CallLog?>?) {
        if (recentCalls != null) {
            this.recentCalls.clear()
            this.recentCalls.addAll(recentCalls)
        }
    }

    // Recent calls are listed first, followed by the contacts
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Any exception while binding, such as a null entry, is printed. The row then keeps
        // whatever the reused holder showed before.
        try {
            val callLogCount = recentCalls.size
            val context = holder.itemView.context
            if (holder is CallLogViewHolder) {
                // Example: with 2 calls and 3 contacts, getItemCount is 5. Positions 0 and 1 are
                // calls, and positions 2 to 4 are contacts 0 to 2.
                if (position < callLogCount) {
                    holder.messageContainer.visibility = View.VISIBLE
                    holder.alphabetView.visibility = View.GONE
                    holder.videoCallContainer.visibility = View.VISIBLE
                    holder.inviteContainer.visibility = View.GONE
                    // Only the first call row carries the recents header. Its labels drop their
                    // click listeners because a reused holder may still have the contacts header's
                    // listeners.
                    if (position == 0) {
                        holder.topGap.visibility = View.VISIBLE
                        holder.contactsView.visibility = View.VISIBLE
                        holder.viberView.visibility = View.VISIBLE
                        holder.topContainer.visibility = View.VISIBLE
                        holder.contactsView.text = context!!.getString(R.string.recents)
                        holder.allView.text = ""
                        holder.viberView.text = context.getString(R.string.viber_out)
                        holder.allView.setOnClickListener(null)
                        holder.viberView.setOnClickListener(null)
                    } else {
                        // All other call rows hide every header view, so a recycled header row
                        // does not repeat the header.
                        holder.topGap.visibility = View.GONE
                        holder.contactsView.visibility = View.GONE
                        holder.allView.visibility = View.GONE
                        holder.viberView.visibility = View.GONE
                        holder.topContainer.visibility = View.GONE
                    }
                    val callLog = recentCalls.get(position)
                    holder.nameView.text = callLog!!.userName
                    // Only VIDEO gives the video label; every other call type shows the audio
                    // label.
                    holder.callTypeView.text =
                        if (callLog.callType == ReceiveCallEntity.CallType.VIDEO) context.getString(R.string.video_call) else context.getString(
                            R.string.audio_call
                        )
                    // The same icon is turned 180 degrees between the two cases: status 1 gives
                    // 135 degrees, and any other status gives -45 degrees.
                    holder.callTypeImage.rotation =
                        if (callLog.status == 1) 135f else -45f
                    // The placeholder is picked again on every bind, unlike the colours that are
                    // set once in the holder constructor.
                    val baseImage =
                        if (AppStateManager.getInstance().isPremium) R.drawable.empty_avatar_premium else R.drawable.empty_avatar
                    holder.profilePic.setImageResource(baseImage)
                    val image = callLog.profilePic
                    // With a picture, the initials are hidden and MediaCache loads the image into
                    // profilePic, with baseImage passed along. Without a picture, the placeholder
                    // shows under the caller's initials.
                    if (image != null) {
                        holder.initialsView.visibility = View.GONE
                        MediaCache.loadImageWithOptions(
                            context, image, null, MediaCache.ImageCache.MediaType.PROFILE,
                            baseImage, holder.profilePic, true
                        )
                    } else {
                        val initials = AppUtils.getInitials(callLog.userName)
                        holder.initialsView.text = initials
                        holder.profilePic.setImageResource(baseImage)
                        holder.initialsView.visibility = View.VISIBLE
                    }
                    // Only the two call buttons are tagged with the CallLog; the row itself gets
                    // no tag here.
                    holder.videoCallLayout.tag = callLog
                    holder.audioCallLayout.tag = callLog
                } else {
                    // The contact index is the position minus the number of call rows.
                    val contact = contacts[position - callLogCount]
                    holder.nameView.text = contact!!.displayName
                    holder.messageContainer.visibility = View.GONE
                    holder.videoCallContainer.visibility = View.GONE
                    holder.inviteContainer.visibility = View.VISIBLE
                    // The first contact row carries the contacts header, and its All and app-name
                    // labels are wired to the click listener.
                    if (position == callLogCount) {
                        holder.topGap.visibility = View.VISIBLE
                        holder.contactsView.visibility = View.VISIBLE
                        holder.allView.visibility = View.VISIBLE
                        holder.viberView.visibility = View.VISIBLE
                        holder.topContainer.visibility = View.VISIBLE
                        holder.contactsView.text = context!!.getString(R.string.viber_contacts)
                        val appStateManager: AppStateManager? = AppStateManager.getInstance()
                        val viber = appStateManager!!.getAppName(context)
                        // The label is always set to the app name, so a reused holder does not
                        // keep the recents-section text.
                        holder.viberView.text = viber
                        holder.allView.text = context.getString(R.string.all)
                        holder.allView.setOnClickListener(contactClickListener)
                        holder.viberView.setOnClickListener(contactClickListener)
                    } else {
                        holder.topGap.visibility = View.GONE
                        holder.contactsView.visibility = View.GONE
                        holder.allView.visibility = View.GONE
                        holder.viberView.visibility = View.GONE
                        holder.topContainer.visibility = View.GONE
                    }
                    val baseImage =
                        if (AppStateManager.getInstance()
                                .isPremium
                        ) R.drawable.empty_avatar_premium else R.drawable.empty_avatar
                    // A name whose first character is not a letter, such as a digit or symbol, is
                    // grouped under '#'.
                    var currentChar =
                        AppUtils.getFirstLetter(contact.displayName).uppercase()
                    if (!Character.isLetter(currentChar.toCharArray()[0])) {
                        currentChar = "#"
                    }
                    // previousChar is the heading of the contact just above. The first contact has
                    // none above it, so it gets '#', but its heading is forced visible anyway.
                    var previousChar: String?
                    var prevName: String?
                    if (position == callLogCount) {
                        previousChar = "#"
                    } else {
                        prevName = contacts.get(position - callLogCount - 1)!!.displayName
                        previousChar =
                            AppUtils.getFirstLetter(prevName).uppercase()
                        if (!Character.isLetter(
                                previousChar.toCharArray()[0]
                            )
                        ) {
                            previousChar = "#"
                        }
                    }
                    // The section letter is shown only where it changes from the previous contact
                    if (position == callLogCount || !currentChar.equals(
                            previousChar,
                            ignoreCase = true
                        )
                    ) {
                        // Example: for Anna, Ben and Bob, the headings read A, then B, then an
                        // invisible heading on Bob's row.
                        holder.alphabetView.visibility = View.VISIBLE
                        holder.alphabetView.text = currentChar
                    } else {
                        // INVISIBLE keeps the heading's space in the layout, unlike GONE.
                        holder.alphabetView.visibility = View.INVISIBLE
                    }
                    // inContact decides whether this contact gets the call buttons or the invite
                    // button.
                    if (contact.inContact) {
                        holder.videoCallContainer.visibility = View.VISIBLE
                        holder.inviteContainer.visibility = View.GONE
                    } else {
                        holder.videoCallContainer.visibility = View.GONE
                        holder.inviteContainer.visibility = View.VISIBLE
                    }
                    holder.profilePic.setImageResource(baseImage)
                    // This branch runs when profilePicUrl is set or the heading is '#'. It hides
                    // the initials and loads profilePicThumbUrl, not profilePicUrl. If the thumb
                    // URL is null, the placeholder set just above stays.
                    if (!TextUtils.isEmpty(contact.profilePicUrl) || currentChar == "#") {
                        holder.initialsView.visibility = View.GONE
                        val imageUrl = contact.profilePicThumbUrl
                        if (imageUrl != null) {
                            // The thumbnail is opened as a URI through the ContentResolver and
                            // decoded here instead of through MediaCache. use closes the stream,
                            // and any exception is swallowed, so the placeholder stays.
                            try {
                                val uri = Uri.parse(imageUrl)
                                val `in` =
                                    holder.profilePic.context?.contentResolver?.openInputStream(uri)
                                var bitmap = `in`?.use { BitmapFactory.decodeStream(BufferedInputStream(it)) }
                                holder.profilePic.setImageBitmap(bitmap)
                            } catch (ignore: Exception) {
                            }
                        }
                    } else {
                        holder.profilePic.setImageResource(baseImage)
                        holder.initialsView.visibility = View.VISIBLE
                    }
                    // The initials text is set whenever the name is non-empty, even in the picture
                    // branch where the view is hidden. An empty or null name hides the initials
                    // view in both branches.
                    if ((contact.displayName?.length ?: 0) > 0) {
                        holder.initialsView.text = AppUtils.getInitials(contact.displayName)
                    } else {
                        holder.initialsView.visibility = View.GONE
                    }
                    // The invite button and both call buttons carry the LocalContact for the click
                    // listener.
                    holder.inviteView.tag = contact
                    holder.videoCallLayout.tag = contact
                    holder.audioCallLayout.tag = contact
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every holder is built through the secondary constructor, so each row gets its premium
     * styling and button listeners when it is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_call_log, parent, false)
        view.setOnClickListener(clickListener)
        view.setOnLongClickListener(longClickListener)
        return CallLogViewHolder(view, clickListener)
    }

    /**
     * The two header blocks are drawn inside the first call row and the first contact row, so they
     * add no items to this count.
     */
    override fun getItemCount(): Int {
        return contacts.size + recentCalls.size
    }
}
