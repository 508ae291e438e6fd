/*
 * Shows a two-page GDPR consent dialog built on BaseDialogFragment. The companion factory stores
 * the texts and a result listener through setup. The optional button setters add labels, and
 * onViewCreated then binds everything to the inflated layout in one pass. Button taps report a
 * numeric code, together with the style, to the listener. Learn more and Back swap the first page
 * for the second, which lists PolicyManager.services as HTML links.
 */
package com.tellavio.library.play_policy.ui

import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.tellavio.library.play_policy.PolicyManager
import com.tellavio.library.play_policy.R
import com.tellavio.library.play_policy.setHtmlText

/**
 * Класс диалога для отображения согласия GDPR
 */
class GdprDialog : BaseDialogFragment(), View.OnClickListener {
    private var title: String? = null
    private var headerText: String? = null
    private var messageText: String? = null
    /**
     * If a button or links text is null or empty, its view is left as the layout inflates it. The
     * neutral button is the exception: it is hidden instead.
     */
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    private var linksText: String? = null
    private var noConsentText: String? = null
    /**
     * Receives the host activity (null when it is not an AppCompatActivity or the fragment is
     * detached), the style and the button code. If this is null, positive and negative taps still
     * dismiss the dialog.
     */
    private var buttonPressListener: ResultListener? = null
    /**
     * Called only from newInstance. It also clears fullScreen, a flag kept by BaseDialogFragment.
     */
    private fun setup(
        style: Int,
        title: String?,
        headerText: String?,
        messageText: String?,
        noConsentText: String?,
        linksText: String?,
        buttonPressListener: ResultListener?
    ) {
        this.style = style
        this.title = title
        this.headerText = headerText
        this.messageText = messageText
        this.noConsentText = noConsentText
        this.linksText = linksText
        this.buttonPressListener = buttonPressListener
        fullScreen = false
    }

    /**
     * These setters must run before the view is created. bindContent reads the texts once in
     * onViewCreated, so a later call does not change the buttons on screen.
     */
    fun setNegativeText(text: String?) {
        negativeText = text
    }

    fun setNeutralText(text: String?) {
        neutralText = text
    }

    fun setPositiveText(text: String?) {
        positiveText = text
    }

    /**
     * Обрабатывает нажатия на кнопки диалога
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tvPositive) {
            // An exception thrown by the listener is printed and swallowed, so dismiss below still
            // runs.
            try {
                buttonPressListener?.onResult(
                    activity as? AppCompatActivity,
                    style,
                    201
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            dismiss()
        } else if (v.id == R.id.tvNegative) {
            try {
                buttonPressListener?.onResult(
                    activity as? AppCompatActivity,
                    style,
                    202
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            dismiss()
        } else if (v.id == R.id.tvNeutral) {
            // The neutral tap sends 203 without a try block and without dismissing, so the dialog
            // stays on screen after the listener returns.
            buttonPressListener?.onResult(
                activity as? AppCompatActivity,
                style,
                203
            )
        } else if (v.id == R.id.tvLearnMore) {
            // Learn more and Back only toggle which of clPage1 and layoutPage2 is GONE. Both pages
            // stay in the same view, so nothing is rebound.
            showSecondPage()
        } else if (v.id == R.id.tvBack) {
            showFirstPage()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.play_policy_dialog_gdpr, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding needs requireView, so it can only run here or later, once onCreateView has
        // returned the layout.
        bindContent()
    }

    /**
     * Показывает первую страницу диалога
     */
    private fun showFirstPage() {
        (requireView().findViewById<View>(R.id.layoutPage2) as View).visibility = View.GONE
        (requireView().findViewById<View>(R.id.clPage1) as ConstraintLayout).visibility = View.VISIBLE
    }

    /**
     * Показывает вторую страницу диалога
     */
    private fun showSecondPage() {
        (requireView().findViewById<View>(R.id.clPage1) as ConstraintLayout).visibility = View.GONE
        (requireView().findViewById<View>(R.id.layoutPage2) as View).visibility = View.VISIBLE
    }

    /**
     * Заполняет контент диалога
     */
    private fun bindContent() {
        // Library strings below are read from the context PolicyManager localizes. Title, header,
        // message and noConsentText are shown exactly as passed in.
        val locContext = PolicyManager.localizeContext(requireContext())
        (requireView().findViewById<View>(R.id.tvTitle) as TextView).text = title
        (requireView().findViewById<View>(R.id.tvHeaderText) as TextView).text = headerText
        (requireView().findViewById<View>(R.id.tvMessage) as TextView).text = messageText
        // A button becomes visible and clickable only when its text is non-empty. Otherwise it
        // gets no click listener, so it never reaches onClick.
        if (!TextUtils.isEmpty(positiveText)) {
            val tv = requireView().findViewById<View>(R.id.tvPositive) as TextView
            tv.visibility = View.VISIBLE
            tv.setOnClickListener(this)
            tv.text = positiveText
        }
        if (!TextUtils.isEmpty(negativeText)) {
            val tv = requireView().findViewById<View>(R.id.tvNegative) as TextView
            tv.visibility = View.VISIBLE
            tv.setOnClickListener(this)
            tv.text = negativeText
        }
        if (!TextUtils.isEmpty(neutralText)) {
            val tv = requireView().findViewById<View>(R.id.tvNeutral) as TextView
            tv.visibility = View.VISIBLE
            tv.setOnClickListener(this)
            tv.text = neutralText
        } else {
            val tv = requireView().findViewById<View>(R.id.tvNeutral) as TextView
            tv.visibility = View.GONE
        }
        // LinkMovementMethod makes the anchors parsed by setHtmlText respond to taps.
        if (!TextUtils.isEmpty(linksText)) {
            val tv = requireView().findViewById<View>(R.id.tvLinks) as TextView
            tv.visibility = View.VISIBLE
            tv.movementMethod = LinkMovementMethod.getInstance()
            (requireView().findViewById<View>(R.id.tvLinks) as TextView).setHtmlText(linksText)
        }

        //learn more
        val tvLearnMore = (requireView().findViewById<View>(R.id.tvLearnMore) as TextView)
        tvLearnMore.setHtmlText(locContext.getString(R.string.pp_click_here_to_learn_more))

        //Services
        val builder = StringBuilder()
        // Each service adds one line: the bullet string, a space, its HTML link and a break. For
        // example, two services give "bullet link<br>bullet link<br>". With no services the list
        // is empty.
        for (service in PolicyManager.services) {
            builder.append(locContext.getString(R.string.pp_bullet_symbol) + " ")
            builder.append(service.toHtmlLink())
            builder.append("<br>")
        }
        // The !! throws if the layout has no tvThirdPartyServices.
        val tvServices = requireView().findViewById<TextView>(R.id.tvThirdPartyServices)!!
        tvServices.movementMethod = LinkMovementMethod.getInstance()
        val tvNoConsent = (requireView().findViewById<View>(R.id.tvNoConsent) as TextView)
        tvNoConsent.setText(noConsentText)
        val tvTextInList = (requireView().findViewById<View>(R.id.tvListTitle) as TextView)
        tvTextInList.setText(locContext.getString(R.string.pp_we_use_third_party))
        // After this, tvClickOnEachService gets its localized string with "#policy_link" replaced
        // by PolicyManager.playDialogOptions.headline, rendered as HTML with tappable links.
        tvServices.setHtmlText(builder.toString())
        /// Privacy policy for each
        (requireView().findViewById<View>(R.id.tvClickOnEachService) as TextView).movementMethod =
            LinkMovementMethod.getInstance()
        (requireView().findViewById<View>(R.id.tvClickOnEachService) as TextView).setHtmlText(
            locContext.getString(R.string.pp_click_to_view_privacy_policy).replace("#policy_link", PolicyManager.playDialogOptions.headline)
        )
        val tvBack = (requireView().findViewById<View>(R.id.tvBack) as TextView)
        tvBack.text = locContext.getString(R.string.pp_back)

        // Learn more and Back always get listeners, because page switching does not depend on any
        // optional text.
        tvLearnMore.setOnClickListener(this)
        tvBack.setOnClickListener(this)
    }
    companion object GdprDialogFactory {
        /**
         * Создает диалог
         */
        fun newInstance(
            style: Int,
            title: String,
            headerText: String,
            text: String,
            noConsentText: String,
            linksText: String?,
            buttonPressListener: ResultListener
        ): GdprDialog {
            val frag = GdprDialog()
            // Button labels are not parameters here. Call setPositiveText, setNegativeText or
            // setNeutralText on the returned dialog before it is shown.
            frag.setup(
                style,
                title,
                headerText,
                text,
                noConsentText,
                linksText,
                buttonPressListener
            )
            return frag
        }
    }
}
