/*
 * Names the kinds of share content; only IMAGE is defined here.
 */
package com.bytedance.ug.sdk.share.api.model;

public enum ShareContentType {
    IMAGE
}
