/*
 * Keeps one open Camera at a time in camera, chosen by cameraId and shared by preview, zoom, photo
 * and recording. openCamera is skipped while a camera is open, and releaseCamera always stops a
 * recording first, because the recorder uses the unlocked camera. recorder is non-null only while
 * a recording runs. takePicture and onPictureTaken deliver the result to photoCallback
 * asynchronously, so a caller must set photoFile before the capture.
 */
package com.telrevex.core.av.base;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.TextureView;

import com.telrevex.core.av.PhotoCallback;
import com.telrevex.core.av.component.camera.PreviewView;
import com.telrevex.core.av.widget.AutoFitTextureView;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.ui.core.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A screen over the host's camera: opened on resume and released on pause, previewing on textureView
 * (or previewView) once its surface is there. takePicture writes the JPEG into photoFile off the main
 * thread and tells the photo callback on the main thread; startRecord and stopRecord record video with
 * sound through the host's MediaRecorder.
 */
public class CameraActivity extends BaseActivity implements Camera.PictureCallback {

    protected AutoFitTextureView textureView;
    protected PreviewView previewView;
    protected Size previewSize;
    protected File photoFile;
    protected Camera camera;
    /**
     * Swapped by switchCamera and passed to Camera.open as the camera id, to CamcorderProfile.get,
     * and to the choice of recording orientation.
     */
    protected int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    private PhotoCallback photoCallback;
    private MediaRecorder recorder;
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
        // Makes repeated resumes harmless: a camera already open is kept.
        if (camera != null) return;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.e("无法打开相机：" + e);
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Size(size.width, size.height);
        // textureView is used when set; previewView is used only when textureView is null.
        final AutoFitTextureView view = textureView != null ? textureView : previewView;
        if (view == null) return;
        // A surface that already exists never fires onSurfaceTextureAvailable, so the preview has
        // to start here.
        if (view.isAvailable()) {
            startPreview(camera, view, view.getSurfaceTexture());
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // camera here is read from the activity's field when the surface arrives, so after
                // switchCamera it uses the camera open at that time.
                startPreview(camera, view, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the surface itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Shows the camera's preview on the surface of the view, the view taking the preview's upright
     * aspect ratio.
     */
    public static void startPreview(Camera camera, AutoFitTextureView view, SurfaceTexture surface) {
        if (camera == null) return;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Height and width are passed swapped, so a 1920x1080 preview asks the view for
            // 1080:1920.
            view.setAspectRatio(size.height, size.width);
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.e("预览失败：" + e);
        }
    }

    protected void releaseCamera() {
        stopRecord();
        if (camera == null) return;
        // Preview stops before release; the camera object cannot be used afterwards, hence the
        // null.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Turns from the back camera to the front one and back.
     */
    public void switchCamera() {
        // Too few cameras: nothing changes and the current camera stays open.
        if (Camera.getNumberOfCameras() < 2) return;
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    /**
     * Zooms the camera by the pinch's scale factor, within the camera's zoom range.
     */
    public void onZoom(float scale) {
        if (camera == null || !camera.getParameters().isZoomSupported()) return;
        Camera.Parameters parameters = camera.getParameters();
        // The scale's distance from 1 moves the zoom by that share of the full range: zoom 10 with
        // max 30 and scale 1.1 gives 10 + 0.1 * 30 = 13; scale 0.5 gives -5, which the next line
        // clamps to 0.
        int zoom = Math.round(parameters.getZoom() + (scale - 1f) * parameters.getMaxZoom());
        parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
        camera.setParameters(parameters);
    }

    /**
     * Records the camera's picture and the microphone into the file (MPEG-4, H.264 and AAC).
     */
    public void startRecord(String path) {
        if (camera == null || recorder != null) return;
        try {
            // The camera must be unlocked before MediaRecorder can take it; stopRecord locks it
            // again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Sources must be set before setProfile, and setProfile before setVideoSize, or
            // MediaRecorder throws.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
            // Tells players to rotate the video upright: 90 degrees for the back camera and 270
            // for the front.
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.e("录制失败：" + e);
            // Releases a half-set-up recorder and locks the camera again, so the next startRecord
            // can run.
            stopRecord();
        }
    }

    public void stopRecord() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException tooShort) {
            Logger.e("录制过短：" + tooShort);
        }
        recorder.release();
        recorder = null;
        // Gives the camera back to this process, so preview and photos can use it again.
        if (camera != null) camera.lock();
    }

    /**
     * Takes a photo into photoFile; without a camera the callback hears of a failed capture.
     */
    public void takePicture() {
        if (camera == null) {
            // Taken through the same path as a real capture, so the callback always hears back
            // with an empty path.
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
        // Read now, so a photoFile changed during the save does not affect this picture.
        final File target = photoFile;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The empty string stays as the result unless the whole write succeeds.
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
                // The save runs on the photo thread but the callback runs on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (photoCallback != null) photoCallback.onPhotoTaken(photo);
                    }
                });
            }
        }, "photo").start();
        // The camera stops its preview after takePicture, so it is restarted here.
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (RuntimeException ignored) {
                // the preview comes back with the next resume
            }
        }
    }
}
