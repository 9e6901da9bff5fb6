/*
 * Holds the host dependency, looked up once when this object is first used, and a main-thread
 * Handler. It also formats stack traces for NiuLogConfig.
 */
package com.ss.android.ugc.aweme.niu

import android.os.Handler
import android.os.Looper

import com.ss.android.ugc.aweme.framework.services.ServiceManager

object NiuHostHolder {
    val hostDepend = ServiceManager.get().getService(INiuHostDepend::class.java)
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Appends each stack frame followed by a newline. A null throwable gives an empty string.
     */
    fun stackTraceToString(e: Throwable?): String {
        val sb: StringBuilder = StringBuilder()
        val stackTraceElements = e?.stackTrace
        stackTraceElements?.let {
            for (i in stackTraceElements.indices) {
                sb.append(stackTraceElements[i].toString())
                    .append("\n")
            }
        }

        return sb.toString()
    }
}
