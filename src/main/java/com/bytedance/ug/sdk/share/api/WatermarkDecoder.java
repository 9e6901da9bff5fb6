/*
 * Reads a watermark string from a ByteBuffer frame or from a file path.
 */
package com.bytedance.ug.sdk.share.api;

import java.nio.ByteBuffer;

public interface WatermarkDecoder {
    String decodeWatermarkWithFrame(ByteBuffer byteBuffer, int length, int width);
    String decodeWaterMarkWithPath(String path);
}
