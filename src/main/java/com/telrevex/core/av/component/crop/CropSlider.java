/*
 * An image view that stretches its picture to the handle's bounds and records which end it bounds.
 */
package com.telrevex.core.av.component.crop;

import android.content.Context;
import android.widget.ImageView;

/**
 * A crop bar's slider handle: its image, and whether it bounds the right end.
 */
public class CropSlider extends ImageView {
    boolean right;

    public CropSlider(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setSliderImage(int resId, boolean right) {
        this.right = right;
        setImageResource(resId);
    }
}
