/*
 * Supplies the data-union module's dispatcher hooks by forwarding to this SDK's services. Events
 * go to NiuEventReporter, and posted work runs on the config manager's async executor. The three
 * value methods only write log lines, at info, debug and error level respectively.
 */
package com.bytedance.ug.sdk.niu.base.device;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuEventReporter;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionDispatcher;

import org.json.JSONObject;

/**
 * Description: 数据联盟依赖实现
 */
public class DeviceDependencyImpl implements DataUnionDispatcher {
    @Override
    public void reportEvent(String event, JSONObject params) {
        NiuEventReporter.reportEvent(event, params);
    }

    @Override
    public void post(Runnable runnable) {
        NiuSDKConfigManager.getInstance().executeAsync(runnable);
    }

    @Override
    public void putValue(String tag, String msg) {
        // Nothing is stored here; tag and message only become an info log line.
        NiuLogger.i(tag, msg);
    }

    @Override
    public void putValueIfAbsent(String tag, String msg) {
        NiuLogger.d(tag, msg);
    }

    @Override
    public void replaceValue(String tag, String msg) {
        NiuLogger.e(tag, msg);
    }
}
