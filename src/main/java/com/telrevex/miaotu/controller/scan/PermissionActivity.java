/*
 * Acts as a gate that asks for the camera permission and then forwards to one of four screens
 * chosen by the "to" extra. start stores a TARGET_ constant in that extra. onCreate requests
 * CAMERA through AndPermission on Android 6.0 (API 23) and later, where runtime permissions exist.
 * routeTarget then reads the extra back, launches the matching activity and finishes this one.
 * Below API 23 the request is skipped and routing happens at once.
 */
package com.telrevex.miaotu.controller.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.controller.home.TextExtractionActivity;
import com.telrevex.miaotu.controller.make.MakeActivity;
import com.telrevex.miaotu.controller.mine.AlbumPullActivity;
import com.telrevex.ui.core.base.BaseActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * 权限分配后的跳转
 */
public class PermissionActivity extends BaseActivity {
    /**
     * Values accepted for the "to" extra; routeTarget matches them exactly in its switch, so
     * callers should pass these constants rather than their own strings.
     */
    public final static String TARGET_SCAN = "SCAN";
    public final static String TARGET_TEXT_EXTRACTION = "TEXT_EXTRACTION";
    public final static String TARGET_MAKE = "MAKE";
    public final static String TARGET_TO_ALBUM_PULL = "TO_ALBUM_PULL";

    public static void start(Context context, String target) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("to", target);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            routeTarget();
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Logger.i("没有权限");
                            // Check if is has denied forever.
                            if (AndPermission.hasAlwaysDeniedPermission(PermissionActivity.this, permissions)) {
                                // When the user has chosen never to be asked again, no screen is
                                // routed to; AndPermission's setting service is run for the app's
                                // permission settings instead.
                                SettingService setting = AndPermission.permissionSetting(PermissionActivity.this);
                                setting.execute();
                                setting.cancel();
                            } else {
                                // A plain denial still continues to the target screen, which is
                                // then opened without the permission granted.
                                routeTarget();
                            }
                        }
                    })
                    .start();
        } else {
            routeTarget();
        }
    }

    private void routeTarget() {
        String to = getIntent().getStringExtra("to");
        // A missing or empty extra shows an error toast and closes this screen, since there is
        // nothing to route to.
        if (StringUtils.isEmpty(to)) {
            ToastUtils.show("发生未知错误");
            finish();
            return;
        }
        // Each branch launches its screen and then finishes this activity, so going back from the
        // target skips this permission step.
        switch (to) {
            case TARGET_SCAN:
                // The scan screen is opened with its intro animation enabled.
                ScanActivity.start(getContext(), true);
                finish();
                break;
            case TARGET_TEXT_EXTRACTION:
                TextExtractionActivity.start(getContext());
                finish();
                break;
            case TARGET_MAKE:
                MakeActivity.start(getContext());
                finish();
                break;
            case TARGET_TO_ALBUM_PULL:
                AlbumPullActivity.start(getContext());
                finish();
                break;
        }
    }
}
