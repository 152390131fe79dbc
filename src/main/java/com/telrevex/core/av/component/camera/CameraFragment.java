/*
 * Shows a back-camera preview in its own texture view, outside CameraActivity, borrowing its
 * startPreview. The camera is opened in onResume and released in onPause. The preview starts from
 * whichever comes last: the resume finding the surface already there, or the surface arriving
 * afterwards.
 */
package com.telrevex.core.av.component.camera;

import android.app.Fragment;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.telrevex.core.av.base.CameraActivity;
import com.telrevex.core.av.widget.AutoFitTextureView;
import com.telrevex.foundation.utils.Logger;


/**
 * The camera's preview filling the fragment: the host's back camera, opened while the fragment is
 * resumed.
 */
public class CameraFragment extends Fragment implements TextureView.SurfaceTextureListener {
    private AutoFitTextureView textureView;
    private Camera camera;

    public static CameraFragment create() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textureView = new AutoFitTextureView(getActivity());
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On failure camera stays null, isPreviewing is false, and a later surface callback
            // does nothing because startPreview returns on a null camera.
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (RuntimeException e) {
            Logger.e("无法打开相机：" + e);
            return;
        }
        // Width and height are ignored by the callback, so zeros are enough here.
        if (textureView.isAvailable()) onSurfaceTextureAvailable(textureView.getSurfaceTexture(), 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera == null) return;
        // Preview stops before release, and the field is nulled so a later onResume opens a new
        // camera.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public boolean isPreviewing() {
        return camera != null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        CameraActivity.startPreview(camera, textureView, surface);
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
}
