/*
 * Returns SharedPreferences for a given name; ShareConfig exposes one through getPrefsProvider.
 */
package com.bytedance.ug.sdk.share.api;

import android.content.SharedPreferences;

public interface SharedPrefsProvider {
    SharedPreferences getPreferences(String name);
}
