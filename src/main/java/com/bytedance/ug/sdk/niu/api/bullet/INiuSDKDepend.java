package com.bytedance.ug.sdk.niu.api.bullet;

import java.util.List;

/**
 * What the SDK lends the host's Bullet container: the XBridge method classes it registers.
 */
public interface INiuSDKDepend {
    List<? extends Class<?>> getNiuBridgeMethodClasses();
}
