// Stand-in for the host app's app info: the host sets its aid and channel, the version comes from
// the package.
package com.bytedance.ies.ugc.appcontext;

import android.content.Context;

public class AppContextManager {
    public static final AppContextManager INSTANCE = new AppContextManager();

    private int appId;
    private String channel;
    private String versionName;

    public void init(Context context, int appId, String channel) {
        this.appId = appId;
        this.channel = channel;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = null;
        }
    }

    public int getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersionName() {
        return versionName;
    }
}
