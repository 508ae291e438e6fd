/*
 * A small text-entry dialog. The Factory's create stores the title, initial text, hint,
 * empty-field policy and listener through setup, and onViewCreated later pushes these into the
 * inflated layout, so setup must run before the view exists. OK runs validateAndSubmit, which
 * either rejects an empty field or hands the text, request code and tag to the listener before the
 * dialog closes. Cancel reports onCancel and then closes.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.utils.AppLogger
import com.tellavio.fakechat.wowber.utils.AppUtils

class AppNameDialog : BaseDialog(), View.OnClickListener {
    private var listener: AppNameListener? = null
    private var allowEmpty = false
    private var title: String? = null
    private var initialText: String? = null
    private var hint: String? = null
    /**
     * Set through setTag and returned unchanged in onSave; nothing else reads it.
     */
    private var tag: Any? = null

    private fun bindViews() {
        // Title and initial text are applied only when they are neither null nor empty; otherwise
        // the layout's own text stays.
        if (!TextUtils.isEmpty(title)) requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        if (!TextUtils.isEmpty(initialText)) requireView().findViewById<EditText>(R.id.etAppName)
            .append(initialText)
    }

    private fun setup(
        requestCode: Int,
        title: String?,
        initialText: String?,
        hint: String?,
        allowEmpty: Boolean,
        listener: AppNameListener?
    ) {
        this.requestCode = requestCode
        this.title = title
        this.initialText = initialText
        this.hint = hint
        this.allowEmpty = allowEmpty
        this.listener = listener
        fullscreen = false
    }

    /**
     * When the field is empty and allowEmpty is false, this returns false and the dialog stays
     * open. Otherwise the listener gets the text as typed, which can be an empty string when
     * allowEmpty is true.
     */
    private fun validateAndSubmit(): Boolean {
        if (!allowEmpty && TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etAppName).text)) {
            AppLogger.showToast(
                activity,
                "Field cannot be empty"
            )
            return false
        }
        listener?.onSave(requestCode, requireView().findViewById<EditText>(R.id.etAppName).text.toString(), tag)
        return true
    }

    fun setTag(tag: Any?) {
        this.tag = tag
    }

    override fun onClick(v: View) {
        when (v.id) {
            // dismiss sits outside the try, so Cancel closes the dialog even if hiding the
            // keyboard or the listener throws.
            R.id.tvCancel -> {
                try {
                    AppUtils.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.etAppName))
                    listener?.onCancel(requestCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }
            // The keyboard is hidden and the dialog dismissed only after a successful submit; if
            // the listener throws, the exception is printed and the dialog stays open.
            R.id.tvOk -> try {
                if (validateAndSubmit()) {
                    AppUtils.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.etAppName))
                    dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_app_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        try {
            // The hint is assigned unconditionally, so a null hint clears any hint set in the
            // layout.
            requireView().findViewById<EditText>(R.id.etAppName).hint = hint
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface AppNameListener {
        fun onSave(requestCode: Int, name: String, tag: Any?)
        fun onCancel(requestCode: Int)
    }

    companion object Factory {
        fun create(
            requestCode: Int,
            title: String?,
            initialText: String?,
            hint: String?,
            allowEmpty: Boolean,
            listener: AppNameListener?
        ): AppNameDialog {
            val dialog = AppNameDialog()
            dialog.setup(requestCode, title, initialText, hint, allowEmpty, listener)
            return dialog
        }
    }
}
