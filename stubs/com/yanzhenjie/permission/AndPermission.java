/*
 * Stand-in for AndPermission (not served): checks runtime permissions through the host; permissions
 * not yet granted are asked for through PermissionRequestActivity, and the answer runs onGranted or
 * onDenied with the permissions asked for.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * True when one of the permissions is refused and the host will no longer ask for it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingService permissionSetting(Activity activity) {
        return new SettingService(activity);
    }

    public static class Request {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private Action onGranted;
        private Action onDenied;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request permission(String... names) {
            permissions.addAll(Arrays.asList(names));
            return this;
        }

        public Request onGranted(Action action) {
            onGranted = action;
            return this;
        }

        public Request onDenied(Action action) {
            onDenied = action;
            return this;
        }

        public void start() {
            if (allGranted()) {
                if (onGranted != null) onGranted.onAction(permissions);
                return;
            }
            PermissionRequestActivity.pending = this;
            activity.startActivity(new Intent(activity, PermissionRequestActivity.class)
                    .putExtra("permissions", permissions.toArray(new String[0])));
        }

        boolean allGranted() {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        }

        /** The host answered: granted runs onGranted, anything else onDenied. */
        void answered() {
            Action action = allGranted() ? onGranted : onDenied;
            if (action != null) action.onAction(permissions);
        }
    }
}
