/*
 * Non-fullscreen dialog showing the pro features text with one positive button, which reports
 * ACTION_SAVE with the dialog's request code to ProFeaturesListener and closes. newInstance sets
 * the request code and listener before the dialog exists, and onViewCreated wires the button and
 * hides the features block when its string resource is empty.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellavio.fakechat.wowber.R

class ProFeaturesDialog : BaseDialog(), View.OnClickListener {

    private var listener: ProFeaturesListener? = null

    private fun configure(requestCode: Int, listener: ProFeaturesListener?) {
        this.requestCode = requestCode
        this.listener = listener
        fullscreen = false
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvPositive) {
            try {
                // An exception thrown by the listener is printed and the dialog still closes.
                listener?.onOptionSelected(requestCode, BaseDialog.ACTION_SAVE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dismiss()
        }
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener(this)
        // The label and the text are hidden together so no empty heading is left.
        if (TextUtils.isEmpty(getString(R.string.pro_features_string))) {
            requireView().findViewById<TextView>(R.id.tvProFeaturesLabel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvProFeatures).visibility = View.GONE
        }
    }

    companion object {

        fun newInstance(requestCode: Int, listener: ProFeaturesListener?): ProFeaturesDialog {
            val fragment = ProFeaturesDialog()
            fragment.configure(requestCode, listener)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pro_features, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        setupViews()
    }

    interface ProFeaturesListener {
        fun onOptionSelected(requestCode: Int, optionId: Int)
    }
}
