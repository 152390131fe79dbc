/*
 * Keeps one shared MediaMetadataRetriever for the video being cropped. Every method is
 * synchronized on the one instance, so frame reads from several threads are serialized and
 * setDataSource cannot swap the retriever during a read.
 */
package com.telrevex.core.av.component.crop;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.telrevex.foundation.utils.Logger;

/**
 * The video being cropped, read through the host's MediaMetadataRetriever: its length and its frames.
 */
public class MediaInfoManager {
    private static MediaInfoManager instance;
    private MediaMetadataRetriever retriever;

    public static synchronized MediaInfoManager getInstance() {
        if (instance == null) instance = new MediaInfoManager();
        return instance;
    }

    public synchronized void setDataSource(String path) {
        // Each new source releases the previous retriever first, so only one is open at a time.
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // a retriever that cannot be released is dropped all the same
            }
        }
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            Logger.e("无法读取视频：" + path + " " + e);
        }
    }

    /**
     * Milliseconds, 0 when unknown.
     */
    public synchronized long getDuration() {
        String duration = retriever == null ? null : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The duration metadata is a decimal string of milliseconds; a missing value becomes 0.
        return duration == null ? 0 : Long.parseLong(duration);
    }

    /**
     * The frame nearest the time, in microseconds; null when the host gives none.
     */
    public synchronized Bitmap getFrameAtTime(long timeUs) {
        // OPTION_CLOSEST_SYNC returns the nearest key frame rather than the exact time, so a
        // caller with milliseconds must pass ms * 1000.
        return retriever == null ? null : retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }
}
