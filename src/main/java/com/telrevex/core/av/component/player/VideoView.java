/*
 * A TextureView that turns its SurfaceTexture into a Surface for the VideoPlayer2 it is given. It
 * does this at once when the texture already exists, and otherwise when the texture becomes
 * available. It takes the surface back when the texture is destroyed.
 */
package com.telrevex.core.av.component.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * The surface a VideoPlayer2 draws on.
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private VideoPlayer2 player;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setPlayer(VideoPlayer2 player) {
        this.player = player;
        // Covers a player set after the texture was created, when onSurfaceTextureAvailable has
        // already fired.
        if (isAvailable()) player.setSurface(new Surface(getSurfaceTexture()));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (player != null) player.setSurface(new Surface(texture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) player.setSurface(null);
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
