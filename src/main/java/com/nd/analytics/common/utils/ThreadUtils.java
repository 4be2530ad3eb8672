/*
 * Runs submitted tasks on one shared cached pool, which reuses idle threads and creates new ones
 * when none are free.
 */
package com.nd.analytics.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runOnSubThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
