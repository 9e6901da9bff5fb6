/*
 * Has no fields; a NiuEventBus listener typed to it matches by class alone.
 */
package com.bytedance.ug.sdk.niu.base.event;

public class CommonParamsFirstSuccessEvent {
}
