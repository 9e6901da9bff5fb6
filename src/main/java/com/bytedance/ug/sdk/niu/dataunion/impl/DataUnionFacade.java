package com.bytedance.ug.sdk.niu.dataunion.impl;

import android.content.Context;

import com.bytedance.ug.sdk.niu.dataunion.impl.callback.UnionValueCallback;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionConfig;

/**
 * Static entry points that each delegate to the DataUnionManager singleton.
 */
public class DataUnionFacade {

    /**
     * 更新配置
     */
    public static void saveConfig(Context context, DataUnionConfig dataUnionConfig) {
        // Hands the context and config to DataUnionManager. Helper lookups return null or do
        // nothing while the manager's context is null.
        DataUnionManager.getInstance().init(context, dataUnionConfig);
    }

    /**
     * 添加回调
     */
    public static void registerCallback(UnionValueCallback callback) {
        DataUnionManager.getInstance().addUnionValueCallback(callback);
    }

    /**
     * 获取本地 token
     */
    public static String getUnionValue() {
        return DataUnionManager.getInstance().getClipboardValue();
    }

    /**
     * 更新本地 token
     */
    public static void setUnionValue(String value) {
        DataUnionManager.getInstance().setUnionValue(value);
    }

    /**
     * 主动同步 token 至剪切版
     */
    public static void syncToClipboard() {
        DataUnionManager.getInstance().updateClipboard();
    }

    /**
     * 主动读取剪切版的 token
     */
    public static String extractByClipBoard() {
        return DataUnionManager.getInstance().getAccountValue();
    }

}
