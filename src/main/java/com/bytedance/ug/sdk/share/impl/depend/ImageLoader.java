package com.bytedance.ug.sdk.share.impl.depend;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.ShareConfig;
import com.bytedance.ug.sdk.share.api.ShareDelegate;
import com.bytedance.ug.sdk.share.api.WatermarkDecoder;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.VideoTimeRange;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.api.ui.ImageTokenDialog;
import com.bytedance.ug.sdk.share.callback.ImageShareCallback;
import com.bytedance.ug.sdk.share.callback.ShareMarker;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;
import com.bytedance.ug.sdk.share.video.watermark.DecodeResult;
import com.bytedance.ug.sdk.share.video.watermark.VideoWaterMarkReader;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The share SDK's one configuration holder: the host's ShareConfig from ShareSdk.init, the
 * interceptor the host sets for its own APIs, and the threads the SDK works on.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Application application;
    private ShareConfig config;
    private ShareDelegate interceptor;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Application application, ShareConfig config) {
        this.application = application;
        this.config = config;
    }

    public ShareConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return application;
    }

    public void setInterceptor(ShareDelegate interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * The interceptor's defaults, or an empty object when the host set none.
     */
    public JSONObject getInterceptorConfig() {
        JSONObject json = interceptor == null ? null : interceptor.getConfig();
        return json == null ? new JSONObject() : json;
    }

    public Activity getTopActivity() {
        if (config == null || config.getActivityProvider() == null) {
            return null;
        }
        return config.getActivityProvider().getActivity();
    }

    /**
     * Without a host image loader the callback hears onPrepared at once, which callers take as a
     * failed load.
     */
    public void loadImage(String url, ImageShareCallback callback) {
        if (config == null || config.getImageCallbackRegistry() == null || TextUtils.isEmpty(url)) {
            callback.onPrepared();
            return;
        }
        config.getImageCallbackRegistry().registerImageCallback(url, callback);
    }

    public ShareRequest createRequest(ShareChannelType channelType, ShareContent content) {
        Activity activity = getTopActivity();
        if (activity == null || channelType == null) {
            return null;
        }
        return new ShareRequest.Builder(activity).setShareContent(content).setShowPanel(false).setAutoShare(true).build();
    }

    public ImageTokenDialog createImageTokenDialog(Activity activity) {
        if (config == null || config.getComponentFactory() == null) {
            return null;
        }
        return config.getComponentFactory().createImageTokenDialog(activity);
    }

    public int getStartTime() {
        return getInterceptorConfig().optInt("video_hidden_watermark_start_time");
    }

    public int getEndTime() {
        return getInterceptorConfig().optInt("video_hidden_watermark_end_time");
    }

    public boolean isCancelable() {
        return getExtraParams().optBoolean("enable_download_dialog_cancel", true);
    }

    public boolean isCanceledOnTouchOutside() {
        return getExtraParams().optBoolean("enable_download_dialog_cancel_touch_outside", false);
    }

    private JSONObject getExtraParams() {
        JSONObject json = null;
        if (config != null && config.getContentProvider() != null) {
            json = config.getContentProvider().getExtraParams();
        }
        return json == null ? new JSONObject() : json;
    }

    /**
     * Reads the hidden mark from the frames of a video in the given window; null when none is
     * found.
     */
    public String extractFrames(String videoPath, VideoTimeRange timeRange, ShareMarker marker) {
        DecodeResult result = new VideoWaterMarkReader().decodeWatermarkWithPath(application, videoPath,
                timeRange.getStartTime(), timeRange.getEndTime());
        return result != null && result.code == 0 ? result.result : null;
    }

    /**
     * Reads the hidden mark of a video frame with the video watermark decoder, which lives under
     * keep/impl and is found by name; null when there is none.
     */
    public String decodeBuffer(ByteBuffer buffer, int width, int height) {
        try {
            WatermarkDecoder decoder = (WatermarkDecoder) Class.forName(
                    "com.bytedance.ug.sdk.share.keep.impl.VideoWatermarkConfigImpl").getConstructor().newInstance();
            return decoder.decodeWatermarkWithFrame(buffer, width, height);
        } catch (ReflectiveOperationException e) {
            ShareLogger.info("ImageLoader", "no video watermark decoder: " + e);
            return null;
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs on the host's executor when the host gave one.
     */
    public void executeAsync(Runnable runnable) {
        if (config != null && config.getExecutor() != null) {
            config.getExecutor().post(runnable);
        } else {
            executor.execute(runnable);
        }
    }

    /**
     * Calls a share API: the host's interceptor takes the ones it supports, the host's network
     * client the rest. A null params means GET.
     */
    public String requestApi(String url, JSONObject params) throws Exception {
        if (interceptor != null && interceptor.isSupported(url)) {
            return params == null ? interceptor.invokeApi(0, url) : interceptor.invokeApiWithParams(0, url, params);
        }
        if (config == null || config.getNetworkClient() == null) {
            throw new IllegalStateException("share sdk has no network client");
        }
        return params == null ? config.getNetworkClient().requestApi(0, url)
                : config.getNetworkClient().requestApiWithParams(0, url, params);
    }
}
