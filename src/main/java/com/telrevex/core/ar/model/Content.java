/*
 * A plain holder with one string per content field, filled through its setters when JSON is
 * parsed.
 */
package com.telrevex.core.ar.model;

/**
 * A content as the uni-app page gives it: pathname, video and key image URLs; localpath and localsrc
 * are where its key image is kept on the device.
 */
public class Content {
    /**
     * Field names match the JSON keys, so renaming one breaks parsing.
     */
    String pathname;
    String videosrc;
    String imgsrc;
    String localpath;
    String localsrc;

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public String getVideosrc() {
        return videosrc;
    }

    public void setVideosrc(String videosrc) {
        this.videosrc = videosrc;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getLocalsrc() {
        return localsrc;
    }

    public void setLocalsrc(String localsrc) {
        this.localsrc = localsrc;
    }
}
