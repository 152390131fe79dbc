/*
 * Signs the user in through WeChat or QQ using the Umeng SDK, or through a separate account
 * screen, and closes with RESULT_OK once sign-in succeeds. A platform sign-in hands its profile
 * map to loginToServer, which posts it to the server. A successful reply is saved to shared
 * preferences and set as the current user on UserManager. The account path starts AuthActivity
 * with request code 10003 and passes its OK result on. onActivityResult hands every result to
 * UMShareAPI so the SDK can finish the platform authorization it started.
 */
package com.telrevex.miaotu.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.config.api.ApiUrl;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.miaotu.controller.content.WebActivity;
import com.telrevex.miaotu.entity.user.User;
import com.telrevex.social.umeng.login.ThirdPartyLogin;
import com.telrevex.ui.core.base.BaseActivity;
import com.google.gson.JsonElement;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(true);
    }

    /**
     * Starts WeChat authorization; on completion the SDK map's "uid", "name", "gender" and
     * "iconurl" entries go to loginToServer with auth type "weixin".
     */
    public final void clickWeixin(View view) {
        ThirdPartyLogin.login(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.i("wx登录-onStart");
                ToastUtils.show("正在启动微信..");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger.i("wx登录-onDownloadComplete");
                // Gender "女" maps to 0, and every other value, including a missing one, maps to 1.
                loginToServer(data.get("uid"), "weixin", data.get("name"), "女".equals(data.get("gender")) ? 0 : 1, data.get("iconurl"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Logger.i("wx登录-onError");
                ToastUtils.show("登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.i("wx登录-onCancel");
                ToastUtils.show("取消登录");
            }
        });
    }

    /**
     * Follows the same flow as clickWeixin, but for QQ, and sends auth type "qq" to the server.
     */
    public final void clickQQ(View view) {
        ThirdPartyLogin.login(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.i("qq登录-onStart");
                ToastUtils.show("正在启动QQ..");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger.i("qq登录-onDownloadComplete");
                loginToServer(data.get("uid"), "qq", data.get("name"), "女".equals(data.get("gender")) ? 0 : 1, data.get("iconurl"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Logger.i("qq登录-onError");
                ToastUtils.show("登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.i("qq登录-onCancel");
                ToastUtils.show("取消登录");
            }
        });
    }

    public final void clickAccount(View view) {
        // Request code 10003 is matched in onActivityResult, so both values must change together.
        startActivityForResult(new Intent(getContext(), AuthActivity.class), 10003);
    }

    public void clickAgreement(View view) {
        WebActivity.open(getContext(), "用户协议", "https://m.app.example/#/agreement");
    }

    /**
     * Posts the platform identity and profile fields with user_type fixed at 0. On success the raw
     * response is cached and parsed into a User, and the token, openId and authType are stored
     * before the activity finishes. On error the server message is shown and the screen stays open
     * for another try.
     */
    private void loginToServer(final String openId, final String authType, String nickname, int gender, String avatar) {
        ApiRequest req = new ApiRequest(ApiUrl.THIRD_PARTY_LOGIN);
        req.setCancelSign(cancelSign);
        req.add("open_id", openId);
        req.add("auth_type", authType);
        req.add("user_type", 0); //默认普通用户
        req.add("nickname", nickname);
        req.add("gender", gender);
        req.add("avatar", avatar);

        HttpQueue.inst().add(req, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement json, String msg) {
                // The whole reply is stored as text before parsing, so it can be rebuilt into a
                // User later without another request.
                SharePreUtils.write(PrefKeys.USER_JSON, json.toString());
                User user = JSONUtils.fromJson(json, User.class);
                UserManager.getInstance().setUser(user);
                SharePreUtils.write(PrefKeys.TOKEN, user.getToken());
                SharePreUtils.write(PrefKeys.OPEN_ID, openId);
                SharePreUtils.write(PrefKeys.AUTH_TYPE, authType);
                ToastUtils.show("登录成功");
                // RESULT_OK tells the caller that a user is now signed in.
                LoginActivity.this.setResult(RESULT_OK);
                LoginActivity.this.finish();
            }

            @Override
            public void onError(int what, int code, String msg) {
                ToastUtils.show(msg);
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // The close animation is applied here, so every way this screen ends uses it: server
        // login, account login, or back.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the third-party login helper started in clickWeixin and clickQQ.
        ThirdPartyLogin.release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful AuthActivity sign-in also ends this screen with RESULT_OK, so the caller
        // gets one result whichever path was used.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code, 10003 included, reaches UMShareAPI, which receives the platform
        // authorization results through this callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
