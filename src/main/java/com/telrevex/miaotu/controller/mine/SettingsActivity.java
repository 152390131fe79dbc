/*
 * Settings screen that shows the app version and offers cache clearing, web pages for the
 * agreement, privacy policy and contact, and logout. Glide's memory cache is cleared on the
 * calling thread, while its disk cache is cleared on a SimpleThread that observes this activity's
 * lifecycle. Logout clears both caches, drops the user from UserManager, blanks the stored user
 * JSON and then goes back.
 */
package com.telrevex.miaotu.controller.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrevex.foundation.thread.SimpleThread;
import com.telrevex.foundation.utils.AppUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.controller.content.WebActivity;
import com.telrevex.ui.core.base.BaseActivity;

public class SettingsActivity extends BaseActivity {

    TextView versionView;

    SimpleThread thread;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        thread = new SimpleThread();
        // Registering the thread as a lifecycle observer lets it receive this activity's lifecycle
        // events.
        getLifecycle().addObserver(thread);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        versionView = findViewById(R.id.tvVersionName);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        versionView.setText("扫吧 v" + AppUtils.getVersionName(getContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(true);
    }

    public void clickClear(View view) {
        // Glide expects clearMemory on the main thread and clearDiskCache off it, so the two calls
        // are split. The toast below appears without waiting for the posted disk clear.
        Glide.get(getContext()).clearMemory();
        // Disk cache is cleared off the main thread
        thread.post(new Runnable() {
            @Override
            public void run() {
                Glide.get(getContext()).clearDiskCache();
            }
        });
        ToastUtils.show("已清理.");
    }

    public void clickAgreement(View view) {
        WebActivity.open(
                getContext(),
                "用户协议",
                "https://m.app.example/#/agreement"
        );
    }

    public void clickPrivacy(View view) {
        WebActivity.open(
                getContext(),
                "隐私政策",
                "https://m.app.example/#/privacy"
        );
    }

    public void clickContact(View view) {
        WebActivity.open(getContext(),
                "联系我们",
                "https://m.app.example/#/contact"
        );
    }

    public void clickExit(View view) {
        Glide.get(getContext()).clearMemory();
        // The same split as in clickClear: memory is cleared here, the disk cache on the
        // background thread.
        thread.post(new Runnable() {
            @Override
            public void run() {
                Glide.get(getContext()).clearDiskCache();
            }
        });

        // Both the in-memory user and the JSON that the profile screen writes under USER_JSON are
        // cleared, so neither still holds the old account.
        UserManager.getInstance().setUser(null);
        SharePreUtils.write(PrefKeys.USER_JSON, "");

        ToastUtils.show("退出登录");
        onBackPressed();
    }
}
