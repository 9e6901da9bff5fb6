package com.bytedance.ug.sdk.share.keep.impl;

import com.bytedance.ug.sdk.share.watermark.VideoWatermarkDecoder;

/**
 * 视频水印解码实现
 *
 */

public class VideoWatermarkConfigImpl extends VideoWatermarkDecoder {
}
