/*
 * Checks screens that need no server: the settings page with a restored user, WebActivity's back
 * handling over a shadow history, the progress bar and JS alerts of a web page, and the outcomes
 * of the WeChat pay entry. Each test builds its activity with Robolectric directly and reads
 * results off shadows and the latest toast. pay resets the toast record first so its return value
 * belongs to one response.
 */
package com.telrevex.miaotu;

import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.config.api.UserApi;
import com.telrevex.miaotu.controller.content.PromotionInfoActivity;
import com.telrevex.miaotu.controller.content.WebActivity;
import com.telrevex.miaotu.controller.mine.SettingsActivity;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.miaotu.wxapi.WXEntryActivity;
import com.telrevex.miaotu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, the web pages and the WeChat entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void settingsShowsVersionAndSignsOut() {
        // A user and token are saved and restored first, so settings opens with someone signed in
        // for the exit step to sign out.
        SharePreUtils.write(PrefKeys.USER_JSON, "{\"user_id\":1}");
        SharePreUtils.write(PrefKeys.TOKEN, "t-1");
        UserManager.getInstance().restore();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("扫吧 v4.0.0", ((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString());

        activity.clickClear(null);
        assertEquals("已清理.", ShadowToast.getTextOfLatestToast());
        activity.clickPrivacy(null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("隐私政策", page.getStringExtra("title"));

        // Signing out clears the user and writes an empty USER_JSON; reading with the default x
        // shows the key was written, not removed.
        activity.clickExit(null);
        assertNull(UserManager.getInstance().getUser());
        assertEquals("", SharePreUtils.read(PrefKeys.USER_JSON, "x"));
        // the token stays saved, but a signed-out user's requests no longer carry it
        assertNull(new ApiRequest(UserApi.LOGIN).getHeaders().getFirstValue("token"));
        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds WebActivity with the back flag, then pushes two history entries. The page starts with
     * somewhere to go back to, and its current url is the second entry.
     */
    private ActivityController<WebActivity> web(boolean back) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "用户协议").putExtra("url", "https://m.app.example/#/agreement").putExtra("back", back);
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        shadowOf((WebView) controller.get().findViewById(R.id.web)).pushEntryToHistory("https://m.app.example/#/first");
        shadowOf((WebView) controller.get().findViewById(R.id.web)).pushEntryToHistory("https://m.app.example/#/second");
        return controller;
    }

    @Test
    public void webBackWalksTheHistoryOnlyWhenAsked() {
        ActivityController<WebActivity> controller = web(true);
        WebActivity withBack = controller.get();
        WebView webView = withBack.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("用户协议", ((TextView) withBack.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("https://m.app.example/#/agreement", shadow.getLastLoadedUrl());
        // leaving the screen and coming back keeps the page the user went to
        controller.pause().resume();
        assertEquals("https://m.app.example/#/second", webView.getUrl());
        // With back set, pressing back goes one step through the history and the screen stays
        // open.
        withBack.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(withBack.isFinishing());

        WebActivity plain = web(false).get();
        // Without the flag, back finishes the screen and never touches the history.
        plain.onBackPressed();
        assertEquals(0, shadowOf((WebView) plain.findViewById(R.id.web)).getGoBackInvocations());
        assertTrue(plain.isFinishing());
    }

    @Test
    public void webPagesShowProgressAndJsAlerts() {
        PromotionInfoActivity activity = Robolectric.buildActivity(PromotionInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromotionInfoActivity.class)
                        .putExtra("title", "活动").putExtra("url", "https://m.app.example/#/promotion")).setup().get();
        WebView webView = activity.findViewById(R.id.web);
        View progress = activity.findViewById(R.id.pbWeb);
        // The test calls the page's own clients by hand: starting shows the bar, progress 60 sets
        // it, and finishing hides it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://m.app.example/#/promotion", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(60, ((android.widget.ProgressBar) progress).getProgress());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.app.example/#/promotion");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("活动", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        final boolean[] confirmed = {false};
        // The page handles the alert itself: it returns true, shows a dialog and confirms the
        // JsResult at once, as the flag set by the result's callback shows.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "已领取",
                new JsResult(result -> confirmed[0] = true)));
        assertTrue(confirmed[0]);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private String pay(int errCode) {
        // Toasts are reset first, so a count of 0 means this response showed none, and null is
        // returned for that case.
        ShadowToast.reset();
        WXPayEntryActivity activity = Robolectric.setupActivity(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        return ShadowToast.shownToastCount() == 0 ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wechatPayOutcomesAndCallbackEntry() {
        // Success (0) finishes silently, while -1 and -2 show the error and cancel toasts.
        assertNull(pay(0));
        assertEquals("支付错误", pay(-1));
        assertEquals("取消支付", pay(-2));
        // The plain WeChat entry finishes as soon as it is set up.
        assertTrue(Robolectric.setupActivity(WXEntryActivity.class).isFinishing());
    }
}
