/*
 * Stand-in for EasyAR's video player (not served, not rebuilt): plays through the host's MediaPlayer and
 * reports its status; it renders into no texture.
 */
package cn.easyar;

import android.media.MediaPlayer;

public class VideoPlayer {
    private MediaPlayer player;
    private boolean prepared;

    public void setRenderTexture(int texture) {
    }

    public void setVideoType(int type) {
    }

    public void open(String path, int storageType, final FunctorOfVoidFromVideoStatus callback) {
        close();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            callback.invoke(0);
        });
        player.setOnCompletionListener(mp -> callback.invoke(1));
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            callback.invoke(-1);
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            callback.invoke(-1);
        }
    }

    public void play() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    public long currentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isRenderTextureAvailable() {
        return prepared;
    }

    public void updateFrame() {
    }

    public void close() {
        if (player != null) player.release();
        player = null;
        prepared = false;
    }
}
