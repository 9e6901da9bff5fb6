/*
 * Reads a watermark string from a video in one of two ways. It can pick a time window and ask
 * ImageLoader to extract frames from the file, or it can decode a single raw frame with
 * VideoWaterMarkReader. The window comes from ImageLoader's start and end times, falling back to a
 * "start/end" value stored in ShareConfig. The end defaults to the video length capped at ten
 * seconds.
 */
package com.bytedance.ug.sdk.share.watermark;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.callback.ShareMarker;
import com.bytedance.ug.sdk.share.api.WatermarkDecoder;
import com.bytedance.ug.sdk.share.api.model.VideoTimeRange;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.settings.ShareConfig;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;
import com.bytedance.ug.sdk.share.video.watermark.DecodeResult;
import com.bytedance.ug.sdk.share.video.watermark.VideoWaterMarkReader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.nio.ByteBuffer;

public class VideoWatermarkDecoder implements WatermarkDecoder {

    private static final String TAG = "VideoWatermarkConfig";
    //默认最多截取前10s用于解码
    private final int DEFAULT_DECODE_END_TIME = 10 * 1000;

    @Override
    public String decodeWaterMarkWithPath(String videoPath) {
        ShareMarker shareMarker = new ShareMarker() {
        };
        VideoTimeRange timeRange = new VideoTimeRange();
        int startTime = ImageLoader.getInstance().getStartTime();
        int endTime = ImageLoader.getInstance().getEndTime();
        //取默认配置时间轴
        if (startTime == 0 && endTime == 0) {
            String configTimeRange = ShareConfig.getInstance().getTimeRange();
            if (!TextUtils.isEmpty(configTimeRange)) {
                String[] split = configTimeRange.split("/");
                if (split.length == 2) {
                    startTime = Integer.parseInt(split[0]);
                    endTime = Integer.parseInt(split[1]);
                }
            }
        } else {
            ShareConfig.getInstance().setTimeRange(startTime, endTime);
        }
        if (startTime > 0) {
            timeRange.setStartTime(startTime);
        }
        // Without a positive end time, the video length sets the end, capped at ten seconds. A
        // 6500 ms video ends at 6500 and a 30000 ms video ends at 10000. A length that cannot be
        // read is 0, so the end becomes 0.
        if (endTime > 0) {
            timeRange.setEndTime(endTime);
        } else {
            timeRange.setEndTime(Math.min(getVideoDuration(videoPath), DEFAULT_DECODE_END_TIME));
        }

        ShareLogger.info(TAG, "getVideoFrame() is called, time range is ["
                +timeRange.getStartTime()+","+timeRange.getEndTime()+"]");
        return ImageLoader.getInstance().extractFrames(videoPath, timeRange, shareMarker);
    }

    @Override
    public String decodeWatermarkWithFrame(ByteBuffer data, int w, int h) {
        VideoWaterMarkReader watermarkManager = new VideoWaterMarkReader();
        VideoWaterMarkReader.ReadConfig config = new VideoWaterMarkReader.ReadConfig();
        config.width = w;
        config.height = h;
        DecodeResult decodeResult = watermarkManager.decodeWatermark(data, config);
        // Only a zero code with non-empty text counts as a result. Anything else returns null.
        if (decodeResult != null && decodeResult.code == 0 && !TextUtils.isEmpty(decodeResult.result)) {
            return decodeResult.result;
        }
        return null;
    }

    private int getVideoDuration(String videoPath) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return 0;
    }
}
