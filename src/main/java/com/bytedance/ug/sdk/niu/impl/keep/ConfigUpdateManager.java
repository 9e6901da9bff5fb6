/*
 * init stores the latest callback and starts polling only when no callback was pending, so
 * repeated calls before the id arrives replace the callback without adding more polls. The check
 * runs on the main looper and reposts itself each second while the id is empty. Once the id
 * arrives, it takes and clears the pending callback under the same lock that init uses.
 */
package com.bytedance.ug.sdk.niu.impl.keep;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;

/**
 * Waits for the host to get a device id: asks the host's app config once a second and hands the
 * first non-empty id on, once.
 */
class ConfigUpdateManager {
    private static final String TAG = "ConfigUpdateManager";
    private static final long INTERVAL_MS = 1000;
    private static final ConfigUpdateManager INSTANCE = new ConfigUpdateManager();

    interface ICallback {
        void onConfigUpdate(String did);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ICallback callback;

    static ConfigUpdateManager getInstance() {
        return INSTANCE;
    }

    synchronized void init(ICallback callback) {
        // A pending callback means a check is already posted and will deliver to whatever callback
        // is stored when the id arrives.
        boolean waiting = this.callback != null;
        this.callback = callback;
        if (!waiting) {
            handler.postDelayed(check, INTERVAL_MS);
        }
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            String did = NiuSDKConfigManager.getInstance().getDeviceId();
            if (TextUtils.isEmpty(did)) {
                handler.postDelayed(this, INTERVAL_MS);
                return;
            }
            ICallback current;
            synchronized (ConfigUpdateManager.this) {
                current = callback;
                // Clearing the callback before calling it lets a later init start a fresh poll,
                // and the same callback is not called twice.
                callback = null;
            }
            NiuLogger.debug(TAG, "device id arrived: " + did);
            if (current != null) {
                current.onConfigUpdate(did);
            }
        }
    };
}
