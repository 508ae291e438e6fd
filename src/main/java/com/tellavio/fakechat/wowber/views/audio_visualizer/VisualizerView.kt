package com.tellavio.fakechat.wowber.views.audio_visualizer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Voice-note waveform: one bar per amplitude added (newest on the right, as many as fit), over a
 * line drawn to the set time in percent of the width.
 */
class VisualizerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val amplitudes = ArrayList<Int>()
    private var timePercent = 0
    private val barWidth = 3 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = barWidth
    }

    /**
     * Amplitudes are the recorder's peak / 200, so 0..163.
     */
    fun addAmplitude(amplitude: Int) {
        amplitudes.add(amplitude)
        val maxBars = (width / (barWidth * 2)).toInt()
        while (maxBars > 0 && amplitudes.size > maxBars) amplitudes.removeAt(0)
        invalidate()
    }

    fun setTime(percent: Int) {
        timePercent = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val middle = height / 2f
        canvas.drawLine(0f, middle, width * timePercent / 100f, middle, paint)
        var x = width - barWidth
        for (i in amplitudes.indices.reversed()) {
            val half = (amplitudes[i].coerceAtMost(163) / 163f) * middle
            canvas.drawLine(x, middle - half, x, middle + half, paint)
            x -= barWidth * 2
            if (x < 0) break
        }
    }
}
