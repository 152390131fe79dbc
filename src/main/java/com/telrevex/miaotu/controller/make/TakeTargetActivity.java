/*
 * Captures a target photo with the camera, shows it in a crop view, and saves the cropped result
 * as image.jpg in the session folder named by the "pathname" extra. CameraActivity does the
 * capture into photoFile and reports the file path back through onPhotoTaken. That callback
 * switches the screen to preview mode, where the user can reset back to the camera or submit.
 * Submitting crops and encodes the image on a background executor.
 */
package com.telrevex.miaotu.controller.make;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import task.Task;

import com.async.task.TaskExecutor;
import com.telrevex.core.av.PhotoCallback;
import com.telrevex.core.av.base.CameraActivity;
import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.image.BitmapUtils;
import com.telrevex.miaotu.R;
import com.loading.dialog.widget.LoadingDialog;

import java.io.File;
import java.util.concurrent.Callable;

import me.pqpo.smartcropperlib.view.CropImageView;

public class TakeTargetActivity extends CameraActivity implements PhotoCallback {

    ImageButton takeButton;
    Button submitButton;
    Button resetButton;
    TextView tipsView;
    CropImageView cropView;

    /**
     * The pathname is the session folder name relative to ROOT_DIR, as MakeActivity passes it.
     */
    public static void start(Context context, String pathname) {
        Intent intent = new Intent(context, TakeTargetActivity.class);
        intent.putExtra("pathname", pathname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_target);

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // textureView comes from CameraActivity; registering the callback routes the captured
        // file path to onPhotoTaken.
        textureView = findViewById(R.id.texture);
        cropView = findViewById(R.id.ivPreview);
        tipsView = findViewById(R.id.tvPreviewTips);
        takeButton = findViewById(R.id.btnTake);
        submitButton = findViewById(R.id.btnSubmit);
        resetButton = findViewById(R.id.btnReset);
        setPhotoCallback(this);
    }

    public void clickTake(View view) {
        // A new millis-named file in CACHE_DIR per shot keeps each raw capture separate; only the
        // cropped copy goes to the session folder.
        photoFile = new File(DisplayConstants.CACHE_DIR + "/" + System.currentTimeMillis() + ".jpg");
        takePicture();
    }

    public void clickSubmit(View view) {

        final LoadingDialog progressDialog = new LoadingDialog.Builder(this)
                .setMessage("正在处理...")
                .setCancelOutside(false)//点外部可以取消
                .setCancelable(false)//是否可以取消
                .create();
        progressDialog.show();

        // Cropping and encoding run on the executor; dismiss and finish, or on a failed save a
        // toast, are posted back to the main thread.
        TaskExecutor.getInstance().submit(new Callable<Task<Void>>() {
            @Override
            public Task<Void> call() throws Exception {
                // Starts false so that if crop or saveImage throws, the finally block still
                // dismisses the dialog and shows the retry toast.
                boolean saved = false;
                try {
                    saved = BitmapUtils.saveImage(
                            cropView.crop(),
                            DisplayConstants.ROOT_DIR + File.separator + getIntent().getStringExtra("pathname"),
                            "image.jpg"
                    );
                } finally {
                    // A final copy is needed for the anonymous Runnable to read the result.
                    final boolean done = saved;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if (done) {
                                finish();
                            } else {
                                ToastUtils.show("保存失败，请重试");
                            }
                        }
                    });
                }
                return null;
            }
        });


    }

    public void clickReset(View view) {
        showCameraView();
    }

    private void clearPhoto(String photoPath) {
    }

    /**
     * Swaps the take button for submit and reset. An empty path means the capture failed, so the
     * screen shows a toast and returns to camera mode. Otherwise the photo is loaded downscaled to
     * the crop view's current size before being handed to the crop view.
     */
    private void showPreview(String photo) {
        takeButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(photo)) {
            tipsView.setVisibility(View.VISIBLE);
            cropView.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapUtils.getSmallBitmap(photo, cropView.getWidth(), cropView.getHeight());
            cropView.setImageToCrop(bitmap);
            cropView.setBackgroundColor(Color.GRAY);
        } else {
            ToastUtils.show("拍照失败，请重试");
            showCameraView();
        }

    }

    /**
     * Only changes visibility; the last captured file and crop image are left in place and
     * replaced by the next shot.
     */
    private void showCameraView() {
        takeButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        cropView.setVisibility(View.GONE);
    }

    @Override
    public void onPhotoTaken(String photo) {
        showPreview(photo);
    }
}
