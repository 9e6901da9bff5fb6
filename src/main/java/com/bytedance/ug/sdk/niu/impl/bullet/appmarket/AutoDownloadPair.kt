package com.bytedance.ug.sdk.niu.impl.bullet.appmarket

import com.bytedance.ug.sdk.niu.impl.auto.AutoDownloadInfo

/**
 * 自动下载数据实体
 */
internal data class AutoDownloadPair(
    var status: Boolean, var model: AutoDownloadInfo?
)
