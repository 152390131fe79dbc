/*
 * Caches videos on disk, keyed by the MD5 hex of the URL, in a video folder under CACHE_DIR.
 * getProxyUrl returns the local path when that file exists. Otherwise it returns the URL and
 * starts a download into a part file beside it, which is renamed into place when finished. The
 * fetching set, guarded by the instance lock, keeps one download per URL.
 */
package com.telrevex.foundation.cache;

import com.telrevex.foundation.config.DisplayConstants;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.utils.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps videos on disk, one file per URL under the cache folder. getProxyUrl answers the cached file
 * once the whole video is there; before that it answers the URL itself and fetches the video into its
 * cache file through the app's download queue.
 */
public class VideoCacheManager {
    private static VideoCacheManager instance;
    /**
     * URLs with a download under way; added in fetch and removed in done, both synchronized.
     */
    private final Set<String> fetching = new HashSet<>();

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) instance = new VideoCacheManager();
        return instance;
    }

    public File getCacheFile(String url) {
        return new File(DisplayConstants.CACHE_DIR + File.separator + "video", md5(url) + ".mp4");
    }

    public boolean isCached(String url) {
        // The file exists only after the rename, so a partial download never counts as cached.
        return getCacheFile(url).isFile();
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) return getCacheFile(url).getAbsolutePath();
        fetch(url);
        return url;
    }

    /**
     * Downloads the video through the app's download queue into a part file, which becomes the cache
     * file once whole; one download per URL at a time.
     */
    private synchronized void fetch(final String url) {
        // Only URLs starting with http are fetched, so other paths just come back unchanged. add
        // returns false for a URL already in flight.
        if (!url.startsWith("http") || !fetching.add(url)) return;
        final File target = getCacheFile(url);
        // The .part name keeps the unfinished file apart from the cache name that isCached checks.
        DownloadRequest request = new DownloadRequest(url, RequestMethod.GET, target.getParent(), target.getName() + ".part");
        HttpQueue.inst().addDownload(0, request, new DownloadListener() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onProgress(int what, int progress) {
            }

            @Override
            public void onFinish(int what, String filePath) {
                // If the rename fails, the part file is deleted, so the next getProxyUrl starts
                // over.
                if (!new File(filePath).renameTo(target)) new File(filePath).delete();
                // done runs on both finish and error, so the URL can be fetched again later.
                done(url);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                Logger.e("视频缓存失败：" + url + " " + exception);
                done(url);
            }
        });
    }

    private synchronized void done(String url) {
        fetching.remove(url);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, giving 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is not available, the string's hashCode in hex names the file
            // instead.
            return Integer.toHexString(text.hashCode());
        }
    }
}
