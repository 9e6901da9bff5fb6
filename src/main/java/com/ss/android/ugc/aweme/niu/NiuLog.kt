package com.ss.android.ugc.aweme.niu

import android.util.Log

/**
 * The adapter's log; every line carries the "Niu" prefix in its tag.
 */
object NiuLog {
    private fun tag(tag: String?) = "Niu_$tag"

    fun v(tag: String?, msg: String?) {
        Log.v(tag(tag), msg.toString())
    }

    fun i(tag: String?, msg: String?) {
        Log.i(tag(tag), msg.toString())
    }

    fun w(tag: String?, msg: String?) {
        Log.w(tag(tag), msg.toString())
    }

    fun e(tag: String?, msg: String?) {
        Log.e(tag(tag), msg.toString())
    }
}
