/*
 * Stands in for the VE SDK's video utilities (native video decoding). The file information comes from the
 * platform's MediaMetadataRetriever; frames are not decoded here, so reading them answers -1 (failure).
 */
package com.ss.android.vesdk;

import android.media.MediaMetadataRetriever;

import com.ss.android.ttve.nativePort.TEVideoUtils;

public class VEUtils {
    public static class VEVideoFileInfo {
        public int width;
        public int height;
        public int duration;
        public int fps;
    }

    /** Null when the file can not be read. */
    public static VEVideoFileInfo getVideoFileInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VEVideoFileInfo info = new VEVideoFileInfo();
            info.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.fps = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getVideoFrameData(String path, int startMs, int endMs, int width, int height,
                                        TEVideoUtils.FrameDataType type, VEFrameDataAvailableListerner listener) {
        return -1;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
