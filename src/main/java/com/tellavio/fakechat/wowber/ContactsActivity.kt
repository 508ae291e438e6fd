/*
 * Shows the contacts screen by inflating its layout after BannerActivity's own setup runs.
 */
package com.tellavio.fakechat.wowber

import android.os.Bundle

class ContactsActivity : BannerActivity() {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
    }
}
