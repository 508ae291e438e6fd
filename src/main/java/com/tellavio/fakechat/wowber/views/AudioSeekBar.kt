package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar counted in milliseconds of the played media; the user's drags are reported to the
 * SeekBarUpdateListener.
 */
class AudioSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs),
    SeekBar.OnSeekBarChangeListener {

    interface SeekBarUpdateListener {
        fun onSeekStarted()
        fun onSeekStopped()
        fun onSeekChanged(currentMs: Long, maxMs: Long)
    }

    private var seekBarUpdateListener: SeekBarUpdateListener? = null

    init {
        setOnSeekBarChangeListener(this)
    }

    fun setSeekBarUpdateListener(listener: SeekBarUpdateListener?) {
        seekBarUpdateListener = listener
    }

    fun setMaxTimeInMS(maxMs: Long) {
        max = maxMs.toInt()
    }

    fun setCurrentTimeInMS(currentMs: Long) {
        progress = currentMs.toInt()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only the user's moves seek; progress set by the player is not reported back.
        if (fromUser) seekBarUpdateListener?.onSeekChanged(progress.toLong(), max.toLong())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seekBarUpdateListener?.onSeekStarted()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        seekBarUpdateListener?.onSeekStopped()
    }
}
