/*
 * Alerts the user with the default ringtone or a repeating vibration from the time the service is
 * created until a client unbinds. onCreate chooses by ringer mode: normal mode plays the ringtone,
 * vibrate mode vibrates, and silent mode does neither. Once the ringtone starts, RingtonePoller on
 * the main-thread handler replays it every 3 seconds whenever it has stopped. onUnbind stops the
 * ringtone, cancels the vibration and clears the handler. LocalBinder gives bound clients a direct
 * reference to this service.
 */
package com.tellavio.fakechat.wowber.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator

class CallReceiveService : Service() {

    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null
    private val binder: LocalBinder = LocalBinder()
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val ringtonePoller = RingtonePoller()

    private fun startRingtone() {
        try {
            val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            ringtone = RingtoneManager.getRingtone(applicationContext, ringtoneUri)
            ringtone?.play()

            // The first check runs 3 s after start. RingtonePoller then reposts itself, so the
            // loop ends only when onUnbind clears the handler.
            handler.postDelayed(ringtonePoller, 3000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startVibration() {
        try {
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator == null || !vibrator!!.hasVibrator()) return

            // Repeating pattern: wait 0 ms, vibrate 1 s, pause 1 s
            val pattern = longArrayOf(0, 1000, 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A repeat index of 0 loops the whole pattern until cancel() is called in
                // onUnbind.
                val effect = VibrationEffect.createWaveform(pattern, 0)
                vibrator?.vibrate(effect)
            } else {
                vibrator?.vibrate(pattern, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        try {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Silent mode matches no branch, so nothing plays.
            when (audioManager.ringerMode) {
                AudioManager.RINGER_MODE_NORMAL -> startRingtone()

                AudioManager.RINGER_MODE_VIBRATE -> startVibration()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // This is reached only when getting the AudioManager or reading its ringer mode
            // throws, because both start methods catch their own exceptions.
            startVibration()
        }
    }

    override fun onUnbind(intent: Intent): Boolean {
        try {
            if (ringtone != null && ringtone!!.isPlaying) {
                ringtone?.stop()
            }

            vibrator?.cancel()
            // Passing null removes every pending RingtonePoller post, which ends the replay loop.
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onUnbind(intent)
    }

    // Restarts the ringtone every 3 seconds once it has stopped playing
    private inner class RingtonePoller : Runnable {
        override fun run() {
            if (ringtone != null && !ringtone!!.isPlaying) {
                ringtone?.play()
            }

            handler.postDelayed(this, 3000L)
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): CallReceiveService {
            return this@CallReceiveService
        }
    }
}
