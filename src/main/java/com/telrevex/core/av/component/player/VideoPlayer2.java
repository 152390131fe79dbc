/*
 * Adds a video surface and an autoPlay switch to AudioPlayer. The surface is kept so that each new
 * MediaPlayer made by setSource gets it. VideoView hands surfaces in and out through the
 * package-private setSurface.
 */
package com.telrevex.core.av.component.player;

import android.media.MediaPlayer;
import android.view.Surface;

/**
 * A video player: an AudioPlayer that draws on the surface its VideoView gives it and, with autoPlay,
 * starts once prepared.
 */
public class VideoPlayer2 extends AudioPlayer {
    private Surface surface;
    private boolean autoPlay;

    public static VideoPlayer2 create() {
        return new VideoPlayer2();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setSource(String path) {
        super.setSource(path);
        // super.setSource builds a new MediaPlayer, so the kept surface must be attached again
        // here; player is null when the source failed.
        if (player != null && surface != null) player.setSurface(surface);
        if (autoPlay) play();
    }

    @Override
    protected void onPrepared(MediaPlayer mp) {
        if (autoPlay) play();
    }

    void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.setSurface(surface);
    }

    /** Plays again from the start. */
    public void restart() {
        // Before preparation seekTo(0) stores nothing, so restart then only asks to play.
        seekTo(0);
        play();
    }
}
