/*
 * Stand-in for the Aliyun short-video demo's ThreadUtil: executors for the editor's background
 * work.
 */
package com.aliyun.svideo.editor.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

    /**
     * Runs tasks one at a time on a thread that ends after a minute without work.
     */
    public static ExecutorService newDynamicSingleThreadedExecutor(ThreadFactory factory) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
