/*
 * Shows a title, a message and up to three buttons, and reports the tapped button together with
 * the request code. newInstance stores the title, message, listener and request code. The optional
 * setPositiveText, setNegativeText and setNeutralText must be called before the view is created,
 * because bindViews reads all fields once in onViewCreated. Each button tap notifies the listener
 * with one of BaseDialog's OPTION constants, logs anything the listener throws and then dismisses
 * the dialog.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellavio.fakechat.wowber.R

class MessageDialog : BaseDialog(), View.OnClickListener {
    /**
     * May be null; a button tap then only dismisses the dialog.
     */
    private var listener: Listener? = null
    private var title: String? = null
    private var message: String? = null
    /**
     * If this is null or empty, tvPositive keeps its layout visibility and gets no click handler.
     */
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null

    interface Listener {
        fun onOptionSelected(requestCode: Int, option: Int)
    }

    /**
     * Values are read once, so changing a text afterwards does not update the views.
     */
    private fun bindViews() {
        requireView().findViewById<TextView>(R.id.tvTitle).setText(title)
        requireView().findViewById<TextView>(R.id.tvMessage).setText(message)
        // TextUtils.isEmpty treats null and "" alike; for example, setPositiveText("OK") makes
        // tvPositive visible and clickable, with the label OK.
        if (!TextUtils.isEmpty(positiveText)) {
            requireView().findViewById<TextView>(R.id.tvPositive).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvPositive).setText(positiveText)
        }
        if (!TextUtils.isEmpty(negativeText)) {
            requireView().findViewById<TextView>(R.id.tvNegative).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvNegative).setText(negativeText)
        }
        if (!TextUtils.isEmpty(neutralText)) {
            requireView().findViewById<TextView>(R.id.tvNeutral).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvNeutral).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvNeutral).setText(neutralText)
        }
    }

    /**
     * Private; reached only through newInstance, before the dialog is attached.
     */
    private fun create(requestCode: Int, title: String?, message: String?, listener: Listener?) {
        this.requestCode = requestCode
        this.title = title
        this.message = message
        this.listener = listener
        this.fullscreen = false
    }

    /**
     * Takes effect only if called before onViewCreated runs bindViews.
     */
    fun setNeutralText(neutralText: String?) {
        this.neutralText = neutralText
    }

    fun setNegativeText(negativeText: String?) {
        this.negativeText = negativeText
    }

    fun setPositiveText(positiveText: String?) {
        this.positiveText = positiveText
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.tvNegative -> {
                // The try block keeps a throwing listener from stopping the dismiss call that
                // follows.
                try {
                    if (listener != null) listener!!.onOptionSelected(
                        requestCode,
                        BaseDialog.OPTION_NEGATIVE
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The dialog is dismissed whether the listener was null, returned normally or
                // threw.
                dismiss()
            }

            R.id.tvPositive -> {
                try {
                    if (listener != null) listener!!.onOptionSelected(
                        requestCode,
                        BaseDialog.OPTION_POSITIVE
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }

            R.id.tvNeutral -> {
                try {
                    if (listener != null) listener!!.onOptionSelected(
                        requestCode,
                        BaseDialog.OPTION_NEUTRAL
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Title and message are non-null here, even though the fields they fill accept null.
         */
        fun newInstance(
            requestCode: Int, title: String, message: String,
            listener: Listener?
        ): MessageDialog {
            val dlg = MessageDialog()
            dlg.create(requestCode, title, message, listener)
            return dlg
        }
    }
}
