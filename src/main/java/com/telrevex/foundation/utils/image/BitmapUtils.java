/*
 * Decodes image files down-sampled toward a requested size, and saves bitmaps as JPEG files.
 * Decoding reads the file's header first to learn the picture's size, then decodes once at the
 * chosen sample size.
 */
package com.telrevex.foundation.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telrevex.foundation.utils.io.FileUtils;
import com.telrevex.foundation.utils.io.IOUtils;

import java.io.File;

public class BitmapUtils {
    /**
     * Decodes the file at a power-of-two sample size, so that the bitmap is no smaller than the requested
     * size in either dimension. A size of 0 or less decodes the whole picture.
     */
    public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only pass: decodeFile returns no bitmap but fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample size while halving again still meets both sizes. For example,
            // 4000x3000 toward 1000x700 accepts 2 (2000x1500) and 4 (1000x750), then stops at 8
            // (500x375), so the sample size is 4.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        // The bounds flag must be cleared, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG named fileName in dirPath, creating the folder first.
     */
    public static boolean saveImage(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) return false;
        // The folder has to exist before the file can be opened inside it.
        FileUtils.mkdir(dirPath);
        return IOUtils.writeBitmap2JPG(new File(dirPath, fileName), bitmap);
    }
}
