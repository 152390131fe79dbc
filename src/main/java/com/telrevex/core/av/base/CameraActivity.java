package com.telrevex.core.av.base;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.telrevex.core.av.PhotoCallback;
import com.telrevex.core.av.widget.AutoFitTextureView;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.ui.core.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A screen over the host's camera: opened on resume and released on pause, previewing on textureView
 * once its surface is there. takePicture writes the JPEG into photoFile off the main thread and tells
 * the photo callback on the main thread.
 */
public class CameraActivity extends BaseActivity implements Camera.PictureCallback {

    protected AutoFitTextureView textureView;
    protected File photoFile;
    protected Camera camera;
    protected int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    private PhotoCallback photoCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setPhotoCallback(PhotoCallback callback) {
        photoCallback = callback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    protected void openCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.e("无法打开相机：" + e);
            return;
        }
        final TextureView view = textureView;
        if (view == null) return;
        if (view.isAvailable()) {
            startPreview(view.getSurfaceTexture());
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void startPreview(SurfaceTexture surface) {
        if (camera == null) return;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            textureView.setAspectRatio(size.height, size.width);
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.e("预览失败：" + e);
        }
    }

    protected void releaseCamera() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Takes a photo into photoFile; without a camera the callback hears of a failed capture.
     */
    public void takePicture() {
        if (camera == null) {
            onPictureTaken(null, null);
            return;
        }
        try {
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            onPictureTaken(null, camera);
        }
    }

    /**
     * The host's JPEG: saved into photoFile in the background; an empty picture is a failed capture.
     */
    @Override
    public void onPictureTaken(final byte[] data, Camera from) {
        final File target = photoFile;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String saved = "";
                if (data != null && data.length > 0 && target != null) {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        out.write(data);
                        saved = target.getPath();
                    } catch (IOException e) {
                        Logger.e("照片保存失败：" + e);
                    }
                }
                final String photo = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (photoCallback != null) photoCallback.onPhotoTaken(photo);
                    }
                });
            }
        }, "photo").start();
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (RuntimeException ignored) {
                // the preview comes back with the next resume
            }
        }
    }
}
