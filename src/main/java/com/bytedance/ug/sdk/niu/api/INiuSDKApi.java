/*
 * Declares the operations the NiuSDK facade and NiuSDKApiManager forward to: init and settings,
 * the task timer, observers, schema and share-token handling, hidden-mark decoding, common request
 * parameters, device performance and version data. Both callers get it through
 * NiuSDKApiManager.getApi and check it for null. A build without the implementation therefore
 * still runs, and each call does nothing.
 */
package com.bytedance.ug.sdk.niu.api;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.bytedance.ug.sdk.niu.api.bullet.IBulletNiuConnector;
import com.bytedance.ug.sdk.niu.api.bullet.adapter.INiuSDKInitCallback;
import com.bytedance.ug.sdk.niu.api.callback.INiuFuQiStatusObserver;
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver;
import com.bytedance.ug.sdk.niu.api.callback.ITaskTimerStatusObserver;
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig;
import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The SDK's entry, implemented by impl.keep.NiuSDKImpl and found by class name
 * (see {@link com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager}).
 */
public interface INiuSDKApi {
    void register(Application application);

    void init(Application application, NiuSDKConfig config);

    /**
     * NiuSDK.initWithCallback reaches this only after it has stored the application, installed the
     * log config and registered the lifecycle tracker.
     */
    void initWithCallBack(Application application, NiuSDKConfig config, INiuSDKInitCallback callback);

    void updateSettings(JSONObject settings);

    void startTimer();

    void setConsumeDuration(int timeDuration);

    void stopTimer();

    boolean isTiming();

    void addTaskTimerStatusObserver(ITaskTimerStatusObserver observer);

    void addFuQiStatusObserver(INiuFuQiStatusObserver observer);

    long getServerTime();

    void onDeviceIdUpdate(String did);

    boolean isNiuSDKSchema(String schema);

    boolean isNiuBulletSchema(String schema);

    void openSchema(Context context, String schema);

    void addNiuSDKStatusObserver(INiuSDKStatusObserver observer);

    void onFeedShow();

    void onAccountRefresh(boolean isLogin);

    void onTeenModeRefresh(boolean isTeenMode);

    int getVideoWatermarkStartTime();

    int getVideoWatermarkEndTime();

    /**
     * NiuSDK.decodeHiddenMark forwards here and yields null when no implementation is loaded.
     */
    String decodeImageHiddenMark(Bitmap bitmap);

    String decodeVideoHiddenMark(ByteBuffer imageBuffer);

    String decodeVideoHiddenMark(ByteBuffer imageBuffer, int width, int height);

    boolean isNiuShareToken(String token, NiuShareTokenType type);

    void parseTextToken(String token, NiuShareTokenType type);

    String addCommonParams(String url);

    void putCommonParams(Map<String, String> params);

    /**
     * NiuSDK.getNiuCommonParams replaces a null result with an empty map; showDebugTool prints the
     * result as it is.
     */
    Map<String, String> getNiuCommonParams();

    /**
     * NiuSDK.resumeSDKDialog always calls this with false.
     */
    void tryShowDialog(boolean isDelayShow);

    Map<String, String> getNiuSdkQueryString();

    Map<String, String> getNiuSDKHeader();

    boolean isLowDevice();

    float getDevicePerfScore();

    String getDevicePerf();

    /**
     * Together with the version name, init state, server time, common params and time table, this
     * is what showDebugTool writes to the log.
     */
    int getNiuSDKVersionCode();

    String getNiuSDKVersionName();

    /** The Gecko client the SDK updates its offline pages with. */
    Object getNormalGeckoClient();

    IBulletNiuConnector getBulletNiuConnector();

    boolean isSDKInited();

    String getTimeTable();

    boolean isSelfSchema(String schema);

    boolean openHostSchema(Context context, String schema);

    boolean enablePreCreateTaskTab();

    boolean onBackPressPreloadFragment();

    Fragment getStubFragment();

    void sendEvent(Object event);
}
