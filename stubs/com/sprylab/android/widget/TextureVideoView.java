/*
 * Stand-in for sprylab's TextureVideoView (not served): a TextureView playing one video through the
 * host's MediaPlayer. start and seekTo before the video is prepared take effect once it is.
 */
package com.sprylab.android.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.telrevex.foundation.utils.Logger;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int seekWhenPrepared;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekWhenPrepared > 0) mp.seekTo(seekWhenPrepared);
                if (playWhenPrepared) mp.start();
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playWhenPrepared = false;
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        try {
            player.setDataSource(path);
            if (surface != null) player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e("无法播放：" + path + " " + e);
            release();
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared) player.start();
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) player.pause();
    }

    public void seekTo(int millis) {
        if (prepared) player.seekTo(millis);
        else seekWhenPrepared = millis;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
        seekWhenPrepared = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
