/*
 * Hooks that a notification model carries. If beforeShow returns true, the notification is not
 * shown; afterShow runs after display and onNotificationClick runs on a tap.
 */
package com.bytedance.ug.sdk.niu.impl.rain.inapp;

import android.app.Activity;

import java.io.Serializable;

public interface InAppListener extends Serializable {
    boolean beforeShow(InAppNotificationModel model);

    void afterShow(Activity activity, InAppNotificationModel model);

    void onNotificationClick(Activity activity, InAppNotificationModel model);
}
