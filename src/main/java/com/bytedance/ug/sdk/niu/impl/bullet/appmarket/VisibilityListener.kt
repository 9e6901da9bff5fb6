/*
 * Single callback that reports a visibility change as a true or false flag.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.appmarket

interface VisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
