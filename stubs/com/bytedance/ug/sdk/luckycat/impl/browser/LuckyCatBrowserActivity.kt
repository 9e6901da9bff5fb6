// Stand-in for the web container's browser page: an activity showing one LuckyCatPage for the
// "url" extra.
package com.bytedance.ug.sdk.luckycat.impl.browser

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle

class LuckyCatBrowserActivity : Activity() {

    lateinit var page: LuckyCatPage
        private set

    fun getCurUrl() = page.url

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = LuckyCatPage(this)
        setContentView(page.webView)
        page.load(intent.getStringExtra(EXTRA_URL), false)
    }

    override fun onResume() {
        super.onResume()
        page.moveTo(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        page.moveTo(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onDestroy() {
        page.moveTo(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}
