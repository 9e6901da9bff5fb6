package com.bytedance.ug.sdk.niu.api.bullet;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import com.bytedance.ug.sdk.niu.api.bullet.adapter.IBulletActivityDelegate;
import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback;
import com.bytedance.ug.sdk.niu.api.model.NiuMonitorModel;
import com.google.gson.JsonObject;

/**
 * What the host's Bullet (Lynx) container asks of the SDK.
 */
public interface IBulletNiuConnector {
    boolean isNewYearMode();

    JsonObject getFeNiuDisasterConfig();

    JsonObject getGeckoModel();

    NiuMonitorModel getLynxMonitorAndroid();

    IBulletActivityDelegate getActivityDelegate();

    void setEnableNativeDialogByFE(boolean enableNativeDialogByFE);

    LifecycleObserver getFragmentLifecycleObserver();

    void enqueueLynxDialog(ILynxDialogRequest request);

    int getSlideInRightAnim();

    int getSlideOutRightAnim();

    String getGeckoAccessKey();

    /**
     * A Lynx pop-up the container wants shown through the SDK's dialog queue.
     */
    interface ILynxDialogRequest {
        String getLynxSchema();

        String getPriority();

        void show(Activity activity, IDialogCallback callback);
    }
}
