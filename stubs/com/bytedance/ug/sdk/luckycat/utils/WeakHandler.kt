// Stand-in for the web container's WeakHandler: a Handler that passes messages to a weakly held target.
package com.bytedance.ug.sdk.luckycat.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class WeakHandler(looper: Looper, target: IHandler) : Handler(looper) {
    private val ref = WeakReference(target)

    override fun handleMessage(msg: Message) {
        ref.get()?.handleMsg(msg)
    }

    interface IHandler {
        fun handleMsg(msg: Message?)
    }
}
