/*
 * Lets the user pick one image from the album, compresses it and uploads it to the image-match
 * endpoint, then opens the player with the first match and closes this screen. Picking an image in
 * onActivityResult stores imagePath, shows it in the preview and starts recognition at once
 * through clickStart. startRecognition shows the loading view and hides both buttons; the
 * compression error callback and the HTTP onFinish callback put them back. The view fields are
 * bound in onContentChanged, which setContentView in onCreate triggers, so they are set before
 * onPostCreate uses albumButton.
 */
package com.telrevex.miaotu.controller.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.media.SoundPlayer;
import com.telrevex.foundation.net.HttpException;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.support.image.engine.GlideEngine;
import com.telrevex.miaotu.net.request.ApiRequest;
import com.telrevex.miaotu.config.api.ContentApi;
import com.telrevex.miaotu.controller.content.PlayerActivity;
import com.telrevex.miaotu.entity.content.Content;
import com.telrevex.ocr.core.OCRLoadingView;
import com.telrevex.ui.core.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.huantansheng.easyphotos.EasyPhotos;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.RequestMethod;

import image.compress.engine.CompressCallback;
import image.compress.engine.CompressFilter;
import image.compress.engine.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图像匹配
 */
public class ImageMatchActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ImageMatchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_match);
    }

    /**
     * Bound in onContentChanged. imagePath stays null until onActivityResult receives a chosen
     * image, and clickStart refuses to run while it is empty.
     */
    Button albumButton;
    Button startButton;
    ImageView preview;
    OCRLoadingView loadingView;
    String imagePath;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        albumButton = findViewById(R.id.btnAlbum);
        startButton = findViewById(R.id.btnStart);
        preview = findViewById(R.id.ivPreview);
        loadingView = findViewById(R.id.loadingView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        albumButton.setText("选择图片");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The request code 10002 must match the check in onActivityResult, or the chosen image is
     * ignored.
     */
    public void clickAlbum(View v) {
        EasyPhotos.createAlbum(this,
                false,
                GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(10002);
    }

    /**
     * Also called with a null view from onActivityResult, which works because v is never read.
     */
    public void clickStart(View v) {
        if (StringUtils.isEmpty(this.imagePath)) {
            ToastUtils.show("请先选择图片");
            return;
        }
        this.startRecognition();
    }

    private void hideButtons() {
        albumButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }

    private void showButtons() {
        albumButton.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    public void uploadImage(File imageFile) {
        // The image goes as a multipart part named "original" with the fixed file name "1.jpg",
        // whatever the compressed file is really called.
        ApiRequest request = new ApiRequest(ContentApi.IMAGE_MATCH, RequestMethod.POST);
        request.setCancelSign(cancelSign);
        request.add("original", new FileBinary(imageFile, "1.jpg"));
        request.setMultipartFormEnable(true);
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement object, String emsg) {
                // The sound plays before the result is checked, so an empty match list still plays
                // it before the error toast.
                SoundPlayer.getInstance().play(R.raw.magic);
                List<Content> contents = JSONUtils.fromJson2Array(object, Content.class);
                // A null or empty list goes through onError with NONE_RESULT's code, so it gets
                // the same toast as a failed request.
                if (contents == null || contents.isEmpty()) {
                    onError(what, HttpException.NONE_RESULT.getCode(), "没有识别的内容");
                    return;
                }
                // Only the first match is used, even when the server returns several; finish()
                // then closes this screen behind the player.
                PlayerActivity.launch(getContext(), contents.get(0).getPathname());
                finish();
            }

            @Override
            public void onError(int what, int code, String emsg) {
                ToastUtils.show(emsg);
            }

            @Override
            public void onFinish(int what) {
                // Undoes what startRecognition did when the request ends, so the user can pick or
                // start again after a failure.
                loadingView.hide();
                showButtons();
            }
        });
    }

    private void startRecognition() {
        // Compresses the single chosen path into DisplayConstants.IMAGE_DIR, and only on success
        // uploads the result. The loading view and button hiding follow the launch() call.
        Compressor.with(this)
                .load(Arrays.asList(imagePath))
                .ignoreBelow(500)
                .setFocusAlpha(true)
                .setTargetDir(DisplayConstants.IMAGE_DIR)
                .filter(new CompressFilter() {
                    @Override
                    public boolean apply(String path) {
                        // Rejects empty paths and GIFs, checked case-insensitively: "Photo.GIF" is
                        // lowercased to "photo.gif" and rejected.
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCallback(new CompressCallback() {
                    @Override
                    public void onSuccess(File imagePath) {
                        // No upload is started for a screen that is already closing.
                        if (isFinishing()) {
                            return;
                        }
                        uploadImage(imagePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failure ends the flow without any toast: only the loading
                        // view and buttons are restored.
                        loadingView.hide();
                        showButtons();
                    }

                    @Override
                    public void onStart() {

                    }
                })
                .launch();
        loadingView.show();
        hideButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed album pick returns silently and keeps any earlier imagePath.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 10002) {
            // Only the first selected path is used; a null or empty list shows an error toast and
            // leaves imagePath unchanged.
            ArrayList<String> images = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
            if (images != null && !images.isEmpty()) {
                imagePath = images.get(0);
                Glide.with(getContext()).load(imagePath).into(preview);
                // Recognition starts right after picking, so the start button is only needed to
                // retry with the same image.
                clickStart(null);
                albumButton.setText("重新选择");
            } else {
                ToastUtils.show("选择图片出错");
            }
        }
    }
}
