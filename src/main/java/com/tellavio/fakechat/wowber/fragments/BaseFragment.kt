/*
 * Base for the app's fragments: an overridable no-op clearViews hook, a restart at
 * SplashScreenActivity, and titleKey, under which the newInstance factories store the title.
 */
package com.tellavio.fakechat.wowber.fragments

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.tellavio.fakechat.wowber.SplashScreenActivity

abstract class BaseFragment : Fragment() {
    fun setTitle2(title: String) {
    }

    open fun clearViews() {
    }

    fun openSplashScreen() {
        activity?.let {
            val intent = Intent(it, SplashScreenActivity::class.java)
            // NEW_TASK together with CLEAR_TASK empties the current task first, so the splash
            // screen is left alone on the back stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.takeIf { bundle -> bundle.containsKey(titleKey) }?.let { bundle ->
            bundle.getString(titleKey)
        }
    }

    companion object {
        val titleKey = "FRAGMENT_TITLE"
    }
}
