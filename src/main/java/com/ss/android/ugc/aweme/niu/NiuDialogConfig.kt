/*
 * Decides whether an SDK dialog request may be shown and tracks dialog visibility in
 * NiuStatusManager. showDialog checks, in order: privacy agreement, teen mode, the Polaris guide
 * dialog, whether the feed task has run, the canShowNiuDialog flag, and the black-activity check.
 * The first failing check logs a reason and returns false. When every check passes, the request is
 * shown with a callback that records visibility. When the dialog closes or never appears, that
 * callback commits any queued dismiss task through Lego.
 */
package com.ss.android.ugc.aweme.niu

import com.bytedance.ug.sdk.niu.api.callback.IDialogCallback
import com.bytedance.ug.sdk.niu.api.config.INiuSDKDialogConfig
import com.bytedance.ug.sdk.niu.api.dialog.IDialogRequest
import com.ss.android.ugc.aweme.framework.services.ServiceManager
import com.ss.android.ugc.aweme.lego.Lego
import com.ss.android.ugc.aweme.ug.polaris.IPolarisAdapterApi

class NiuDialogConfig : INiuSDKDialogConfig {

    class NiuDialogCallback : IDialogCallback {
        override fun onDialogNotShow() {
            NiuStatusManager.niuDialogShowing = false
            // The queued task is committed once and then cleared, so a later close does not run it
            // again. onDismiss repeats these steps.
            NiuStatusManager.niuDialogDismissTask?.let {
                Lego.taskTransaction().addTask(it).commit()
            }
            NiuStatusManager.niuDialogDismissTask = null
        }

        override fun onDismiss() {
            NiuStatusManager.niuDialogShowing = false
            NiuStatusManager.niuDialogDismissTask?.let {
                Lego.taskTransaction().addTask(it).commit()
            }
            NiuStatusManager.niuDialogDismissTask = null
        }

        override fun onShow() {
            NiuStatusManager.niuDialogShowing = true
        }
    }

    override fun getSlideInRightAnim(): Int {
        return R.anim.niu_slide_in_right
    }

    override fun getSlideOutRightAnim(): Int {
        return R.anim.niu_slide_out_right
    }

    override fun showDialog(dialogRequest: IDialogRequest): Boolean {
        if (!NiuHostHolder.hostDepend.isAgreePrivacy()) {
            NiuLog.i("NiuDepend", "Privacy Policy has not been agreed.")
            return false
        }

        if (NiuHostHolder.hostDepend.isTeenMode()) {
            NiuLog.i("NiuDepend", "Teen Mode On.")
            return false
        }

        val polarisService = ServiceManager.get().getService(IPolarisAdapterApi::class.java)
        if (!polarisService.hasShowPolarisGuideDialog()) {
            NiuLog.i("NiuDepend", "BigRedPacket has not shown.")
            return false
        }


        // feedTaskRun is set only by OnFeedShowTask after all of its own checks pass, so no dialog
        // shows before the feed-show hand-off.
        if (!NiuStatusManager.feedTaskRun) {
            NiuLog.i("NiuDepend", "niu feed task don't run")
            return false
        }


        if (!NiuStatusManager.canShowNiuDialog) {
            NiuLog.i("NiuDepend", "can not show Niu Dialog")
            return false
        }

        if (NiuHostHolder.hostDepend.isInBlackActivity()) {
            NiuLog.i("NiuDepend", "in black activity")
            return false
        }
        NiuLog.i("NiuDepend", "show niu dialog")
        // Returns true once the request is handed over. Whether it actually appears is reported
        // later through the callback.
        dialogRequest.show(NiuDialogCallback())
        return true
    }
}
