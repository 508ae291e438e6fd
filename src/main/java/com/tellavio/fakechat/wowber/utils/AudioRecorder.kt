/*
 * Records the microphone to a 3GPP file with AMR-NB audio through MediaRecorder. While recording,
 * it polls the peak amplitude every 100 ms on the main thread and feeds it to a VisualizerView.
 * create(path) builds and configures the recorder, start() prepares and starts it, and stop()
 * stores elapsedSeconds and then releases it. release() nulls the recorder, so later start or stop
 * calls do nothing and a new instance is needed for another recording.
 */
package com.tellavio.fakechat.wowber.utils

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.tellavio.fakechat.wowber.views.audio_visualizer.VisualizerView
import java.io.File

class AudioRecorder {

    private var recorder: MediaRecorder? = null

    /**
     * Must be set before start; polling only begins when a visualizer is present.
     */
    var visualizer: VisualizerView? = null
    var outputPath: String? = null
    var fileName: String? = null
    var elapsedSeconds: Long = 0
        private set

    private var startTime: Long = 0
    /**
     * Bound to the main looper, so AmplitudeTask and the visualizer updates run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val amplitudeTask = AmplitudeTask()

    private fun setupRecorder() {
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setOutputFile(outputPath)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        }
    }

    private fun startPolling() {
        // Clears earlier posts first so that only one polling loop runs at a time.
        stopPolling()
        try {
            handler.post(amplitudeTask)
        } catch (ignore: Exception) {
        }
    }

    private fun stopPolling() {
        try {
            handler.removeCallbacks(amplitudeTask)
            // Removes every pending callback and message on this handler, not only the amplitude
            // task.
            handler.removeCallbacksAndMessages(null)
        } catch (ignore: Exception) {
        }
    }

    fun release() {
        try {
            // stop and release are guarded separately so that a failing stop, for example before
            // recording began, still releases the recorder.
            recorder?.let {
                try {
                    it.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    it.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                recorder = null
                visualizer = null
                stopPolling()
            }
        } catch (ignore: Exception) {
        }
    }

    fun start() {
        // Needs outputPath, and relies on the recorder already being configured by create.
        if (outputPath == null) return
        try {
            recorder?.prepare()
            recorder?.start()
            startTime = System.currentTimeMillis()
            visualizer?.apply {
                addAmplitude(1)
                startPolling()
            }
        } catch (e: Exception) {
            release()
        }
    }

    fun stop() {
        try {
            recorder?.let {
                it.stop()
                // Whole seconds since start minus one, so 5.4 s gives 5 - 1 = 4.
                elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000 - 1
            }
        } catch (ignore: Exception) {
        }
        stopPolling()
        release()
    }

    // Feeds the current recording amplitude to the visualizer every 100 ms
    private inner class AmplitudeTask : Runnable {
        override fun run() {
            // Reschedules itself first, so polling continues until stopPolling removes it.
            handler.postDelayed(this, 100L)
            recorder?.maxAmplitude?.let { amplitude ->
                val level = amplitude / 200
                visualizer?.addAmplitude(level)
            }
        }
    }

    companion object {
        /**
         * A null path gives null; otherwise the file name is taken from the last path segment.
         */
        fun create(path: String?): AudioRecorder? {
            return path?.let {
                AudioRecorder().apply {
                    outputPath = it
                    fileName = File(it).name
                    setupRecorder()
                }
            }
        }
    }
}
