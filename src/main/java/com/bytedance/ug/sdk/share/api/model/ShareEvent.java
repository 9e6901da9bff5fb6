package com.bytedance.ug.sdk.share.api.model;

/**
 * What happened to a share dialog.
 */
public enum ShareEvent {
    DISMISS
}
