package com.bytedance.ug.sdk.share.api.model;

public enum ShareEvent {
    SHOW,
    CONFIRM,
    DISMISS
}
