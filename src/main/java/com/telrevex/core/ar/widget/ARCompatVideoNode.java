/*
 * Wraps an EasyAR VideoPlayer that renders into a GL texture, and plays only while the video is
 * prepared and the target is found. prepared comes from status callbacks and found comes from
 * onFound and onLost, so whichever of the two arrives second starts playback. open sends the URL
 * through the VideoCacheManager proxy. On an error status, a cached copy is deleted and reOpen
 * retries through the proxy with the stored path and texid. update pulls the player's latest
 * frame, and any exception is printed rather than thrown.
 */
package com.telrevex.core.ar.widget;

import android.util.Log;

import cn.easyar.FunctorOfVoidFromVideoStatus;
import cn.easyar.VideoPlayer;

import com.telrevex.foundation.cache.VideoCacheManager;
import com.telrevex.foundation.utils.Logger;

public class ARCompatVideoNode {

    private VideoPlayer player = new VideoPlayer();
    private String path;
    /**
     * Stored only by open; reOpen reuses it together with path.
     */
    private int texid;
    private boolean prepared = false;
    private String name;

    private boolean found = false;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getCurrent() {
        return player.currentPosition();
    }

    public void dispose() {
        if (player != null)
            player.close();
    }

    /**
     * Differs from openTransparentVideoFile only in the video type it passes. Neither method
     * stores texid.
     */
    public void openVideoFile(String vidpath, int texid) {
        this.path = vidpath;
        this.player.setRenderTexture(texid);
        this.player.setVideoType(0);
        this.player.open(vidpath, 1, new FunctorOfVoidFromVideoStatus() {
            public void invoke(int status) {
                setVideoStatus(status);
            }
        });
    }

    public void openTransparentVideoFile(String vidpath, int texid) {
        this.path = vidpath;
        this.player.setRenderTexture(texid);
        this.player.setVideoType(1);
        this.player.open(vidpath, 1, new FunctorOfVoidFromVideoStatus() {
            public void invoke(int status) {
                setVideoStatus(status);
            }
        });
    }

    /**
     * Same call as open, but the URL goes to the player directly, with no cache proxy, and texid
     * is not kept.
     */
    public void openStreamingVideo(String url, int texid) {
        this.path = url;
        this.player.setRenderTexture(texid);
        this.player.setVideoType(0);
        this.player.open(url, 2, new FunctorOfVoidFromVideoStatus() {
            public void invoke(int status) {
                setVideoStatus(status);
            }
        });
    }

    //通过缓存服务播放
    public void open(String url, int texid) {
        this.path = url;
        this.texid = texid;
        this.player.setRenderTexture(texid);
        this.player.setVideoType(0);
        this.player.open(VideoCacheManager.getInstance().getProxyUrl(url), 2, new FunctorOfVoidFromVideoStatus() {
            public void invoke(int status) {
                setVideoStatus(status);
            }
        });
    }

    public void reOpen() {
        this.player.setRenderTexture(texid);
        this.player.setVideoType(0);
        this.player.open(VideoCacheManager.getInstance().getProxyUrl(path), 2, new FunctorOfVoidFromVideoStatus() {
            public void invoke(int status) {
                setVideoStatus(status);
            }
        });
    }

    /**
     * Status 0 marks the node prepared and plays if found. Status 1 plays again if found and
     * leaves prepared unchanged. Status -1 clears prepared. Any other value is only logged.
     */
    public void setVideoStatus(int status) {

        Log.i("HelloAR", "video: " + this.path + " (" + Integer.toString(status) + ")");
        if (status == 0) {
            prepared = true;
            if (found) {
                player.play();
            }
        } else if (status == 1) {
            if (found) {
                player.play();
            }
        } else if (status == -1) {
            prepared = false;
            // Only cached files are deleted and retried; a failure with no cached copy leaves the
            // node unprepared with no retry.
            if (VideoCacheManager.getInstance().isCached(path)) {
                //本地也损坏了
                Logger.e("本地错误文件是否删除：" + VideoCacheManager.getInstance().getCacheFile(path).delete());
                reOpen();
            }
        }
    }

    public void onFound() {
        found = true;
        // Plays at once only if a status callback has already marked the video prepared; otherwise
        // status 0 starts it later.
        if (prepared) {
            player.play();
        }

    }

    public void onLost() {
        found = false;
        if (prepared) {
            player.pause();
        }
    }

    public boolean isRenderTextureAvailable() {
        // All three conditions must hold, which is what limits ARCompatLayout's click forwarding.
        return this.player.isRenderTextureAvailable() && prepared && found;
    }

    public void update() {
        try {
            this.player.updateFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
