/*
 * Small file helpers: create a directory tree when it is absent, and check whether a non-empty
 * path names an existing file.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.config

import android.text.TextUtils
import java.io.File

object FileUtils {

    fun ensureDir(dir: File) {
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    fun fileExists(filePath: String): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            return false
        }

        val zipFile = File(filePath)
        return zipFile.exists()
    }
}
