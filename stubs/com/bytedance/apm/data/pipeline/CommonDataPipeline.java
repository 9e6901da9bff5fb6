// Stands in for the APM's data pipeline: monitor events end in the platform log instead of an upload.
package com.bytedance.apm.data.pipeline;

import android.util.Log;

import com.bytedance.apm.data.type.EventData;

public class CommonDataPipeline {

    private static final CommonDataPipeline INSTANCE = new CommonDataPipeline();

    public static CommonDataPipeline getInstance() {
        return INSTANCE;
    }

    public void handle(EventData data) {
        if (data != null) {
            Log.i("ApmMonitor", data.serviceName + " status=" + data.status + " duration=" + data.duration
                    + " category=" + data.category + " metric=" + data.metric + " extra=" + data.logExtra);
        }
    }
}
