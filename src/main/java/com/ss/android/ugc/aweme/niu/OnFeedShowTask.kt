/*
 * A Lego task for boot finish, run in every process type, that tells the SDK the feed has been
 * shown once host conditions allow it. It checks, in order: privacy agreement, SDK initialisation
 * with the task not yet run, a pending teenager dialog, the Polaris guide dialog, and teen mode. A
 * failed check logs its step number and returns without setting anything, so a later run can try
 * again. On success it sets feedTaskRun, which blocks repeat runs and unlocks
 * NiuDialogConfig.showDialog, and then schedules the SDK to resume its dialogs after a delay.
 */
package com.ss.android.ugc.aweme.niu

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.bytedance.ug.sdk.niu.api.NiuSDK
import com.ss.android.ugc.aweme.framework.services.ServiceManager
import com.ss.android.ugc.aweme.lego.LegoTask
import com.ss.android.ugc.aweme.lego.ProcessType
import com.ss.android.ugc.aweme.lego.WorkType
import com.ss.android.ugc.aweme.ug.polaris.IPolarisAdapterApi

class OnFeedShowTask : LegoTask {

    /**
     * A single object, so every post schedules the same Runnable instance.
     */
    private object ResumeDialogRunnable : Runnable {
        override fun run() {
            NiuSDK.resumeSDKDialog()
        }
    }

    override fun type(): WorkType {
        return WorkType.BOOT_FINISH
    }

    override fun run(context: Context) {
        NiuLog.i("NiuDepend", "instance = ${NiuHostHolder.hostDepend}")
        if (!NiuHostHolder.hostDepend.isAgreePrivacy()) {
            NiuLog.i("NiuDepend", "feedShowTask break step 1")
            return
        }


        // While feedTaskRun stays true, onFeedShow is not called again.
        if (!NiuStatusManager.isInit || NiuStatusManager.feedTaskRun) {
            NiuLog.i("NiuDepend", "feedShowTask break step 2")
            return
        }

        val hostDepend = ServiceManager.get().getService(INiuHostDepend::class.java)
        NiuLog.i("NiuDepend", "hostDepend.isPrivacyLaunch = ${hostDepend.isPrivacyLaunch()}")
        NiuLog.i("NiuDepend", "should = ${hostDepend.shouldShowTeenagerDialog()}")
        NiuLog.i("NiuDepend", "has = ${hostDepend.hasShownTeenagerDialog()}")


        // Stops while a teenager dialog is due but not yet shown, unless this is a privacy launch.
        if (!hostDepend.isPrivacyLaunch() && hostDepend.shouldShowTeenagerDialog()
            && !hostDepend.hasShownTeenagerDialog()
        ) {
            NiuLog.i("NiuDepend", "feedShowTask break step 3")
            return
        }

        val polarisService = ServiceManager.get().getService(IPolarisAdapterApi::class.java)
        if (!polarisService.hasShowPolarisGuideDialog()) {
            NiuLog.i("NiuDepend", "feedShowTask break step 4")
            return
        }

        if (hostDepend.isTeenMode()) {
            NiuLog.i("NiuDepend", "feedShowTask break step 5")
            return
        }

        // Set before onFeedShow, so any dialog the SDK requests during that call already passes
        // NiuDialogConfig's feedTaskRun check.
        NiuStatusManager.feedTaskRun = true

        NiuSDK.onFeedShow()
        // Let the SDK show its pending dialogs a little after the feed appears
        Handler(Looper.getMainLooper()).postDelayed(ResumeDialogRunnable, 5 * 1000)
        NiuLog.i("NiuDepend", "onFeedShow run")
    }

    override fun process(): ProcessType {
        return ProcessType.ALL
    }
}
