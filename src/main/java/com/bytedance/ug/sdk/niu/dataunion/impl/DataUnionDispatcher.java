/*
 * Callback surface through which the data-union code reports JSON events, records stage and source
 * string pairs, and posts Runnables.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl;

import org.json.JSONObject;

public interface DataUnionDispatcher {

    void reportEvent(String eventName, JSONObject jsonObject);

    void putValueIfAbsent(String stage, String source);

    void replaceValue(String stage, String source);

    void putValue(String stage, String source);

    void post(Runnable runnable);
}
