/*
 * Keeps one process-wide application Context in a static field; getContext answers null until
 * setContext has run.
 */
package com.telrevex.foundation;

import android.content.Context;

/**
 * Holds the application context for helpers that have none of their own. The app's Application class
 * sets it when the process starts.
 */
public class ApplicationContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        // Storing the application context rather than the given one means an Activity passed in is
        // not held.
        ApplicationContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
