/*
 * Entry point of the union token read. init keeps the application context, hands the config to
 * DataUnionConfigManager, then starts the read through DataUnionHelper.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.manager;

import android.content.Context;

import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionHelper;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionConfig;

/**
 * Takes the context and config, then starts reading the union token.
 */
public class DataUnionManager {
    private static final DataUnionManager INSTANCE = new DataUnionManager();

    private volatile Context context;

    public static DataUnionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DataUnionConfig config) {
        // Only the application context is kept, so no activity is held; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        DataUnionConfigManager.getInstance().setConfig(config);
        // Runs last, after context and config are stored. Each init call starts another request.
        DataUnionHelper.getInstance().requestUnionValue();
    }

    public Context getContext() {
        return context;
    }
}
