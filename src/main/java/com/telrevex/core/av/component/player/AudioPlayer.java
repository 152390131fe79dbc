/*
 * Wraps a MediaPlayer that is prepared asynchronously. The wanted looping, volume, seek position
 * and play state are kept in fields, so calls made before preparation are applied in onPrepared.
 * setSource releases any earlier player and starts a fresh preparation. release resets the
 * prepared flag and the pending seek. Subclasses hook onPrepared, which runs after those pending
 * settings have been applied.
 */
package com.telrevex.core.av.component.player;

import android.media.MediaPlayer;

import com.telrevex.foundation.utils.Logger;

/**
 * Plays one file through the host's MediaPlayer. play, seekTo and the volume given before the file is
 * prepared take effect once it is.
 */
public class AudioPlayer {
    protected MediaPlayer player;
    protected boolean prepared;
    private String source;
    private boolean looping;
    /**
     * Set by play and cleared by pause, so whichever of the two comes last before preparation
     * decides whether the file starts.
     */
    private boolean playWhenPrepared;
    private float volume = 1;
    private int seekWhenPrepared;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public static AudioPlayer create() {
        return new AudioPlayer();
    }

    public void setSource(String path) {
        // Dropping the old player first also clears prepared, so the calls that follow store their
        // values until the new file is ready.
        release();
        source = path;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.setLooping(looping);
                mp.setVolume(volume, volume);
                // Zero means no pending seek, so seekTo(0) before preparation changes nothing
                // here.
                if (seekWhenPrepared > 0) mp.seekTo(seekWhenPrepared);
                if (playWhenPrepared) mp.start();
                AudioPlayer.this.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e("无法播放：" + path + " " + e);
            // On a bad path or data source the player is released, leaving player null and
            // prepared false. Later playback calls then only store values, and the getters answer
            // 0.
            release();
        }
    }

    protected void onPrepared(MediaPlayer mp) {
    }

    public String getSource() {
        return source;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (prepared) player.setLooping(looping);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (prepared) player.setVolume(volume, volume);
    }

    public float getVolume() {
        return volume;
    }

    public void play() {
        playWhenPrepared = true;
        if (prepared) player.start();
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) player.pause();
    }

    /** Plays on after a pause, when there is something to play. */
    public void resume() {
        // Does nothing after release or a failed setSource, since player is null then.
        if (player != null) play();
    }

    public void seekTo(int millis) {
        if (prepared) player.seekTo(millis);
        else seekWhenPrepared = millis;
    }

    public int getCurrentPosition() {
        // Before preparation and after release this answers 0 without touching the MediaPlayer;
        // getDuration does the same.
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
        seekWhenPrepared = 0;
    }
}
