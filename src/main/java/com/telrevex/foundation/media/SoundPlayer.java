/*
 * Plays a raw sound resource through a fresh MediaPlayer made on the context kept by
 * ApplicationContextHolder. The player frees itself from its own completion listener, so
 * overlapping calls each get their own player.
 */
package com.telrevex.foundation.media;

import android.media.MediaPlayer;

import com.telrevex.foundation.ApplicationContextHolder;

/**
 * Plays short raw sounds of the app, one MediaPlayer per sound, released when it ends.
 */
public class SoundPlayer {
    private static SoundPlayer instance;

    public static SoundPlayer getInstance() {
        if (instance == null) instance = new SoundPlayer();
        return instance;
    }

    public void play(int rawResId) {
        MediaPlayer player = MediaPlayer.create(ApplicationContextHolder.getContext(), rawResId);
        // MediaPlayer.create gives null when the resource cannot be prepared, and then nothing
        // plays.
        if (player == null) return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
