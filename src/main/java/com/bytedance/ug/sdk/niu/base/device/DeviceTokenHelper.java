/*
 * Obtains a device token, first from the data-union module and, when that finds nothing, from the
 * apply_token network request. init saves the data-union config, registers for the union read
 * result and hooks app lifecycle. The common read (onResult) and the first foreground's clipboard
 * read each end in a finish handler. The finished flag lets only one of them deliver a token or
 * start tryRequestToken. Results reach listeners added through registerCallback on the main
 * thread, while getTokenByNet blocks its caller for up to 2 seconds waiting for one.
 */
package com.bytedance.ug.sdk.niu.base.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.event.UpdateNiuPeriodEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionFacade;
import com.bytedance.ug.sdk.niu.dataunion.impl.callback.UnionValueCallback;
import com.bytedance.ug.sdk.niu.dataunion.impl.manager.DataUnionConfigManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionConfig;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.LeaguePackageBean;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.DataUnionClipboardUtils;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.DataUnionEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Description:  设备Token获取
 */
public class DeviceTokenHelper implements LifeCycleManager.AppLifecycleCallback, DeviceTokenListener, UnionValueCallback {

    /**
     * Listeners waiting for the first result. They are only added while there is neither a token
     * nor a broadcast result, and they are iterated under this list's own lock on the main thread.
     */
    private List<DeviceTokenListener> callbacks = new ArrayList<DeviceTokenListener>();

    private volatile String deviceToken;
    /**
     * Set once any result has been broadcast, even an empty one. After that, registerCallback
     * answers at once instead of queuing.
     */
    private volatile boolean tokenResultReceived = false;
    private volatile boolean firstForeground = true;
    /**
     * True once the clipboard path can add nothing more: focus came before init, the clipboard had
     * already been read, or the async read has returned.
     */
    private volatile boolean clipboardFinished;
    /**
     * True once the data-union common read has reported back through onResult.
     */
    private volatile boolean commonFinishCalled;
    /**
     * Guards the single hand-off: whichever finish handler sets it first delivers the token or
     * starts the request, and later calls return early.
     */
    private volatile boolean finished;
    /**
     * Set by the first init; most public methods do nothing or return empty until then.
     */
    private volatile boolean initialized;

    private DeviceTokenHelper() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the class loader
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final DeviceTokenHelper INSTANCE = new DeviceTokenHelper();
    }

    public static DeviceTokenHelper getInstance() {
        return DeviceTokenHelper.SingletonHolder.INSTANCE;
    }

    /**
     * 初始化全部
     *
     * @param context  APP上下文
     * @param packages 联盟包列表
     */
    public void init(final Context context, final List<LeaguePackageBean> packages, final List<DataUnionStrategy> strategies, final String unionSuffix) {
        // Second and later calls are ignored, so the packages, strategies and suffix from the
        // first call stay in force.
        if (initialized) {
            return;
        }
        initialized = true;
        DataUnionConfig dataUnionConfig = new DataUnionConfig.Builder().setDepend(new DeviceDependencyImpl())
                .setDebug(NiuSDKConfigManager.getInstance().isDebug())
                .setLeaguePackages(packages).setDataUnionStrategies(strategies)
                .setUnionSuffix(unionSuffix)
                .build();
        DataUnionFacade.saveConfig(context, dataUnionConfig);
        DataUnionFacade.registerCallback(this);
        // Seeds the token from any value data union already holds, so getDeviceToken can return it
        // before onResult arrives.
        this.deviceToken = DataUnionFacade.getUnionValue();
        // If first focus has not happened yet, the clipboard read waits for onEnterForeground.
        // Otherwise focus has already passed and the clipboard path counts as done.
        if (!LifeCycleManager.getInstance().isFirstFocus()) {
            LifeCycleManager.getInstance().addLifecycleCallback(this);
        } else {
            NiuLogger.d("DeviceTokenHelper", "init() 已经获取焦点了，直接设置完成");
            clipboardFinished = true;
        }
    }

    /**
     * 数据联盟普通读取结果回调
     *
     * @param value 设备标识
     */
    @Override
    public void onResult(String value) {
        NiuLogger.d("DeviceTokenHelper", "init() onDataUnion() value = " + value);
        this.deviceToken = value;
        // The value may arrive on any thread; the finish logic is posted to the main thread, where
        // handClipBoardFinish also runs, so the two never interleave.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handCommonFinish();
            }
        });
    }


    /**
     * 普通读取结束回调
     */
    private void handCommonFinish() {
        NiuLogger.d("DeviceTokenHelper", "handCommonFinish() on call");
        commonFinishCalled = true;
        if (finished) {
            return;
        }
        // A token from the common read wins at once. With an empty token, the request starts now
        // only if the clipboard cannot help. For example, on Android 9 it starts immediately. On
        // Android 11 with UNION_CLIPBOARD enabled and the read still pending, it waits for
        // handClipBoardFinish.
        if (!TextUtils.isEmpty(deviceToken)) {
            finished = true;
            onDeviceTokenResult(deviceToken);
        } else if (clipboardFinished || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !DataUnionConfigManager.getInstance().getStrategy().contains(DataUnionStrategy.UNION_CLIPBOARD)) {
            //普通读取结束 粘贴板读取结束 回调
            finished = true;
            NiuLogger.d("DeviceTokenHelper", "handCommonFinish() tryRequestToken()");
            // Passing this routes the request result through onDeviceTokenResult, so queued
            // listeners are told even when the token stays empty.
            tryRequestToken(this);
        }
    }

    @Override
    public synchronized void onDeviceTokenResult(String deviceToken) {
        NiuLogger.d("DeviceTokenHelper", "onDeviceTokenResult(() token = " + deviceToken);
        // Set before posting, so registerCallback calls made in the meantime answer directly
        // instead of queuing.
        tokenResultReceived = true;
        // The broadcast uses the value passed in, not the field, so a later change to the field
        // does not alter this delivery.
        final String token = deviceToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (callbacks) {
                    for (DeviceTokenListener callback : callbacks) {
                        if (callback != null) {
                            callback.onDeviceTokenResult(token);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onEnterForeground() {
        NiuLogger.d("DeviceTokenHelper", "onEnterForeground() on call; mIsInit = " + initialized);
        // A foreground before init means first focus came earlier, and init treats that case as
        // clipboard done.
        if (!initialized) {
            // 这种情况，焦点在init时候已经获取完了
            clipboardFinished = true;
            return;
        }
        // Only the first foreground after init reads the clipboard.
        if (!firstForeground) {
            return;
        }
        firstForeground = false;
        // The clipboard read happens only on Android Q or later and only when the strategy list
        // holds UNION_CLIPBOARD. Otherwise handCommonFinish alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && DataUnionConfigManager.getInstance().getStrategy().contains(DataUnionStrategy.UNION_CLIPBOARD)) {
            if (finished) {
                return;
            }
            if (!TextUtils.isEmpty(deviceToken)) {
                finished = true;
                onDeviceTokenResult(deviceToken);
            } else if (DataUnionClipboardUtils.isClipBoardFinish()) {
                clipboardFinished = true;
                if (commonFinishCalled) {
                    finished = true;
                    NiuLogger.d("DeviceTokenHelper", "onEnterForeground() isClipBoardFinish() 已经取到过剪切板 tryRequestToken()");
                    tryRequestToken(this);
                }
            } else {
                // The clipboard is read off the main thread. Its result, even an empty one,
                // replaces deviceToken before handClipBoardFinish runs back on the main thread.
                NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
                    @Override
                    public void run() {
                        deviceToken = DataUnionFacade.extractByClipBoard();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handClipBoardFinish();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 粘贴板读取结束回调
     */
    private void handClipBoardFinish() {
        NiuLogger.d("DeviceTokenHelper", "handClipBoardFinish() on call");
        // Mirror of handCommonFinish: a request starts only when both reads are done and no token
        // was found.
        clipboardFinished = true;
        if (finished) {
            return;
        }
        if (!TextUtils.isEmpty(deviceToken)) {
            finished = true;
            onDeviceTokenResult(deviceToken);
        } else if (commonFinishCalled) {
            finished = true;
            NiuLogger.d("DeviceTokenHelper", "handClipBoardFinish  tryRequestToken()");
            tryRequestToken(this);
        }
    }

    @Override
    public void onEnterBackground() {
    }

    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 注册回调
     * 如果 deviceToken不为空 或者非首次token已经返回，直接回调
     */
    public synchronized void registerCallback(final DeviceTokenListener callback) {
        // Listeners registered before init are dropped, not kept for later.
        if (!initialized) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Queue only while there is no token and no broadcast result; contains() keeps out a
        // listener that is already registered. Otherwise the listener is answered on the main
        // thread with the current token, which can be empty if an empty result was broadcast.
        if (TextUtils.isEmpty(this.deviceToken) && !tokenResultReceived) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onDeviceTokenResult(deviceToken);
                }
            });
        }
    }

    /**
     * 仅获取Token，不会尝试去获取
     *
     * @return Token
     */
    public String getDeviceToken() {
        // Never fetches anything. Before init it returns an empty string.
        if (initialized) {
            return deviceToken;
        } else {
            return "";
        }
    }

    /**
     * 通过网络获取token
     */
    public String getTokenByNet() {
        NiuLogger.d("DeviceTokenHelper", "getTokenByNet() mIsInit = " + initialized + "; mDeviceToken = " + this.deviceToken);
        if (!initialized) {
            return "";
        } else {
            // Re-reads the data-union value before any waiting, in case it has been stored since
            // init.
            if (TextUtils.isEmpty(this.deviceToken)) {
                this.deviceToken = DataUnionFacade.getUnionValue();
                NiuLogger.d("DeviceTokenHelper", "getTokenByNet() mDeviceToken is null DataUnionSDK.getUnionValueLocal(); mDeviceToken = " + this.deviceToken);
            }
            if (!TextUtils.isEmpty(this.deviceToken)) {
                return this.deviceToken;
            } else {
                // Codes 103 and 104 are set by doRequestToken together with a change-bind dialog.
                // With either code, this returns empty without waiting.
                if (DeviceManager.getInstance().getDeviceErrorCode() == 103 || DeviceManager.getInstance().getDeviceErrorCode() == 104) {
                    NiuLogger.d("DeviceTokenHelper", "getTokenByNet() 命中二次号； 返回空； deviceErrorCode = " + DeviceManager.getInstance().getDeviceErrorCode());
                    return "";
                }
                // Counted down by whichever path below delivers a result; that result is not used
                // directly, because the method returns the field afterwards.
                final CountDownLatch latch = new CountDownLatch(1);
                // No result yet, so the method waits for the init flow's broadcast. That callback
                // is posted to the main thread, so a call made from the main thread always waits
                // the full 2000 ms.
                if (!tokenResultReceived) {
                    registerCallback(new DeviceTokenListener() {
                        @Override
                        public void onDeviceTokenResult(String deviceToken) {
                            NiuLogger.d("DeviceTokenHelper", "getTokenByNet() onDeviceTokenResult  deviceToken = " + deviceToken);
                            latch.countDown();
                        }
                    });
                } else if (!TextUtils.isEmpty(this.deviceToken)) {
                    latch.countDown();
                } else {
                    // A result was already broadcast but it was empty, so a fresh request is
                    // started. Its callback runs on the request thread and can release a
                    // main-thread caller.
                    tryRequestToken(new DeviceTokenListener() {
                        @Override
                        public void onDeviceTokenResult(String deviceToken) {
                            NiuLogger.d("DeviceTokenHelper", "getTokenByNet() onDeviceTokenResult() deviceToken = " + deviceToken);
                            latch.countDown();
                        }
                    });
                }
                try {
                    NiuLogger.d("DeviceTokenHelper", "getTokenByNet() request,..  latch.await()");
                    // Waits at most 2000 ms. On timeout the current field is returned, often
                    // empty.
                    latch.await(2000, TimeUnit.MILLISECONDS);
                    NiuLogger.d("DeviceTokenHelper", "getTokenByNet() request,..  latch.await() finish");
                } catch (Throwable e) {
                    NiuLogger.e("DeviceTokenHelper", "getTokenByNet() error: " + e.getLocalizedMessage());
                }
                NiuLogger.d("DeviceTokenHelper", "getTokenByNet() finish return mDeviceToken: " + this.deviceToken);
                return this.deviceToken;
            }


        }
    }

    public synchronized void refreshToken() {
        NiuLogger.d("DeviceTokenHelper", "refreshToken(); mIsInit = " + initialized);
        if (!initialized) {
            return;
        }
        final DeviceTokenListener callback = new DeviceTokenListener() {
            @Override
            public void onDeviceTokenResult(String deviceToken) {
                NiuLogger.d("DeviceTokenHelper", "refreshToken() onDeviceTokenResult token = " + deviceToken);
            }
        };

        // The request is a blocking network call, so from the main thread it is moved to the async
        // executor. From another thread it runs right there, holding this object's lock.
        if (isMainThread()) {
            NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
                @Override
                public void run() {
                    // true forces the network token to replace any local one. The callback only
                    // logs; listeners are not told.
                    doRequestToken(callback, true);
                }
            });
        } else {
            doRequestToken(callback, true);
        }

    }

    /**
     * 尝试请求Token
     * 1.未命中二次确认;
     * 2.仅在mDeviceToken 为空时候进行请求
     *
     * @param callback 回调
     */
    private synchronized void tryRequestToken(final DeviceTokenListener callback) {
        NiuLogger.d("DeviceTokenHelper", "tryRequestToken(), mIsInit = " + initialized);
        if (!initialized) {
            return;
        }
        if (callback == null) {
            return;
        }
        // When DeviceManager disallows requests, the caller gets an empty string at once and
        // nothing is sent.
        if (!DeviceManager.getInstance().isDeviceErrorAllowed()) {
            callback.onDeviceTokenResult("");
            return;
        }
        // An existing token is returned without any network call.
        if (!TextUtils.isEmpty(this.deviceToken)) {
            NiuLogger.d("DeviceTokenHelper", "tryRequestToken(), onCallback(mDeviceToken) mDeviceToken = " + this.deviceToken);
            callback.onDeviceTokenResult(this.deviceToken);
        } else {
            if (isMainThread()) {
                NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
                    @Override
                    public void run() {
                        doRequestToken(callback, false);
                    }
                });
            } else {
                doRequestToken(callback, false);
            }
        }
    }

    private boolean isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * 请求Token
     * bForceFromNetwork 为 true 时，即使本地已有Token也使用网络返回的Token
     *
     * @param callback 回调
     */
    private synchronized void doRequestToken(final DeviceTokenListener callback, boolean bForceFromNetwork) {
        NiuLogger.d("DeviceTokenHelper", "doRequestToken() mIsInit = " + initialized);
        if (!initialized) {
            return;
        }
        if (callback == null) {
            return;
        }
        String deviceID = NiuSDKConfigManager.getInstance().getDeviceId();
        // Without a device id no request is sent, and the callback receives null.
        if (TextUtils.isEmpty(deviceID)) {
            NiuLogger.d("DeviceTokenHelper", "doRequestToken() did is null; onCallback(null);");
            callback.onDeviceTokenResult(null);
            return;
        }
        NiuLogger.d("DeviceTokenHelper", "doRequestToken() start");
        // The ignore_second_phn query is 1 once the bind-dialog count is finished, otherwise 0.
        // The body is an empty map.
        int bindCount = NiuLocalStorage.getIsBindDialogCountFinish() ? 1 : 0;
        Map<String, Object> param = new HashMap<String, Object>();
        Call<NiuResponse<DeviceTokenBean>> call = NiuApiFactory.createService(DeviceNetApi.class).applyToken(bindCount, param);
        try {

            // execute() blocks; this method is synchronized, so concurrent requests run one at a
            // time on this helper's lock.
            SsResponse<NiuResponse<DeviceTokenBean>> ssResponse = call.execute();
            // The body is used only if the request is forced or there is still no token. A
            // non-forced request therefore keeps a token that another path found meanwhile.
            if (ssResponse != null && ssResponse.isSuccessful() && (bForceFromNetwork || TextUtils.isEmpty(deviceToken))) {
                NiuResponse<DeviceTokenBean> response = ssResponse.body();
                if (response != null) {
                    // Accepted only when errNo is 0 and the token is non-empty. The token is
                    // written back to data union so later getUnionValue reads find it.
                    if (response.data != null && !TextUtils.isEmpty(response.data.token) && response.errNo == 0) {
                        deviceToken = response.data.token;
                        NiuLogger.d("DeviceTokenHelper", "doRequestToken() onSuccess mDeviceToken = " + deviceToken + "; DataUnionSDK.setUnionValue()");
                        DataUnionEventUtils.reportEvent(deviceToken, "net", DataUnionStrategy.UNION_DEFAULT);
                        DataUnionFacade.setUnionValue(deviceToken);
                    }
                    // errNo 6 records the code and posts UpdateNiuPeriodEvent.
                    if (response.errNo == 6) {
                        DeviceManager.getInstance().setDeviceErrorCode(response.errNo);
                        NiuEventBus.post(new UpdateNiuPeriodEvent());
                    }
                    // Codes 103 and 104 record the code and build change-bind dialog info from the
                    // server tip. After that, getTokenByNet returns empty without waiting.
                    if (response.errNo == 103 || response.errNo == 104) {
                        DeviceManager.getInstance().setDeviceErrorCode(response.errNo);
                        PassportDialogInfo deviceErrorBean = new PassportDialogInfo(response.errNo, PassportDialogInfo.DEFAULT_CHANGE_BIND_TITLE
                                , response.errTips, PassportDialogInfo.DEFAULT_CHANGE_BIND_BTN);
                        DeviceManager.getInstance().setDeviceErrorBean(deviceErrorBean);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, network exceptions included, is only logged; the callback below still
            // runs.
            NiuLogger.e("DeviceTokenHelper", "doRequestToken() error: " + e.getLocalizedMessage());
        }
        if (callback != null) {
            // The callback receives the current field: a new token, the earlier one, or an empty
            // value or null when nothing was obtained.
            callback.onDeviceTokenResult(deviceToken);
        }
    }

}
