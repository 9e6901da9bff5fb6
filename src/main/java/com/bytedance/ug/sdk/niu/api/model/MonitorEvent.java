/*
 * Mutable value object for one monitor report: a service name, an int status and four JSON parts.
 * The constructor sets every field once, and callers then read the public fields directly.
 */
package com.bytedance.ug.sdk.niu.api.model;

import org.json.JSONObject;

public class MonitorEvent {
    public String serviceName;
    public int status;
    public JSONObject duration;
    public JSONObject category;
    public JSONObject metric;
    public JSONObject logExtra;

    public MonitorEvent(String serviceName, int status, JSONObject duration, JSONObject category,
                        JSONObject metric, JSONObject logExtra) {
        this.serviceName = serviceName;
        this.status = status;
        this.duration = duration;
        this.category = category;
        this.metric = metric;
        this.logExtra = logExtra;
    }
}
