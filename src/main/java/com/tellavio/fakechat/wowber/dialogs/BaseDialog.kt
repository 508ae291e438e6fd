/*
 * Shared DialogFragment base for the app's dialogs: it builds a Dialog around an empty
 * RelativeLayout, sizes and styles its window, and turns show and dismiss failures into printed
 * stack traces instead of crashes. Subclasses set fullscreen and requestCode in their factory or
 * creation steps before the dialog is built, because onCreateDialog reads fullscreen only once.
 * The companion result codes are what listeners receive; ProFeaturesDialog, for example, reports
 * ACTION_SAVE.
 */
package com.tellavio.fakechat.wowber.dialogs

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

open class BaseDialog : DialogFragment() {

    /**
     * Read only in onCreateDialog, so it must be changed before the dialog is built; subclasses
     * clear it in configure methods or before super.onCreate.
     */
    protected var fullscreen = true
    /**
     * Set by subclass factory methods and handed back unchanged to listeners, so one caller can
     * tell several dialogs apart.
     */
    var requestCode: Int = 0

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the instance, with the listeners and values set by factory methods, across
        // configuration changes, since the subclasses write none of them to saved state.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val rlParent = RelativeLayout(activity)
        rlParent.layoutParams = ViewGroup.LayoutParams(-1, -1)
        // Throws if the fragment is not attached to an activity when the dialog is created.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(1)
        dialog.setContentView(rlParent)
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog.window?.setLayout(-1, -1)
            try {
                // A failure to set the flag is swallowed, leaving the dialog usable without it.
                if (fullscreen) {
                    dialog.window?.setFlags(1024, 1024)
                }
            } catch (e: Exception) {
            }
        }
        return dialog
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        try {
            return super.show(transaction, tag)
        } catch (e: Exception) {
            e.printStackTrace()
            // Returns 0 when showing fails, so the caller gets no back stack id.
            return 0
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        val ACTION_SAVE = 201
        val ACTION_DELETE = 202
        val ACTION_CANCEL = 203
        // The same three results under the names the dialogs and their screens use
        val OPTION_POSITIVE = ACTION_SAVE
        val OPTION_NEGATIVE = ACTION_DELETE
        val OPTION_NEUTRAL = ACTION_CANCEL
        val BUTTON_POSITIVE = OPTION_POSITIVE
        val BUTTON_NEGATIVE = OPTION_NEGATIVE
        val saveAction = ACTION_SAVE
        val deleteAction = ACTION_DELETE
        val cancelAction = ACTION_CANCEL
        fun getButtonPositive() = OPTION_POSITIVE
        fun getDialogResult() = OPTION_POSITIVE
        fun getPositiveAction() = OPTION_POSITIVE
    }
}
