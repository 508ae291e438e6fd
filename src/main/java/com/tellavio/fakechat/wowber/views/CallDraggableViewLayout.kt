/*
 * This is a slide-to-answer control: a button sits docked at the bottom centre, with a decline
 * zone on the left and an accept zone on the right. Dragging the button across the middle of a
 * zone highlights that zone and hides the button. Releasing it there calls the listener's
 * onDecline or onAccept. While the button is idle, a main-thread handler replays a shake every 1.5
 * s, and each shake ends by pulling the button toward the centre and docking it again. Layout,
 * touch and animation callbacks share several fields: the container and button sizes, leftInset,
 * and the dragging, goingUp and animationStarted flags. onSizeChanged must fill in the container
 * size before onLayout first docks the button.
 */
package com.tellavio.fakechat.wowber.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.utils.DisplayUtils

class CallDraggableViewLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
    View.OnTouchListener {

    /**
     * This holds the gap between the view position and the raw finger position, taken at
     * ACTION_DOWN, so a drag keeps the spot where the button was grabbed. Outside a drag, onLayout
     * overwrites the X value with the last child's x.
     */
    private var touchOffsetX: Float = 0f
    private var touchOffsetY: Float = 0f

    /**
     * These are set in onSizeChanged and stay 0 until the first size change, so any docking maths
     * before that works from zero.
     */
    private var containerHeight = 0
    private var containerWidth = 0

    private var buttonHeight = 0
    private var buttonWidth = 0

    private var callActionListener: CallActionListener? = null

    private var draggableView: View? = null

    private var leftZone: View? = null
    private var rightZone: View? = null

    private var leftIcon: ImageView? = null
    private var rightIcon: ImageView? = null

    /**
     * This is passed as withDelay to animateToDock. When true, reaching the dock is followed by a
     * lift to a point above and to the side of it.
     */
    private var autoReturn = false
    private var acceptSelected = false
    private var declineSelected = false
    /**
     * This is the horizontal distance from the button's first x to the accept zone's x. It is
     * measured once in onLayout and clamped at 0. At 0, the end of a shake adds no
     * return-to-centre move.
     */
    private var leftInset = 0

    /**
     * playShake checks this flag, so a shake that fires after cancelShake does nothing and does
     * not reschedule itself.
     */
    private var shakeScheduled = false
    private val handler = Handler(Looper.getMainLooper())
    private val shakeRunnable = Runnable {
        playShake()
    }

    private val shakeAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.button_shake)
    /**
     * This always returns the same Animation instance, which lets onAnimationEnd recognise the
     * shake by comparing against it.
     */
    internal val animShake: Animation
        get() {
            return shakeAnimation
        }

    init {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.draggable_panel_layout, null)

        draggableView = view.findViewById(R.id.draggable_view)
        rightZone = view.findViewById(R.id.acceptSlice)
        leftZone = view.findViewById(R.id.declineSlice)
        rightIcon = view.findViewById(R.id.accept_icon)
        leftIcon = view.findViewById(R.id.decline_icon)

        // onTouch returns false, so the view's own onTouchEvent must consume ACTION_DOWN for the
        // MOVE and UP events to keep arriving. Being clickable makes it do that.
        draggableView?.isClickable = true
        draggableView?.setOnTouchListener(this)

        addView(view)
    }

    /**
     * This runs on every move event. Selecting accept tints the icon green, shows the zone
     * background and hides the button. Clearing it restores a white icon and shows the button
     * again.
     */
    private fun setAcceptSelected(selected: Boolean) {
        this.acceptSelected = selected
        if (selected) {
            rightZone?.setBackgroundResource(R.drawable.right_slice_bg)
            DisplayUtils.tintSrcIn(rightIcon, ContextCompat.getColor(context, R.color.md_light_green_A700))
            draggableView?.visibility = View.INVISIBLE

        } else {
            rightZone?.background = null
            DisplayUtils.tintSrcIn(rightIcon, ContextCompat.getColor(context, R.color.md_white_1000))
            draggableView?.visibility = View.VISIBLE

        }
    }

    /**
     * This mirrors setAcceptSelected for the left zone, but the unselected icon tint here is pink
     * instead of white.
     */
    private fun setDeclineSelected(selected: Boolean) {
        this.declineSelected = selected
        if (selected) {
            leftZone?.setBackgroundResource(R.drawable.left_slice_bg)
            DisplayUtils.tintSrcIn(leftIcon, ContextCompat.getColor(context, R.color.md_light_green_A700))
            draggableView?.visibility = View.INVISIBLE

        } else {
            leftZone?.background = null
            DisplayUtils.tintSrcIn(leftIcon, ContextCompat.getColor(context, R.color.md_pink_A100))
            draggableView?.visibility = View.VISIBLE

        }
    }

    /**
     * This starts the shake and attaches a listener to it. When the shake ends, the button is
     * animated to y 0 and an offset centre x over 300 ms, then docked again. Every call that finds
     * the flag set queues the next shake, so the cycle repeats until cancelShake.
     */
    private fun playShake() {
        if (shakeScheduled) {
            try {
                draggableView?.startAnimation(animShake)
                draggableView?.animation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        try {
                            if (animation == animShake && leftInset > 0) {
                                // For example, containerWidth 1000, buttonWidth 200 and leftInset
                                // 300 give 400 + 150 = 550. Note that leftInset / 2 is integer
                                // division.
                                val centerX = ((containerWidth - buttonWidth) / 2).toFloat() + (leftInset / 2)
                                draggableView?.animate()?.x(centerX)
                                    ?.y(0f)
                                    ?.setDuration(300)
                                    ?.setListener(object : Animator.AnimatorListener {
                                        override fun onAnimationCancel(animation: Animator) {
                                        }

                                        override fun onAnimationRepeat(animation: Animator) {
                                        }

                                        override fun onAnimationStart(animation: Animator) {
                                        }

                                        override fun onAnimationEnd(animation: Animator) {
                                            try {
                                                draggableView?.clearAnimation()
                                                draggableView?.animate()?.cancel()
                                                animateToDock(autoReturn)
                                            } catch (e: Exception) {
                                            }
                                        }
                                    })
                                    ?.start()
                            }
                        } catch (e: Exception) {
                        }
                    }

                })
            } catch (e: Exception) {
            }
            scheduleShake()
        }
    }

    /**
     * Any pending run is removed first, so only one shake runnable is ever queued.
     */
    fun scheduleShake() {
        cancelShake()
        shakeScheduled = true
        handler.postDelayed(shakeRunnable, 1500)
    }

    fun cancelShake() {
        shakeScheduled = false
        handler.removeCallbacks(shakeRunnable)
        // This clears every callback and message on the handler, and in this class the handler
        // posts only shakeRunnable.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Nothing happens while a drag is in progress. The move waits 150 ms unless goingUp is true.
     */
    private fun animateTo(x: Int, y: Int, duration: Int) {
        if (!dragging) {
            try {
                draggableView?.animate()?.x(x.toFloat())?.y(y.toFloat())
                    ?.setStartDelay(if (!goingUp) 150L else 0L)
                    ?.setDuration(duration.toLong())?.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The button goes to the bottom centre in 50 ms. When that ends, goingUp is reset, and if
     * withDelay is set and no drag is running, the button lifts to a point scaled by 5/3. For
     * example, a 1000x600 container with a 200x120 button docks at (400, 480) and lifts to (666,
     * 400).
     */
    private fun animateToDock(withDelay: Boolean) {
        try {

            val left = (containerWidth - buttonWidth) / 2
            draggableView?.animate()?.x(left.toFloat())?.y((containerHeight - buttonHeight).toFloat())
                ?.setDuration(50)?.setListener(
                object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        try {
                            goingUp = false
                            if (withDelay && !dragging){
                                animateTo(
                                    ((containerWidth - buttonWidth) / 2 * 5f / 3).toInt(),
                                    (containerHeight - buttonHeight * 5f / 3).toInt(),
                                    ANIMATION_DURATION
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            )?.start()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Accept is checked before decline, so if both flags are set, only onAccept is called. Both
     * paths stop the shake timer first.
     */
    private fun notifySelection() {
        if (acceptSelected) {
            cancelShake()
            callActionListener?.onAccept()
        } else if (declineSelected) {
            cancelShake()
            callActionListener?.onDecline()
        }
    }

    /**
     * Sizes are refreshed on every layout pass. Docking and leftInset are set once, and each pass
     * outside a drag restarts the 1.5 s shake timer.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (childCount > 0) {
            // These measured sizes are re-read on every pass, so a button that changes size is
            // picked up at the next layout.
            buttonWidth = draggableView?.measuredWidth ?: 0
            buttonHeight = draggableView?.measuredHeight ?: 0
            if (!dragging) {
                // getChildAt(childCount - 1) is the last child of this layout, not draggableView.
                touchOffsetX = (getChildAt(childCount - 1).x)
            }

            // This ensures the first dock happens only once, even though onLayout runs repeatedly.
            if (!animationStarted) {
                animationStarted = true
                animateToDock(autoReturn)
            }

            if (leftInset == 0) {
                val rightX = rightZone?.x ?: 0f
                // For example, with the accept zone at x 700 and the button at x 400, leftInset is
                // 300. A zone to the button's left would give a negative value, which is clamped
                // to 0.
                leftInset = (rightX - (draggableView?.x ?: 0f)).toInt()
                if (leftInset < 0) {
                    leftInset = 0
                }
            }
            if (!dragging) {
                scheduleShake()
            }
        }
    }

    /**
     * This runs before onLayout in the same layout pass, so the docking maths in onLayout sees the
     * new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        containerWidth = measuredWidth
        containerHeight = measuredHeight
    }

    /**
     * This is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. While it is set, animateTo,
     * the lift after docking and the rescheduling in onLayout are all blocked.
     */
    private var dragging = false
    internal var animationStarted = false
    internal var goingUp = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                cancelShake()

                // For example, with the view at x 400 and the finger at rawX 450, the offset is
                // -50, so moving the finger to 600 places the button at 550.
                touchOffsetX = v.x - event.rawX
                touchOffsetY = v.y - event.rawY
                if(autoReturn) {
                    draggableView?.clearAnimation()
                    draggableView?.animate()?.cancel()
                }
                // The dock move starts without the follow-up lift, and dragging is set only after
                // it begins.
                animateToDock(false)
                dragging = true
            }
            MotionEvent.ACTION_MOVE -> {
                var x = event.rawX + touchOffsetX
                var y = event.rawY + touchOffsetY
                // The button can rise at most 100 px above the top. Once y passes 80% of the
                // container height, it snaps to the dock row: with height 600, a y of 500 becomes
                // 600 - buttonHeight.
                if (y < -100) {
                    y = -100f
                }
                if (y > containerHeight - containerHeight * 0.2) {
                    y = (containerHeight - buttonHeight).toFloat()
                }
                // A zero duration moves the button at once, so it tracks the finger.
                v.animate().x(x).y(y).setDuration(0).start()

                Log.e("XXX", "X: $x width: $containerWidth")

                // Decline is selected when the button's left edge passes the middle of the left
                // zone. Accept is selected when its right edge passes the middle of the right
                // zone. A missing zone width falls back to 1, which integer division turns into 0.
                if (x < (leftZone?.x ?: 0f) + ((leftZone?.measuredWidth ?: 1) / 2)) {
                    setDeclineSelected(true)
                } else {
                    setDeclineSelected(false)
                    if (x + buttonWidth > (rightZone?.x ?: 0f) + ((rightZone?.measuredWidth ?: 1) / 2)) {
                        setAcceptSelected(true)
                    } else {
                        setAcceptSelected(false)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Shake is rescheduled first. notifySelection cancels it again when a zone was
                // chosen, so it resumes only after a release outside both zones. A cancelled
                // gesture selects nothing.
                scheduleShake()

                if (event.action == MotionEvent.ACTION_UP) notifySelection()

                // Both selections are cleared only after notifySelection has read them, which also
                // makes the button visible again.
                setDeclineSelected(false)
                setAcceptSelected(false)

                dragging = false
                draggableView?.clearAnimation()
                draggableView?.animate()?.cancel()

                animateToDock(autoReturn)
            }

        }
        // Returning false lets the clickable view's own onTouchEvent still handle and consume the
        // event.
        return false
    }

    /**
     * notifySelection calls these on ACTION_UP, once per release made inside a zone.
     */
    interface CallActionListener {
        fun onDecline()
        fun onAccept()
    }

    var onCallActionListener: CallActionListener?
        get() = callActionListener
        set(value) {
            callActionListener = value
        }

    companion object {
        /**
         * This is the lift duration, in milliseconds, passed to animateTo after docking.
         */
        private val ANIMATION_DURATION = 500
    }

}
