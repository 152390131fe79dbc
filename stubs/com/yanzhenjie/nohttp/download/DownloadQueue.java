/*
 * Stand-in for NoHttp's DownloadQueue: streams each download into its file on a pool of threads and
 * reports start, progress, the saved path or the error on the main thread. A cancelled one reports nothing.
 */
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> pending = new CopyOnWriteArrayList<>();

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        pending.add(request);
        deliver(request, () -> listener.onStart(what));
        executor.execute(() -> {
            File file = new File(request.getFileFolder(), request.getFileName());
            HttpURLConnection connection = null;
            try {
                connection = NoHttp.connect(request);
                int code = connection.getResponseCode();
                if (code >= 400) throw new IOException("HTTP " + code);
                long length = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1 && !request.isCanceled(); ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            final int progress = (int) (done * 100 / length);
                            deliver(request, () -> listener.onProgress(what, progress));
                        }
                    }
                }
                deliver(request, () -> {
                    pending.remove(request);
                    listener.onFinish(what, file.getAbsolutePath());
                });
            } catch (Exception e) {
                final Exception error = e instanceof SocketTimeoutException ? new TimeoutError(e.getMessage(), e)
                        : e instanceof IOException ? new NetworkError(e.getMessage(), e) : e;
                file.delete();
                deliver(request, () -> {
                    pending.remove(request);
                    listener.onDownloadError(what, error);
                });
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    /**
     * Once a download is cancelled this stub reports nothing more, unlike NoHttp, whose
     * DownloadListener is told through onCancel.
     */
    private void deliver(final DownloadRequest request, final Runnable runnable) {
        main.post(() -> {
            if (!request.isCanceled()) runnable.run();
        });
    }

    public int size() {
        return pending.size();
    }

    public void cancelBySign(Object sign) {
        for (DownloadRequest request : pending) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
                pending.remove(request);
            }
        }
    }
}
