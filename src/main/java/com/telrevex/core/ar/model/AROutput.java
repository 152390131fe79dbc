package com.telrevex.core.ar.model;

import android.graphics.Bitmap;

import com.telrevex.foundation.utils.image.YUVUtils;

import cn.easyar.Image;

/**
 * A copy of a camera frame's picture: its bytes, size and format (2 is NV21).
 */
public class AROutput {
    /**
     * Raw picture bytes laid out as format describes; getBitmap reads them only in NV21.
     */
    private byte[] bytes;
    private int width;
    private int height;
    private int format;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * The picture as a bitmap; null for a format other than NV21.
     */
    public Bitmap getBitmap() {
        if (format != Image.FORMAT_NV21 || bytes == null) return null;
        // Converts the NV21 bytes to RGB pixels of width by height and wraps them in a new
        // ARGB_8888 bitmap.
        return Bitmap.createBitmap(YUVUtils.convertYUV420_NV21toRGB8888(bytes, width, height), width, height, Bitmap.Config.ARGB_8888);
    }
}
