/*
 * Shows and hides one loading dialog on the main thread. Show requests, optionally delayed, are
 * posted to a main-looper handler that is created on first use. Dismiss first cancels any posts
 * still waiting and then posts the dismissal, so both kinds of request run in order on the looper.
 */
package com.bytedance.ug.sdk.niu.impl.share.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.niu.impl.share.ui.LoadingDialog
import com.ss.android.ugc.aweme.niu.R
import java.lang.ref.WeakReference

object ShareDialogHelper {

    /**
     * Held weakly, so this field alone does not keep the dialog or its activity reachable.
     */
    private var dialogRef: WeakReference<LoadingDialog>? = null
    private var mainHandler: Handler? = null

    fun showDialog(activity: Activity) {
        showDialogDelayed(activity, 0)
    }

    fun showDialogDelayed(activity: Activity, delay: Long) {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        mainHandler!!.postDelayed(ShowDialogTask(activity), delay)
    }

    fun dismissDialog() {
        // Removes every pending post on this handler, including a show still waiting on its delay.
        // Without this, a dismiss could be followed by a late show. If showDialog was never called
        // the handler is null and nothing happens.
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler?.post(DismissDialogTask)
    }

    private class ShowDialogTask(private val activity: Activity) : Runnable {

        override fun run() {
            if (activity.isFinishing) {
                return
            }
            if (dialogRef?.get()?.isShowing == true) {
                dialogRef?.get()?.dismiss()
            }
            dialogRef = WeakReference(LoadingDialog(activity, R.style.niu_share_dialog_style))
            dialogRef?.get()?.show()
        }
    }

    private object DismissDialogTask : Runnable {
        override fun run() {
            dialogRef?.get()?.takeIf { it.isShowing }?.dismiss()
        }
    }
}
