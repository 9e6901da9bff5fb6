/*
 * Reads an invisible watermark from video by passing YUV frame buffers to a native decoder in the
 * svwm library. decodeWatermark decodes one buffer directly. decodeWatermarkWithPath streams a
 * file's frames through VEUtils.getVideoFrameData, and its callback decodes each frame and keeps a
 * successful result. When monitoring is on, fps, resolution and memory figures are gathered before
 * and after decoding and sent as begin and result events. Failures come back as DecodeResult codes
 * 10001 to 10003 rather than as exceptions from the decoder.
 */
package com.bytedance.ug.sdk.share.video.watermark;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.apm.perf.PerfCollectUtils;
import com.bytedance.apm.perf.entity.MemoryInfo;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ss.android.ttve.nativePort.TEVideoUtils;
import com.ss.android.vesdk.VEFrameDataAvailableListerner;
import com.ss.android.vesdk.VEUtils;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解码视频水印的JNI
 */

public class VideoWaterMarkReader {
    private static final String TAG = "VideoWaterMarkReader";

    static {
        // Runs when the class is first initialised, so the native decode method is bound before
        // any instance can call it.
        LibraryLoader.load("svwm");
    }

    /**
     * 帧解码
     *
     * @param frame 帧buffer (一般为 YUV420)
     * @param width
     * @param height
     * @param scanStep 扫描步长
     * @return 结果信息 {@link DecodeResult}
     */
    private native DecodeResult decodeYUVFrame(ByteBuffer frame, int width, int height, int scanStep, DecodeResult result);

    /**
     * 解码帧画面
     *
     * @param data 视频Frame
     * @param config 配置
     * @return 结果信息 {@link DecodeResult}
     */
    public DecodeResult decodeWatermark(ByteBuffer data, ReadConfig config) {
        DecodeResult result = new DecodeResult();
        // A null buffer is rejected before it reaches native code; code 10003 is also used for the
        // size check and for frame-reading failures.
        if (data ==null){
            result.code = 10003;
            result.errMsg = "frame is null";
            return result;
        }
        // Only negative sizes are rejected, so 0 passes; ReadConfig leaves width and height at 0
        // unless the caller sets them.
        if (config.width >= 0 && config.height >= 0) {
            // The native call fills the passed result in place and its return value is ignored, so
            // result carries the outcome.
            decodeYUVFrame(data,config.width,config.height,config.scanStep,result);
        }else{
            result.code = 10003;
            result.errMsg = "width or height is too small";
        }

        return result;
    }

    /**
     * 解码帧画面
     *
     * @param path 解码的视频路径
     * @param startTime 开始扫描的时间
     * @param endTime   截至扫描的时间
     * @return DecodeResult
     */
    public DecodeResult decodeWatermarkWithPath(Context context,String path, int startTime, int endTime) {
        // Builds a config with scanStep 21 and monitoring on; passing 0 for both times makes the
        // other overload scan the whole file.
        ReadConfig config = new ReadConfig();
        config.startTime = startTime;
        config.endTime = endTime;

        return decodeWatermarkWithPath(context,path, config);
    }

    public DecodeResult decodeWatermarkWithPath(final Context context,String path, final ReadConfig config) {
        Log.d(TAG, "start decodeWatermarkWithPath");
        // Both null and an empty path return code 10001 before any file access.
        if (TextUtils.isEmpty(path)) {
            DecodeResult result = new DecodeResult();
            result.code = 10001;
            result.errMsg = "video path is null";
            return result;
        }
        long decodeStartTime = System.currentTimeMillis();
        // The whole file is scanned when neither bound is positive: for example, start 0 and end
        // -1 give a full scan, while start 0 and end 5000 scan only that range.
        boolean fullDecode = config.startTime <= 0 && config.endTime <= 0;
        long getVideoFileInfoStartTime;
        long getVideoFileInfoEndTime;
        long getCurrentMemUsageRateStartTime;
        long getCurrentMemUsageRateEndTime;

        int fps = 0;
        String resolution = null;

        // File info is read only when the range must be filled in or when the monitor needs fps
        // and resolution.
        if (fullDecode || config.monitorEnabled) {
            getVideoFileInfoStartTime = System.currentTimeMillis();
            VEUtils.VEVideoFileInfo videoFileInfo = VEUtils.getVideoFileInfo(path);
            // Missing info is fatal only for a whole-file scan, which needs the duration; with
            // monitoring alone, fps stays 0 and resolution stays null.
            if (videoFileInfo == null && fullDecode) {
                DecodeResult decodeResult = new DecodeResult();
                decodeResult.errMsg = "getVideoFileInfo failed";
                decodeResult.code = 10003;
                return decodeResult;
            }
            if (videoFileInfo != null) {
                fps = videoFileInfo.fps;
                resolution = videoFileInfo.width + "*" + videoFileInfo.height;
            }

            // This writes into the caller's config, so a reused ReadConfig keeps this range on
            // later calls.
            if (fullDecode) {
                config.startTime = 0;
                config.endTime = videoFileInfo.duration;
            }
            getVideoFileInfoEndTime = System.currentTimeMillis();
            Log.v(TAG, "getVideoFileInfo time consumed = " + (getVideoFileInfoEndTime - getVideoFileInfoStartTime));
        }


        JSONObject beginJson = null;
        if (config.monitorEnabled) {

            // Memory snapshot taken before frame reading, for the begin event.
            JSONObject memData = getCurrentMemUsageRate(context);

            beginJson = new JSONObject();

            try {
                beginJson.put("memory_android", memData);
                beginJson.put("fps", fps);
                beginJson.put("resolution", resolution);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            // The begin event carries only extra data; the status and metric arguments are null.
            monitor("invincible_video_mark_begin", null, null, beginJson);
        }


        // Single-element arrays let the anonymous callback write results back, since a lambda or
        // inner class can only capture effectively final locals.
        final DecodeResult[] decodeResult = new DecodeResult[1];
        final Integer[] totalFrameCount = {0};
        int getVideoFrameDataRes = VEUtils.getVideoFrameData(path, config.startTime, config.endTime, 0, 0, TEVideoUtils.FrameDataType.U, new VEFrameDataAvailableListerner() {
            @Override
            public int onFrameDataAvailable(ByteBuffer byteBuffer, long ptsMs, int format, int rotation, int width, int height) {
                // Each frame gets a fresh DecodeResult, so a failing frame never overwrites a
                // result that was stored earlier.
                DecodeResult res = decodeYUVFrame(byteBuffer, width, height, config.scanStep,new DecodeResult());
                // Counts every decoded frame, the successful one included, for the result event.
                totalFrameCount[0]++;
                // Only a code-0 result is kept; the callback reports it to the frame reader by
                // returning 1, and returns 0 otherwise.
                if (res.code == 0) {
                    decodeResult[0] = res;
                    return 1;
                }
                return 0;
            }

            @Override
            public void onNewFrameData(int format, int width, int height) {

            }
        });

        JSONObject endMemUsage = null;
        if (config.monitorEnabled) {
            getCurrentMemUsageRateStartTime = System.currentTimeMillis();
            // Memory snapshot taken after frame reading, for the result event.
            endMemUsage = getCurrentMemUsageRate(context);
            getCurrentMemUsageRateEndTime = System.currentTimeMillis();
            Log.v(TAG, "getCurrentMemUsageRate time consume = " + (getCurrentMemUsageRateEndTime - getCurrentMemUsageRateStartTime));
        }

        // Taken after the end memory snapshot, so the reported decode time includes that read.
        long decodeEndTime = System.currentTimeMillis();
        Log.v(TAG, "getVideoFrameData ret = " + getVideoFrameDataRes);
        // A negative return replaces any watermark already found, so the result is 10003 even if
        // some frame decoded.
        if (getVideoFrameDataRes < 0) {
            DecodeResult res = new DecodeResult();
            res.errMsg = "getVideoFrameData failed";
            res.code = 10003;
            decodeResult[0] = res;
        }

        // Reached when frame reading did not fail but no frame gave code 0, which yields 10002.
        if (decodeResult[0] == null) {
            DecodeResult res = new DecodeResult();
            res.errMsg = "watermark not found";
            res.code = 10002;
            decodeResult[0] = res;
        }

        if (config.monitorEnabled) {

            JSONObject monitorResult = new JSONObject();
            JSONObject monitorSucessData = new JSONObject();
            JSONObject extraMonitorData = new JSONObject();

            try {
                // Success is 1 only for code 0, and the frame count goes under success_frame_cnt
                // or failed_frame_cnt to match.
                boolean isSuccess = decodeResult[0].code == 0;
                monitorResult.put("success", isSuccess ? 1 : 0);
                monitorResult.put("reason", decodeResult[0].errMsg);

                monitorSucessData.put("time", (decodeEndTime - decodeStartTime));

                if (isSuccess) {
                    monitorSucessData.put("success_frame_cnt", totalFrameCount[0]);
                } else {
                    monitorSucessData.put("failed_frame_cnt", totalFrameCount[0]);
                }

                extraMonitorData.put("fps", fps);
                extraMonitorData.put("resolution", resolution);
                extraMonitorData.put("memory_android", endMemUsage);
                monitor("invincible_video_mark_result", monitorResult, monitorSucessData, extraMonitorData);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }


        }

        Log.v(TAG, "decode time consumed = " + (decodeEndTime - decodeStartTime));


        return decodeResult[0];
    }

    /**
     * Any Throwable from logging or from the monitor call is caught and printed, so it never
     * reaches the decode caller.
     */
    private void monitor(String eventName, JSONObject monitorResult, JSONObject monitorSucessData, JSONObject extraMonitorData) {
        try {
            Log.d(TAG, "monitor: " + eventName + ", " + monitorResult + ", " + monitorSucessData + ", " + extraMonitorData);
            MonitorUtils.monitorEvent(eventName, monitorResult, monitorSucessData, extraMonitorData);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Because the catch only prints, a failure returns an empty object, or a partly filled one if
     * it happens midway.
     */
    private JSONObject getCurrentMemUsageRate(Context context) {
        JSONObject memUsage = new JSONObject();
        try {
            MemoryInfo memoryInfo = PerfCollectUtils.getMemory(context);
            memUsage.put("java_total_mem", memoryInfo.javaTotalMemory);
            memUsage.put("java_free_mem", memoryInfo.javaFreeMemory);
            memUsage.put("java_used_mem", memoryInfo.javaUsedMemory);

            memUsage.put("pss_dalvik", memoryInfo.pssDalvik);
            memUsage.put("pss_native", memoryInfo.pssNative);
            memUsage.put("pss_total", memoryInfo.pssTotal);
            memUsage.put("graphics", memoryInfo.graphics);
            memUsage.put("vm_size", memoryInfo.vmSize);

        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return memUsage;
    }


    /**
     * width and height are used only by decodeWatermark; the path flow takes each frame's size
     * from the callback. startTime and endTime go unchanged to the frame reader.
     */
    public static class ReadConfig {
        public int startTime;
        public int endTime;
        public int height;
        public int width;
        /**
         * Passed unchanged to the native decoder as the scan step, both for single frames and for
         * the path flow.
         */
        public int scanStep = 21;
        /**
         * On by default, so path decoding reads file info and memory and sends both monitor events
         * unless the caller turns it off.
         */
        public boolean monitorEnabled = true;



    }
}
