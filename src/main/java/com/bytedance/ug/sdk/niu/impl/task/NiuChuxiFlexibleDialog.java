package com.bytedance.ug.sdk.niu.impl.task;

/**
 * The settings pop-up of New Year's Eve (is_chuxi); its target-app fallback is told so.
 */
public class NiuChuxiFlexibleDialog extends NiuFlexibleDialog {
    @Override
    protected int getFrom() {
        return 2;
    }
}
