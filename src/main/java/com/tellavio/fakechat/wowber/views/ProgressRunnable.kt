/*
 * Redraws the progress view every 30 ms, reposting itself before each invalidate until stop()
 * clears it.
 */
package com.tellavio.fakechat.wowber.views

internal class ProgressRunnable(private val statusView: StatusProgressView) : Runnable {
    override fun run() {
        statusView.handler.postDelayed(this, 30)
        if (statusView.step == 0f) statusView.updateStep()
        statusView.invalidate()
    }
}
