// Stand-in for BDBridge's per-class method table (page name -> method description).
package com.bytedance.sdk.bridge;

import java.util.HashMap;
import java.util.Map;

public class SubscriberInfo {
    private final Map<String, BridgeMethodInfo> methods = new HashMap<>();

    public void putMethodInfo(String name, BridgeMethodInfo info) {
        methods.put(name, info);
    }

    public BridgeMethodInfo getMethodInfo(String name) {
        return methods.get(name);
    }
}
