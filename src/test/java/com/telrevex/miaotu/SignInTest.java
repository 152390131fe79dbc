/*
 * Drives the sign-in screens against the API server and checks what they leave behind: the user in
 * UserManager, and the token, login type, account and open id in preferences. Account sign-in goes
 * through Session.signInOnScreen, and WeChat through a profile planted on UMShareAPI. The QQ and
 * agreement paths go through LoginActivity's buttons and the results it receives. The last test
 * checks ApiRequest's token header directly.
 */
package com.telrevex.miaotu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telrevex.Await;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.net.HttpResult2;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.config.api.ApiUrl;
import com.telrevex.miaotu.config.api.UserApi;
import com.telrevex.miaotu.controller.content.WebActivity;
import com.telrevex.miaotu.controller.user.AuthActivity;
import com.telrevex.miaotu.controller.user.LoginActivity;
import com.telrevex.miaotu.entity.user.User;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.server.ApiServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with account and password, and through WeChat, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() throws Exception {
        // Only the server and the request queue are reset here, not the rest that Session.prepare
        // resets.
        ApiServer.ensureStarted();
        HttpQueue.mHttpQueue = null;
    }

    @Test
    public void accountSignInSavesUserAndToken() {
        AuthActivity activity = Session.signInOnScreen("demo", "123456");
        // The login answer arrives asynchronously, so the test waits for the screen to close
        // itself before reading what was saved.
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("小扫", UserManager.getInstance().getUser().getNickname());
        assertEquals(UserManager.getInstance().getUser().getToken(), SharePreUtils.read(PrefKeys.TOKEN, ""));
        assertTrue(SharePreUtils.read(PrefKeys.USER_JSON, "").contains("saoba001"));
        assertEquals("account", SharePreUtils.read(PrefKeys.LOGIN_TYPE, ""));
        assertEquals("demo", SharePreUtils.read(PrefKeys.ACCOUNT, ""));
        // The password key reads back empty; only the account is kept.
        assertEquals("", SharePreUtils.read(PrefKeys.PASSWORD, ""));
        // a restart restores the saved user
        UserManager.getInstance().setUser(null);
        // The user was cleared just before, so the id 1 can only come from what restore reads back
        // from preferences.
        UserManager.getInstance().restore();
        assertEquals(1, UserManager.getInstance().getUser().getUser_id());
    }

    @Test
    public void emptyOrWrongCredentialsAreRefused() {
        AuthActivity empty = Session.signInOnScreen("", "123456");
        assertEquals("请填写账号", ShadowToast.getTextOfLatestToast());
        // A queue size of 0 shows the blank field is refused before any request is sent.
        assertEquals(0, HttpQueue.inst().getRequestQueue().size());
        Session.signInOnScreen("demo", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HttpQueue.inst().getRequestQueue().size());

        AuthActivity wrong = Session.signInOnScreen("demo", "000000");
        // The wrong password does reach the server, so its refusal toast arrives only later.
        Await.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing() || empty.isFinishing());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void weixinSignInCreatesTheUserOnTheServer() {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "wx-openid-1");
        profile.put("name", "微信用户");
        profile.put("gender", "女");
        // The profile planted here is what the WeChat login hands back. Its uid is saved as the
        // open id, and its name becomes the nickname of the user the server creates, as the
        // assertions below check.
        UMShareAPI.get(RuntimeEnvironment.getApplication()).setPlatformProfile(SHARE_MEDIA.WEIXIN, profile);
        try {
            LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
            activity.clickWeixin(null);
            Await.until(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("微信用户", UserManager.getInstance().getUser().getNickname());
            assertEquals("wx-openid-1", SharePreUtils.read(PrefKeys.OPEN_ID, ""));
            assertEquals("weixin", SharePreUtils.read(PrefKeys.AUTH_TYPE, ""));
            assertEquals(UserManager.getInstance().getUser().getToken(), SharePreUtils.read(PrefKeys.TOKEN, ""));
        } finally {
            // Cleared in finally so the WeChat profile does not leak into other tests, even when
            // an assertion fails.
            UMShareAPI.get(RuntimeEnvironment.getApplication()).setPlatformProfile(SHARE_MEDIA.WEIXIN, null);
        }
    }

    @Test
    public void qqWithoutClientStaysAndAccountResultClosesTheScreen() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.clickQQ(null);
        // Runs whatever the QQ click posted to the main thread before checking that the screen
        // stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(UserManager.getInstance().getUser());

        activity.clickAgreement(null);
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.clickAccount(null);
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // A cancelled result from the sign-in screen leaves this screen open; only RESULT_OK
        // closes it.
        shadowOf(activity).receiveResult(auth, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apiRequestsCarryTheTokenAndUnknownEndpointsAreRefused() {
        assertNull(new ApiRequest(UserApi.LOGIN).getHeaders().getFirstValue("token"));
        SharePreUtils.write(PrefKeys.TOKEN, "t-1");
        // With a user set and a token saved, each new request carries the token in its token
        // header; the first request, made with neither, had none.
        UserManager.getInstance().setUser(new User());
        assertEquals("t-1", new ApiRequest(UserApi.LOGIN).getHeaders().getFirstValue("token"));
        // An endpoint the server does not serve comes back with code 404 in the result.
        HttpResult2 result = HttpQueue.inst().startSync(new ApiRequest(ApiUrl.BASE + "/nothing"));
        assertEquals(404, result.getCode());
    }
}
