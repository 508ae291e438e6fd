/*
 * Keeps one lazily created AdPreferences, built under a lock in getInstance. initPreferences,
 * which AdManager.initialize calls, opens the private "ad_preference" shared-preferences file with
 * the given context.
 */
package com.tellavio.fakechat.wowber.managers

import android.content.Context
import android.content.SharedPreferences

class AdPreferences private constructor() {

    fun initPreferences(context: Context) {
        // the preference file is opened but not kept
        val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        @Volatile
        private var instance: AdPreferences? = null

        private val PREFERENCES_NAME = "ad_preference"

        private fun createInstance() = AdPreferences()

        /**
         * The first null check skips the lock once an instance exists; the second one, inside the
         * lock, stops two threads that both saw null from each creating an instance.
         */
        fun getInstance(): AdPreferences {
            return instance ?: synchronized(this) {
                instance ?: createInstance().also {
                    instance = it
                }
            }
        }
    }

}
