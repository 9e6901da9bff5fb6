/*
 * A startup task, run as MAIN work in all processes, that starts the Niu SDK with host config
 * objects and then applies settings that arrived earlier. run builds the config, starts init with
 * InitCallback, sets the doInit flag, and applies and clears NiuServiceImpl.setting. InitCallback
 * connects host dependencies when init starts. When init finishes, it marks the SDK ready, queues
 * OnFeedShowTask, registers NiuStatusDispatcher, pushes teen mode and adds a network parameter.
 */
package com.ss.android.ugc.aweme.niu

import android.app.Application
import android.content.Context
import com.bytedance.ug.sdk.niu.api.NiuSDK
import com.bytedance.ug.sdk.niu.api.bullet.adapter.INiuSDKInitCallback
import com.bytedance.ug.sdk.niu.api.config.NiuSDKConfig
import com.ss.android.common.applog.NetUtil
import com.ss.android.ugc.aweme.debug.DebugConfig
import com.ss.android.ugc.aweme.framework.services.ServiceManager
import com.ss.android.ugc.aweme.lego.Lego
import com.ss.android.ugc.aweme.lego.LegoTask
import com.ss.android.ugc.aweme.lego.ProcessType
import com.ss.android.ugc.aweme.lego.WorkType
import com.ss.android.ugc.aweme.ug.polaris.IPolarisAdapterApi

/**
 *  Niu能力初始化
 */
class NiuInitTask : LegoTask {

    override fun type(): WorkType = WorkType.MAIN

    override fun run(context: Context?) {
        val applicationContext = context?.applicationContext
        // With no context nothing starts and doInit stays false, so NiuServiceImpl.updateSettings
        // keeps storing settings.
        applicationContext ?: return
        NiuLog.i("NiuDepend", "niu sdk init."
            + " context is Application = " + (applicationContext is Application))
        val config = NiuSDKConfig.Builder()
            .setAccount(NiuAccountConfig())
            .setApp(NiuAppConfig())
            .setEvent(NiuEventConfig())
            .setALog(NiuLogConfig())
            .setShare(NiuShareConfig())
            .setDialog(NiuDialogConfig())
            .setNetwork(NiuNetworkConfig())
            .setDebug(DebugConfig.isOpen())
            .setBoe(false)
            .build()
        // The cast throws ClassCastException if applicationContext is not an Application; the log
        // line above records which case occurred.
        NiuSDK.initWithCallback(applicationContext as Application, config, InitCallback())
        NiuLog.i("NiuDepend", "do Init")
        // Set before the stored settings are applied: from here on NiuServiceImpl.updateSettings
        // sends settings straight to the SDK instead of storing them.
        NiuStatusManager.setDoInit(true)
        NiuServiceImpl.setting?.let {
            NiuLog.i("NiuDepend", "try to update settings")
            NiuSDK.updateSettings(it)
        }
        // Cleared so the same stored settings are not applied again.
        NiuServiceImpl.setting = null
    }

    override fun process(): ProcessType {
        return ProcessType.ALL
    }

    // INiuSDKInitCallback 有两个生命周期
    // onInitStart 可以初始化自己的逻辑
    // onInitFinish 初始化结束回调
    class InitCallback : INiuSDKInitCallback {
        override fun onInitStart(config: NiuSDKConfig?) {
            ServiceManager.get().getService(INiuHostDepend::class.java).initNiuBulletDepend()
        }

        override fun onInitFinish(config: NiuSDKConfig?) {
            NiuLog.i("NiuDepend", "niu init finished")
            NiuStatusManager.setInit(true)
            Lego.taskTransaction()
                .addTask(OnFeedShowTask())
                .commit()
            NiuSDK.addNiuSDKStatusObserver(NiuStatusDispatcher)
            ServiceManager.get().getService(INiuService::class.java).onTeenModeRefresh(
                ServiceManager.get().getService(INiuHostDepend::class.java).isTeenMode)
            // setInit(true) runs just above, so the parameter is sent as the string "true".
            NetUtil.addCustomParams("client_niu_ready", NiuStatusManager.isInit().toString())
            ServiceManager.get().getService(IPolarisAdapterApi::class.java)?.niuPreCreateMoneyGrowthFragment()
        }

    }
}
