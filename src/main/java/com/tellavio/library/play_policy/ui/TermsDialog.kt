/*
 * Shows a single-page terms-of-use dialog built on BaseDialogFragment. newInstance stores the
 * title, the message, an optional HTML links text and a result listener. setPositiveText and
 * setNegativeText add button labels, and onViewCreated binds everything once. Tapping either
 * button sends 201 or 202, with the style, to the listener and then dismisses the dialog.
 */
package com.tellavio.library.play_policy.ui

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tellavio.library.play_policy.R

/**
 * Класс диалога для отображения Пользовательского соглашения
 */
class TermsDialog : BaseDialogFragment(), View.OnClickListener {
    private var title: String? = null
    private var messageText: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var linksText: String? = null
    /**
     * Receives the host activity (null when it is not an AppCompatActivity), the style and the
     * button code. If this is null, taps only dismiss.
     */
    private var buttonPressListener: ResultListener? = null
    /**
     * Reached only through newInstance. The text argument is stored as messageText, and fullScreen
     * is cleared.
     */
    private fun setup(
        style: Int,
        title: String?,
        text: String?,
        linksText: String?,
        buttonPressListener: ResultListener?
    ) {
        this.style = style
        this.title = title
        messageText = text
        this.linksText = linksText
        this.buttonPressListener = buttonPressListener
        fullScreen = false
    }

    /**
     * Both setters must be called before the view is created, because bindContent reads the labels
     * only once.
     */
    fun setNegativeText(text: String?) {
        negativeText = text
    }

    fun setPositiveText(text: String?) {
        positiveText = text
    }

    /**
     * Обрабатывает нажатие на кнопки Согласиться и Отказаться
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tvPositive) {
            // An exception thrown by the listener is printed and swallowed, so the dialog is still
            // dismissed below.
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
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.play_policy_dialog_terms, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindContent relies on requireView, so it cannot run before this point.
        bindContent()
    }

    /**
     * Заполняет разметку диалога
     */
    private fun bindContent() {
        (requireView().findViewById<View>(R.id.tvTitle) as TextView).text = title
        (requireView().findViewById<View>(R.id.tvMessage) as TextView).text = messageText
        // A button is shown and wired to onClick only when its label is non-empty. Otherwise its
        // visibility comes from the layout, and tapping it does nothing.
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
        if (!TextUtils.isEmpty(linksText)) {
            val tv = requireView().findViewById<View>(R.id.tvLinks) as TextView
            tv.visibility = View.VISIBLE
            tv.movementMethod = LinkMovementMethod.getInstance()
            // The two-argument fromHtml exists from API 24; flags 0 selects legacy parsing. Older
            // versions use the one-argument form instead.
            if (Build.VERSION.SDK_INT >= 24) {
                (requireView().findViewById<View>(R.id.tvLinks) as TextView).text =
                    Html.fromHtml(linksText, 0)
            } else {
                (requireView().findViewById<View>(R.id.tvLinks) as TextView).text =
                    Html.fromHtml(linksText)
            }
        }
    }

    companion object TermsDialogFactory {
        /**
         * Создает диалог
         */
        fun newInstance(
            style: Int,
            title: String,
            text: String,
            linksText: String?,
            buttonPressListener: ResultListener
        ): TermsDialog {
            // The labels are not arguments. Set them on the returned dialog before showing it, or
            // neither button is enabled.
            val frag = TermsDialog()
            frag.setup(
                style,
                title,
                text,
                linksText,
                buttonPressListener
            )
            return frag
        }
    }
}
