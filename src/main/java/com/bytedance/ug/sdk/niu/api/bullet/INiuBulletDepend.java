package com.bytedance.ug.sdk.niu.api.bullet;

/**
 * What the host's Bullet container lends the SDK.
 */
public interface INiuBulletDepend {
    IBulletPluginDepend provideBulletPluginDepend();
}
