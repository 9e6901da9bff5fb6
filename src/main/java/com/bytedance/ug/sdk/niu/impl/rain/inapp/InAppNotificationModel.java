/*
 * Serializable data for one in-app notification: texts, icon URL, schema, identifiers, timing and
 * an optional listener. The layout defaults to the shared notification layout.
 */
package com.bytedance.ug.sdk.niu.impl.rain.inapp;

import com.ss.android.ugc.aweme.niu.R;

import java.io.Serializable;

public class InAppNotificationModel implements Serializable {
    public int layoutId = R.layout.dialog_niu_inapp_notification_v2;
    public String title;
    public String content;
    public String iconUrl;
    public String schema;
    public long notificationId;
    public int sponsorId;

    // 红包雨的时间戳，单位: ms（毫秒）
    public long rainStartTimeStamp;
    public long expireTimeStamp;

    public InAppListener listener;

    @Override
    public String toString() {
        // The output leaves out the layout, sponsor, timestamps and listener, and prints
        // notificationId under the label rainId.
        return "InAppNotificationModel{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", schema='" + schema + '\'' +
                ", rainId=" + notificationId +
                '}';
    }
}
