/*
 * Runs non-null Runnables on one shared cached pool that reuses idle threads or starts new ones;
 * null is ignored.
 */
package com.bytedance.ug.sdk.niu.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }
}
