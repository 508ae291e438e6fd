package com.tellavio.fakechat.wowber

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.tellavio.fakechat.wowber.fragments.ProfileSettingsFragment

/**
 * The main screen's Settings page (ProfileSettingsFragment) on its own, for callers outside the
 * main screen. Returns RESULT_OK so the caller re-applies theme and settings.
 */
class SettingsActivity : BannerActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<View>(R.id.ibBack).setOnClickListener(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flSettingsContainer, ProfileSettingsFragment.newInstance(getString(R.string.settings)))
                .commit()
        }
        setResult(Activity.RESULT_OK)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ibBack) finish()
    }
}
