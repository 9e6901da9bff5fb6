/*
 * Routes the share framework's log messages to NiuALog at the level given by a numeric status.
 */
package com.bytedance.ug.sdk.niu.impl.share.config;

import android.content.Context;

import com.bytedance.ug.sdk.niu.api.log.NiuALog;
import com.bytedance.ug.sdk.share.api.ShareEnvironment;
import com.bytedance.ug.sdk.share.api.model.ShareHandlerInfo;

import java.util.List;

import org.json.JSONObject;

public class LogImpl implements ShareEnvironment {
    @Override
    public void logStatus(int status, String module, String message) {
        // Levels follow android.util.Log numbering: 2 verbose, 3 debug, 4 info, 5 warn and 6
        // error. Any other value, such as 7 or 0, logs nothing.
        if (status == 2) {
            NiuALog.v(module, message);
        } else if (status == 3) {
            NiuALog.d(module, message);
        } else if (status == 4) {
            NiuALog.i(module, message);
        } else if (status == 5) {
            NiuALog.w(module, message);
        } else if (status == 6) {
            NiuALog.e(module, message);
        }
    }

    @Override
    public void sendEvent(String s, JSONObject jsonObject) {

    }

    @Override
    public void registerHandler(String s, ShareHandlerInfo handlerInfo) {

    }

    @Override
    public void openShare(Context context, String s, JSONObject jsonObject, List<String> list, List<String> list1) {

    }
}
