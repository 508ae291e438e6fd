/*
 * Base dialog fragment that presents an empty, transparent, screen-filling dialog and can hide the
 * status bar. show and dismiss wrap the framework calls, so any exception they raise is printed
 * rather than thrown. The fragment instance is retained across configuration changes. Subclasses
 * set style and fullScreen through the protected setters, and fullScreen must be set before
 * onCreateDialog runs, since it is read there.
 */
package com.tellavio.library.play_policy.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

open class BaseDialogFragment : DialogFragment() {

    var style = 0
        protected set
    var fullScreen: Boolean = true
        protected set

    /**
     * Callback shape that carries an activity together with a request code and a result code; no
     * method here invokes it.
     */
    interface ResultListener {
        fun onResult(activity: AppCompatActivity?, requestCode: Int, resultCode: Int)
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps fields such as fullScreen across rotation instead of
        // recreating the fragment.
        setRetainInstance(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val wrapper = RelativeLayout(activity)
        wrapper.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val dialog = Dialog(requireActivity())
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(wrapper)

        val window = dialog.window
        if (null != window) {

            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // FLAG_FULLSCREEN hides the status bar; when fullScreen is false, the window keeps it.
            if (fullScreen) window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

        }
        return dialog
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        try {
            return super.show(transaction, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returned when show failed, in place of a back stack id.
        return 0
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object
}
