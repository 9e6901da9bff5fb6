// Stand-in for Fresco's image pipeline: one fetch, finished once with a result or a failure.
package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class DataSource<T> {
    private final List<Object[]> subscribers = new ArrayList<>();
    private boolean finished;
    private T result;
    private Throwable failure;

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Throwable getFailureCause() {
        return failure;
    }

    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        synchronized (this) {
            if (!finished) {
                subscribers.add(new Object[]{subscriber, executor});
                return;
            }
        }
        notify(subscriber, executor);
    }

    public void setResult(T value) {
        finish(value, null);
    }

    public void setFailure(Throwable throwable) {
        finish(null, throwable);
    }

    /**
     * Calling setResult or setFailure again overwrites the stored outcome in this stub, whereas
     * Fresco's AbstractDataSource ignores results and failures once the source has finished.
     */
    @SuppressWarnings("unchecked")
    private void finish(T value, Throwable throwable) {
        List<Object[]> waiting;
        synchronized (this) {
            result = value;
            failure = throwable;
            finished = true;
            waiting = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Object[] entry : waiting) {
            notify((DataSubscriber<T>) entry[0], (Executor) entry[1]);
        }
    }

    private void notify(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (getFailureCause() != null) {
                    subscriber.onFailure(DataSource.this);
                } else {
                    subscriber.onNewResult(DataSource.this);
                }
            }
        });
    }
}
