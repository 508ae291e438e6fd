/*
 * Draws a bar of equal segments that fills over time, with 4000 ms per segment as set by setTotal.
 * start() posts a ProgressRunnable that invalidates the view every 30 ms. Each onDraw adds 30 ms
 * to currentTimeInMS, paints done, partial and pending segments, reports segment changes to the
 * listener, and stops the loop when the time runs out. Nothing is drawn until setTotal makes
 * maxTimeInMS positive.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.tellavio.fakechat.wowber.R

class StatusProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var maxTimeInMS: Long = 0
    var currentTimeInMS: Long = 0
    private var viewWidth = 0
    private var viewHeight = 0
    private var segmentWidth = 0
    private var total = 0
    private var current = 0
    internal var step = 0f
        private set
    private var progressListener: ProgressListener? = null
    /**
     * Pixel gap before every segment but the first; readAttributes sets it to 3 dp.
     */
    private var gap = 5f
    private val seekPaint = Paint()
    private val trackPaint = Paint()
    private val progressRunnable: ProgressRunnable
    internal val handler: Handler

    init {
        progressRunnable = ProgressRunnable(this)
        handler = Handler(Looper.getMainLooper())
        readAttributes(attrs)
    }

    // Width advanced per 30 ms tick.
    internal fun updateStep() {
        if (viewWidth == 0) return
        // Example: maxTimeInMS 12000 gives 400 ticks, and viewWidth 300 gives a step of 0.75 px.
        // While the width is 0, step stays 0 and ProgressRunnable retries on each tick.
        val ticks = maxTimeInMS / 30
        step = viewWidth.toFloat() / ticks
    }

    private fun readAttributes(attrs: AttributeSet?) {
        gap = 3 * context.resources.displayMetrics.density
        var seekColor = Color.WHITE
        var trackColor = Color.GRAY
        try {
            // Index 1 is the fill color and index 0 the track color; any failure keeps white and
            // gray.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusProgressView)
            seekColor = typedArray.getColor(1, Color.WHITE)
            trackColor = typedArray.getColor(0, Color.GRAY)
            typedArray.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        seekPaint.setColor(seekColor)
        seekPaint.setAntiAlias(true)
        trackPaint.setColor(trackColor)
        trackPaint.setAntiAlias(true)
    }

    fun start() {
        // Clearing first keeps repeated start() calls from running two self-reposting loops at
        // once.
        stop()
        handler.post(progressRunnable)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
    }

    fun getTotal(): Int = total

    fun getCurrent(): Int = current

    fun getProgressListener(): ProgressListener? = progressListener

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (maxTimeInMS > 0) {
            currentTimeInMS += 30
            val progress = currentTimeInMS.toFloat() / maxTimeInMS
            val width = (viewWidth * progress).toInt()
            // Example: total 3 and width 300 give segmentWidth 100. At 5000 of 12000 ms, width is
            // 125 and currentSegment is 2. Segment 1 is filled, segment 2 is filled from 100 plus
            // gap to 125 with track up to 200, and segment 3 is all track.
            val currentSegment = width / segmentWidth + 1
            // Segments already completed
            for (i in 1 until currentSegment) {
                val left = if (i == 1) 0f else gap + (i - 1) * segmentWidth
                val right = (i * segmentWidth).toFloat()
                canvas.drawRect(
                    left, 0f, right,
                    viewHeight.toFloat(), seekPaint)
            }
            // Segment in progress: filled part, then remaining track
            val left = if (currentSegment == 1) 0f else (currentSegment - 1) * segmentWidth + gap
            val right = width.toFloat()
            canvas.drawRect(
                left,
                0f,
                right,
                viewHeight.toFloat(), seekPaint)
            canvas.drawRect(
                right,
                0f,
                ((currentSegment) * segmentWidth).toFloat(),
                viewHeight.toFloat(), trackPaint)
            // Segments not started yet
            for (i in currentSegment until total) {
                canvas.drawRect(
                    gap + i * segmentWidth, 0f,
                    ((i + 1) * segmentWidth).toFloat(), viewHeight.toFloat(), trackPaint)
            }
            // Fires only on a change; after construction current is 0, so the first draw reports
            // segment 1.
            if (currentSegment != current) {
                current = currentSegment
                if (progressListener != null) {
                    progressListener!!.onProgress(currentSegment, total)
                }
            }
            if (currentTimeInMS >= maxTimeInMS) {
                stop()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.viewWidth = w
        this.viewHeight = h
        // Whichever of onSizeChanged and setTotal runs last sets segmentWidth; both skip zero
        // values.
        if (total != 0 && w != 0) {
            segmentWidth = w / total
        }
    }

    fun setProgressListener(progressListener: ProgressListener?) {
        this.progressListener = progressListener
    }

    fun setCurrent(progress: Int) {
        current = progress
        if (current > total) {
            current = total
        }
        // Seeks to current * 4000 ms. For example, setCurrent(5) with total 3 clamps to 3 and sets
        // 12000 ms.
        currentTimeInMS = current * 4000L
    }

    // Each segment lasts 4000 ms.
    fun setTotal(total: Int) {
        this.total = total
        maxTimeInMS = total * 4000L
        if (viewWidth != 0 && total != 0) {
            segmentWidth = viewWidth / total
        }
    }

    fun setSeekColor(seekColor: Int) {
        seekPaint.setColor(seekColor)
        invalidate()
    }

    fun interface ProgressListener {
        fun onProgress(progress: Int, total: Int)
    }
}
