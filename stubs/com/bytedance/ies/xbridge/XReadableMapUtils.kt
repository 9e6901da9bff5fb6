// Stand-in for XBridge's param helpers: typed reads with a default for a missing or mistyped key.
package com.bytedance.ies.xbridge

private fun XReadableMap.typed(key: String, type: XReadableType): XDynamic? =
    if (hasKey(key) && get(key).type == type) get(key) else null

fun optString(map: XReadableMap, key: String, defaultValue: String = ""): String =
    map.typed(key, XReadableType.String)?.asString() ?: defaultValue

fun optBoolean(map: XReadableMap, key: String, defaultValue: Boolean = false): Boolean =
    map.typed(key, XReadableType.Boolean)?.asBoolean() ?: defaultValue

fun optInt(map: XReadableMap, key: String, defaultValue: Int = 0): Int {
    if (!map.hasKey(key)) return defaultValue
    val value = map.get(key)
    return when (value.type) {
        XReadableType.Int, XReadableType.Number -> value.asInt()
        else -> defaultValue
    }
}

fun optMap(map: XReadableMap, key: String): XReadableMap? = map.typed(key, XReadableType.Map)?.asMap()

fun optArray(map: XReadableMap, key: String): XReadableArray? = map.typed(key, XReadableType.Array)?.asArray()
