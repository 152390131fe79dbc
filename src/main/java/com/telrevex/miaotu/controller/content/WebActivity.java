/*
 * Shows a web page in a WebView under a title, both passed as extras, with the same loading
 * progress bar and native alert dialogs as the promotion page. The WebView is paused and resumed
 * along with the activity. When the screen is opened through openWithBack with back set to true,
 * the back key steps through the page history before it closes the screen.
 */
package com.telrevex.miaotu.controller.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrevex.miaotu.R;
import com.telrevex.ui.core.base.BaseActivity;

public class WebActivity extends BaseActivity {

    ProgressBar progressBar;
    TextView titleView;
    WebView webView;

    /**
     * Sets no back extra, so the back key closes the screen at once instead of going back in the
     * page history.
     */
    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * With back true, onBackPressed goes back through the WebView history first.
     */
    public static void openWithBack(Context context, String title, String url, boolean back) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("back", back);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        titleView = findViewById(R.id.tvTitle);
        progressBar = findViewById(R.id.pbWeb);
        webView = findViewById(R.id.web);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(true);
        titleView.setText(getIntent().getStringExtra("title"));
        // Only the first resume loads the page; later ones keep the page the user is on.
        if (webView.getUrl() == null) webView.loadUrl(getIntent().getStringExtra("url"));
        // Resuming the WebView with the activity restarts the extra processing, such as
        // animations, that onPause stopped; any exception is printed and ignored.
        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing, such as animations, while the activity is in the
        // background; any exception is printed and ignored.
        try {
            if (webView != null) {
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar when a page starts loading and hides it when the page finishes; links
     * keep loading inside the WebView.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("rowan", "拦截url:" + url);
            //返回false，意味着请求过程里，不管有多少次的跳转请求（即新的请求地址），
            // 均交给webView自己处理，这也是此方法的默认处理
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

    };

    /**
     * Feeds the load progress, from 0 to 100, into the bar.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // The alert is confirmed at once, so the script goes on without waiting for the dialog
            // to close; returning true stops the WebView from showing its own alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("rowan", "网页标题:" + title);
        }
    };

    @Override
    public void onBackPressed() {
        // If back is false or absent, the key closes the activity. Otherwise it first steps back
        // in the WebView history and closes only when there is no earlier page.
        boolean back = getIntent().getBooleanExtra("back", false);
        if (!back) {
            super.onBackPressed();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs in onPostCreate, before the first loadUrl in onResume. It sets the clients and enables
     * JavaScript and pinch zoom, while setDisplayZoomControls(false) hides the on-screen zoom
     * buttons.
     */
    public void initWebView() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); //显示放大缩小按钮
        webSettings.setDisplayZoomControls(false);
    }
}
