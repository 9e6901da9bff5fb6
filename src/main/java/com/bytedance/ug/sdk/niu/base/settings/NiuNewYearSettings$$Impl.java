/*
 * Exposes one settings bundle as typed getters over a key-value Storage, and refreshes that
 * storage from incoming or locally cached settings data. updateSettings copies each key present in
 * the app settings into mStorage, booleans and ints as primitives and structured values as JSON
 * text, and drops that key's parsed copy from mCachedSettings. Primitive getters read mStorage on
 * every call and fall back to a fixed default. Object getters parse the stored text with Gson or a
 * converter and keep non-null results in mCachedSettings until an update rewrites the key. Each
 * getter first logs an exception report when ExposedManager flags its key.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.exposed.ExposedManager;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.InstanceCache;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.JsonUtil;
import com.bytedance.news.common.settings.internal.LocalCache;
import com.bytedance.news.common.settings.internal.MetaInfo;
import com.bytedance.services.apm.api.IEnsure;
import com.bytedance.ug.sdk.niu.api.model.NiuMonitorModel;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NiuNewYearSettings$$Impl implements com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings {
    /**
     * Compared in updateSettings with the settings version recorded in MetaInfo; a mismatch makes
     * a null-data update reload the locally cached settings data and then record this value.
     */
    private static final int VERSION = -1078663151;

    /**
     * One Gson instance is shared by every object getter that parses stored JSON text; the two
     * converter-backed getters, for fe and common, do not use it.
     */
    private static final Gson GSON = new Gson();

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    /**
     * Parsed objects keyed by the same string as their storage key. Only non-null parse results
     * are put here, and updateSettings removes a key whenever it writes new text for it, so the
     * next getter call parses again. Primitive settings never enter this map.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    /**
     * May be null; every getter then returns its default or null, and updateSettings writes
     * nothing.
     */
    private Storage mStorage;
    private ExposedManager mExposedManager;

    /**
     * Builds the converters that InstanceCache.obtain is asked for in getFeSettings and
     * getCommonSettings; any other class gets null.
     */
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T create(Class<T> type) {
            // Classes are matched by identity, so a subclass of either converter is not recognised
            // and falls through to null.
            if (type == FeSettingsConverter.class) {
                return (T) new FeSettingsConverter();
            } else
            if (type == CommonSettingsConverter.class) {
                return (T) new CommonSettingsConverter();
            } else {
                return null;
            }
        }
    };

    /**
     * Looked up once in the constructor and may be null, in which case both the key-usage reports
     * in the getters and the error reports in updateSettings are skipped.
     */
    private IEnsure iEnsure;

    /**
     * Keeps the given storage, which may be null, and resolves the exposure manager and the
     * reporting service from global lookups; nothing is read from storage here.
     */
    public NiuNewYearSettings$$Impl(Storage storage) {
        mStorage = storage;
        mExposedManager = ExposedManager.getInstance(GlobalConfig.getContext());
        iEnsure = ServiceManager.getService(IEnsure.class);
    }

    @Override
    public boolean useNiuSwitch() {
        // Each getter begins this way: when ExposedManager.needsReporting is true for the key, a
        // fresh Throwable is logged through iEnsure so the report carries the caller's stack,
        // together with the settings-using time and the current thread name. The returned value
        // does not depend on this step.
        boolean needsReport = ExposedManager.needsReporting("use_niu_switch");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = use_niu_switch time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }
        // With no storage, or no use_niu_switch entry, the switch reads as true; it reads false
        // only once an update has stored false.
        boolean defVal = true;
        return mStorage != null && mStorage.contains("use_niu_switch") ? mStorage.getBoolean("use_niu_switch") : defVal;
    }

    @Override
    public int getSettingsRepeatInterval() {
        boolean needsReport = ExposedManager.needsReporting("poll_interval");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = poll_interval time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }
        // Falls back to 3600 whenever storage is missing or has no poll_interval entry.
        int defVal = 3600;
        return mStorage != null && mStorage.contains("poll_interval") ? mStorage.getInt("poll_interval") : defVal;
    }

    @Override
    public int getVersion() {
        boolean needsReport = ExposedManager.needsReporting("version");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = version time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }
        // Defaults to 0 until an update stores a version key; this stored value is separate from
        // the VERSION constant used for meta-info checks.
        int defVal = 0;
        return mStorage != null && mStorage.contains("version") ? mStorage.getInt("version") : defVal;
    }

    @Override
    public com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting getTimeTableSetting() {
        boolean needsReport = ExposedManager.needsReporting("time_table");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = time_table time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting result;
        // A cache hit returns the parsed object without touching storage; a miss reads the stored
        // JSON text.
        if (mCachedSettings.containsKey("time_table")) {
            result = (com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting) mCachedSettings.get("time_table");
        } else {
            String rawValue = null;
            com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting tmpResult = null;
            // Gson returns null for a null or empty string, so an empty stored value also ends as
            // a null result here.
            if (mStorage != null && mStorage.contains("time_table")) {
                rawValue = mStorage.getString("time_table");
                try {
                    // Malformed JSON is caught and handed to ThrowableExtension.printStackTrace, and the getter returns null.
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<com.bytedance.ug.sdk.niu.base.settings.TimeTableSetting>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // ConcurrentHashMap rejects null values, so a failed or empty parse is not cached, and
            // the next call reads and parses storage again.
            if (tmpResult != null) {
                mCachedSettings.put("time_table", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public boolean isNiuDowngrade() {
        boolean needsReport = ExposedManager.needsReporting("is_niu_downgrade");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = is_niu_downgrade time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }
        // Defaults to false; like the other primitive getters it is never cached, so a value
        // written by updateSettings is seen on the next call.
        boolean defVal = false;
        return mStorage != null && mStorage.contains("is_niu_downgrade") ? mStorage.getBoolean("is_niu_downgrade") : defVal;
    }

    @Override
    public com.bytedance.ug.sdk.niu.base.settings.DeviceModel getDeviceModel() {
        // The storage key for this getter is passport, not a name taken from the method;
        // updateSettings writes and invalidates the same key.
        boolean needsReport = ExposedManager.needsReporting("passport");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = passport time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        com.bytedance.ug.sdk.niu.base.settings.DeviceModel result;
        // Cached under passport as well, so a parsed DeviceModel is reused until an update payload
        // contains passport.
        if (mCachedSettings.containsKey("passport")) {
            result = (com.bytedance.ug.sdk.niu.base.settings.DeviceModel) mCachedSettings.get("passport");
        } else {
            String rawValue = null;
            com.bytedance.ug.sdk.niu.base.settings.DeviceModel tmpResult = null;
            if (mStorage != null && mStorage.contains("passport")) {
                rawValue = mStorage.getString("passport");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<com.bytedance.ug.sdk.niu.base.settings.DeviceModel>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("passport", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public com.bytedance.ug.sdk.niu.base.settings.RainModel getRainModel() {
        boolean needsReport = ExposedManager.needsReporting("rain");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = rain time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        com.bytedance.ug.sdk.niu.base.settings.RainModel result;
        if (mCachedSettings.containsKey("rain")) {
            result = (com.bytedance.ug.sdk.niu.base.settings.RainModel) mCachedSettings.get("rain");
        } else {
            String rawValue = null;
            com.bytedance.ug.sdk.niu.base.settings.RainModel tmpResult = null;
            // Reaching here means no RainModel is cached; if the key holds unparsable text, every
            // call repeats the read, prints a fresh stack trace and returns null.
            if (mStorage != null && mStorage.contains("rain")) {
                rawValue = mStorage.getString("rain");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<com.bytedance.ug.sdk.niu.base.settings.RainModel>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("rain", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public com.bytedance.ug.sdk.niu.base.settings.ShareSetting getShareSetting() {
        boolean needsReport = ExposedManager.needsReporting("share");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = share time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        // Returns the same cached ShareSetting instance on every call until updateSettings
        // rewrites share, so a caller that mutates it changes what later callers see.
        com.bytedance.ug.sdk.niu.base.settings.ShareSetting result;
        if (mCachedSettings.containsKey("share")) {
            result = (com.bytedance.ug.sdk.niu.base.settings.ShareSetting) mCachedSettings.get("share");
        } else {
            String rawValue = null;
            com.bytedance.ug.sdk.niu.base.settings.ShareSetting tmpResult = null;
            // Only the share key is consulted; when storage lacks it the method returns null
            // rather than an empty ShareSetting, so callers must check for null.
            if (mStorage != null && mStorage.contains("share")) {
                rawValue = mStorage.getString("share");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<com.bytedance.ug.sdk.niu.base.settings.ShareSetting>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("share", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public com.bytedance.ug.sdk.niu.base.settings.TaskModel getTaskModel() {
        boolean needsReport = ExposedManager.needsReporting("task");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = task time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        com.bytedance.ug.sdk.niu.base.settings.TaskModel result;
        // The cast relies on only this getter filling the task entry; the map holds values of
        // several types, so each cache key must belong to exactly one getter or a
        // ClassCastException follows.
        if (mCachedSettings.containsKey("task")) {
            result = (com.bytedance.ug.sdk.niu.base.settings.TaskModel) mCachedSettings.get("task");
        } else {
            String rawValue = null;
            com.bytedance.ug.sdk.niu.base.settings.TaskModel tmpResult = null;
            if (mStorage != null && mStorage.contains("task")) {
                rawValue = mStorage.getString("task");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<com.bytedance.ug.sdk.niu.base.settings.TaskModel>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("task", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public com.bytedance.ug.sdk.niu.base.settings.FeSettings getFeSettings() {
        boolean needsReport = ExposedManager.needsReporting("fe");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = fe time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        com.bytedance.ug.sdk.niu.base.settings.FeSettings result;
        if (mCachedSettings.containsKey("fe")) {
            result = (com.bytedance.ug.sdk.niu.base.settings.FeSettings) mCachedSettings.get("fe");
        } else {
            String rawValue = null;
            com.bytedance.ug.sdk.niu.base.settings.FeSettings tmpResult = null;
            if (mStorage != null && mStorage.contains("fe")) {
                rawValue = mStorage.getString("fe");
                // The converter comes from InstanceCache, which is handed mInstanceCreator to
                // build a FeSettingsConverter when it needs one.
                FeSettingsConverter converter = InstanceCache.obtain(FeSettingsConverter.class, mInstanceCreator);
                // Unlike the Gson getters there is no try/catch here: an exception thrown by
                // converter.to reaches the caller, and nothing is cached for that call.
                tmpResult = converter.to(rawValue);
            }
            if (tmpResult != null) {
                // A non-null conversion is cached like a Gson result, so later calls skip the
                // converter until fe is rewritten.
                mCachedSettings.put("fe", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public com.bytedance.ug.sdk.niu.base.settings.CommonSettings getCommonSettings() {
        boolean needsReport = ExposedManager.needsReporting("common");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = common time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        com.bytedance.ug.sdk.niu.base.settings.CommonSettings result;
        if (mCachedSettings.containsKey("common")) {
            result = (com.bytedance.ug.sdk.niu.base.settings.CommonSettings) mCachedSettings.get("common");
        } else {
            String rawValue = null;
            com.bytedance.ug.sdk.niu.base.settings.CommonSettings tmpResult = null;
            if (mStorage != null && mStorage.contains("common")) {
                rawValue = mStorage.getString("common");
                CommonSettingsConverter converter = InstanceCache.obtain(CommonSettingsConverter.class, mInstanceCreator);
                // Exceptions from CommonSettingsConverter.to likewise propagate, since this getter
                // also has no catch.
                tmpResult = converter.to(rawValue);
            }
            if (tmpResult != null) {
                mCachedSettings.put("common", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public JsonObject getCoverModel() {
        boolean needsReport = ExposedManager.needsReporting("cover");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = cover time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        JsonObject result;
        if (mCachedSettings.containsKey("cover")) {
            result = (JsonObject) mCachedSettings.get("cover");
        } else {
            String rawValue = null;
            JsonObject tmpResult = null;
            if (mStorage != null && mStorage.contains("cover")) {
                rawValue = mStorage.getString("cover");
                try {
                    // Parses into a Gson JsonObject tree rather than a model class, so callers
                    // read members by name and no fixed schema is applied.
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<JsonObject>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("cover", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public JsonObject getGeckosModel() {
        boolean needsReport = ExposedManager.needsReporting("geckos");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = geckos time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        JsonObject result;
        // The JsonObject handed back is the cached instance itself; a caller that adds or removes
        // members changes what later calls return.
        if (mCachedSettings.containsKey("geckos")) {
            result = (JsonObject) mCachedSettings.get("geckos");
        } else {
            String rawValue = null;
            JsonObject tmpResult = null;
            if (mStorage != null && mStorage.contains("geckos")) {
                rawValue = mStorage.getString("geckos");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<JsonObject>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("geckos", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public JsonObject getPerfSwitchModel() {
        boolean needsReport = ExposedManager.needsReporting("perf_switch");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = perf_switch time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        JsonObject result;
        if (mCachedSettings.containsKey("perf_switch")) {
            result = (JsonObject) mCachedSettings.get("perf_switch");
        } else {
            String rawValue = null;
            JsonObject tmpResult = null;
            // The key perf_switch must match the one written by updateSettings; renaming either
            // side alone leaves this getter returning null.
            if (mStorage != null && mStorage.contains("perf_switch")) {
                rawValue = mStorage.getString("perf_switch");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<JsonObject>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("perf_switch", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public JsonObject getAliveSwitchModel() {
        // Reporting happens before the cache lookup, so a flagged key is reported on every call,
        // whether or not the value is cached.
        boolean needsReport = ExposedManager.needsReporting("alive_switch");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = alive_switch time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        JsonObject result;
        if (mCachedSettings.containsKey("alive_switch")) {
            result = (JsonObject) mCachedSettings.get("alive_switch");
        } else {
            String rawValue = null;
            JsonObject tmpResult = null;
            if (mStorage != null && mStorage.contains("alive_switch")) {
                rawValue = mStorage.getString("alive_switch");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<JsonObject>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("alive_switch", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public JsonObject getSecondaryPerfSwitchModel() {
        // Stored under secondary_perf_switch, separate from perf_switch; the two are parsed,
        // cached and invalidated independently.
        boolean needsReport = ExposedManager.needsReporting("secondary_perf_switch");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = secondary_perf_switch time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        JsonObject result;
        if (mCachedSettings.containsKey("secondary_perf_switch")) {
            result = (JsonObject) mCachedSettings.get("secondary_perf_switch");
        } else {
            String rawValue = null;
            JsonObject tmpResult = null;
            if (mStorage != null && mStorage.contains("secondary_perf_switch")) {
                rawValue = mStorage.getString("secondary_perf_switch");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<JsonObject>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("secondary_perf_switch", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public JsonObject getSecondaryAliveSwitchModel() {
        // This getter reads secondary_keep_alive, not a key spelled after the method name;
        // updateSettings writes the same key.
        boolean needsReport = ExposedManager.needsReporting("secondary_keep_alive");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = secondary_keep_alive time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        JsonObject result;
        if (mCachedSettings.containsKey("secondary_keep_alive")) {
            result = (JsonObject) mCachedSettings.get("secondary_keep_alive");
        } else {
            String rawValue = null;
            JsonObject tmpResult = null;
            if (mStorage != null && mStorage.contains("secondary_keep_alive")) {
                rawValue = mStorage.getString("secondary_keep_alive");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<JsonObject>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("secondary_keep_alive", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public JsonObject getFeNiuDisasterConfig() {
        boolean needsReport = ExposedManager.needsReporting("fe_niu_disaster_config");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = fe_niu_disaster_config time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        JsonObject result;
        if (mCachedSettings.containsKey("fe_niu_disaster_config")) {
            result = (JsonObject) mCachedSettings.get("fe_niu_disaster_config");
        } else {
            String rawValue = null;
            JsonObject tmpResult = null;
            if (mStorage != null && mStorage.contains("fe_niu_disaster_config")) {
                rawValue = mStorage.getString("fe_niu_disaster_config");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<JsonObject>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("fe_niu_disaster_config", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public JsonObject getFeOriginDisasterConfig() {
        boolean needsReport = ExposedManager.needsReporting("fe_origin_disaster_config");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = fe_origin_disaster_config time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        JsonObject result;
        if (mCachedSettings.containsKey("fe_origin_disaster_config")) {
            result = (JsonObject) mCachedSettings.get("fe_origin_disaster_config");
        } else {
            String rawValue = null;
            JsonObject tmpResult = null;
            if (mStorage != null && mStorage.contains("fe_origin_disaster_config")) {
                rawValue = mStorage.getString("fe_origin_disaster_config");
                try {
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<JsonObject>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("fe_origin_disaster_config", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    @Override
    public NiuMonitorModel getMonitorSettings() {
        // Reads the lynx_monitor_android key; its model type comes from the api model package
        // rather than this settings package.
        boolean needsReport = ExposedManager.needsReporting("lynx_monitor_android");
        if (needsReport) {
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(), "get settings key = lynx_monitor_android time = " + ExposedManager.getSettingsUsingTime()
                        + " thread name = " + Thread.currentThread().getName());
            }
        }

        NiuMonitorModel result;
        if (mCachedSettings.containsKey("lynx_monitor_android")) {
            result = (NiuMonitorModel) mCachedSettings.get("lynx_monitor_android");
        } else {
            String rawValue = null;
            NiuMonitorModel tmpResult = null;
            if (mStorage != null && mStorage.contains("lynx_monitor_android")) {
                rawValue = mStorage.getString("lynx_monitor_android");
                try {
                    // Gson converts the stored text into NiuMonitorModel; a syntax or type error
                    // is printed and the method returns null.
                    tmpResult = GSON.fromJson(rawValue,
                            new TypeToken<NiuMonitorModel>(){}.getType());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (tmpResult != null) {
                mCachedSettings.put("lynx_monitor_android", tmpResult);
            }
            result = tmpResult;
        }
        return result;
    }

    /**
     * Refreshes mStorage from a settings payload. With data null it decides from MetaInfo whether
     * to load the locally cached data for niu_new_year_settings_2021; with data present it uses it
     * directly. Afterwards every key present in the app settings is written and its cached parse
     * dropped.
     */
    public void updateSettings(SettingsData data) {
        MetaInfo metaInfo = MetaInfo.getInstance(GlobalConfig.getContext());
        if (data == null) {
            // When the recorded version differs from VERSION, the locally cached data is loaded
            // and VERSION is recorded, so later null-data calls take the other branches.
            if (VERSION != metaInfo.getSettingsVersion("niu_new_year_server_com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings")) {
                data = LocalCache.getInstance(GlobalConfig.getContext())
                        .getLocalSettingsData("niu_new_year_settings_2021");
                try {
                    // When isUseOneSpForAppSettingsStatic is true, VERSION is recorded only if
                    // local data was found, so a miss is retried on the next call; when it is
                    // false, VERSION is recorded even if data stays null.
                    if (ExposedManager.isUseOneSpForAppSettingsStatic()) {
                        if (data != null) {
                            metaInfo.setSettingsVersion("niu_new_year_server_com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings", VERSION);
                        }
                    } else {
                        metaInfo.setSettingsVersion("niu_new_year_server_com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings", VERSION);
                    }
                } catch (final Throwable e) {
                    if (data != null) {
                        metaInfo.setSettingsVersion("niu_new_year_server_com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings", VERSION);
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error");
                    }
                }


            } else if (metaInfo.needUpdate("niu_new_year_server_com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings", "niu_new_year_settings_2021")) {
                data = LocalCache.getInstance(GlobalConfig.getContext())
                        .getLocalSettingsData("niu_new_year_settings_2021");
            } else {
                // Otherwise local data is loaded only while isOneSpMigrateDone is false and the
                // flag is on; the done flag is set right after loading, whether or not data was
                // found.
                try {
                    if (data == null && ExposedManager.isUseOneSpForAppSettingsStatic()) {
                        if (!metaInfo.isOneSpMigrateDone("niu_new_year_server_com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings")) {
                            data = LocalCache.getInstance(GlobalConfig.getContext())
                                    .getLocalSettingsData("niu_new_year_settings_2021");
                            metaInfo.setOneSpMigrateDone("niu_new_year_server_com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings");
                        }
                    }
                } catch (final Throwable e) {
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            }
        }

        // Nothing is written without both a payload and storage; data can still be null here after
        // a null-data call that loaded nothing.
        if (data != null && mStorage != null) {
            JSONObject appSettings = data.getAppSettings();
            // A payload without app settings skips every write but still reaches apply and the
            // token update below.
            if (appSettings != null) {
                // Each key is written only when present in the payload, so a partial payload
                // leaves the other stored values untouched.
                if (appSettings.has("use_niu_switch")) {
                    mStorage.putBoolean(
                            "use_niu_switch", JsonUtil.optBoolean(appSettings, "use_niu_switch"));
                }
                if (appSettings.has("poll_interval")) {
                    // optInt coerces numeric strings, so {"poll_interval":"600"} is stored as 600,
                    // while a non-numeric value such as true is stored as the fallback 0.
                    mStorage.putInt("poll_interval", appSettings.optInt("poll_interval", 0));
                }
                if (appSettings.has("version")) {
                    // version is written as an int in the same way; while no version entry exists
                    // the getter keeps returning 0.
                    mStorage.putInt("version", appSettings.optInt("version", 0));
                }
                if (appSettings.has("time_table")) {
                    // Structured values are stored as text: optString returns a nested
                    // JSONObject's serialized form, which the getter later parses. The cache entry
                    // is removed after the write so the next getter call parses the new text
                    // instead of returning the old object.
                    mStorage.putString("time_table", appSettings.optString("time_table", null));
                    mCachedSettings.remove("time_table");
                }
                if (appSettings.has("is_niu_downgrade")) {
                    // is_niu_downgrade goes through JsonUtil.optBoolean, the same helper as
                    // use_niu_switch, while the int keys use org.json's optInt directly.
                    mStorage.putBoolean(
                            "is_niu_downgrade", JsonUtil.optBoolean(appSettings, "is_niu_downgrade"));
                }
                if (appSettings.has("passport")) {
                    // The passport text feeds getDeviceModel, so its cache entry is cleared here.
                    mStorage.putString("passport", appSettings.optString("passport", null));
                    mCachedSettings.remove("passport");
                }
                if (appSettings.has("rain")) {
                    mStorage.putString("rain", appSettings.optString("rain", null));
                    mCachedSettings.remove("rain");
                }
                if (appSettings.has("share")) {
                    mStorage.putString("share", appSettings.optString("share", null));
                    mCachedSettings.remove("share");
                }
                if (appSettings.has("task")) {
                    mStorage.putString("task", appSettings.optString("task", null));
                    mCachedSettings.remove("task");
                }
                if (appSettings.has("fe")) {
                    // fe and common are stored the same way as the Gson-backed keys; only their
                    // getters differ, parsing through converters.
                    mStorage.putString("fe", appSettings.optString("fe", null));
                    mCachedSettings.remove("fe");
                }
                if (appSettings.has("common")) {
                    mStorage.putString("common", appSettings.optString("common", null));
                    mCachedSettings.remove("common");
                }
                if (appSettings.has("cover")) {
                    mStorage.putString("cover", appSettings.optString("cover", null));
                    mCachedSettings.remove("cover");
                }
                if (appSettings.has("geckos")) {
                    mStorage.putString("geckos", appSettings.optString("geckos", null));
                    mCachedSettings.remove("geckos");
                }
                if (appSettings.has("perf_switch")) {
                    mStorage.putString("perf_switch", appSettings.optString("perf_switch", null));
                    mCachedSettings.remove("perf_switch");
                }
                if (appSettings.has("alive_switch")) {
                    mStorage.putString("alive_switch", appSettings.optString("alive_switch", null));
                    mCachedSettings.remove("alive_switch");
                }
                if (appSettings.has("secondary_perf_switch")) {
                    mStorage.putString("secondary_perf_switch", appSettings.optString("secondary_perf_switch", null));
                    mCachedSettings.remove("secondary_perf_switch");
                }
                if (appSettings.has("secondary_keep_alive")) {
                    mStorage.putString("secondary_keep_alive", appSettings.optString("secondary_keep_alive", null));
                    mCachedSettings.remove("secondary_keep_alive");
                }
                if (appSettings.has("fe_niu_disaster_config")) {
                    mStorage.putString("fe_niu_disaster_config", appSettings.optString("fe_niu_disaster_config", null));
                    mCachedSettings.remove("fe_niu_disaster_config");
                }
                if (appSettings.has("fe_origin_disaster_config")) {
                    mStorage.putString("fe_origin_disaster_config", appSettings.optString("fe_origin_disaster_config", null));
                    mCachedSettings.remove("fe_origin_disaster_config");
                }
                if (appSettings.has("lynx_monitor_android")) {
                    // Every string-valued key written here has a matching remove; a new object
                    // setting needs both the write and the remove, or its getter keeps serving the
                    // old parse.
                    mStorage.putString("lynx_monitor_android", appSettings.optString("lynx_monitor_android", null));
                    mCachedSettings.remove("lynx_monitor_android");
                }
            }
            // apply is called once after all writes of this batch, and then the payload's token is
            // recorded under this settings' meta key.
            mStorage.apply();
            metaInfo.setStorageKeyUpdateToken("niu_new_year_server_com.bytedance.ug.sdk.niu.base.settings.NiuNewYearSettings", data.getToken());
        } else if (data != null) {
            Storage storage = mStorage;
        }
    }
}
