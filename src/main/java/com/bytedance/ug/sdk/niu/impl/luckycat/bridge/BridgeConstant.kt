/*
 * Result codes the luckycat bridges put in replies: 1 for success, 0 for failure.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.bridge

object BridgeConstant {
    const val RESULT_SUCCESS = 1
    const val RESULT_FAIL = 0
}
