package com.bytedance.ug.sdk.niu.api.model;

/**
 * Server setting "lynx_monitor_android", read with Gson and handed to the Lynx container as is.
 */
public class NiuMonitorModel {
}
