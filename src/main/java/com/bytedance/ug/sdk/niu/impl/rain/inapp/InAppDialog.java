package com.bytedance.ug.sdk.niu.impl.rain.inapp;

/**
 * 页内消息 Dialog
 */
public interface InAppDialog {
    /**
     * 展示 Dialog
     */
    void show();

    /**
     * 是否正在展示
     */
    boolean isShowing();

    /**
     * 进行消失动画后，再消失（不阻塞主线程）
     */
    void dismissAnimated();

    /**
     * 立刻消失
     */
    void dismissImmediately();
}
