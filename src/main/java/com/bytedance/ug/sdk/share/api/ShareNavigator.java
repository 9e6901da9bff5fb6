/*
 * Opens a page from an Activity with a params string and builds a URL from a base.
 */
package com.bytedance.ug.sdk.share.api;

import android.app.Activity;

public interface ShareNavigator {
    void openPage(Activity activity, String params);
    String buildUrl(String base);
}
