/*
 * Base of the app's activities. Subclasses tag their requests with cancelSign, and onDestroy
 * cancels everything with that sign through HttpQueue. The status-bar helpers only set or clear
 * window and decor flags.
 */
package com.telrevex.ui.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.telrevex.foundation.net.HttpQueue;

/**
 * Base of the app's screens: a TAG, a cancel sign whose requests are cancelled when the screen is
 * destroyed, and the status-bar and full-screen switches.
 */
public class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();

    /**
     * The identity hash in hex tells two live instances of the same screen apart, so destroying
     * one leaves the other's requests running.
     */
    protected final String cancelSign = TAG + "@" + Integer.toHexString(System.identityHashCode(this));

    public Context getContext() {
        return this;
    }

    public Activity getActivityContext() {
        return this;
    }

    /**
     * Dark status-bar icons on a light bar when true, light icons when false.
     */
    public void setLightStatusBar(boolean light) {
        // The light status-bar flag exists from API 23 (M); earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only that one bit is set or cleared; the other visibility flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Lets the content draw under a translucent status bar.
     */
    public void setTranslucentStatus(boolean on) {
        if (on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Hides the status bar.
     */
    public void setFullScreen() {
        // Nothing in this class clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        HttpQueue.inst().cancel(cancelSign);
        super.onDestroy();
    }
}
