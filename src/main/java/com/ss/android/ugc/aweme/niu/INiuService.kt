/*
 * Lists what the host calls on the Niu activity module. That covers its start and feed tasks,
 * schema opening, and device, account, teen-mode and settings updates. It also covers share-token
 * checks, hidden-mark decoding from images and video frames, and the activity period with its
 * observers. The interface keeps no state of its own.
 */
package com.ss.android.ugc.aweme.niu

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod
import com.bytedance.ug.sdk.niu.api.model.NiuShareTokenType
import com.ss.android.ugc.aweme.lego.LegoTask
import org.json.JSONObject
import java.nio.ByteBuffer

/**
 * What the host app calls of the Niu activity; found through ServiceManager.
 */
interface INiuService {
    fun getNiuInitTask(): LegoTask
    fun isNiuSchema(schema: String?): Boolean
    fun openNiuSchema(context: Context, schema: String?)
    fun onDeviceUpdate(did: String?)
    fun onAccountRefresh(isLogin: Boolean)
    fun startTimer()
    fun stopTimer()
    fun isNiuShareToken(token: String, type: NiuShareTokenType): Boolean
    fun parseTextToken(token: String, type: NiuShareTokenType)
    /**
     * Both hidden-mark decoders return a nullable String, so callers must handle null.
     */
    fun decodeHiddenMark(bitmap: Bitmap): String?
    fun decodeVideoHiddenMark(buffer: ByteBuffer, width: Int, height: Int): String?
    fun getVideoWatermarkStartTime(): Int
    fun getVideoWatermarkEndTime(): Int
    fun isBulletSchema(schema: String?): Boolean
    fun updateSettings(appSetting: JSONObject)
    fun isNiuPeriodShowing(): Boolean
    fun getFeedShowTask(): LegoTask
    fun getCurrentNiuPeriod(): NiuPeriod?
    fun resendCurrentState()
    /**
     * An observer registered here is removed through unregisterNiuPeriodObserver, which takes the
     * same observer type.
     */
    fun registerNiuPeriodListener(listener: INiuSDKStatusObserver)
    fun unregisterNiuPeriodObserver(listener: INiuSDKStatusObserver)
    fun pauseNiuDialog()
    fun resumeNiuDialog()
    fun getNiuCommonParams(): Map<String, String>
    fun openNiuDebug(context: Context?)
    fun onTeenModeRefresh(isTeenMode: Boolean)
    fun enablePreCreateTaskTab(): Boolean
    fun onBackPressPreloadFragment(): Boolean
    fun isPluginInstalled(): Boolean
    fun registerNiu(application: Application)
}
