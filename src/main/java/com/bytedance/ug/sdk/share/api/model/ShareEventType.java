package com.bytedance.ug.sdk.share.api.model;

/**
 * Outcome of a media download.
 */
public enum ShareEventType {
    CANCELED,
    FAILED
}
