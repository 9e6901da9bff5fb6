/*
 * Loads the INiuSDKApi implementation by reflection on the first getApi call and caches the
 * result, success or failure, so the lookup runs at most once. Its forwarding helpers answer null
 * or false when nothing is loaded, and showDebugTool reports state through NiuALog. The other
 * fields are volatile holders for the application, a block-request flag, and the pending schema,
 * timer duration, feed-show and start-timer values. This class only stores them.
 */
package com.bytedance.ug.sdk.niu.api.manager;

import android.app.Application;

import com.bytedance.ug.sdk.niu.api.INiuSDKApi;
import com.bytedance.ug.sdk.niu.api.bullet.IBulletNiuConnector;
import com.bytedance.ug.sdk.niu.api.log.NiuALog;

/**
 * Finds the SDK's implementation by class name and keeps what the SDK must remember before init
 * completes.
 */
public class NiuSDKApiManager {
    private static final String TAG = "NiuSDKApiManager";
    /**
     * Must name the implementation class exactly; a mismatch is caught in getApi and logged, and
     * the SDK keeps running with no implementation.
     */
    private static final String IMPL_CLASS = "com.bytedance.ug.sdk.niu.impl.keep.NiuSDKImpl";
    private static final NiuSDKApiManager INSTANCE = new NiuSDKApiManager();

    private volatile INiuSDKApi api;
    /**
     * Kept apart from api because null is a valid final result; testing api for null instead would
     * repeat the reflective lookup on every call when the class is missing.
     */
    private volatile boolean apiLoaded;
    private volatile Application application;
    private volatile boolean isBlockRequest;
    /**
     * Starts as an empty string rather than null, though the setter accepts null.
     */
    private volatile String pendingSchema = "";
    private volatile int pendingTimerDuration;
    private volatile boolean pendingFeedShow;
    private volatile boolean pendingStartTimer;

    private NiuSDKApiManager() {
    }

    public static NiuSDKApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * The implementation, or null when it is not part of this build.
     */
    public INiuSDKApi getApi() {
        if (!apiLoaded) {
            synchronized (this) {
                if (!apiLoaded) {
                    try {
                        // Requires a no-argument constructor accessible from here. Throwable is
                        // caught, so a missing class, a failed cast or an exception in the
                        // constructor all end with a null api.
                        api = (INiuSDKApi) Class.forName(IMPL_CLASS).getDeclaredConstructor().newInstance();
                    } catch (Throwable t) {
                        NiuALog.e(TAG, "no implementation " + IMPL_CLASS, t);
                    }
                    // Written last, after api, so a thread that sees apiLoaded as true through the
                    // volatile read also sees api; it is set even when loading fails.
                    apiLoaded = true;
                }
            }
        }
        return api;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String addCommonParams(String url) {
        INiuSDKApi sdk = getApi();
        return sdk != null ? sdk.addCommonParams(url) : null;
    }

    public IBulletNiuConnector getBulletNiuConnector() {
        INiuSDKApi sdk = getApi();
        return sdk != null ? sdk.getBulletNiuConnector() : null;
    }

    public boolean isLowDevice() {
        INiuSDKApi sdk = getApi();
        return sdk != null && sdk.isLowDevice();
    }

    public boolean isNiuSDKSchema(String schema) {
        INiuSDKApi sdk = getApi();
        return sdk != null && sdk.isNiuSDKSchema(schema);
    }

    /**
     * Writes the SDK's state to the log.
     */
    public void showDebugTool() {
        INiuSDKApi sdk = getApi();
        if (sdk == null) {
            NiuALog.i(TAG, "debug: no implementation");
            return;
        }
        NiuALog.i(TAG, "debug: version=" + sdk.getNiuSDKVersionName() + "(" + sdk.getNiuSDKVersionCode() + ")"
                + " inited=" + sdk.isSDKInited() + " serverTime=" + sdk.getServerTime()
                + " commonParams=" + sdk.getNiuCommonParams() + " timeTable=" + sdk.getTimeTable());
    }

    public boolean getIsBlockRequest() {
        return isBlockRequest;
    }

    public void setIsBlockRequest(boolean isBlockRequest) {
        this.isBlockRequest = isBlockRequest;
    }

    public String getPendingSchema() {
        return pendingSchema;
    }

    public void setPendingSchema(String pendingSchema) {
        this.pendingSchema = pendingSchema;
    }

    public int getPendingTimerDuration() {
        return pendingTimerDuration;
    }

    public void setPendingTimerDuration(int pendingTimerDuration) {
        this.pendingTimerDuration = pendingTimerDuration;
    }

    public boolean isPendingFeedShow() {
        return pendingFeedShow;
    }

    public void setPendingFeedShow(boolean pendingFeedShow) {
        this.pendingFeedShow = pendingFeedShow;
    }

    public boolean isPendingStartTimer() {
        return pendingStartTimer;
    }

    public void setPendingStartTimer(boolean pendingStartTimer) {
        this.pendingStartTimer = pendingStartTimer;
    }
}
