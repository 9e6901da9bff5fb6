// Stands in for the APM's background worker: runs posted tasks in order on one thread.
package com.bytedance.apm.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncEventManager {

    private static final AsyncEventManager INSTANCE = new AsyncEventManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AsyncEventManager getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
