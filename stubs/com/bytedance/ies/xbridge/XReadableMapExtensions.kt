// Stand-in for XBridge's param helpers in receiver form (params.optString("key")).
package com.bytedance.ies.xbridge

fun XReadableMap.optString(key: String, defaultValue: String = ""): String = optString(this, key, defaultValue)

fun XReadableMap.optInt(key: String, defaultValue: Int = 0): Int = optInt(this, key, defaultValue)

fun XReadableMap.optBoolean(key: String, defaultValue: Boolean = false): Boolean = optBoolean(this, key, defaultValue)

fun XReadableMap.optArray(key: String): XReadableArray? = optArray(this, key)
