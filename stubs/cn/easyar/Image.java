/*
 * Stand-in for EasyAR's Image (not served): a camera picture; format 2 is NV21.
 */
package cn.easyar;

public class Image {
    public static final int FORMAT_NV21 = 2;
    private final Buffer buffer;
    private final int format;
    private final int width;
    private final int height;

    public Image(Buffer buffer, int format, int width, int height) {
        this.buffer = buffer;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public Buffer buffer() {
        return buffer;
    }

    public int format() {
        return format;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
