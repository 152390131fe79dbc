/*
 * Stand-in for dlazaro66's QRCodeReaderView (not served): a SurfaceView showing the host camera's preview
 * and decoding its NV21 preview frames with zxing; a QR code read is handed to the listener on the main
 * thread, one frame decoding at a time.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telrevex.foundation.utils.Logger;

import java.io.IOException;
import java.util.List;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnQRCodeReadListener listener;
    private boolean decodingEnabled = true;
    private volatile boolean decoding;
    private long autofocusInterval = 5000L;
    private boolean torchEnabled;
    private int cameraId;
    private Camera camera;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        decodingEnabled = enabled;
    }

    public void setAutofocusInterval(long millis) {
        autofocusInterval = millis;
    }

    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled;
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void setBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                return;
            }
        }
    }

    public void startCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.e("无法打开相机：" + e);
            return;
        }
        camera.setPreviewCallback(this);
        setTorchEnabled(torchEnabled);
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) showPreview(getHolder());
        camera.startPreview();
        mainHandler.postDelayed(autoFocus, autofocusInterval);
    }

    public void stopCamera() {
        mainHandler.removeCallbacks(autoFocus);
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private final Runnable autoFocus = new Runnable() {
        @Override
        public void run() {
            if (camera == null) return;
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // focusing is not supported by every camera
            }
            mainHandler.postDelayed(this, autofocusInterval);
        }
    };

    private void showPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        if (!decodingEnabled || decoding || listener == null || data == null || camera == null) return;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Result result = decode(data, size.width, size.height);
                    if (result != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ResultPoint[] found = result.getResultPoints();
                                PointF[] points = new PointF[found == null ? 0 : found.length];
                                // The points here stay in the preview frame's pixel coordinates,
                                // unlike the library, which maps them into the view's coordinates
                                // before calling the listener.
                                for (int i = 0; i < points.length; i++) points[i] = new PointF(found[i].getX(), found[i].getY());
                                if (listener != null) listener.onQRCodeRead(result.getText(), points);
                            }
                        });
                    }
                } finally {
                    decoding = false;
                }
            }
        }, "qr-decode").start();
    }

    static Result decode(byte[] nv21, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception notFound) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) showPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }
}
