/*
 * Stand-in for the task library's TaskExecutor (not served): runs jobs on a small pool of background
 * threads; an exception a job throws is logged.
 */
package com.async.task;

import com.telrevex.foundation.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) instance = new TaskExecutor();
        return instance;
    }

    public <T> Future<T> submit(final Callable<T> job) {
        return pool.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    return job.call();
                } catch (Exception e) {
                    Logger.e("后台任务失败：" + e);
                    throw e;
                }
            }
        });
    }
}
