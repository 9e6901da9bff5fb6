/*
 * Provides one shared media-scan completion listener that ignores every result, so callers need
 * not allocate their own.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge2

import android.media.MediaScannerConnection
import android.net.Uri

class ScanCompletedListener private constructor() : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {

    }

    companion object {
        val instance:ScanCompletedListener = ScanCompletedListener()
    }
}
