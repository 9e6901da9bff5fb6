/*
 * Converts between the stored settings string and CommonSettings, using a new Gson instance per
 * call. Null or empty input and any parse error yield a fresh CommonSettings with its field
 * defaults, after the stack trace is printed. A null value or a serialization error yields the
 * string {}.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import android.text.TextUtils;

import com.bytedance.news.common.settings.api.annotation.ITypeConverter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

public class CommonSettingsConverter implements ITypeConverter<CommonSettings> {
    @Override
    public CommonSettings to(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return new Gson().fromJson(value, CommonSettings.class);
            } catch (Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        }
        return new CommonSettings();
    }

    @Override
    public String from(CommonSettings value) {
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
