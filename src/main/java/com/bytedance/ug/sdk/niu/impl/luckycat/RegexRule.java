package com.bytedance.ug.sdk.niu.impl.luckycat;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of fe.url_replace_regexp: a url matching the pattern is moved to the page of
 * common.entrance.&lt;settings_key&gt;.
 */
public class RegexRule {
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("pattern")
    private String pattern;
    @SerializedName("settings_key")
    private String settingsKey;

    public boolean isEnabled() {
        return enable;
    }

    public String getPattern() {
        return pattern;
    }

    public String getSettingsKey() {
        return settingsKey;
    }
}
