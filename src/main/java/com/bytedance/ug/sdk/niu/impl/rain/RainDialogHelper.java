/*
 * Rain alert flow: showAlertDialog asks the server whether an alert was already set for the rain.
 * If it was, nothing happens. Otherwise, or if the request fails, enqueueAlert queues a rain
 * dialog and then tells the server the alert is set. The dialog class and its extras depend on
 * whether the SDK is in New Year mode. showPreviewDialog builds a pop window model from the rain's
 * data and queues it through the same dialog manager.
 */
package com.bytedance.ug.sdk.niu.impl.rain;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.RainModel;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.dialog.PopWindowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Queues the rain's alert dialog once the server confirms it was not set for the rain yet, then
 * sets it there; and the rain's preview as a top pop window.
 */
public class RainDialogHelper {
    private static final String TAG = "RainDialogHelper";

    private static final class Holder {
        private static final RainDialogHelper INSTANCE = new RainDialogHelper();
    }

    public static RainDialogHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param isCountDown the rain was caught right at its alert time, so the dialog counts down first
     */
    public void showAlertDialog(final boolean isCountDown, final RainModel.RainsBean rainsBean, boolean isFromBackground) {
        // A null rain is ignored before any request is made.
        if (rainsBean == null) {
            return;
        }
        final int rainId = rainsBean.getRain_id();
        NiuLogger.info(TAG, "showAlertDialog() rainId = " + rainId + ", isCountDown = " + isCountDown + ", isFromBackground = " + isFromBackground);
        Map<String, Object> params = new HashMap<>();
        params.put("rain_id", rainId);
        NiuApiFactory.createService(RainNetApi.class).getAlertStatus(params).enqueue(new BaseCallback<AlertStatusModel>() {
            @Override
            public void onSuccess(AlertStatusModel data) {
                if (data.isAlerted()) {
                    NiuLogger.info(TAG, "showAlertDialog() rainId = " + rainId + " already alerted");
                    return;
                }
                enqueueAlert(isCountDown, rainsBean);
            }

            @Override
            public void onError(Throwable throwable, int code, String message) {
                NiuLogger.error(TAG, "getAlertStatus() code = " + code + ", " + message);
                // A failed status request still queues the alert, so a network error leads to
                // showing the dialog rather than skipping it.
                enqueueAlert(isCountDown, rainsBean);
            }
        });
    }

    private void enqueueAlert(boolean isCountDown, RainModel.RainsBean rainsBean) {
        final int rainId = rainsBean.getRain_id();
        // Only one rain dialog of either kind is queued at a time. When one is already present,
        // the method returns before the server is told the alert is set.
        if (DialogActivityManager.hasDialog(NiuRedPacketRainDialog.class) || DialogActivityManager.hasDialog(NewYearRainDialog.class)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("rain_id", rainId);
        bundle.putBoolean("is_count_down", isCountDown);
        // New Year mode passes the start texts to NewYearRainDialog under "title" and "tips".
        // Otherwise NiuRedPacketRainDialog receives them under their own keys, along with the
        // sponsor, button text and drill flag.
        if (NiuSDKConfigManager.getInstance().isNewYearMode()) {
            bundle.putString("title", rainsBean.getStart_title());
            bundle.putString("tips", rainsBean.getStart_subtitle());
            DialogActivityManager.enqueueDialog(NewYearRainDialog.class, bundle);
        } else {
            bundle.putInt("sponsor_id", rainsBean.getSponsor_id());
            bundle.putString("start_title", rainsBean.getStart_title());
            bundle.putString("start_subtitle", rainsBean.getStart_subtitle());
            bundle.putString("start_btn", rainsBean.getStart_btn());
            bundle.putBoolean("is_drill", rainsBean.isIs_drill());
            DialogActivityManager.enqueueDialog(NiuRedPacketRainDialog.class, bundle);
        }
        // The server is told only after the dialog is queued; a failure here is logged and not
        // retried.
        Map<String, Object> params = new HashMap<>();
        params.put("rain_id", rainId);
        NiuApiFactory.createService(RainNetApi.class).setAlertStatus(params).enqueue(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onError(Throwable throwable, int code, String message) {
                NiuLogger.info(TAG, "setAlertStatus() rainId = " + rainId + ", code = " + code);
            }
        });
    }

    /**
     * The preview uses the rain's booking texts and opens the rain page on click.
     */
    public void showPreviewDialog(RainModel.RainsBean rainsBean) {
        // Skipped only when both the booking title and subtitle are empty; either one alone is
        // enough to show the preview.
        if (rainsBean == null || (TextUtils.isEmpty(rainsBean.getBook_title()) && TextUtils.isEmpty(rainsBean.getBook_subtitle()))) {
            return;
        }
        NiuLogger.info(TAG, "showPreviewDialog() rainId = " + rainsBean.getRain_id());
        PopWindowDialog.PopWindowModel model = new PopWindowDialog.PopWindowModel();
        model.title = rainsBean.getBook_title();
        model.content = rainsBean.getBook_subtitle();
        model.iconUrl = rainsBean.getPush_image_url();
        RainModel rainModel = NiuServerStorage.getRainModel();
        // Without a rain config or its static part, the model's schema stays unset.
        if (rainModel != null && rainModel.getRain_static() != null) {
            model.schema = rainModel.getRain_static().getAlert_url();
        }
        DialogActivityManager.enqueuePopupWindow(model, false);
    }
}
