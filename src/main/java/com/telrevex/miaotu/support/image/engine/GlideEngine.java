/*
 * Adapts Glide to the EasyPhotos library's ImageEngine so that its picker loads photos by path.
 * One shared instance is made lazily.
 */
package com.telrevex.miaotu.support.image.engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Loads the album's pictures with Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    /**
     * synchronized, so two threads calling first at once still get one instance.
     */
    public static synchronized GlideEngine getInstance() {
        if (instance == null) instance = new GlideEngine();
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
