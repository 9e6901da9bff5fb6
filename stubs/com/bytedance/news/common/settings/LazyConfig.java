// Stands in for the settings framework's deferred configuration: create() runs when the manager first needs it.
package com.bytedance.news.common.settings;

public abstract class LazyConfig {

    public abstract SettingsConfig create();
}
