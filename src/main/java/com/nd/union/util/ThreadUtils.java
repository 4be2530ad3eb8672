/*
 * Offers two entry points: posting work to the main looper and running it on a shared background
 * pool.
 */
package com.nd.union.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads on demand and reuses idle ones, and daemon threads do not keep
     * the JVM alive.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "union-sub");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 投递到主线程执行
     */
    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even when called from the main thread, so the runnable runs later rather
        // than inline.
        sMainHandler.post(runnable);
    }

    /**
     * 在后台线程执行
     */
    public static void runOnSubThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
