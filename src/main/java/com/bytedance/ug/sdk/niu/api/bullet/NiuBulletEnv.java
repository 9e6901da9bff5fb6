/*
 * Holds two volatile slots in one process-wide instance, one for the host's Bullet depend and one
 * for the SDK's. Both read null until set, and a write on one thread is visible to readers on
 * others.
 */
package com.bytedance.ug.sdk.niu.api.bullet;

/**
 * Where the host's Bullet depend and the SDK's depend meet.
 */
public final class NiuBulletEnv {
    public static final NiuBulletEnv INSTANCE = new NiuBulletEnv();

    private volatile INiuBulletDepend depend;
    private volatile INiuSDKDepend sdkDepend;

    private NiuBulletEnv() {
    }

    public INiuBulletDepend getDepend() {
        return depend;
    }

    public void setDepend(INiuBulletDepend depend) {
        this.depend = depend;
    }

    public INiuSDKDepend getSdkDepend() {
        return sdkDepend;
    }

    public void setSdkDepend(INiuSDKDepend sdkDepend) {
        this.sdkDepend = sdkDepend;
    }
}
