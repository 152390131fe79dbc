/*
 * Turns an NV21 camera frame into opaque ARGB_8888 ints. Each pixel is computed from its own luma
 * and the chroma pair shared by its 2x2 block, and each channel is clamped to 0..255.
 */
package com.telrevex.foundation.utils.image;

public class YUVUtils {
    /**
     * Converts an NV21 frame (a full Y plane, then interleaved V and U at half resolution) to ARGB_8888
     * pixels, one int per pixel, row by row.
     */
    public static int[] convertYUV420_NV21toRGB8888(byte[] data, int width, int height) {
        int size = width * height;
        int[] pixels = new int[size];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = data[j * width + i] & 0xff;
                // Chroma starts after the width*height luma bytes, and row j>>1 with even column
                // i&~1 picks the pair. For example, with width 8, pixel i=3, j=5 reads V at
                // size+18 and U at size+19.
                int uv = size + (j >> 1) * width + (i & ~1);
                // In NV21, V comes before U; both are centred by subtracting 128.
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                pixels[j * width + i] = argb(y + 1.402f * v, y - 0.344f * u - 0.714f * v, y + 1.772f * u);
            }
        }
        return pixels;
    }

    private static int argb(float r, float g, float b) {
        // Alpha 0xff makes every pixel opaque.
        return 0xff000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
