package com.bytedance.ug.sdk.niu.api.event;

/**
 * Posted on the Niu event bus when a dialog shows (true) or goes away (false).
 */
public class DialogShowEvent {
    private final boolean show;

    public DialogShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
