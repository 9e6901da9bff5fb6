/*
 * Checks the bullet_lite plugin before its feature is used. A lazily created singleton asks the
 * registered plugin service to check the plugin, optionally with a boot dialog, and forwards that
 * service's success or cancel to the caller's ResultCallback. When no plugin service is
 * registered, the check counts as passed. A null callback is accepted and simply receives no
 * notification.
 */
package com.ss.android.ugc.aweme.niu.bullet;

import android.content.Context;

import com.bytedance.ies.ugc.aweme.plugin.service.IPluginService;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;

public class PluginChecker {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialisation guarantees that only one is created across threads.
     */
    private static final class InstanceHolder {
        private static final PluginChecker INSTANCE = new PluginChecker();
    }

    private PluginChecker() {
    }

    public static PluginChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void check(Context ctx, boolean showBootDialog, final ResultCallback callback) {
        IPluginService pluginService = ServiceManager.get().getService(IPluginService.class);
        if (pluginService != null) {
            pluginService.check(ctx, "bullet_lite", "com.ss.android.ugc.aweme.bullet_lite", showBootDialog,
                    new IPluginService.CheckCallback() {
                        @Override
                        public void onSuccess(String pluginPackage) {
                            notifySuccess(callback);
                        }

                        @Override
                        public void onCancel(String pluginPackage) {
                            notifyCancel(callback);
                        }
                    });
        } else {
            // Without a plugin service nothing can be checked, so the caller proceeds as if the
            // check succeeded.
            notifySuccess(callback);
        }
    }

    private void notifySuccess(ResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyCancel(ResultCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public interface ResultCallback {
        void onSuccess();

        void onCancel();
    }
}
