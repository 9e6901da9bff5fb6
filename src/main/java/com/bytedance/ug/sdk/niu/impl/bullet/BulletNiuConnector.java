/*
 * Connects the Bullet container layer to the Niu SDK. It passes through configuration read from
 * NiuSDKConfigManager, NiuServerStorage and GeckoHelper, and supplies lifecycle hooks for pages
 * and popups. One process-wide instance holds the enableNativeDialogByFE flag, which every page
 * delegate and popup observer it creates both reads and resets. On resume, each hook suspends
 * dialogs under the key "lynx" unless the front end has set the flag after the page or popup was
 * created. On pause, the hook restores them. When a popup is destroyed and the flag is still
 * false, the observer also calls DialogActivityManager.tryShowDialog.
 */
package com.bytedance.ug.sdk.niu.impl.bullet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.ug.sdk.luckycat.impl.manager.LuckyCatConfigManager;
import com.bytedance.ug.sdk.niu.api.bullet.IBulletNiuConnector;
import com.bytedance.ug.sdk.niu.api.bullet.adapter.IBulletActivityDelegate;
import com.bytedance.ug.sdk.niu.api.model.NiuMonitorModel;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.luckycat.config.GeckoHelper;
import com.google.gson.JsonObject;

public class BulletNiuConnector implements IBulletNiuConnector {
    /**
     * This flag is not per page: one field is shared by every delegate and observer this singleton
     * hands out. Whichever page or popup was created last resets it to false. A
     * setEnableNativeDialogByFE call therefore only has effect if it comes after that creation and
     * before the next resume.
     */
    private boolean enableNativeDialogByFE = false;
    private BulletNiuConnector() {

    }

    /**
     * Holder idiom: the instance is built when SingletonHolder is first initialized. That happens
     * on the first getInstance call, and the JVM runs class initialization exactly once.
     */
    private static class SingletonHolder {
        private static BulletNiuConnector instance = new BulletNiuConnector();
    }

    public static BulletNiuConnector getInstance() {
        return BulletNiuConnector.SingletonHolder.instance;
    }

    @Override
    public boolean isNewYearMode() {
        return NiuSDKConfigManager.getInstance().isNewYearMode();
    }

    @Override
    public JsonObject getFeNiuDisasterConfig() {
        return NiuServerStorage.getFeNiuDisasterConfig();
    }

    @Override
    public JsonObject getGeckoModel() {
        return NiuServerStorage.getGeckoModel();
    }

    @Override
    public NiuMonitorModel getLynxMonitorAndroid() {
        // Any Throwable from reading the stored monitor settings is printed and turned into a null
        // result, so callers must accept null here.
        try{
            return NiuServerStorage.getMonitorSettings();
        } catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IBulletActivityDelegate getActivityDelegate() {
        // Each call returns a fresh delegate with its own dialogsDisabledByPage. One page's pause
        // therefore only re-enables what that same page disabled; only enableNativeDialogByFE is
        // shared between delegates.
        return new IBulletActivityDelegate() {
            private boolean dialogsDisabledByPage = false;

            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                // Resetting here means every new page starts in the suppressing state. Its first
                // resume disables dialogs unless the front end sets the flag again in between.
                enableNativeDialogByFE = false;
            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {
                NiuLogger.info("lynx page onResume");
                // Resume disables under the flag check, and pause re-enables only if this resume
                // disabled, so the calls stay paired even if the flag flips in between.
                if (!enableNativeDialogByFE) {
                    DialogActivityManager.disableDialogs("lynx");
                    dialogsDisabledByPage = true;
                }
            }

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {
                NiuLogger.info("lynx page onPause");
                if (dialogsDisabledByPage) {
                    DialogActivityManager.enableDialogs("lynx");
                    dialogsDisabledByPage = false;
                }
            }

            @Override
            public void onDestroy(Activity activity) {

            }

            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {

            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                // The request code is not forwarded; only the activity, the permissions and the
                // grant results reach LuckyCatConfigManager.
                LuckyCatConfigManager.getInstance().onRequestPermissionsResult(activity, permissions, grantResults, true);
            }

            @Override
            public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

            }

            @Override
            public boolean shouldInterceptBackPressedEvent(Activity activity) {
                // Back presses are never intercepted, so the host activity handles them as usual.
                return false;
            }
        };
    }

    @Override
    public void setEnableNativeDialogByFE(boolean enableNativeDialogByFE) {
        this.enableNativeDialogByFE = enableNativeDialogByFE;
    }

    @Override
    public LifecycleObserver getFragmentLifecycleObserver() {
        // Observer for popup fragments, following the same disable-on-resume and enable-on-pause
        // pairing as the page delegate. It tracks the pairing in its own dialogsDisabledByPopup
        // field. Like the delegate, a new observer is created on every call.
        return new LifecycleObserver() {
            private boolean dialogsDisabledByPopup = false;

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public void onCreate() {
                NiuLogger.info("lynx popup onCreate");
                enableNativeDialogByFE = false;
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onStart() {

            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {
                NiuLogger.info("lynx popup onResume");
                if (!enableNativeDialogByFE) {
                    DialogActivityManager.disableDialogs("lynx");
                    dialogsDisabledByPopup = true;
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onStop() {

            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void onPause() {
                NiuLogger.info("lynx popup onPause");
                if (dialogsDisabledByPopup) {
                    DialogActivityManager.enableDialogs("lynx");
                    dialogsDisabledByPopup = false;
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                // Lifecycle order is pause, stop, then destroy, so the pause handler has already
                // re-enabled dialogs for this popup by now. With the flag still false,
                // DialogActivityManager is then asked to try showing a dialog. If the front end
                // set the flag, no attempt is made.
                NiuLogger.info("lynx popup onDestroy");
                if (!enableNativeDialogByFE) {
                    DialogActivityManager.tryShowDialog();
                }
            }
        };
    }

    @Override
    public void enqueueLynxDialog(ILynxDialogRequest request) {
        // Requests go straight to DialogActivityManager; the enableNativeDialogByFE flag is not
        // consulted here.
        DialogActivityManager.enqueueLynxDialog(request);
    }

    @Override
    public int getSlideInRightAnim() {
        return NiuSDKConfigManager.getInstance().getSlideInRightAnim();
    }

    @Override
    public int getSlideOutRightAnim() {
        return NiuSDKConfigManager.getInstance().getSlideOutRightAnim();
    }

    @Override
    public String getGeckoAccessKey() {
        return GeckoHelper.INSTANCE.getAccessKey();
    }
}
