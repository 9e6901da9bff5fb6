/*
 * Most calls here reach DataUnionHelper, which takes its Context from
 * DataUnionManager.getInstance().getContext() and returns early or null when that is null.
 * saveConfig is the only entry that passes a Context, which it hands to DataUnionManager's init.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl;

import android.content.Context;

import com.bytedance.ug.sdk.niu.dataunion.impl.callback.UnionValueCallback;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionConfig;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;

/**
 * Static entry points: saveConfig goes to the DataUnionManager singleton, the rest to DataUnionHelper.
 */
public class DataUnionFacade {

    /**
     * 更新配置
     */
    public static void saveConfig(Context context, DataUnionConfig dataUnionConfig) {
        DataUnionManager.getInstance().init(context, dataUnionConfig);
    }

    /**
     * 添加回调
     */
    public static void registerCallback(UnionValueCallback callback) {
        // Once a result has been delivered, the callback is not queued; it is posted to the main
        // looper with the locally stored value instead.
        DataUnionHelper.getInstance().addUnionValueCallback(callback);
    }

    /**
     * 获取本地 token
     */
    public static String getUnionValue() {
        return DataUnionHelper.getInstance().getUnionValueByLocal();
    }

    /**
     * 更新本地 token
     */
    public static void setUnionValue(String value) {
        // Stored with UNION_DEFAULT as the source. An empty value is dropped later, and a call
        // made on the main thread is handed to DataUnionConfigManager.execute instead of finishing
        // before this returns.
        DataUnionHelper.getInstance().setUnionValue(value, DataUnionStrategy.UNION_DEFAULT);
    }

    /**
     * 主动同步 token 至剪切版
     */
    public static void syncToClipboard() {
        DataUnionHelper.getInstance().syncToClipboard();
    }

    /**
     * 主动读取剪切版的 token
     */
    public static String extractByClipBoard() {
        return DataUnionHelper.getInstance().extractByClipBoard();
    }

}
