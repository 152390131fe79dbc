/*
 * Stand-in for NoHttp's RequestQueue: runs requests on a pool of threads and hands every outcome to the
 * listener on the main thread. A cancelled request reports nothing more.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> pending = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        // The pool starts at once, so added requests run with no start call, unlike NoHttp, whose
        // queue handles requests only after start.
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        pending.add(request);
        deliver(request, () -> listener.onStart(what));
        executor.execute(() -> {
            final Response<T> response = NoHttp.startRequestSync(request);
            deliver(request, () -> {
                pending.remove(request);
                if (response.isSucceed()) listener.onSucceed(what, response);
                else listener.onFailed(what, response);
                listener.onFinish(what);
            });
        });
    }

    private void deliver(final Request<?> request, final Runnable runnable) {
        main.post(() -> {
            if (!request.isCanceled()) runnable.run();
        });
    }

    public int size() {
        return pending.size();
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : pending) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
                pending.remove(request);
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : pending) request.cancel();
        pending.clear();
    }
}
