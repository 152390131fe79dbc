/*
 * Stand-in for NoHttp's DownloadListener: called on the main thread.
 */
package com.yanzhenjie.nohttp.download;

/**
 * NoHttp's listener also has onCancel, but this stub has none.
 */
public interface DownloadListener {
    void onStart(int what);

    void onProgress(int what, int progress);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);
}
