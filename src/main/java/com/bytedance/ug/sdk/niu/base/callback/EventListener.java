package com.bytedance.ug.sdk.niu.base.callback;

/**
 * Receives the events of one type posted to NiuEventBus.
 */
public interface EventListener<T> {

    void onCall(T event);
}
