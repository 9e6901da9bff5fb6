/*
 * Static entry point that hands both initialization (application plus ShareConfig) and
 * ShareRequest listener registration to the TokenStore singleton.
 */
package com.bytedance.ug.sdk.share;

import android.app.Application;

import com.bytedance.ug.sdk.share.api.ShareConfig;
import com.bytedance.ug.sdk.share.api.panel.request.ShareRequest;
import com.bytedance.ug.sdk.share.impl.token.TokenStore;

public class ShareSdk {
    public static void init(Application application, ShareConfig serviceProvider) {
        TokenStore.getInstance().init(application, serviceProvider);
    }

    public static void registerListener(ShareRequest handler) {
        TokenStore.getInstance().registerListener(handler);
    }
}
