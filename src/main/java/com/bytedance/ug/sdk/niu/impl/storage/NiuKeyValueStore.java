package com.bytedance.ug.sdk.niu.impl.storage;

import com.bytedance.ug.sdk.niu.impl.util.StorageUtil;

/**
 * Writes into the storage pages read through niuGetStorageItem, with no expiry.
 */
public class NiuKeyValueStore {
    public static void put(String key, Object value) {
        StorageUtil.putStorage(key, value);
    }
}
