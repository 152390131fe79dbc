/*
 * Stand-in for AndPermission (not served): opens the app's page in the system settings, where a
 * permission denied for good can still be granted.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingService {
    private final Activity activity;
    private boolean done;

    SettingService(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        if (done) return;
        done = true;
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** Nothing more is done for this request. */
    public void cancel() {
        done = true;
    }
}
