// Stands in for the settings framework's SharedPreferences-backed Storage; the preferences are looked up on each use.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.Storage;

public class PrefsStorage implements Storage {

    private final String name;

    private SharedPreferences.Editor editor;

    public PrefsStorage(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        Context context = GlobalConfig.getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private synchronized SharedPreferences.Editor editor() {
        if (editor == null && prefs() != null) {
            editor = prefs().edit();
        }
        return editor;
    }

    @Override
    public boolean contains(String key) {
        return prefs() != null && prefs().contains(key);
    }

    @Override
    public String getString(String key) {
        return prefs() == null ? null : prefs().getString(key, null);
    }

    @Override
    public int getInt(String key) {
        return prefs() == null ? 0 : prefs().getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return prefs() == null ? 0L : prefs().getLong(key, 0L);
    }

    @Override
    public float getFloat(String key) {
        return prefs() == null ? 0f : prefs().getFloat(key, 0f);
    }

    @Override
    public boolean getBoolean(String key) {
        return prefs() != null && prefs().getBoolean(key, false);
    }

    @Override
    public synchronized void putString(String key, String value) {
        if (editor() != null) {
            editor.putString(key, value);
        }
    }

    @Override
    public synchronized void putInt(String key, int value) {
        if (editor() != null) {
            editor.putInt(key, value);
        }
    }

    @Override
    public synchronized void putLong(String key, long value) {
        if (editor() != null) {
            editor.putLong(key, value);
        }
    }

    @Override
    public synchronized void putFloat(String key, float value) {
        if (editor() != null) {
            editor.putFloat(key, value);
        }
    }

    @Override
    public synchronized void putBoolean(String key, boolean value) {
        if (editor() != null) {
            editor.putBoolean(key, value);
        }
    }

    @Override
    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
