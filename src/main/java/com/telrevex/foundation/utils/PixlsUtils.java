/*
 * Screen-size and unit conversions. Most methods read the system-wide display metrics from
 * Resources.getSystem(). getWidthInPx(Context) uses the given context's resources instead, and
 * getRealHeight asks the activity's display for its full real size.
 */
package com.telrevex.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

public class PixlsUtils {
    public static final float getRealHeight(Activity activity){
        Point outPoint = new Point();
        WindowManager manager=activity.getWindowManager();
        // getRealSize measures the whole display, including areas such as system bars that
        // heightPixels may leave out.
        manager.getDefaultDisplay().getRealSize(outPoint);
        return outPoint.y;
    }
    public static final float getHeightInPx() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static final float getWidthInPx() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static final float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static final int getHeightInDp() {
        final float height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return px2dip(height);
    }

    public static final int getWidthInDp() {
        final float width = Resources.getSystem().getDisplayMetrics().widthPixels;
        return px2dip(width);
    }

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest integer: 10dp at density 2.75 is
        // 27.5, and adding 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (spValue * fontScale + 0.5f);
    }
}
