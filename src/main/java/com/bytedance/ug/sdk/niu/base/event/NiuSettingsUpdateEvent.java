package com.bytedance.ug.sdk.niu.base.event;

/**
 * Posted when the server settings arrive with a newer version.
 */
public class NiuSettingsUpdateEvent {

    public boolean upgrade;
}
