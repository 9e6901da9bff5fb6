/*
 * Declares no methods; passed to WatermarkShareHandler.shareWithWatermark.
 */
package com.bytedance.ug.sdk.share.callback;

public interface ShareMarker {
}
