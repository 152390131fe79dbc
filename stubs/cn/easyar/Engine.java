/*
 * Stand-in for the EasyAR engine (not served, not rebuilt). Its licence check always refuses: no key
 * passes initialize, so the camera device never opens behind it.
 */
package cn.easyar;

import android.app.Activity;

public class Engine {
    public static boolean initialize(Activity activity, String key) {
        return false;
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
