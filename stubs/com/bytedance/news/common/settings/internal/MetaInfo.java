// Stands in for the settings framework's bookkeeping per storage key: class version, delivery token, one-SP migration.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.news.common.settings.api.SettingsData;

public class MetaInfo {

    private final Context context;

    private final SharedPreferences prefs;

    private MetaInfo(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("__settings_meta", Context.MODE_PRIVATE);
    }

    public static MetaInfo getInstance(Context context) {
        return new MetaInfo(context);
    }

    public int getSettingsVersion(String key) {
        return prefs.getInt("version_" + key, 0);
    }

    public void setSettingsVersion(String key, int version) {
        prefs.edit().putInt("version_" + key, version).apply();
    }

    /**
     * True when the local copy of settingsId holds a delivery that this storage key has not taken.
     */
    public boolean needUpdate(String key, String settingsId) {
        SettingsData local = LocalCache.getInstance(context).getLocalSettingsData(settingsId);
        return local != null && !TextUtils.isEmpty(local.getToken())
                && !local.getToken().equals(prefs.getString("token_" + key, null));
    }

    public void setStorageKeyUpdateToken(String key, String token) {
        prefs.edit().putString("token_" + key, token).apply();
    }

    public boolean isOneSpMigrateDone(String key) {
        return prefs.getBoolean("one_sp_" + key, false);
    }

    public void setOneSpMigrateDone(String key) {
        prefs.edit().putBoolean("one_sp_" + key, true).apply();
    }
}
