/*
 * Decides whether to show a server-pushed popup dialog, shows it, acknowledges it to the server,
 * and routes its button to the right app, the market, or a fallback page. checkShowFlexibleDialog
 * allows one run per 5 seconds. On the SDK executor it first re-sends any unfinished ack, then
 * picks the current or cached popup through getDialogPopupModel. It preloads the popup's image and
 * either posts showFlexibleDialog to the main thread for the popup's show time or shows it once
 * the image finishes. The shared static sLastPopId and sReqTimes are written through
 * saveLastPopupMsg and restored by the static initializer, and no popup whose id isn't above
 * sLastPopId is shown. handleJump and openTargetApp turn a schema into an app id and then a
 * package name, and use that to choose between an in-app open, a market launch, and the
 * rain_fallback proxy page.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ug.sdk.niu.api.NiuSDK;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.network.NiuResponse;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuServerStorage;
import com.bytedance.ug.sdk.niu.base.settings.PopupModel;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionFacade;
import com.bytedance.ug.sdk.niu.dataunion.impl.utils.UnionValueFetcher;
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.MarketLauncher;
import com.bytedance.ug.sdk.niu.impl.bullet.appmarket.VisibilityListener;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.dialog.DialogActivityManager;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.preheat.RewardBean;
import com.bytedance.ug.sdk.niu.impl.util.ImageSaver;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.util.ToastUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuFlexibleDialogManager {

    /**
     * Maps a URI scheme to an app id. handleJump looks up the schema's scheme here, and an
     * unmapped scheme leaves its target id at 0, which means the schema is opened in the host app.
     */
    public static final Map<String, Integer> schemeToAid = new HashMap<>();

    static {
        schemeToAid.put("snssdk143", 13);
        schemeToAid.put("snssdk35", 35);
        schemeToAid.put("snssdk2329", 2329);
        schemeToAid.put("dragon1967", 1967);
        schemeToAid.put("novelfm3040", 3040);
        schemeToAid.put("snssdk32", 32);
        schemeToAid.put("snssdk36", 36);
        schemeToAid.put("bds", 1319);
        schemeToAid.put("ulike", 150121);
        schemeToAid.put("faceu", 10001);
        schemeToAid.put("snssdk1277", 1277);
        schemeToAid.put("lark", 1161);
        schemeToAid.put("snssdk1128", 1128);
    }

    /**
     * elapsedRealtime of the last accepted check. Because it uses elapsedRealtime, the 5-second
     * throttle is not affected by wall-clock changes.
     */
    private static long sLastFetchTimeMs;

    /**
     * Created lazily on the main looper. The pending runnable is kept so that a later check can
     * cancel it, leaving at most one delayed show queued here.
     */
    private static Handler sMainHandler;
    private static Runnable sShowDialogRunnable;

    /**
     * Ack attempts for the popup in sLastPopId. 0 means none started, 1 to 3 mean checkRetry may
     * re-send, and 4 (set on success, 802 or 803) stops further acks.
     */
    private static volatile int sReqTimes;
    /**
     * Id of the last popup passed to ackPopup, and persisted with the counter. Popups with an id
     * less than or equal to this are never shown again.
     */
    private static int sLastPopId;
    /**
     * Id last enqueued in this process and not persisted. It stops the delayed runnable and a
     * later immediate show from enqueuing the same popup twice.
     */
    private static int sShownPopId;

    static {
        // Restores the ack state so retries and the shown-id filter survive a restart. Missing or
        // malformed JSON leaves both values at 0.
        String lastPopupMsg = NiuLocalStorage.getNiuLastPopupMsg();
        if (!TextUtils.isEmpty(lastPopupMsg)) {
            try {
                JSONObject jsonObject = new JSONObject(lastPopupMsg);
                sReqTimes = jsonObject.optInt("request_times", 0);
                sLastPopId = jsonObject.optInt("last_pop_id", 0);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        NiuLogger.d("NiuFlexibleDialogManager", "init, sReqTimes= " + sReqTimes + ", sLastPopId= " + sLastPopId);
    }

    public static void checkShowFlexibleDialog() {
        // For example, if the last accepted call was at 10000 ms, a call at 13000 ms returns here
        // and one at 15000 ms proceeds.
        if (SystemClock.elapsedRealtime() - sLastFetchTimeMs < 5000L) {
            return;
        }

        sLastFetchTimeMs = SystemClock.elapsedRealtime();
        // Storage reads, the ack retry and the report all run on the SDK executor, not on the
        // caller's thread.
        NiuSDKConfigManager.getInstance().executeAsync(() -> {
            // 1. 检查上次积水弹窗，是否需要重试
            checkRetry();

            // 2. 检查当前积水弹窗
            PopupModel popupModel = getDialogPopupModel();
            NiuLogger.i("NiuFlexibleDialogManager", "getDialogPopupModel= " + popupModel);
            if (popupModel == null) {
                return;
            }

            // 3. 上报积水弹窗show
            NiuEventReporter.reportEmergencyPopFromServer(popupModel.getPopup_id(), popupModel.isIs_chuxi());

            // 4. 准备积水弹窗展示
            long currentTime = TimeManager.getInstance().getCurrentTimeMs();
            // A non-positive current time stops here, before any delay is computed, even though
            // the show was already reported.
            if (currentTime <= 0) {
                return;
            }
            // Delay until the popup's show time. For example, a show time of 1,000,060,000 ms with
            // now at 1,000,000,000 ms gives 60000 ms.
            long interval = popupModel.getTs_show_ms() - currentTime;

            NiuLogger.i("NiuFlexibleDialogManager", "currentTime= " + currentTime + ", timeDiff= " + interval);
            // More than 5 s ahead: the image is only prefetched (null model), and the show is
            // posted for the show time. Otherwise the dialog shows as soon as the download ends,
            // or at once when there is no image.
            if (interval > 5000L) {
                // 提前下载图片
                downloadImageAndShow(popupModel.getPic_url(), null);

                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
                // Cancels a show scheduled by an earlier check so repeated checks don't stack
                // several delayed dialogs.
                if (sShowDialogRunnable != null) {
                    sMainHandler.removeCallbacks(sShowDialogRunnable);
                }
                sShowDialogRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showFlexibleDialog(popupModel);
                    }
                };
                sMainHandler.postDelayed(sShowDialogRunnable, interval);
            } else {
                downloadImageAndShow(popupModel.getPic_url(), popupModel);
            }
        });
    }

    private static long sLastAckTimeMs;

    /**
     * Sends the server ack for a popup. It is synchronized because checkRetry calls it from the
     * executor and dialog clicks can call it at the same time. A click resets the counter so the
     * user's tap always gets a fresh attempt, after which checkRetry can re-send up to the cap.
     */
    public synchronized static void ackPopup(int popupId, String ackToken, boolean fromDialogClick) {
        NiuLogger.i("NiuFlexibleDialogManager",
            "popupId= " + popupId + ", sLastPopId= " + sLastPopId + ", fromDialogClick= " + fromDialogClick + ", sReqTimes= " + sReqTimes);

        if (fromDialogClick) {
            sReqTimes = 0;
        }
        // Values 0 to 3 let the request go out and then the counter rises. After a click the
        // sequence is 0→1, and later retries go 1→2→3→4, so at most three follow-up attempts are
        // sent.
        if (TextUtils.isEmpty(ackToken) || sReqTimes > 3) {
            return;
        }

        // A separate 5-second throttle for acks. A throttled call changes neither the counter nor
        // storage.
        if (SystemClock.elapsedRealtime() - sLastAckTimeMs < 5000L) {
            return;
        }
        sLastAckTimeMs = SystemClock.elapsedRealtime();

        // The attempt is counted and persisted before the request, so an attempt interrupted by
        // process death still counts toward the cap.
        sReqTimes++;
        saveLastPopupMsg(popupId, sReqTimes);

        Map<String, String> params = new HashMap<>();
        params.put("ack_token", ackToken);
        NiuApiFactory.createService(IAckSettingsPopupApi.class).ackSettingsPopup(params).enqueue(new BaseCallback<RewardBean>() {
            @Override
            public void onSuccess(RewardBean data) {
                NiuLogger.i("NiuFlexibleDialogManager", "success: data= " + data);

                // Success settles the popup, and checkRetry no longer re-sends because the counter
                // is above 3.
                sReqTimes = 4;
                saveLastPopupMsg(popupId, sReqTimes);
            }

            @Override
            public void onError(Throwable t, int errNo, String errMsg) {
                NiuLogger.i("NiuFlexibleDialogManager", "fail: errNo= " + errNo + ", errMsg= " + errMsg, t);

                // Only user-initiated acks show a toast. 802 and 803 each get their own message,
                // and every other error gets the network message.
                if (fromDialogClick) {
                    String toast;
                    if (errNo == 802) {
                        toast = "你已领取过该奖励啦";
                    } else if (errNo == 803) {
                        toast = "活动还没有开始";
                    } else {
                        toast = "网络异常\n奖励稍后到账";
                    }
                    ToastUtils.show(NiuSDKConfigManager.getInstance().getContext(), toast);
                }

                // 802 and 803 settle the popup like a success. Other errors leave the counter as
                // it is, so a later check can retry.
                if (errNo == 802 || errNo == 803) {
                    sReqTimes = 4;
                    saveLastPopupMsg(popupId, sReqTimes);
                }
            }
        });
    }

    /**
     * Routes a popup's action. An empty schema uses appId directly. A schema whose scheme maps to
     * another app opens through openBulletSchema when that app is installed and new enough, and
     * otherwise goes to openTargetApp. An unmapped scheme, or one mapping to the host app, opens
     * in place.
     */
    public static void handleJump(final String schema, int appId, String zLink, boolean preferRain, int from) {
        if (TextUtils.isEmpty(schema) && appId <= 0) {
            return;
        }

        Context context = NiuSDKConfigManager.getInstance().getContext();
        if (TextUtils.isEmpty(schema)) {
            openTargetApp(context, preferRain, appId, from, zLink);
        } else {
            Uri uri = Uri.parse(schema);
            int targetAppId = 0;
            // An unmapped scheme leaves targetAppId at 0, which makes the schema open in the host
            // app below.
            if (schemeToAid.get(uri.getScheme()) != null) {
                targetAppId = schemeToAid.get(uri.getScheme());
            }

            if (targetAppId != 0 && targetAppId != NiuSDKConfigManager.getInstance().getAppId()) {
                if (NameMatcher.isAppInstalled(context, getPackageNameByAid(targetAppId)) && isVersionSupported(targetAppId)) {
                    //跳转bullet
                    NiuSDKConfigManager.getInstance().openBulletSchema(context, schema);
                } else {
                    openTargetApp(context, preferRain, targetAppId, from, zLink);
                }
            } else {
                NiuSDK.openSchema(context, schema);
            }

        }
    }

    /**
     * Reads the minimum version for this app from common settings, keyed by the id as a string.
     * For example, {"42": 200} gives 200 for id 42. Missing settings, a missing key or bad JSON
     * give 0, and UnionValueFetcher makes the actual comparison.
     */
    private static boolean isVersionSupported(int targetAppId) {
        JsonObject jsonObject = NiuServerStorage.getCommonSettings().getMinSupportUpdateVersions();
        int minUpdateVersion = 0;
        if (jsonObject != null) {
            try {
                JSONObject json = new JSONObject(jsonObject.toString());
                minUpdateVersion = json.optInt(String.valueOf(targetAppId), 0);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return UnionValueFetcher.isAppVersionValid(NiuSDKConfigManager.getInstance().getContext(), getPackageNameByAid(targetAppId), minUpdateVersion);
    }

    /**
     * When preferRain is set and the id is in supportRainFallback, opens the rain_fallback proxy
     * page. Otherwise it syncs data to the clipboard and launches the market. If the market
     * reports no toast, the fallback page opens instead. If it does, a tracking link is requested,
     * taken from zLink or else from settings.
     */
    public static void openTargetApp(final Context context, boolean preferRain, final int targetAppId, final int from, final String zLink) {
        if (preferRain && supportRainFallback(targetAppId)) {
            // %% produces a literal %, so url_params carries the encoded
            // "target_aid=<id>&from=<from>". For example, id 35 with from 2 gives
            // target_aid%3D35%26from%3d2.
            NiuSDK.openSchema(context, String.format("sslocal://niu2021/proxy?settings_key=rain_fallback&url_params=target_aid%%3D%s%%26from%%3d%s", targetAppId, from));
        } else {
            DataUnionFacade.syncToClipboard();
            MarketLauncher.launchMarket(context, getPackageNameByAid(targetAppId), from, new VisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean isShowToast) {
                    if (!isShowToast) {
                        String schema = String.format(
                            "sslocal://niu2021/proxy?settings_key=rain_fallback&url_params=target_aid%%3D%s%%26from%%3d%s", targetAppId, from);
                        NiuSDK.openSchema(context, schema);
                    } else {
                        String zLinkUrl = zLink;
                        if (TextUtils.isEmpty(zLinkUrl)) {
                            zLinkUrl = tryGetZLinkByAid(targetAppId);
                        }

                        if (!TextUtils.isEmpty(zLinkUrl)) {
                            reqZLink(zLinkUrl);
                        }
                    }
                }
            });
        }
    }

    /**
     * Follows apps_install_conf.<appId>.track_url in the extra settings. It returns null when any
     * level is missing or parsing throws, and an empty string when the app entry has no track_url.
     */
    public static String tryGetZLinkByAid(int appId) {
        try {
            String zLink = null;
            JsonObject jsonObject = NiuServerStorage.getExtra();
            if (jsonObject == null) {
                return null;
            }
            JSONObject json = new JSONObject(jsonObject.toString());
            JSONObject apps = json.optJSONObject("apps_install_conf");
            if (apps == null) {
                return null;
            }
            JSONObject appConfig = apps.optJSONObject(String.valueOf(appId));
            if (appConfig == null) {
                return null;
            }
            zLink = appConfig.optString("track_url", "");
            NiuLogger.i("NiuFlexibleDialogManager", "tryGetZLinkByAid() on call; zLink = " + zLink);
            return zLink;
        } catch (Throwable t) {
            NiuLogger.e("NiuFlexibleDialogManager", t.getMessage());
            return null;
        }
    }

    interface IZLinkApi {
        @GET
        Call<String> reqZLink(@Url String url, @AddCommonParam boolean addCommon);
    }

    /**
     * 调取上报接口
     *
     * @param url 需要上报的zLink
     */
    public static void reqZLink(final String url) {
        // Does nothing without a URL or a device id. The request then runs synchronously with
        // execute() on the executor, and any exception is only printed.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final String did = NiuSDKConfigManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(did)) {
            NiuLogger.e("NiuFlexibleDialogManager", "reqZLink: did is empty");
            return;
        }

        NiuSDKConfigManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                // Appends the device id based on the URL's shape. "a/t?" becomes "a/t?did=D",
                // "a/t?x=1" becomes "a/t?x=1&did=D", and "a/t" becomes "a/t?did=D".
                String nUrl = url;
                if (nUrl.endsWith("?")) {
                    nUrl += "did=" + did;
                } else if (nUrl.contains("?")) {
                    nUrl += "&did=" + did;
                } else {
                    nUrl += "?did=" + did;
                }

                try {
                    NiuLogger.i("NiuFlexibleDialogManager", "reqZLink result: "
                        + NiuApiFactory.createService(IZLinkApi.class).reqZLink(nUrl, false).execute().body());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    interface IAckSettingsPopupApi {
        @POST("/niu/task/ack_settings_popup/")
        Call<NiuResponse<RewardBean>> ackSettingsPopup(@Body Map<String, String> params);
    }

    /**
     * Updates the in-memory sLastPopId, while callers set sReqTimes themselves, and stores both
     * values as the JSON that the static initializer reads. Saving with an id hides that popup and
     * every lower id from later shows.
     */
    public static void saveLastPopupMsg(int popId, int reqTimes) {
        sLastPopId = popId;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_pop_id", popId).put("request_times", reqTimes);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        NiuLocalStorage.setNiuLastPopupMsg(jsonObject.toString());
    }

    public static int getLastPopId() {
        return sLastPopId;
    }

    /**
     * With a null model this only prefetches the image. With a model the dialog is shown after the
     * download whether it succeeds or fails, so a bad image never blocks the popup.
     */
    private static void downloadImageAndShow(String imageUrl, PopupModel popupModel) {
        if (TextUtils.isEmpty(imageUrl)) {
            if (popupModel != null) {
                showFlexibleDialog(popupModel);
            }

            return;
        }

        ImageSaver.getInstance().download(imageUrl, new ImageSaver.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                NiuLogger.i("NiuFlexibleDialogManager", "download success: filePath= " + filePath + ", imageUrl= " + imageUrl);

                if (popupModel != null) {
                    showFlexibleDialog(popupModel);
                }
            }

            @Override
            public void onFail() {
                NiuLogger.i("NiuFlexibleDialogManager", "download fail, imageUrl= " + imageUrl);

                if (popupModel != null) {
                    showFlexibleDialog(popupModel);
                }
            }
        });
    }

    /**
     * Re-sends the ack for the cached popup, which holds the needed ack token. It does nothing
     * when a newer current popup exists, because that one takes over, or when the counter is
     * outside 1 to 3, meaning nothing was started or the popup is already settled.
     */
    private static void checkRetry() {
        NiuLogger.i("NiuFlexibleDialogManager", "checkRetry: sReqTimes= " + sReqTimes);

        PopupModel current = NiuServerStorage.getPopupModel();

        if (current != null && current.getPopup_id() > sLastPopId) {
            return;
        }

        if (sReqTimes > 3 || sReqTimes <= 0) {
            return;
        }

        PopupModel last = null;
        String lastPopupModelJson = NiuLocalStorage.getNiuPopupModel();
        if (!TextUtils.isEmpty(lastPopupModelJson)) {
            try {
                last = new Gson().fromJson(lastPopupModelJson, PopupModel.class);
            } catch (Throwable t) {
                NiuLogger.i("NiuFlexibleDialogManager", t.getMessage(), t);
            }
        }

        if (last != null) {
            ackPopup(last.getPopup_id(), last.getAck_token(), false);
        }
    }

    /**
     * Prefers the current server popup when its id is above sLastPopId, and caches it locally so
     * it stays available later. Otherwise it returns the cached popup if its id is newer and it
     * hasn't expired. For example, with sLastPopId 5, no current popup and a cached id 6 expiring
     * later, it returns 6. Anything else gives null.
     */
    private static PopupModel getDialogPopupModel() {
        PopupModel current = NiuServerStorage.getPopupModel();

        PopupModel last = null;
        String lastPopupModelJson = NiuLocalStorage.getNiuPopupModel();
        if (!TextUtils.isEmpty(lastPopupModelJson)) {
            try {
                last = new Gson().fromJson(lastPopupModelJson, PopupModel.class);
            } catch (Throwable t) {
                NiuLogger.i("NiuFlexibleDialogManager", t.getMessage(), t);
            }
        }
        NiuLogger.i("NiuFlexibleDialogManager", "checkShowFlexibleDialog, current popupModel= " + current + ", lastPopupModel" + last + ", sLastPopId= " + sLastPopId);

        if (current == null && last == null) {
            return null;
        }

        if (current != null && current.getPopup_id() > sLastPopId) {
            NiuLocalStorage.setNiuPopupModel(new Gson().toJson(current));
            return current;
        }

        if (last != null && last.getPopup_id() > sLastPopId && last.getTs_expire_ms() > TimeManager.getInstance().getCurrentTimeMs()) {
            return last;
        }

        return null;
    }

    /**
     * Checks the ids again at show time, because an ack during a delay may have raised sLastPopId.
     * It copies the popup's fields into the bundle. Position 1 maps to scene 2 and anything else
     * to 0, and the expiry is added only when it is positive. An open dialog of the same class is
     * dismissed before the new one is queued.
     */
    private static void showFlexibleDialog(PopupModel popupModel) {
        NiuLogger.i("NiuFlexibleDialogManager", "showFlexibleDialog, popup_id= " + (popupModel == null ? -1 : popupModel.getPopup_id()) + ", sLastPopId= " + sLastPopId);
        if (popupModel != null && popupModel.getPopup_id() > sLastPopId && popupModel.getPopup_id() != sShownPopId) {
            sShownPopId = popupModel.getPopup_id();
            Bundle bundle = new Bundle();
            bundle.putInt("popup_id", popupModel.getPopup_id());
            bundle.putString("title", popupModel.getTitle());
            bundle.putString("text", popupModel.getText());
            bundle.putString("button", popupModel.getButton());
            bundle.putInt("amount", popupModel.getAmount());
            bundle.putString("type", popupModel.getType());
            bundle.putString("pic_url", popupModel.getPic_url());
            bundle.putString("schema", popupModel.getSchema());
            bundle.putString("ack_token", popupModel.getAck_token());
            bundle.putInt("app_id", popupModel.getApp_id());
            bundle.putString("zlink", popupModel.getZlink());
            bundle.putBoolean("is_chuxi", popupModel.isIs_chuxi());
            bundle.putBoolean("prefer_downloader", popupModel.isPrefer_downloader());

            if (popupModel.getPosition() == 1) {
                bundle.putInt("key_scene", 2);
            } else {
                bundle.putInt("key_scene", 0);
            }
            if (popupModel.getTs_expire_ms() > 0) {
                bundle.putLong("key_expire_time_ms", popupModel.getTs_expire_ms());
            }

            Class<? extends BaseDialogActivity> clazz;
            if (popupModel.isIs_chuxi()) {
                clazz = NiuChuxiFlexibleDialog.class;
            } else {
                clazz = NiuFlexibleDialog.class;
            }

            if (DialogActivityManager.isShowing(clazz)) {
                DialogActivityManager.dismiss(clazz);
            }
            DialogActivityManager.enqueueDialog(clazz, bundle);
        }
    }

    /**
     * Fixed table from app id to package name. An unknown id returns "", which callers still pass
     * to the install check and the market launch.
     */
    public static String getPackageNameByAid(int targetAid) {
        String targetPkg = "";
        switch (targetAid) {
            case 13:
                targetPkg = "com.ss.android.article.news";
                break;
            case 35:
                targetPkg = "com.ss.android.article.lite";
                break;
            case 1967:
                targetPkg = "com.dragon.read";
                break;
            case 3040:
                targetPkg = "com.xs.fm";
                break;
            case 2329:
                targetPkg = "com.ss.android.ugc.aweme.lite";
                break;
            case 1128:
                targetPkg = "com.ss.android.ugc.aweme";
                break;
            case 32:
                targetPkg = "com.ss.android.article.video";
                break;
            case 36:
                targetPkg = "com.ss.android.auto";
                break;
            case 1319:
                targetPkg = "com.sup.android.superb";
                break;
            case 150121:
                targetPkg = "com.gorgeous.lite";
                break;
            case 10001:
                targetPkg = "com.lemon.faceu";
                break;
            case 1277:
                targetPkg = "com.ss.android.ex.parent";
                break;
            case 1161:
                targetPkg = "com.ss.android.lark";
                break;
        }
        return targetPkg;
    }

    /**
     * Only these six ids can get the fallback page, so any other id always goes to the market in
     * openTargetApp.
     */
    private static boolean supportRainFallback(int targetAid) {
        return targetAid == 13
            || targetAid == 35
            || targetAid == 1967
            || targetAid == 3040
            || targetAid == 2329
            || targetAid == 1128;
    }
}
