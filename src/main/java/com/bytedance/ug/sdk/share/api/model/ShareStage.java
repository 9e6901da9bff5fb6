package com.bytedance.ug.sdk.share.api.model;

/**
 * Which part of the share flow an event comes from.
 */
public enum ShareStage {
    TOKEN_DIALOG,
    IMAGE_DIALOG,
    VIDEO_DIALOG
}
