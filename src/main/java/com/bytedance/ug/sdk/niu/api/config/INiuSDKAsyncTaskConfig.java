/*
 * Runs a Runnable on whatever executor the host's implementation uses.
 */
package com.bytedance.ug.sdk.niu.api.config;

public interface INiuSDKAsyncTaskConfig {
    void execute(Runnable runnable);
}
