package com.telrevex.foundation.cache;

import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps videos on disk, one file per URL under the cache folder. getProxyUrl answers the cached file
 * once the whole video is there; before that it answers the URL itself and fetches the video into its
 * cache file in the background.
 */
public class VideoCacheManager {
    private static VideoCacheManager instance;
    private final Set<String> fetching = new HashSet<>();

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) instance = new VideoCacheManager();
        return instance;
    }

    public File getCacheFile(String url) {
        return new File(DisplayConstants.CACHE_DIR + File.separator + "video", md5(url) + ".mp4");
    }

    public boolean isCached(String url) {
        return getCacheFile(url).isFile();
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) return getCacheFile(url).getAbsolutePath();
        fetch(url);
        return url;
    }

    private synchronized void fetch(final String url) {
        if (!url.startsWith("http") || !fetching.add(url)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = getCacheFile(url);
                File part = new File(target.getPath() + ".part");
                try {
                    target.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != 200) throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    if (!part.renameTo(target)) part.delete();
                } catch (Exception e) {
                    part.delete();
                    Logger.e("视频缓存失败：" + url + " " + e);
                } finally {
                    synchronized (VideoCacheManager.this) {
                        fetching.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
