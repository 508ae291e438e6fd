/*
 * The theme decision is made once, in a static helper that runs while the super constructor's
 * arguments are evaluated, because no instance code can run before super(). Callers should not
 * expect show or dismiss to fail visibly: a failed show simply leaves the dialog unshown.
 */
package com.tellavio.fakechat.wowber.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A TimePickerDialog that uses the Holo light dialog theme on Samsung devices running
 * Android 5.x and ignores exceptions thrown while showing or dismissing.
 */
public class ThemedTimePickerDialog extends TimePickerDialog {

    public ThemedTimePickerDialog(final Context context, final OnTimeSetListener listener,
                                  final int hourOfDay, final int minute, boolean is24HourView) {
        // wrapThemeContext has to be static, because it runs before this instance exists.
        super(wrapThemeContext(context), listener, hourOfDay, minute, is24HourView);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Context wrapThemeContext(final Context context) {

        // If creating the wrapper fails for any reason, the unwrapped context is used instead.
        try {
            return needsThemeWrapper() ? new ContextThemeWrapper(
                    context, android.R.style.Theme_Holo_Light_Dialog) : context;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context;
    }

    private static boolean needsThemeWrapper() {
        // The range from LOLLIPOP to LOLLIPOP_MR1 covers API 21 and 22 inclusive, and the
        // manufacturer check ignores case.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
