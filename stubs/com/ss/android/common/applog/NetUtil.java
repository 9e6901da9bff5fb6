// Stand-in for AppLog's network helper: custom parameters the host adds to its requests.
package com.ss.android.common.applog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetUtil {
    private static final Map<String, String> CUSTOM_PARAMS = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public static void addCustomParams(String key, String value) {
        CUSTOM_PARAMS.put(key, value);
    }

    public static Map<String, String> getCustomParams() {
        synchronized (CUSTOM_PARAMS) {
            return new LinkedHashMap<>(CUSTOM_PARAMS);
        }
    }
}
