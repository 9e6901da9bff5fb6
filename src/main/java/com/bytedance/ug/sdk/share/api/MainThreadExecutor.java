/*
 * Takes a Runnable to run; ShareConfig carries one as its executor.
 */
package com.bytedance.ug.sdk.share.api;

public interface MainThreadExecutor {
    void post(Runnable runnable);
}
