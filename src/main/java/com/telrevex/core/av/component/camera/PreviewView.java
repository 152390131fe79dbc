/*
 * Turns a two-finger pinch on the preview into zoom calls on the hosting activity.
 */
package com.telrevex.core.av.component.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.telrevex.core.av.base.CameraActivity;
import com.telrevex.core.av.widget.AutoFitTextureView;

/**
 * The recording screen's camera preview; pinching it zooms the camera of its CameraActivity.
 */
public class PreviewView extends AutoFitTextureView {
    private final ScaleGestureDetector pinch;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, and returning true
                // makes that the new baseline, so onZoom applies many small steps. Nothing happens
                // when the view is not hosted by a CameraActivity.
                if (getContext() instanceof CameraActivity) ((CameraActivity) getContext()).onZoom(detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the pinch detector consumes touches; single taps are not handled.
        return pinch.onTouchEvent(event);
    }
}
