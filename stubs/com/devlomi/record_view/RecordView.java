// Stand-in for the record-view library (com.devlomi.record_view): the strip shown while a voice
// note is recorded, with the running time and a "slide to cancel" hint. Driven by its RecordButton:
// a press calls onStart; sliding the finger to within the cancel bounds of this view's left edge
// calls onCancel and then the basket listener; a release calls onFinish with the recorded time in
// milliseconds, or onLessThanSecond when it was shorter than a second.
package com.devlomi.record_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Locale;

public class RecordView extends LinearLayout {

    private final TextView timeView;
    private final TextView slideView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRecordListener onRecordListener;
    private OnBasketAnimationEnd onBasketAnimationEnd;
    private float cancelBounds;
    private long startTime;
    private boolean recording;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            timeView.setText(String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        timeView = new TextView(context);
        slideView = new TextView(context);
        slideView.setText("< Slide to cancel");
        slideView.setPadding(32, 0, 0, 0);
        addView(timeView);
        addView(slideView);
        showViews(false);
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd onBasketAnimationEnd) {
        this.onBasketAnimationEnd = onBasketAnimationEnd;
    }

    /** Distance in dp from this view's left edge at which a leftward slide cancels. */
    public void setCancelBounds(float cancelBounds) {
        this.cancelBounds = cancelBounds * getResources().getDisplayMetrics().density;
    }

    private void showViews(boolean show) {
        timeView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        slideView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    void onActionDown() {
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        showViews(true);
        handler.removeCallbacks(ticker);
        handler.post(ticker);
        if (onRecordListener != null) {
            onRecordListener.onStart();
        }
    }

    void onActionMove(float rawX) {
        if (!recording) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (rawX <= location[0] + cancelBounds) {
            stop();
            if (onRecordListener != null) {
                onRecordListener.onCancel();
            }
            if (onBasketAnimationEnd != null) {
                onBasketAnimationEnd.onAnimationEnd();
            }
        }
    }

    void onActionUp() {
        if (!recording) {
            return;
        }
        long recordTime = SystemClock.elapsedRealtime() - startTime;
        stop();
        if (onRecordListener == null) {
            return;
        }
        if (recordTime < 1000) {
            onRecordListener.onLessThanSecond();
        } else {
            onRecordListener.onFinish(recordTime);
        }
    }

    private void stop() {
        recording = false;
        handler.removeCallbacks(ticker);
        timeView.setText("");
        showViews(false);
    }
}
