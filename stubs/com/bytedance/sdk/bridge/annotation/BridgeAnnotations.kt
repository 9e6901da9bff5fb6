// Stand-in for BDBridge's annotations: a bridge method by its page name, its params by key with a
// default, and the call context.
package com.bytedance.sdk.bridge.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class BridgeMethod(val value: String, val privilege: String = "protected", val sync: String = "ASYNC")

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BridgeParam(
    val value: String,
    val defaultString: String = "",
    val defaultInt: Int = 0,
    val defaultLong: Long = 0,
    val defaultBoolean: Boolean = false,
    val defaultDouble: Double = 0.0
)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class BridgeContext
