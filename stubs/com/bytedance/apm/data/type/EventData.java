// Stands in for the APM's monitor event record.
package com.bytedance.apm.data.type;

import org.json.JSONObject;

public class EventData {

    public final String serviceName;
    public final int status;
    public final JSONObject duration;
    public final JSONObject category;
    public final JSONObject metric;
    public final JSONObject logExtra;

    public EventData(String serviceName, int status, JSONObject duration, JSONObject category,
                     JSONObject metric, JSONObject logExtra) {
        this.serviceName = serviceName;
        this.status = status;
        this.duration = duration;
        this.category = category;
        this.metric = metric;
        this.logExtra = logExtra;
    }
}
