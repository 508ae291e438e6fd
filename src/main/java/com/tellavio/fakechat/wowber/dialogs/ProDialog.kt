/*
 * Promotes the paid edition: it lists the features and, on the positive button, opens the store
 * page through ShareHelper. newInstance passes the request code, whether to show the descriptive
 * texts and an optional listener to configure. bindViews, run from onViewCreated, wires both
 * buttons and fills in the feature text. Either button notifies the listener with an OPTION
 * constant from BaseDialog and then dismisses the dialog.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.utils.ShareHelper

class ProDialog : BaseDialog(), View.OnClickListener {
    private var listener: Listener? = null
    /**
     * Defaults to true; when false, bindViews hides tvMessage and tvProFeaturesLabel, but
     * tvProFeatures stays visible.
     */
    private var showDetails = true

    interface Listener {
        fun onOptionSelected(requestCode: Int, option: Int)
    }

    private fun bindViews() {
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener(this)
        val s1 = getString(R.string.remove_ads)
        val s2 = getString(R.string.unlimited_messages)
        val s3 = getString(R.string.unlock_premium_stikers)
        val s4 = getString(R.string.unlock_the_pro_chat)
        // The four strings are joined in this order with nothing added between them.
        val proFeatures = "$s1$s2$s3$s4"
        requireView().findViewById<TextView>(R.id.tvProFeatures).setText(proFeatures)
        if (!showDetails) {
            requireView().findViewById<TextView>(R.id.tvMessage).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvProFeaturesLabel).setVisibility(View.GONE)
        }
    }

    /**
     * Private; called only from newInstance, before the dialog is shown.
     */
    private fun configure(requestCode: Int, showDetails: Boolean, listener: Listener?) {
        this.requestCode = requestCode
        this.showDetails = showDetails
        this.listener = listener
        this.fullscreen = false
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.tvNegative -> {
                try {
                    if (listener != null) listener!!.onOptionSelected(
                        requestCode,
                        BaseDialog.OPTION_NEGATIVE
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The dialog is dismissed even when there is no listener or the listener throws.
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
                // The store is opened after the listener is notified, and also when no listener is
                // set.
                ShareHelper.openPlayStore(context, "com.tellavio.fakechat.wowber.pro")
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(requestCode: Int, showDetails: Boolean, listener: Listener?): ProDialog {
            val dlg = ProDialog()
            dlg.configure(requestCode, showDetails, listener)
            return dlg
        }
    }
}
