/*
 * Scans a QR code holding a migrate code and sends it, with the logged-in user's id and nickname,
 * to the album migrate API, then shows the result on screen. A user who is not logged in is sent
 * away in onCreate. The camera view is made visible and set up 200 ms after onPostCreate; until
 * then qrCodeReader is null, so the resume and pause handlers check it first. The camera stops on
 * each read and restarts when the code is empty or the request fails, so one scan is handled at a
 * time.
 */
package com.telrevex.miaotu.controller.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.telrevex.foundation.media.SoundPlayer;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.config.api.AlbumApi;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.ui.core.base.BaseActivity;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.JsonElement;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public class AlbumPullActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    QRCodeReaderView qrCodeReader;
    TextView resultView;

    LoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent starter = new Intent(context, AlbumPullActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request later reads the user id and nickname from UserManager, so without a
        // logged-in user the screen closes at once.
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.show("登录信息过期，请重新登录");
            finish();
            return;
        }

        setContentView(R.layout.activity_album_pull);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        resultView = findViewById(R.id.tvResult);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs on the main looper after a 200 ms delay. It shows the scanner stub, then starts the
        // back camera with decoding on, autofocus every 2000 ms and the torch lit.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.stub_qrview).setVisibility(View.VISIBLE);

                qrCodeReader = findViewById(R.id.qrView);
                qrCodeReader.setOnQRCodeReadListener(AlbumPullActivity.this);
                qrCodeReader.setQRDecodingEnabled(true);
                qrCodeReader.setAutofocusInterval(2000L);
                qrCodeReader.setTorchEnabled(true);
                qrCodeReader.setBackCamera();
                qrCodeReader.startCamera();

            }
        }, 200);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(true);
        // The reader is set up 200 ms after onPostCreate; once it is, each return restarts the
        // camera that onPause stopped.
        if (qrCodeReader != null) qrCodeReader.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause within the first 200 ms, before the reader has been set
        // up.
        if (qrCodeReader != null) qrCodeReader.stopCamera();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        SoundPlayer.getInstance().play(R.raw.success);
        // Stopping the camera first keeps further reads from arriving while this code is being
        // submitted.
        qrCodeReader.stopCamera();
        submitMigrateCode(text);
    }

    private void submitMigrateCode(String migrateCode) {
        // An empty scan result is rejected without sending any request, and the camera scans again.
        if (StringUtils.isEmpty(migrateCode)) {
            qrCodeReader.startCamera();
            ToastUtils.show("转移码无效，请重新扫描");
            return;
        }

        ApiRequest request = new ApiRequest(AlbumApi.MIGRATE);
        // The request is tied to cancelSign, a field of the base activity.
        request.setCancelSign(cancelSign);
        request.add("user_id", UserManager.getInstance().getUser().getUser_id());
        request.add("migrate_code", migrateCode);
        request.add("nickname", UserManager.getInstance().getUser().getNickname());

        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onStart(int what) {
                // The dialog is created when the request starts; onSuccess and onError then switch
                // this same instance to its success or failed state.
                loadingDialog = new LoadingDialog(getContext());
                loadingDialog.setLoadingText("正在查询")
                        .setSuccessText("查询成功")
                        .setFailedText("查询失败")
                        .show();
            }

            @Override
            public void onSuccess(int what, JsonElement response, String message) {
                // The server's message is appended on a new line after the fixed success text.
                resultView.setText("恭喜你，相册迁移成功！请到我的相册查看迁移你的内容\n" + message);
                resultView.setVisibility(View.VISIBLE);
                loadingDialog.loadSuccess();
            }

            @Override
            public void onError(int what, int responseCode, String message) {
                Logger.i(message);
                loadingDialog.loadFailed();
                // After a failure the camera restarts so a new code can be scanned.
                qrCodeReader.startCamera();
                ToastUtils.show(message);
            }
        });
    }
}
