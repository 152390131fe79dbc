/*
 * Signs a user in with an account and password. clickLogin checks that both fields are filled,
 * then posts them to the login API. On success the raw user JSON, the parsed User, its token, the
 * login type and the account name are stored, and the activity returns RESULT_OK to its caller and
 * closes. A failure only shows the returned message and leaves the screen open.
 */
package com.telrevex.miaotu.controller.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.UserApi;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.entity.user.User;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.ui.core.base.BaseActivity;
import com.google.gson.JsonElement;

public class AuthActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The inputs are bound here because setContentView triggers onContentChanged, so they
        // exist before any click handler runs.
        accountInput = findViewById(R.id.edtAccount);
        passwordInput = findViewById(R.id.edtPassword);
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

    public void clickLogin(View view) {
        login();
    }

    private void login() {
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        // The account is checked first, so when both fields are blank only the account prompt
        // appears.
        if (StringUtils.isEmpty(account)) {
            ToastUtils.show("请填写账号");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtils.show("请填写密码");
            return;
        }
        ApiRequest request = new ApiRequest(UserApi.LOGIN);
        request.setCancelSign(this.cancelSign);
        request.add("account", account);
        request.add("password", password);
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(final int what, final JsonElement response, String message) {
                // The full response is saved as the user JSON before parsing, and the parsed User
                // then becomes UserManager's current user.
                SharePreUtils.write(PrefKeys.USER_JSON, response.toString());
                User user = JSONUtils.fromJson(response, User.class);
                UserManager.getInstance().setUser(user);
                // The token, login type "account" and account name are persisted for later
                // sessions.
                SharePreUtils.write(PrefKeys.TOKEN, user.getToken());
                SharePreUtils.write(PrefKeys.LOGIN_TYPE, "account");
                SharePreUtils.write(PrefKeys.ACCOUNT, account);
                // The password is not kept on the device: one that an earlier sign-in saved is cleared.
                SharePreUtils.write(PrefKeys.PASSWORD, "");
                // RESULT_OK tells a caller that started this screen for a result that the sign-in
                // succeeded.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(int what, int code, String msg) {
                // The message is shown and the typed input stays in place, so the user can retry.
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    AppCompatEditText accountInput;
    AppCompatEditText passwordInput;
}
