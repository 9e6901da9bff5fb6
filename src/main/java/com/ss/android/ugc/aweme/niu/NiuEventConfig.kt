/*
 * Connects the SDK's event hooks to the host app. Monitor events are wrapped in a task and posted
 * to the APM async manager, and the task copies each field into an EventData for the common data
 * pipeline. App-log events go straight to AppLogNewUtils on the caller's thread.
 */
package com.ss.android.ugc.aweme.niu

import com.bytedance.apm.data.pipeline.CommonDataPipeline
import com.bytedance.apm.data.type.EventData
import com.bytedance.apm.thread.AsyncEventManager
import com.bytedance.ug.sdk.niu.api.config.INiuSDKEventConfig
import com.bytedance.ug.sdk.niu.api.model.MonitorEvent
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class NiuEventConfig :
    INiuSDKEventConfig {
    override fun onMonitorEvent(event: MonitorEvent?) {
        AsyncEventManager.getInstance().post(MonitorEventTask(event))
    }

    override fun onAppLogEvent(event: String?, param: JSONObject?) {
        AppLogNewUtils.onEventV3(event, param)
    }

    // Forwards a monitor event to the APM pipeline off the caller's thread
    class MonitorEventTask(val event: MonitorEvent?): Runnable {
        override fun run() {
            // A null event still produces an EventData, with every field null and a status of 0.
            CommonDataPipeline.getInstance().handle(EventData(
                event?.serviceName,
                event?.status ?: 0,
                event?.duration,
                event?.category,
                event?.metric,
                event?.logExtra
            ))
        }
    }
}
