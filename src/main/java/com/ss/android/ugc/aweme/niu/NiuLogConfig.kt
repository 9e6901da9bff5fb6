/*
 * Forwards the SDK's log calls to NiuLog. Each variant that takes a throwable folds the message
 * and the formatted stack frames into one string, because NiuLog is called with only a tag and a
 * message.
 */
package com.ss.android.ugc.aweme.niu

import com.bytedance.ug.sdk.niu.api.config.INiuSDKALogConfig

class NiuLogConfig : INiuSDKALogConfig {
    override fun w(tag: String?, msg: String?) {
        NiuLog.w(tag, msg)
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        // Only the frames are included, not the throwable's class or message. A null tr leaves the
        // trace part empty.
        NiuLog.w(tag, "message = $msg  throwable = ${NiuHostHolder.stackTraceToString(tr)}")
    }

    override fun v(tag: String?, msg: String?) {
        NiuLog.v(tag, msg)
    }

    override fun v(tag: String?, msg: String?, tr: Throwable?) {
        NiuLog.v(tag, "message = $msg  throwable = ${NiuHostHolder.stackTraceToString(tr)}")
    }

    /**
     * Debug calls are written at info level, because both d overloads go to NiuLog.i.
     */
    override fun d(tag: String?, msg: String?) {
        NiuLog.i(tag, msg)
    }

    override fun d(tag: String?, msg: String?, tr: Throwable?) {
        NiuLog.i(tag, "message = $msg  throwable = ${NiuHostHolder.stackTraceToString(tr)}")
    }

    override fun i(tag: String?, msg: String?) {
        NiuLog.i(tag, msg)
    }

    override fun i(tag: String?, msg: String?, tr: Throwable?) {
        NiuLog.i(tag, "message = $msg  throwable = ${NiuHostHolder.stackTraceToString(tr)}")
    }

    override fun e(tag: String?, msg: String?) {
        NiuLog.e(tag, msg)
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        NiuLog.e(tag, "message = $msg  throwable = ${NiuHostHolder.stackTraceToString(throwable)}")
    }
}
