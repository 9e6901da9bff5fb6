package com.bytedance.ug.sdk.niu.dataunion.impl.model;

/**
 * Where the union token may be read from and written to.
 */
public enum DataUnionStrategy {
    UNION_DEFAULT,
    UNION_ACCOUNT,
    UNION_ACTIVITY,
    UNION_CLIPBOARD,
    UNION_FILE,
    UNION_PROVIDER
}
