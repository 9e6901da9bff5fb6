/*
 * Hands each task the share framework posts to the SDK config manager's async executor rather than
 * running it inline.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.share.api.MainThreadExecutor;

public class TaskExecutorImpl implements MainThreadExecutor {
    @Override
    public void post(Runnable task) {
        NiuSDKConfigManager.getInstance().executeAsync(task);
    }
}
