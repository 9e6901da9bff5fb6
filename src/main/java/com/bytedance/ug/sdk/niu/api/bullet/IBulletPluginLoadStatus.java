/*
 * Receives the outcome of IBulletPluginDepend.loadBulletPlugin, success or failure.
 */
package com.bytedance.ug.sdk.niu.api.bullet;

public interface IBulletPluginLoadStatus {
    void onLoadSuccess();

    void onLoadFailed();
}
