// Stand-in for XBridge's readable params (map, array, dynamic value), backed by org.json.
package com.bytedance.ies.xbridge

import org.json.JSONArray
import org.json.JSONObject

interface XDynamic {
    val type: XReadableType
    fun isNull(): Boolean = type == XReadableType.Null
    fun asBoolean(): Boolean
    fun asInt(): Int
    fun asDouble(): Double
    fun asString(): String
    fun asMap(): XReadableMap?
    fun asArray(): XReadableArray?
}

interface XKeyIterator {
    fun hasNextKey(): Boolean
    fun nextKey(): String
}

interface XReadableMap {
    fun hasKey(name: String): Boolean
    fun isNull(name: String): Boolean
    fun get(name: String): XDynamic
    fun getArray(name: String): XReadableArray?
    fun getMap(name: String): XReadableMap?
    fun keyIterator(): XKeyIterator
    fun toHashMap(): HashMap<String, Any?>
}

interface XReadableArray {
    fun size(): Int
    operator fun get(index: Int): XDynamic
    fun toList(): List<Any>
}

/** Turns org.json values into plain maps, lists and numbers. */
internal fun plain(value: Any?): Any? = when (value) {
    null, JSONObject.NULL -> null
    is JSONObject -> JsonReadableMap(value).toHashMap()
    is JSONArray -> JsonReadableArray(value).toList()
    else -> value
}

class JsonDynamic(private val value: Any?) : XDynamic {
    override val type: XReadableType
        get() = when (value) {
            null, JSONObject.NULL -> XReadableType.Null
            is Boolean -> XReadableType.Boolean
            is Int, is Long, is Short, is Byte -> XReadableType.Int
            is Number -> XReadableType.Number
            is JSONObject -> XReadableType.Map
            is JSONArray -> XReadableType.Array
            else -> XReadableType.String
        }

    override fun asBoolean() = value as? Boolean ?: value.toString().toBoolean()
    override fun asInt() = (value as? Number)?.toInt() ?: value.toString().toInt()
    override fun asDouble() = (value as? Number)?.toDouble() ?: value.toString().toDouble()
    override fun asString() = value?.toString() ?: ""
    override fun asMap(): XReadableMap? = (value as? JSONObject)?.let { JsonReadableMap(it) }
    override fun asArray(): XReadableArray? = (value as? JSONArray)?.let { JsonReadableArray(it) }
}

class JsonReadableMap(private val json: JSONObject) : XReadableMap {
    override fun hasKey(name: String) = json.has(name)
    override fun isNull(name: String) = json.isNull(name)
    override fun get(name: String): XDynamic = JsonDynamic(json.opt(name))
    override fun getArray(name: String) = json.optJSONArray(name)?.let { JsonReadableArray(it) }
    override fun getMap(name: String) = json.optJSONObject(name)?.let { JsonReadableMap(it) }
    override fun keyIterator(): XKeyIterator {
        val keys = json.keys()
        return object : XKeyIterator {
            override fun hasNextKey() = keys.hasNext()
            override fun nextKey() = keys.next()
        }
    }

    override fun toHashMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        json.keys().forEach { map[it] = plain(json.opt(it)) }
        return map
    }
}

class JsonReadableArray(private val json: JSONArray) : XReadableArray {
    override fun size() = json.length()
    override fun get(index: Int): XDynamic = JsonDynamic(json.opt(index))
    override fun toList(): List<Any> = (0 until json.length()).mapNotNull { plain(json.opt(it)) }
}
