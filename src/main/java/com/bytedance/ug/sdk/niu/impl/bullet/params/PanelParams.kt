/*
 * Parses the "share_panel_id" entry into a PanelParams. parse returns null when the id is empty.
 */
package com.bytedance.ug.sdk.niu.impl.bullet.params

import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.params.XBaseParamModel
import com.bytedance.ies.xbridge.optString

class PanelParams(val panelId: String) : XBaseParamModel() {

    companion object {
        @JvmStatic
        fun parse(param: XReadableMap): PanelParams? {
            val panelId: String = optString(param, key = "share_panel_id")

            // An empty id means no panel to target, so parse rejects the input.
            if (panelId.isEmpty()) {
                return null
            }

            return PanelParams(panelId)
        }
    }
}
