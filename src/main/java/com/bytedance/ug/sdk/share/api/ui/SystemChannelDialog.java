package com.bytedance.ug.sdk.share.api.ui;

/**
 * A piece of share UI a host may supply through ShareComponentFactory; none is used without one.
 */
public interface SystemChannelDialog {
}
