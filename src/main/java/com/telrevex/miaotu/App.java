/*
 * Sets up process-wide state once per process, before any activity starts. The application context
 * is stored first, then the display constants are set up, then the saved user is restored into
 * UserManager.
 */
package com.telrevex.miaotu;

import android.app.Application;

import com.telrevex.foundation.ApplicationContextHolder;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.miaotu.app.account.UserManager;

/**
 * The app's Application: joins the foundation layer to the host when the process starts.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationContextHolder.setContext(this);
        DisplayConstants.init();
        UserManager.getInstance().restore();
    }
}
