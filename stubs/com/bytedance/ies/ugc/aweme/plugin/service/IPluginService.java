// Stand-in for the host app's plugin installer service.
package com.bytedance.ies.ugc.aweme.plugin.service;

import android.content.Context;

public interface IPluginService {
    void check(Context context, String pluginName, String pluginPackage, boolean showBootDialog, CheckCallback callback);

    interface CheckCallback {
        void onSuccess(String pluginPackage);

        void onCancel(String pluginPackage);
    }
}
