/*
 * Told whether the task timer is enabled; added through addTaskTimerStatusObserver.
 */
package com.bytedance.ug.sdk.niu.api.callback;

public interface ITaskTimerStatusObserver {
    void updateTimerStatus(boolean enable);
}
