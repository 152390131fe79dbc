/*
 * Reads the version name of the app's own package from the package manager.
 */
package com.telrevex.foundation.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * The versionName of the app's own package, or "" when the package manager does not know it.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details, because only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
