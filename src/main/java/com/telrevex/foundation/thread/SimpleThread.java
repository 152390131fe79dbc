/*
 * Runs posted tasks on one background HandlerThread tied to a lifecycle: ON_RESUME starts a fresh
 * thread and handler, and ON_PAUSE stops them. Between a pause and the next resume the handler is
 * null, so post returns false, postDelayed only logs, and the task is dropped.
 */
package com.telrevex.foundation.thread;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.HandlerThread;

import com.telrevex.foundation.utils.Logger;

public class SimpleThread implements LifecycleObserver {
    private String threadName="chaos_x_thread";

    public SimpleThread(){}

    public SimpleThread(String threadName){
        this.threadName=threadName;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        // A new thread is made on every resume, so a HandlerThread is never restarted after it
        // quits.
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        // quitSafely lets messages that are already due run but drops delayed ones, and join
        // blocks the lifecycle callback's thread until the running task ends.
        handlerThread.quitSafely();
        try {
            handlerThread.join();
            handlerThread=null;
            handler=null;
        } catch (InterruptedException e) {
            Logger.e(e.getMessage());
        }

    }

    public boolean post(Runnable runnable) {
        if (null != handler) {
            handler.post(runnable);
            return true;
        }
        Logger.e("handle空");
        return false;
    }

    public void postDelayed(Runnable runnable, long delayMills) {
        if (null != handler) {
           handler.postDelayed(runnable, delayMills);
        } else {
            Logger.e("handle空");
        }
    }
    private Handler handler;

    private HandlerThread handlerThread;

    public Handler getHandler() {
        return handler;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }
}
