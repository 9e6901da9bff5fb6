// Stand-in for the web container's error-page contract: the view shown when a page fails to load.
package com.bytedance.ug.sdk.luckycat.api.view

import android.view.View

interface IErrorView {
    fun getView(): View
}
