/*
 * Coordinates one H5 dialog with the dialog queue in DialogActivityManager by means of a 15-second
 * watchdog on the main looper. showH5Dialog records the key in currentKey, sends
 * "niuH5CanShowDialog" to the web view, disables other dialogs under the "h5" tag and arms message
 * 1000. Each "renewal" event for the same key re-arms the watchdog. A "finish" event or an expired
 * watchdog runs onDialogResume, which re-enables dialogs and asks the queue to show the next one.
 */
package com.bytedance.ug.sdk.niu.impl.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优先级管理类
 */
public class H5DialogRequestManager implements WeakHandler.IHandler {

    /**
     * Marked volatile so the double-checked locking in getInstance cannot hand another thread a
     * partly constructed instance.
     */
    private static volatile H5DialogRequestManager sInstance;

    /**
     * Messages posted here come back to handleMsg on the main thread, and message 1000 is the
     * renewal timeout.
     */
    private final Handler handler = new WeakHandler(Looper.getMainLooper(), this);

    public static H5DialogRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (H5DialogRequestManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (sInstance == null) {
                    sInstance = new H5DialogRequestManager();
                }
            }
        }
        return sInstance;
    }

    private H5DialogRequestManager() {
    }

    /**
     * Key from the latest showH5Dialog call, and only renewal events carrying this key extend the
     * timer. Nothing in this class clears it.
     */
    private String currentKey;

    /**
     * @param type     事件名 ：finish：h5弹框关闭事件，show：newer弹框出现时间，renewal：弹框保活事件
     * @param priority 弹框优先级
     * @param key      弹框唯一标识
     */
    public void dispatchEvent(String type, String priority, String key) {
        NiuLogger.info("H5DialogRequestManager", "type: " + type + ", priority: " + priority + ", key: " + key);
        // A null type makes this String switch throw NullPointerException. Any type other than the
        // three cases only gets logged.
        switch (type) {
            case "show":
                //重置调用优先级队列，防止之前push的通知显示不出来
                DialogActivityManager.removeH5Dialogs();
                //入队优先级队列，参与优先级排序
                DialogActivityManager.enqueueH5Dialog(priority, key);
                break;
            case "finish":
                //弹框关闭后重置队列
                DialogActivityManager.removeH5Dialogs();
                //重置前台弹框，继续显示其他弹框
                onDialogResume();
                break;
            case "renewal":
                //h5弹框续命事件，key和当前弹框key相同
                if (TextUtils.isEmpty(currentKey) || !currentKey.equals(key)) {
                    // A renewal arriving before any show, when currentKey is empty, or from
                    // another dialog's key is ignored, so it cannot keep the wrong dialog alive.
                    return;
                }
                //弹框出现且没有关闭前，不允许出现其他高优弹框
                DialogActivityManager.disableDialogs("h5");
                //重置定时器
                handler.removeMessages(1000);
                handler.sendEmptyMessageDelayed(1000, 15000);
                break;
        }
    }

    /**
     * 弹框显示
     */
    public void showH5Dialog(String key) {
        NiuLogger.info("H5DialogRequestManager", "showH5Dialog, key= " + key);
        //保存当前弹框信息
        currentKey = key;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        //h5弹窗显示
        LuckyCatSDK.sendEventToLuckyCatWebView("niuH5CanShowDialog", jsonObject);
        //前台有弹框显示，不允许其他弹框出现
        DialogActivityManager.disableDialogs("h5");
        //重置定时器，15s未收到续命消息，定时器回调，重置前台弹框
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, 15000);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            // Only message 1000 is handled, and any other what value is ignored.
            if (msg.what == 1000) {
                //接收H5 renewal事件超时，重置前台弹框
                onDialogResume();
            }
        }
    }

    /**
     * 前台弹框消失，继续展示其他弹框
     */
    private void onDialogResume() {
        NiuLogger.info("H5DialogRequestManager", "onDialogResume");
        //重置定时器
        handler.removeMessages(1000);
        //重置：前台有弹框，其他弹框不允许前台展示
        DialogActivityManager.enableDialogs("h5");
        //重置：前台弹框展示标志
        DialogActivityManager.onDialogDismiss();
        //将新弹框放入队列
        DialogActivityManager.tryShowDialog();
    }

}
