/*
 * Stand-in for AndPermission (not served): the permission names the app asks for.
 */
package com.yanzhenjie.permission;

import android.Manifest;

public final class Permission {
    /**
     * This stub names only these two, unlike AndPermission, which defines many more.
     */
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
}
