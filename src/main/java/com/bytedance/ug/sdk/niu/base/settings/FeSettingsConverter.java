/*
 * Converts between the stored front-end settings string and FeSettings with Gson, in the same way
 * CommonSettingsConverter does. Null or empty input and parse errors give a new FeSettings whose
 * fields are all null or false. A null value or a serialization error gives {}.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import android.text.TextUtils;

import com.bytedance.news.common.settings.api.annotation.ITypeConverter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

public class FeSettingsConverter implements ITypeConverter<FeSettings> {
    @Override
    public FeSettings to(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return new Gson().fromJson(value, FeSettings.class);
            } catch (Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        }
        return new FeSettings();
    }

    @Override
    public String from(FeSettings value) {
        if (value != null) {
            try {
                return new Gson().toJson(value);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return "{}";
    }
}
