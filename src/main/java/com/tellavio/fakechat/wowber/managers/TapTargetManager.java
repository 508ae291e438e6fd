/*
 * A lazily created singleton that shows a TapTargetView highlight around a given view, with fixed
 * colors, text sizes and a sans-serif typeface. The caller chooses whether it is cancelable,
 * whether the target is transparent, whether the screen is dimmed, and the target radius. Each of
 * the four library callbacks first runs the library's default handling and is then passed to the
 * caller's TapTargetListener with the highlighted view instead of the TapTargetView. Any exception
 * thrown while building or showing the highlight is logged and swallowed, so in that case the
 * caller gets no callback at all.
 */
package com.tellavio.fakechat.wowber.managers;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.tellavio.fakechat.wowber.R;

public class TapTargetManager {

    private static TapTargetManager instance;

    private TapTargetManager() {}

    /**
     * synchronized so that two threads calling this for the first time at once still create only
     * one instance; the instance holds no other state.
     */
    public synchronized static TapTargetManager getInstance() {

        if (instance == null) {
            instance = new TapTargetManager();
        }

        return instance;
    }

    public void setCancelable(final boolean cancelable) {

    }

    public void setTransparentTarget(final boolean transparentTarget) {

    }

    public void setDrawDimOverlay(final boolean drawDimOverlay) {

    }

    public void showTapTarget(final Activity activity,
                              final View view,
                              final String title,
                              final String description,
                              final boolean isCancelable,
                              final boolean isTransparentTarget,
                              final boolean isDrawDimOverlay,
                              final int radius,
                              final TapTargetListener listener) {

        try {
            // The TapTarget color builder methods take color resource ids, not ARGB values. When
            // the dim overlay is off, the dim color is transparent, so nothing visible is drawn. A
            // single flag drives both tintTarget and transparentTarget.
            TapTargetView.showFor(
                    activity,
                    TapTarget.forView(
                            view,
                            title,
                            description)
                            .outerCircleColor(2131100399)
                            .outerCircleAlpha(.96f)
                            .targetCircleColor(R.color.colorText)
                            .titleTextSize(20)
                            .titleTextColor(R.color.colorText)
                            .descriptionTextSize(10)
                            .descriptionTextColor(R.color.colorText)
                            .textColor(R.color.colorText)
                            .textTypeface(Typeface.SANS_SERIF)
                            .dimColor(isDrawDimOverlay ? R.color.colorPrimary : android.R.color.transparent)
                            .drawShadow(true)
                            .cancelable(isCancelable)
                            .tintTarget(isTransparentTarget)
                            .transparentTarget(isTransparentTarget)
                            .targetRadius(radius),
                    new TapTargetView.Listener() {

                        @Override
                        public void onOuterCircleClick(final TapTargetView tapTargetView) {
                            super.onOuterCircleClick(tapTargetView);
                            // The library's default outer-circle handling does not close the
                            // highlight, so it is dismissed here; false tells the library that the
                            // target itself was not tapped.
                            tapTargetView.dismiss(false);

                            if (listener != null) {
                                // Callers receive the view they passed in, so one listener can
                                // serve several highlights.
                                listener.onOuterCircleClick(view);
                            }
                        }

                        @Override
                        public void onTargetCancel(final TapTargetView tapTargetView) {
                            // The super call keeps the library's default dismissal on cancel
                            // before the caller is notified.
                            super.onTargetCancel(tapTargetView);

                            if (listener != null) {
                                listener.onTargetCancel(view);
                            }
                        }

                        @Override
                        public void onTargetClick(final TapTargetView tapTargetView) {
                            super.onTargetClick(tapTargetView);

                            if (listener != null) {
                                listener.onTargetClick(view);
                            }
                        }

                        @Override
                        public void onTargetLongClick(final TapTargetView tapTargetView) {
                            // The library's default long-click handling calls onTargetClick, so
                            // with the override above the caller may receive onTargetClick before
                            // onTargetLongClick.
                            super.onTargetLongClick(tapTargetView);

                            if (listener != null) {
                                listener.onTargetLongClick(view);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDefaultTapTarget(final Activity activity,
                                     final View view,
                                     final String title,
                                     final String description,
                                     final boolean isCancelable,
                                     final boolean isTransparent,
                                     final boolean isDrawOverlay,
                                     final TapTargetListener listener) {

        // Uses a target radius of 60, which the library measures in dp.
        showTapTarget(activity, view, title, description, isCancelable,
                isTransparent, isDrawOverlay, 60, listener);
    }

    /**
     * Implementers must provide all four methods; each one receives the view that was passed to
     * showTapTarget.
     */
    public interface TapTargetListener {

        void onOuterCircleClick(final View view);

        void onTargetCancel(final View view);

        void onTargetClick(final View view);

        void onTargetLongClick(final View view);
    }
}
