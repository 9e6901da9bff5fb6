/*
 * Supplies the Activity for the share flow; ShareConfig holds one as activityProvider.
 */
package com.bytedance.ug.sdk.share.api;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
