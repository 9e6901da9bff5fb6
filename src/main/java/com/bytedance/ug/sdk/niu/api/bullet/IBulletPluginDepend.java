/*
 * Checks whether the host's Bullet plugin is ready, or loads it, and reports the result through
 * IBulletPluginLoadStatus.
 */
package com.bytedance.ug.sdk.niu.api.bullet;

import android.content.Context;

public interface IBulletPluginDepend {
    boolean isBulletPluginReady(Context context);

    void loadBulletPlugin(Context context, IBulletPluginLoadStatus status);
}
