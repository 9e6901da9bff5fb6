/*
 * Receives period and rain-countdown updates from the SDK and passes them on to every registered
 * observer. The last period, resource model and rain id are cached, so addObserver and refresh
 * replay them. Countdown updates are not cached and reach only the observers registered at that
 * moment.
 */
package com.ss.android.ugc.aweme.niu

import com.bytedance.ug.sdk.niu.api.callback.INiuSDKStatusObserver
import com.bytedance.ug.sdk.niu.api.model.NiuPeriod
import com.bytedance.ug.sdk.niu.api.model.StatusResourceModel
import com.ss.android.agilelogger.ALog

import org.json.JSONObject

object NiuStatusDispatcher : INiuSDKStatusObserver {
    var period: NiuPeriod? = null
        private set
    private var resourceModel: StatusResourceModel? = null
    private var rainId = 0
    private val observers = mutableListOf<INiuSDKStatusObserver>()

    fun addObserver(observer: INiuSDKStatusObserver) {
        // Replay goes through dispatchPeriod, so every existing observer also receives the cached
        // period again, not just the new one.
        observers.add(observer)
        period?.let {
            dispatchPeriod(it, resourceModel, rainId)
        }
    }

    fun refresh(){
        period?.let {
            dispatchPeriod(it, resourceModel, rainId)
        }
    }

    fun removeObserver(observer: INiuSDKStatusObserver) {
        observers.remove(observer)
    }

    override fun updateNiuPeriod(
        period: NiuPeriod?,
        resourceModel: StatusResourceModel?,
        rainId: Int
    ) {
        // A null period is logged and dropped, leaving the cached state unchanged.
        if (period == null) {
            ALog.e("niu_status", "period is null")
            return
        }
        dispatchPeriod(period, resourceModel, rainId)
    }

    /**
     * Unlike updateNiuPeriod, this accepts a null period and stores it, which makes isProcessing
     * false.
     */
    fun dispatchPeriod(
        period: NiuPeriod?,
        resourceModel: StatusResourceModel?,
        rainId: Int
    ) {
        this.period = period
        this.resourceModel = resourceModel
        this.rainId = rainId
        if (observers.size > 0) {
            // An observer must not add or remove observers inside its callback: forEach over this
            // list would throw ConcurrentModificationException.
            observers.forEach {
                it.updateNiuPeriod(period, resourceModel, rainId)
            }
        }
    }

    override fun updateRainCountDown(
        countDownSecStr: String?,
        countDownMs: Long,
        totalDurationMs: Long,
        extra: JSONObject?
    ) {
        if (observers.size > 0) {
            observers.forEach {
                it.updateRainCountDown(
                    countDownSecStr,
                    countDownMs,
                    totalDurationMs,
                    extra
                )
            }
        }
    }

    /**
     * True once a period other than NIU_NOT_PROGRESS has been stored.
     */
    val isProcessing: Boolean
        get() = period != null && period != NiuPeriod.NIU_NOT_PROGRESS
}
