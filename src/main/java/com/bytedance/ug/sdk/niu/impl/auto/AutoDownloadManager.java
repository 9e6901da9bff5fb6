/*
 * Looks up a package in the android_market_config.auto_download map of the common settings and
 * parses its entry into an AutoDownloadInfo. The answer goes to the listener on the calling
 * thread. A package counts as downloadable only when its entry parses and has a non-empty url.
 */
package com.bytedance.ug.sdk.niu.impl.auto;

import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.CommonSettings;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Answers whether a package may be downloaded directly, from
 * settings common.android_market_config.auto_download.&lt;package&gt;.
 */
public class AutoDownloadManager {

    public interface AutoDownloadListener {
        void onResult(boolean status, AutoDownloadInfo info);
    }

    private static final class Holder {
        private static final AutoDownloadManager INSTANCE = new AutoDownloadManager();
    }

    public static AutoDownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public void requestDownload(String packageName, AutoDownloadListener listener) {
        AutoDownloadInfo info = null;
        try {
            CommonSettings settings = NiuServerStorage.getCommonSettings();
            JsonObject config = settings != null ? settings.getAndroidMarketConfig() : null;
            // Each level is checked, so missing settings, config or auto_download leave info null;
            // an auto_download that is not an object throws and is caught below.
            JsonObject apps = config != null && config.has("auto_download") ? config.getAsJsonObject("auto_download") : null;
            if (apps != null && apps.has(packageName)) {
                info = new Gson().fromJson(apps.get(packageName), AutoDownloadInfo.class);
            }
        } catch (Throwable t) {
            // Any failure, such as malformed JSON, is logged and treated as no entry.
            NiuLogger.error("AutoDownloadManager", "requestDownload() " + t.getMessage());
        }
        boolean status = info != null && !TextUtils.isEmpty(info.getUrl());
        NiuLogger.info("AutoDownloadManager", "requestDownload() " + packageName + " status = " + status);
        if (listener != null) {
            // When status is false the listener gets null, even if an entry parsed without a url.
            listener.onResult(status, status ? info : null);
        }
    }
}
