/*
 * Shows and dismisses one loading dialog with the share dialog style, on the main thread. Calls
 * from other threads are posted to the main looper. The manager keeps at most one dialog, held
 * through a weak reference. Showing again dismisses the current dialog first, and isDialogShowing
 * reports false once the dialog is gone or has been collected.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.appmarket

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.niu.impl.bullet.loading.LoadingDialog
import com.ss.android.ugc.aweme.niu.R
import java.lang.ref.WeakReference

class ShareDialogManager {
    private var dialogRef: WeakReference<LoadingDialog>? = null
    fun show(activity: Activity) {
        if (isMainThread()) {
            showDialog(activity)
        } else {
            // Off the main thread the work is posted, so the dialog appears later, and
            // isDialogShowing can still return false right after show returns.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                showDialog(activity)
            }
        }
    }

    private fun showDialog(activity: Activity) {
        if (isDialogShowing()) {
            dialogRef?.get()?.dismiss()
        }
        // Because the reference is weak, once the dialog is collected, dismiss and isDialogShowing
        // see null and do nothing.
        dialogRef = WeakReference(LoadingDialog(activity, R.style.niu_share_dialog_style))
        dialogRef?.get()?.show()
    }

    fun dismiss() {
        if (isMainThread()) {
            if (isDialogShowing()) {
                dialogRef?.get()?.dismiss()
            }
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                if (isDialogShowing()) {
                    dialogRef?.get()?.dismiss()
                }
            }
        }
    }

    fun isDialogShowing(): Boolean {
        return dialogRef?.get()?.let {
            it.isShowing
        } ?: false

    }

    private fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
