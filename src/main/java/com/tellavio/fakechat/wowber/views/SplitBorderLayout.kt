/*
 * This draws a ring around the layout's content: a full circle when totalSplits is 0, otherwise
 * one arc per split with gaps between them. The first seen arcs use the lighter colour. Sizes and
 * arc bounds come from onSizeChanged and are used by onDraw. Set totalSplits before seen, because
 * seen is clamped against the current total.
 */
package com.tellavio.fakechat.wowber.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.tellavio.fakechat.wowber.R

class SplitBorderLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private var borderWidth: Int = 0
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var arcBounds: RectF? = null

    private val borderPaint = Paint()

    private val unseenColor = ContextCompat.getColor(context, R.color.md_grey_700)
    private val seenColor = ContextCompat.getColor(context, R.color.md_grey_300)

    var showBorder = false

    /**
     * Lowering the total also lowers seen, so seen never exceeds totalSplits.
     */
    var totalSplits = 0
        set(value) {
            if (seen > value) {
                seen = value
            }
            field = value
            invalidate()
        }

    /**
     * This setter does not invalidate, so a redraw happens only when something else triggers one.
     */
    var seen = 0
        set(value) {
            field = if (value > totalSplits) {
                totalSplits
            } else {
                value
            }
        }

    init {
        readAttributes(attrs)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showBorder) {
            // The radius is inset by the border width so the stroke stays inside the view.
            if (totalSplits == 0) {
                canvas.drawCircle(
                    (viewWidth / 2).toFloat(),
                    (viewHeight / 2).toFloat(),
                    (viewWidth / 2 - borderWidth).toFloat(),
                    borderPaint
                )
            } else {
                drawSplits(canvas)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h

        val borderWidth = this.borderWidth.toFloat()
        arcBounds = RectF(borderWidth, borderWidth, (w - borderWidth), (h - borderWidth))
    }

    /**
     * Arcs are placed counterclockwise from the top, and each is drawn clockwise. With 4 splits:
     * 360 - 40 = 320, so each sweep is 80. The first arc starts at 185 and covers 185–265, the
     * next starts 90 lower at 95, and so on. A single split has no gaps: its sweep is 360, giving
     * a full circle.
     */
    private fun drawSplits(canvas: Canvas) {
        arcBounds?.let {
            val splitCount = if (totalSplits > 1) totalSplits else 0

            val percentSize = 360 - (splitCount * SPLIT_GAP)
            val sweepAngleForSplit = percentSize / totalSplits.toFloat()

            var startAngle = 270f - sweepAngleForSplit - (SPLIT_GAP / 2)

            for (i in 0 until totalSplits) {
                if (i < seen) {
                    borderPaint.color = seenColor
                } else {
                    borderPaint.color = unseenColor
                }
                canvas.drawArc(arcBounds!!, startAngle, sweepAngleForSplit, false, borderPaint)

                startAngle -= (SPLIT_GAP + sweepAngleForSplit)
            }
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // For example, a density of 3 gives 8.7, which truncates to 8 px.
        borderWidth = (resources.displayMetrics.density.toDouble() * 2.9).toInt()

        attrs?.let {
            try {
                val array = context.obtainStyledAttributes(attrs, R.styleable.SplitBorderLayout)
                showBorder = array.getBoolean(0, showBorder)
                array.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A ViewGroup skips onDraw by default. Giving it a background lets onDraw run, and
        // transparent keeps the background invisible.
        setBackgroundColor(Color.TRANSPARENT)

        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth.toFloat()
        borderPaint.color = unseenColor
        borderPaint.strokeCap = Paint.Cap.ROUND
        borderPaint.isAntiAlias = true
    }

    companion object {
        private const val SPLIT_GAP = 10
    }

}
