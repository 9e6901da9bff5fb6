package com.bytedance.ug.sdk.niu.impl.rain.inapp;

/**
 * Stands for a lantern in-app banner in the dialog queue, where it ranks above the rain banner.
 */
public class LanternNotificationActivity extends InAppNotificationActivity {
}
