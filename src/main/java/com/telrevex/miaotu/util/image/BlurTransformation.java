/*
 * Blurs pictures for Glide. transform shrinks the bitmap by SAMPLING, runs boxBlur three times
 * across rows and then columns on its pixel array, and scales the result back to the source's
 * size. The radius is divided by SAMPLING once, in the constructor, and equals, hashCode and
 * updateDiskCacheKey are all built from that scaled radius so that Glide's caches keep different
 * blurs apart.
 */
package com.telrevex.miaotu.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation that blurs the picture: scaled down, blurred with a box blur of the given
 * radius run three times (close to a Gaussian blur), and drawn scaled back up.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final int SAMPLING = 4;
    private final int radius;

    public BlurTransformation(Context context, float radius) {
        // The radius is given in source pixels and is scaled to the shrunken bitmap, never below
        // 1: 25 gives round(6.25) = 6, and 2 gives round(0.5) = 1.
        this.radius = Math.max(1, Math.round(radius / SAMPLING));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A 1000 x 600 picture becomes 250 x 150; a side under 4 pixels still gives 1.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, width, height, true);
            pixels = boxBlur(pixels, width, height, false);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        // Scaled to the input's own size, not to outWidth and outHeight.
        return Bitmap.createScaledBitmap(blurred, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    /**
     * The mean of each channel over 2 * radius + 1 pixels of a row (or a column), edges clamped.
     */
    private int[] boxBlur(int[] in, int width, int height, boolean rows) {
        int[] out = new int[in.length];
        int lines = rows ? height : width, length = rows ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Clamping repeats the edge pixel: with radius 6 at i = 0, k from -6 to 0 all
                    // read pixel 0, so it counts 7 times out of 13.
                    int at = Math.min(length - 1, Math.max(0, i + k));
                    // In rows the line is a row and at is a column. Otherwise the line is a column
                    // and at is a row, both in the same row-major array.
                    int c = in[rows ? line * width + at : at * width + line];
                    // The >>> keeps alpha unsigned; a >> shift would carry the sign bit into the
                    // sum for opaque pixels.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = 2 * radius + 1;
                // Integer division truncates each mean, and each channel stays in 0..255, so the
                // shifted channels cannot overlap.
                out[rows ? line * width + i : i * width + line] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        // Equal scaled radii count as equal: built with 24 and 25, both become 6 and share cache
        // entries.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ("BlurTransformation" + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the same string as hashCode, so the disk key changes with the scaled radius.
        messageDigest.update(("BlurTransformation" + radius).getBytes(Charset.forName("UTF-8")));
    }
}
