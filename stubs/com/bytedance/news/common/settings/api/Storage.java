// Stands in for the settings framework's key-value storage behind generated settings classes.
package com.bytedance.news.common.settings.api;

public interface Storage {

    boolean contains(String key);

    String getString(String key);

    int getInt(String key);

    long getLong(String key);

    float getFloat(String key);

    boolean getBoolean(String key);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putBoolean(String key, boolean value);

    void apply();
}
