/*
 * Answers the share framework's request for an Activity with whatever the lifecycle manager
 * singleton currently reports as its top activity.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import android.app.Activity;

import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.share.api.ActivityProvider;

public class ActivityProviderImpl implements ActivityProvider {
    @Override
    public Activity getActivity() {
        return LifeCycleManager.getInstance().getTopActivity();
    }
}
