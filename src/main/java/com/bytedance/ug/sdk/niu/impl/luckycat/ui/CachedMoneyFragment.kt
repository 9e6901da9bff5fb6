/*
 * Hosts one web container page as this fragment's view and forwards the fragment's resume, pause
 * and destroy to that page's lifecycle. onCreateView builds a new page each time the view is made
 * and loads the URL from the "bundle_url" argument. The page field holds that page so the
 * lifecycle callbacks can reach it.
 */
package com.bytedance.ug.sdk.niu.impl.luckycat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatPage

/**
 * The task page inside the host's cached stub: the web container's page for "bundle_url".
 */
class CachedMoneyFragment : Fragment() {

    private var page: LuckyCatPage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A recreated view replaces the earlier page, so the old page is moved to destroyed first
        // instead of being left running.
        page?.moveTo(Lifecycle.Event.ON_DESTROY)
        // Without an attached activity no page can be built, and the fragment has no view.
        val activity = activity ?: return null
        return LuckyCatPage(activity).also {
            page = it
            it.load(arguments?.getString("bundle_url"), true)
        }.webView
    }

    override fun onResume() {
        super.onResume()
        page?.moveTo(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        page?.moveTo(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onDestroy() {
        page?.moveTo(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
