// Stand-in for BDBridge's param description: kind 0 is a page param (type, key, default,
// required), kind 1 the call context.
package com.bytedance.sdk.bridge;

public class BridgeParamInfo {
    public static final int PARAM = 0;
    public static final int CONTEXT = 1;

    public final int kind;
    public final Class<?> type;
    public final String name;
    public final Object defaultValue;
    public final boolean required;

    public BridgeParamInfo(int kind) {
        this(kind, null, null, null, false);
    }

    public BridgeParamInfo(int kind, Class<?> type, String name, Object defaultValue, boolean required) {
        this.kind = kind;
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
        this.required = required;
    }
}
