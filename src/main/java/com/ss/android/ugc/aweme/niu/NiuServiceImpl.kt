/*
 * A host-facing service that forwards most calls to the static NiuSDK, logging many of them, and
 * sends period-status queries and observer changes to NiuStatusDispatcher. Its companion holds
 * settings that arrive before SDK init, which NiuInitTask.run applies and then clears. Before
 * NiuStatusManager's doInit flag is set, updateSettings stores the JSON; after it is set,
 * updateSettings passes settings straight to the SDK. Teen mode, account, device and timer events
 * pass through unchanged, so their effect depends wholly on NiuSDK.
 */
package com.ss.android.ugc.aweme.niu

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import com.bytedance.ug.sdk.niu.api.NiuSDK
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod
import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType
import com.ss.android.ugc.aweme.bullet.INiuBulletService
import com.ss.android.ugc.aweme.framework.services.ServiceManager
import com.ss.android.ugc.aweme.lego.LegoTask
import org.json.JSONObject
import java.nio.ByteBuffer

class NiuServiceImpl : INiuService {

    companion object {
        const val SERVICE_TAG = "NiuService"
        @Volatile
        var setting: JSONObject? = null
    }

    override fun getNiuInitTask(): LegoTask {
        NiuLog.i(SERVICE_TAG, "getNiu")
        // Each call builds a new task, with no shared instance.
        return NiuInitTask()
    }

    override fun isNiuSchema(schema: String?): Boolean {
        // A null schema returns false without calling the SDK.
        schema ?: return false
        val result = NiuSDK.isNiuSDKSchema(schema)
        NiuLog.i(SERVICE_TAG, "isNiuSchema schema = $schema result = $result")
        return result
    }

    override fun openNiuSchema(context: Context, schema: String?) {
        NiuLog.i(SERVICE_TAG, "openNiuSchema = $schema")
        NiuSDK.openSchema(context, schema)
    }

    override fun onDeviceUpdate(did: String?) {
        NiuLog.i(SERVICE_TAG, "onDeviceUpdate")
        // A null device id is logged but not forwarded.
        if (did != null) {
            NiuSDK.onDeviceIdUpdate(did)
        }
    }

    override fun onAccountRefresh(isLogin: Boolean) {
        NiuLog.i(SERVICE_TAG, "onAccountRefresh")
        NiuSDK.onAccountRefresh(isLogin)
    }

    override fun startTimer() {
        NiuLog.i(SERVICE_TAG, "startTimer")
        NiuSDK.startTimer()
    }

    override fun stopTimer() {
        NiuLog.i(SERVICE_TAG, "stopTimer")
        NiuSDK.stopTimer()
    }

    override fun isNiuShareToken(token: String, type: NiuShareTokenType): Boolean {
        return NiuSDK.isNiuShareToken(token, type)
    }

    override fun parseTextToken(token: String, type: NiuShareTokenType) {
        NiuSDK.parseTextToken(token, type)
    }

    override fun decodeHiddenMark(bitmap: Bitmap): String? {
        return NiuSDK.decodeHiddenMark(bitmap)
    }

    override fun decodeVideoHiddenMark(
        buffer: ByteBuffer,
        width: Int,
        height: Int
    ): String? {
        return NiuSDK.decodeVideoHiddenMark(buffer, width, height)
    }

    override fun getVideoWatermarkStartTime(): Int {
        return NiuSDK.getVideoWatermarkStartTime()
    }

    override fun getVideoWatermarkEndTime(): Int {
        return NiuSDK.getVideoWatermarkEndTime()
    }

    override fun isBulletSchema(schema: String?): Boolean {
        // The bullet service is looked up on each call, and a null schema is passed to it
        // unchanged.
        val result = ServiceManager.get().getService(INiuBulletService::class.java)
            .isNiuBulletSchema(schema)
        NiuLog.i(SERVICE_TAG, "isBulletSchema schema = $schema "
            + " result = $result")
        return result
    }

    override fun updateSettings(appSetting: JSONObject) {
        NiuLog.i(SERVICE_TAG, "updateSettings")
        if (appSetting.has("spring_setting")) {
            // The spring_setting part is applied whether or not the SDK has started.
            SpringSetting.update(appSetting.optJSONObject("spring_setting"))
        }
        // If called twice before init, only the second JSON is kept and applied by
        // NiuInitTask.run.
        if (!NiuStatusManager.getDoInit()) {
            NiuLog.i(SERVICE_TAG, "Settings should be updated after NiuSDK init."
                + " The update will be triggered when NiuSDK init finished")
            setting = appSetting
        } else {
            NiuLog.i(SERVICE_TAG, "NiuSDK init finished and Settings will be updated.")
            NiuSDK.updateSettings(appSetting)
        }
    }

    override fun isNiuPeriodShowing(): Boolean {
        NiuLog.i(SERVICE_TAG, "isNiuPeriodShowing")
        // Answered from NiuStatusDispatcher's cached state, not by asking NiuSDK.
        return NiuStatusDispatcher.isProcessing
    }

    override fun getFeedShowTask(): LegoTask {
        return OnFeedShowTask()
    }

    override fun getCurrentNiuPeriod(): NiuPeriod? {
        // Read from the dispatcher's cached period, so it may be null until the SDK has reported
        // one.
        return NiuStatusDispatcher.period
    }

    override fun resendCurrentState() {
        NiuLog.i(SERVICE_TAG, "resendCurrentState")
        // Asks the dispatcher to resend its current state through refresh.
        NiuStatusDispatcher.refresh()
    }

    override fun registerNiuPeriodListener(listener: INiuSDKStatusObserver) {
        NiuLog.i(SERVICE_TAG, "registerNiuPeriodListener")
        NiuStatusDispatcher.addObserver(listener)
    }

    override fun unregisterNiuPeriodObserver(listener: INiuSDKStatusObserver) {
        NiuLog.i(SERVICE_TAG, "unregisterNiuPeriodListener")
        NiuStatusDispatcher.removeObserver(listener)
    }

    override fun pauseNiuDialog() {
        NiuLog.i(SERVICE_TAG, "pause Niu Dialog")
    }

    override fun resumeNiuDialog() {
        NiuLog.i(SERVICE_TAG, "resume Niu Dialog")
        NiuSDK.resumeSDKDialog()
    }

    override fun getNiuCommonParams(): Map<String, String> {
        return NiuSDK.getNiuCommonParams()
    }

    override fun openNiuDebug(context: Context?) {
        // Calls with a null or non-Activity context do nothing.
        if (context != null && context is Activity) {
            NiuSDK.openDebugActivity(context)
        }
    }

    override fun onTeenModeRefresh(isTeenMode: Boolean) {
        NiuLog.i(SERVICE_TAG, "onTeenModeRefresh = $isTeenMode")
        NiuSDK.onTeenModeRefresh(isTeenMode)
    }

    override fun enablePreCreateTaskTab(): Boolean {
        return NiuSDK.enablePreCreateTaskTab()
    }

    override fun onBackPressPreloadFragment(): Boolean {
        return NiuSDK.onBackPressPreloadFragment()
    }

    // 是否安装了Niu Plugin
    override fun isPluginInstalled(): Boolean {
        // Returns true on every call, with no check made.
        return true
    }

    override fun registerNiu(application: Application) {

    }
}
