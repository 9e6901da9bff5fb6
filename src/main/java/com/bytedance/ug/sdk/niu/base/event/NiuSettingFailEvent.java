package com.bytedance.ug.sdk.niu.base.event;

/**
 * Posted when a settings request did not bring new settings: the scene it ran for and the
 * failure code.
 */
public class NiuSettingFailEvent {

    public final int scene;

    public final int code;

    public NiuSettingFailEvent(int scene, int code) {
        this.scene = scene;
        this.code = code;
    }
}
