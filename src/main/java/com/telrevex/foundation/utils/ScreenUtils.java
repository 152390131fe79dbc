/*
 * Detects a display notch from the window insets of an activity's decor view.
 */
package com.telrevex.foundation.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class ScreenUtils {
    /**
     * True when the window reports a display cutout (a notch). Before Android P there is none to report.
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null while the decor view is not attached to a window, so an early call
        // answers false.
        if (insets == null) return false;
        DisplayCutout cutout = insets.getDisplayCutout();
        // A cutout with no bounding rectangles counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
