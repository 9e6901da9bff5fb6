// Stand-in for the web container's browser helpers: the page arguments of a web fragment.
package com.bytedance.ug.sdk.luckycat.impl.utils

import android.os.Bundle

object BrowserUtils {
    const val BUNDLE_URL = "bundle_url"

    @JvmStatic
    fun handleFragmentBundle(bundle: Bundle, url: String?) {
        bundle.putString(BUNDLE_URL, url)
    }
}
