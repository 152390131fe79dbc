/*
 * Takes a photo with the inherited camera or picks one from the album, compresses it, runs OCR on
 * it and shows the recognized text in a TextResultDialog. Both sources meet in onPhotoTaken, which
 * calls recognizeImage. OCR answers pass through answer(): between onResume and onStop they go
 * straight to ocrCallback, otherwise they are parked in pendingAnswer, which onResume runs after
 * building a new callback. showPreview hides the capture buttons when recognition begins, and
 * resetView shows them again after an empty result, an error or the closing of the result dialog.
 */
package com.telrevex.miaotu.controller.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.telrevex.core.av.PhotoCallback;
import com.telrevex.core.av.base.CameraActivity;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.support.image.engine.GlideEngine;
import com.telrevex.ocr.core.OCRCallback;
import com.telrevex.ocr.core.OCRHandler;
import com.telrevex.ocr.core.OCRLoadingView;

import image.compress.engine.CompressCallback;
import image.compress.engine.CompressFilter;
import image.compress.engine.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文字提取
 */
public class TextExtractionActivity extends CameraActivity implements PhotoCallback {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TextExtractionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_extraction);
    }

    Button albumButton;
    ImageButton takeButton;
    ImageView previewView;
    OCRLoadingView loadingView;
    /**
     * Null before the first onResume and after each onStop; answer() uses that null to tell a
     * stopped screen from a visible one.
     */
    OCRCallback ocrCallback;
    /**
     * A recognition answer that came while the screen was stopped; onResume hands it on.
     */
    Runnable pendingAnswer;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // textureView is an inherited field, set here for the camera preview; setPhotoCallback
        // registers this screen so that finished photos arrive in onPhotoTaken.
        textureView = findViewById(R.id.texture);
        previewView = findViewById(R.id.ivPreview);
        loadingView = findViewById(R.id.loadingView);
        albumButton = findViewById(R.id.btnAlbum);
        takeButton = findViewById(R.id.btnTake);
        this.setPhotoCallback(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated on every resume and cleared in onStop. A recognition answer goes to whatever
        // instance the field holds when it arrives.
        ocrCallback = new OCRCallback() {
            @Override
            public void onResult(String result) {
                if (isFinishing()) {
                    return;
                }
                loadingView.hide();
                // 清除预览
                if (StringUtils.isEmpty(result)) {
                    resetView();
                    ToastUtils.show("没有识别到文字");
                    return;
                }
                TextResultDialog extractFrag = TextResultDialog.newInstance(result);
                extractFrag.show(getSupportFragmentManager(), "extract");
                // Both cancel and dismiss call resetView, so the capture buttons return however
                // the dialog is closed.
                extractFrag.setDialogInterface(new DialogInterface() {
                    @Override
                    public void cancel() {
                        resetView();
                    }

                    @Override
                    public void dismiss() {
                        resetView();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                if (isFinishing()) {
                    return;
                }
                loadingView.hide();
                resetView();
                ToastUtils.show("没有识别到文字");
            }
        };
        // Runs only after ocrCallback has been rebuilt, because the parked runnable calls
        // ocrCallback and would fail on the null left by onStop. The field is cleared first so
        // that each parked answer runs once.
        if (pendingAnswer != null) {
            Runnable answer = pendingAnswer;
            pendingAnswer = null;
            answer.run();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until the next onResume, answer() parks OCR results instead of calling a
        // callback.
        ocrCallback = null;
    }

    public void clickTake(View v) {
        // Each capture gets a new file named after the current time in milliseconds under
        // IMAGE_DIR, set before the inherited takePicture call. showPreview(null) only hides the
        // buttons, because there is no image to show yet.
        this.photoFile = new File(DisplayConstants.IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg");
        this.takePicture();
        this.showPreview(null);
    }

    /**
     * The request code 10003 must match the check in onActivityResult.
     */
    public void clickAlbum(View v) {
        EasyPhotos.createAlbum(this,
                false,
                GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(10003);
    }

    @Override
    public void onPhotoTaken(String path) {
        if (StringUtils.isEmpty(path)) {
            ToastUtils.show("未获取到图片");
            return;
        }
        // Camera photos and album picks both continue from here.
        this.recognizeImage(path);
    }

    private void showPreview(String previewPath) {
        albumButton.setVisibility(View.GONE);
        takeButton.setVisibility(View.GONE);
        // With a null or empty path, as after clickTake, only the buttons are hidden and the
        // preview stays as it was.
        if (!StringUtils.isEmpty(previewPath)) {
            Glide.with(getContext()).load(previewPath).into(previewView);
            previewView.setBackgroundColor(Color.GRAY);
        }
    }

    private void resetView() {
        albumButton.setVisibility(View.VISIBLE);
        takeButton.setVisibility(View.VISIBLE);
        previewView.setBackgroundColor(Color.TRANSPARENT);
        // Resource 0 clears the image loaded by showPreview.
        previewView.setImageResource(0);
    }

    private void recognizeImage(String path) {
        // Same single-image compression and GIF filter as in ImageMatchActivity, but without a
        // target directory or setFocusAlpha.
        Compressor.with(this)
                .load(Arrays.asList(path))
                .ignoreBelow(500)
                .filter(new CompressFilter() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCallback(new CompressCallback() {
                    @Override
                    public void onSuccess(File imagePath) {
                        if (isFinishing()) {
                            return;
                        }
                        // Neither result is handed to ocrCallback directly; answer() sends it to
                        // the callback the screen holds when it is delivered, or keeps it until
                        // the next resume.
                        OCRHandler.recognize(imagePath.toString(), new OCRCallback() {
                            @Override
                            public void onResult(final String result) {
                                answer(new Runnable() {
                                    @Override
                                    public void run() {
                                        ocrCallback.onResult(result);
                                    }
                                });
                            }

                            @Override
                            public void onError(final Exception e) {
                                answer(new Runnable() {
                                    @Override
                                    public void run() {
                                        ocrCallback.onError(e);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure skips answer() and restores the screen straight
                        // away with the same toast as an OCR failure.
                        loadingView.hide();
                        resetView();
                        ToastUtils.show("没有识别到文字");
                    }

                    @Override
                    public void onStart() {

                    }
                })
                .launch();
        loadingView.show();
        showPreview(path);
    }

    /**
     * Hands the answer to the screen's callback now, or, while the screen is stopped, when it resumes.
     */
    private void answer(Runnable answer) {
        // There is a single pending slot: a second answer that arrives while the screen is stopped
        // replaces the first, and only the later one is shown on resume.
        if (ocrCallback != null) {
            answer.run();
        } else {
            pendingAnswer = answer;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the camera path, a cancelled album pick shows a toast; a successful pick goes
        // through onPhotoTaken with the first selected path.
        if (requestCode == 10003) {
            if (RESULT_OK == resultCode) {
                ArrayList<String> images = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                if (images != null && !images.isEmpty()) {
                    this.onPhotoTaken(images.get(0));
                } else {
                    ToastUtils.show("选择图片出错");
                }
            } else {
                ToastUtils.show("取消选择");
            }
        }
    }
}
