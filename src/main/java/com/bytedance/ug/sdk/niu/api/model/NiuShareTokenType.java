/*
 * Four kinds of share token: text, picture, video and QR code.
 */
package com.bytedance.ug.sdk.niu.api.model;

public enum NiuShareTokenType {
    TYPE_TEXT_TOKEN,
    TYPE_PIC_TOKEN,
    TYPE_VIDEO_TOKEN,
    TYPE_QRCODE_TOKEN
}
