/*
 * Stand-in for AndPermission (not served): a screen without a view that asks the host for the
 * permissions and hands the answer to the request that started it.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Bundle;

public class PermissionRequestActivity extends Activity {
    static AndPermission.Request pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.Request request = pending;
        pending = null;
        finish();
        if (request != null) request.answered();
    }
}
