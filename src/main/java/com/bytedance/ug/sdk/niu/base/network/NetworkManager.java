/*
 * Holds process-wide state taken from the common block of server responses. applySettings copies
 * the login flag, pending passport dialog and settings version, writes non-empty strings and the
 * route id to local storage, and asks for a settings refresh when the server version is newer.
 * parseResponse turns a raw JSON string into a NiuResponse, runs applySettings and then
 * handleErrorCode, which turns error numbers into device error state and event-bus posts. It also
 * keeps the last request time per path in an in-memory map.
 */
package com.bytedance.ug.sdk.niu.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.callback.NiuEventBus;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.PassportDialogInfo;
import com.bytedance.ug.sdk.niu.base.event.UpdateNiuPeriodEvent;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.base.settings.NiuSettingsManager;
import com.bytedance.ug.sdk.niu.base.time.TimeManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.util.HashMap;

public class NetworkManager {

    /**
     * volatile, together with the double-checked lock in getInstance, keeps other threads from
     * seeing a partly built instance.
     */
    private static volatile NetworkManager mInstance;
    private Gson gson = new Gson();

    //网络缓存数据
    private NiuCommonData.PassportMessage pendingDialog;
    /**
     * Overwritten from each response that has a common block, even with 0 when that block has no
     * version; unlike the other values it lives only in memory.
     */
    private int serverSettingVersion = 0;
    private long cachedTimestamp;
    /**
     * Created lazily by savePathReqTime or getPathReqTime and maps a path to the TimeManager time
     * of its last save.
     */
    private HashMap<String, Long> pathReqTimes;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        if (mInstance == null) {
            synchronized (NetworkManager.class) {
                if (mInstance == null) {
                    mInstance = new NetworkManager();
                }
            }
        }

        return mInstance;
    }

    public long getCachedTimestamp() {
        return cachedTimestamp;
    }

    public void setCachedTimestamp(long cachedTimestamp) {
        this.cachedTimestamp = cachedTimestamp;
    }

    public int getServerSettingVersion() {
        return serverSettingVersion;
    }

    public long getRouteId() {
        return NiuLocalStorage.getRouteId();
    }

    /**
     * A route id of 0 counts as absent and leaves the stored id untouched.
     */
    public void setRouteId(long routeId) {
        if (routeId == 0) {
            return;
        }

        NiuLocalStorage.setRouteId(routeId);
    }

    public String getNiuBase() {
        return NiuLocalStorage.getNiuBase();
    }

    /**
     * null leaves the stored value as is; applySettings only calls this with non-empty values.
     */
    public void setNiuBase(String niuBase) {
        if (niuBase == null) {
            return;
        }
        NiuLocalStorage.setNiuBase(niuBase);
    }

    public String getNiuData() {
        return NiuLocalStorage.getNiuData();
    }

    public void setNiuData(String niuData) {
        if (niuData == null) {
            return;
        }
        NiuLocalStorage.setNiuData(niuData);
    }

    public String getNiuActHash() {
        return NiuLocalStorage.getNiuActHash();
    }

    public void setNiuActHash(String niuActHash) {
        if (niuActHash == null) {
            return;
        }
        NiuLocalStorage.setNiuActHash(niuActHash);
    }

    public String getRouteDomain() {
        return NiuLocalStorage.getRouteDomain();
    }

    /**
     * Unlike the other setters, null is not ignored here: it clears the stored domain by saving an
     * empty string.
     */
    public void setRouteDomain(String domain) {
        NiuLocalStorage.setRouteDomain(domain == null ? "" : domain);
    }

    public void setLogin(boolean isLogin) {
        NiuLocalStorage.setIsLogin(isLogin);
    }

    public boolean isLogin() {
        return NiuLocalStorage.getIsLogin();
    }

    public void setDialogInfo(NiuCommonData.PassportMessage dialog) {
        pendingDialog = dialog;
    }

    /**
     * Synchronized so concurrent responses apply their settings one at a time; any Exception is
     * caught and printed, so bad response data does not propagate to the converter or
     * parseResponse.
     */
    public synchronized void applySettings(NiuResponse niuResponse) {
        try {
            String niuData = null;
            String niuBase = null;
            String niuActHash = null;
            long routeId = 0;
            String routeDomain = null;
            NiuCommonData.PassportMessage dialog = new NiuCommonData.PassportMessage();
            int settingsVersion = 0;
            boolean isLogin = false;

            // Login flag, dialog and settings version are applied whenever common exists, even
            // when false, null or 0, so each response overwrites the last; the strings, route id
            // and domain below are written only when non-empty or non-zero, so a response lacking
            // them keeps the stored ones.
            NiuCommonData common = niuResponse.common;
            if (common != null) {
                niuData = common.niuData;
                niuBase = common.niuBase;
                niuActHash = common.niuActHash;
                isLogin = common.isLogin;
                routeId = common.routeId;
                routeDomain = common.routeDomain;
                settingsVersion = common.niuSettingsVersion;
                dialog = common.passportMessage;
                setLogin(isLogin);
                setDialogInfo(dialog);
                serverSettingVersion = settingsVersion;
            }

            if (!TextUtils.isEmpty(niuBase)) {
                setNiuBase(niuBase);
            }
            if (!TextUtils.isEmpty(niuData)) {
                setNiuData(niuData);
            }

            if (!TextUtils.isEmpty(niuActHash)) {
                setNiuActHash(niuActHash);
            }

            if (routeId != 0) {
                setRouteId(routeId);
            }

            if (!TextUtils.isEmpty(routeDomain)) {
                setRouteDomain(routeDomain);
            }
            NiuLogger.i("NetworkManager", "LocalSettingVersion() is " + NiuSettingsManager.getLocalSettingVersion());
            // A refresh runs only when both versions are positive and the server's is higher; e.g.
            // server 5 with local 3 calls updateNiuSettings, while server 5 with local 0, or
            // server 3 with local 5, does nothing.
            if (settingsVersion > 0 && NiuSettingsManager.getLocalSettingVersion() > 0) {
                if (settingsVersion > NiuSettingsManager.getLocalSettingVersion()) {
                    NiuSettingsManager.updateNiuSettings(NiuSettingsManager.SCENE_VERSION_LOWER);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Empty input, JSON that parses to null, and any parse or handling exception all end silently,
     * so callers may pass any body; settings are applied before error codes are checked.
     */
    public void parseResponse(String response, String niuRequestUrl) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            NiuResponse niuResponse = this.gson.fromJson(response, NiuResponse.class);
            if (niuResponse == null) {
                return;
            }
            applySettings(niuResponse);
            handleErrorCode(niuResponse, niuRequestUrl);
        } catch (Exception e) {
        }
    }

    //校验errCode
    private void handleErrorCode(NiuResponse niuResponse, String niuRequestUrl) {
        if (niuResponse == null) {
            return;
        }
        NiuLogger.d("NetworkManager", "handleErrorCode()");
        // errNo 6 records the code on the device manager and posts an UpdateNiuPeriodEvent;
        // otherwise, in the preheat period, a passport message with a title or content becomes a
        // stored and posted dialog bean.
        if (niuResponse.errNo == 6) {
            DeviceManager.getInstance().setDeviceErrorCode(niuResponse.errNo);
            NiuEventBus.post(new UpdateNiuPeriodEvent());
        } else if(niuResponse.common != null && niuResponse.common.passportMessage != null && DeviceManager.getInstance().isInPreheatPeriod()) {
            NiuCommonData.PassportMessage passportMessage = niuResponse.common.passportMessage;
            if(!TextUtils.isEmpty(passportMessage.getTitle()) || !TextUtils.isEmpty(passportMessage.getContent())) {
                PassportDialogInfo bean = new PassportDialogInfo(PassportDialogInfo.PASSPORT_MESSAGE_CODE, passportMessage.getTitle(), passportMessage.getContent(), PassportDialogInfo.DEFAULT_BTN);
                DeviceManager.getInstance().setDeviceErrorBean(bean);
                NiuEventBus.post(DeviceManager.getInstance().getDeviceErrorBean());
            }
        }

        // This check is separate from the branch above, so for errNo 103 or 104 a passport bean
        // set just above is replaced by a change-bind bean with errTips, and both are posted.
        if (niuResponse.errNo == 103 || niuResponse.errNo == 104) {
            DeviceManager.getInstance().setDeviceErrorCode(niuResponse.errNo);
            PassportDialogInfo bean = new PassportDialogInfo(niuResponse.errNo, PassportDialogInfo.DEFAULT_CHANGE_BIND_TITLE, niuResponse.errTips, PassportDialogInfo.DEFAULT_CHANGE_BIND_BTN);
            DeviceManager.getInstance().setDeviceErrorBean(bean);
            NiuEventBus.post(DeviceManager.getInstance().getDeviceErrorBean());
        }

        // A token refresh happens only when errNo is 4 and the request path equals the refresh
        // path exactly, so a query string is ignored but a missing trailing slash is not.
        boolean isRefreshToken = isNiuPageDataRequest(niuRequestUrl, "/niu/passport/refresh_act_id/");
        if (isRefreshToken && niuResponse.errNo == 4) {
            DeviceManager.getInstance().refreshToken();
        }
    }

    /**
     * Compares the parsed URL's path for exact equality; e.g. a URL whose path is
     * /niu/passport/refresh_act_id/ followed by any query matches, and an empty URL or path gives
     * false.
     */
    private boolean isNiuPageDataRequest(String requestUrl, String path) {
        NiuLogger.d("NetworkManager", "isNiuPageDataRequest() requestUrl = " + requestUrl + "; path = " + path);
        boolean res = false;
        if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(path)) {
            Uri reqUri = Uri.parse(requestUrl);
            if (reqUri != null && path.equals(reqUri.getPath())) {
                NiuLogger.d("NetworkManager", "handleErrorCode() isRes = true");
                res = true;
            }
        }
        return res;
    }

    public void savePathReqTime(String path) {
        NiuLogger.i("NetworkManager", "savePathReqTime() called with: path = [" + path + "]");
        if (pathReqTimes == null) {
            pathReqTimes = new HashMap<>();
        }
        // A later save for the same path replaces the earlier time.
        pathReqTimes.put(path, TimeManager.getInstance().getCurrentTime());
    }

    public long getPathReqTime(String path) {
        if (pathReqTimes == null) {
            pathReqTimes = new HashMap<>();
        }
        Long reqTime = pathReqTimes.get(path);
        // A path never saved yields 0.
        if (reqTime == null) {
            return 0;
        }
        return reqTime.longValue();
    }
}
