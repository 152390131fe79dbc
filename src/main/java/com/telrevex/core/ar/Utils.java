/*
 * Static helpers for the AR module's local files: a base folder chosen from the app's storage, and
 * two writers that create missing parent folders and report success as a boolean instead of
 * throwing.
 */
package com.telrevex.core.ar;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrevex.foundation.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of the AR module: its folder, downloads and saved pictures.
 */
public class Utils {

    /** The app's external files folder when there is one, else its internal one. */
    public static String getDiskFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    /** Downloads the URL into the file, replacing it; false when the download fails. */
    public static boolean downloadFromUrl(String url, String path) {
        File target = new File(path);
        target.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only 200 counts as success; any other status returns false before the file is
            // opened, so the old file is left untouched.
            if (connection.getResponseCode() != 200) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; each write copies
                // only the n bytes just read.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Logger.e("下载失败：" + url + " " + e);
            return false;
        }
    }

    /** Saves the bitmap as a JPEG file; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File target = new File(path);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            // Quality 90 of 100; the result is compress's own answer on whether the bitmap was
            // written.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.e("保存失败：" + path + " " + e);
            return false;
        }
    }
}
