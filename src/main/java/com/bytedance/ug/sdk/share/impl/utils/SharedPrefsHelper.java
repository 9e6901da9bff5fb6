/*
 * Wraps one named SharedPreferences file. It comes from the host's preferences provider when the
 * ImageLoader config supplies one, and otherwise from the app context in private mode. Writes use
 * apply, so they reach memory at once and disk later.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;

/**
 * A named preferences file of the app, through the host's provider when it gave one.
 */
public class SharedPrefsHelper {
    private final SharedPreferences preferences;

    private SharedPrefsHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPrefsHelper of(String name) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.getConfig() != null && loader.getConfig().getPrefsProvider() != null) {
            return new SharedPrefsHelper(loader.getConfig().getPrefsProvider().getPreferences(name));
        }
        // Without a provider, the ImageLoader must already hold a context at this point.
        return new SharedPrefsHelper(loader.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
