/*
 * Holds one crop-strip thumbnail: a bitmap plus two ints. interval and time have setters only, and
 * all three fields are package-visible; the bitmap alone has a getter.
 */
package com.telrevex.core.av.component.crop;

import android.graphics.Bitmap;

/**
 * One thumbnail of the crop strip: the frame at a second of the video, and the seconds it stands for.
 */
public class ThumbnailFrame {
    int interval;
    int time;
    Bitmap thumbnail;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
