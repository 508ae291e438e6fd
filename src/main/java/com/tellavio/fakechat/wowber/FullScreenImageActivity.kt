/*
 * Shows one stored chat image full screen, with the sender's name and the conversation's title and
 * date. onCreate reads the image name, contact id and conversation id from the launching intent.
 * It closes the screen unless both an image name and a contact id are present. It then starts the
 * image load and two database observations, which fill the header views on their own as their data
 * arrives. The image load releases the postponed shared-element enter transition whether it
 * succeeds or fails, and the contact observation closes the screen if the contact is gone.
 */
package com.tellavio.fakechat.wowber

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.utils.MediaCache
import kotlinx.android.synthetic.main.activity_full_screen_image.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class FullScreenImageActivity : BannerActivity(), View.OnClickListener {
    private var imageName: String? = null
    /**
     * The fixed English locale keeps month names and the AM/PM marker in English whatever the
     * device language is.
     */
    private val dateFormat = SimpleDateFormat("dd MMMM yyyy h:mm a", Locale.ENGLISH)
    /**
     * -1 means the id was not supplied; onCreate finishes the activity while it stays -1.
     */
    private var contactId: Long = -1L
    /**
     * Starts at the same -1 default, but onCreate does not check this id before observing the
     * conversation.
     */
    private var conversationId: Long = -1L

    private fun loadContact() {
        // The observer is registered with this activity as owner, so it runs again each time a new
        // contact value arrives; a null value closes the screen.
        DBHelper.getContact(applicationContext, contactId)
            .observe(this, { c: ContactEntity? ->
                c?.let {
                    tvName.text = c.name
                } ?: finish()
            })
    }

    private fun loadConversation() {
        DBHelper.getConversation(applicationContext, conversationId)
            .observe(this, { c: ConversationEntity? ->
                c?.let {
                    tvMessage.text = c.title
                    // Shows the R.string.image label, a space, then the conversation date in the
                    // fixed English format.
                    tvDate.text = String.format("%s %s", getString(R.string.image),
                        dateFormat.format(c.date))
                }
            })
    }


    private fun loadImage() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // Transition names exist only from API 21 on; the name must match the one on the
                // view the shared-element transition starts from.
                findViewById<View>(R.id.ivImage).transitionName = "transition_name_conversation_image"
            }
            if (imageName != null)
            {
                // Resolves the cached file under the contact's id as a media image; when it
                // returns null, nothing is loaded into ivImage.
                val path = MediaCache.ImageCache.resolveFilePath(applicationContext, imageName, contactId.toString(), MediaCache.ImageCache.MediaType.MEDIA, false)
                if (path != null)
                {
                    Glide.with(applicationContext)
                        .load(File(path))
                        .apply(RequestOptions())
                        .listener(object : RequestListener<Drawable>{
                            // Both callbacks start the postponed enter transition, so the
                            // animation runs once the image has either loaded or failed; returning
                            // false lets Glide carry on with its normal handling of the result.
                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                supportStartPostponedEnterTransition()
                                return false
                            }

                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                supportStartPostponedEnterTransition()
                                return false
                            }

                        })
                        .into(ivImage)
                }
            }
            else
            {
                ivImage.setImageResource(R.drawable.ic_header_default)
            }
        }
        catch (e: Exception) {
            // Any exception during setup is printed and otherwise ignored, and the screen stays
            // open.
            e.printStackTrace()
        }
    }



    private fun setupClickListener() {
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_image)

        val i = intent
        if(i != null) {
            if(i.hasExtra("FULLSCREEN_IMAGE_NAME")) {
                imageName = i.getStringExtra("FULLSCREEN_IMAGE_NAME")
            }
            if(i.hasExtra("CONTACT_ID")) {
                contactId = i.getLongExtra("CONTACT_ID", -1L)
            }
            if(i.hasExtra("CONVERSATION_ID")) {
                conversationId = i.getLongExtra("CONVERSATION_ID", -1L)
            }
        }

        // Both an image name and a contact id are required; a missing conversation id is
        // tolerated.
        if (imageName == null || contactId == -1L)
        {
            finish()
            return
        }

        // The click listener is set first, then the image and header loads start; the three loads
        // do not depend on each other's order.
        setupClickListener()
        loadImage()
        loadContact()
        loadConversation()
    }
}
