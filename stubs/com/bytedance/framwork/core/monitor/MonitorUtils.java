// Stands in for the monitor SDK's MonitorUtils: a monitor event goes into the APM pipeline.
package com.bytedance.framwork.core.monitor;

import com.bytedance.apm.data.pipeline.CommonDataPipeline;
import com.bytedance.apm.data.type.EventData;

import org.json.JSONObject;

public class MonitorUtils {

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra) {
        CommonDataPipeline.getInstance().handle(new EventData(serviceName, 0, null, category, metric, logExtra));
    }
}
