package com.bytedance.ug.sdk.niu.dataunion.impl.callback;

/**
 * Receives the union token; null or empty when no source had one.
 */
public interface UnionValueCallback {
    void onResult(String value);
}
