/*
 * Exposes settings held in a key-value Storage through typed getters, and refreshes that storage
 * from incoming settings data. Each getter first reports the read through IEnsure when
 * ExposedManager.needsReporting returns true for its key, then reads one storage key. Primitive
 * values come straight from Storage with a fixed default. Object values are parsed from stored
 * JSON text with Gson or a converter and memoized in mCachedSettings. updateSettings is the only
 * writer: it picks the data to apply, writes each present key into Storage, drops the matching
 * memoized object so the next getter call parses again, then calls apply and records the update
 * token.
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

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * One instance wraps one Storage. The memo in mCachedSettings belongs to the instance, so two
 * instances over the same Storage each parse and cache their own objects.
 */
public class NiuSettings$$Impl implements NiuSettings {
    /**
     * One static Gson parses stored JSON for every getter in every instance; it keeps no per-call
     * state between the fromJson calls made here.
     */
    private static final Gson GSON = new Gson();
    /**
     * Backing store for every key. It may be null: getters then return their default or null, and
     * updateSettings writes nothing and records no token.
     */
    private Storage mStorage;
    private ExposedManager mExposedManager;

    /**
     * Compared in updateSettings with the version MetaInfo has recorded under this class's meta
     * key. When they differ, a call with a null argument reloads the locally cached settings data
     * and records this value.
     */
    private static final int VERSION = 1422918648;

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    /**
     * Memo of parsed object values by storage key; primitive getters never use it. Only non-null
     * results go in, because ConcurrentHashMap rejects null values, so a key that is absent or
     * fails to parse is read and parsed again on every call. updateSettings removes a key right
     * after writing it.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    /**
     * Factory handed to InstanceCache.obtain by getFeSettings and getCommonSettings. It builds a
     * new converter for either of the two known converter classes and returns null for any other
     * class.
     */
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
      @Override
      public <T> T create(Class<T> cls) {
        if (cls == FeSettingsConverter.class) {
          return (T) new FeSettingsConverter();
        }
        if (cls == CommonSettingsConverter.class) {
          return (T) new CommonSettingsConverter();
        }
        return null;
      }
    };

    /**
     * Takes the Storage to read and write, which may be null, and looks up the IEnsure service
     * used for read reports and error reports. That lookup may give null, and every use of iEnsure
     * checks for it first.
     */
    public NiuSettings$$Impl(Storage storage) {
        this.mStorage = storage;
        this.mExposedManager = ExposedManager.getInstance(GlobalConfig.getContext());
        this.iEnsure = ServiceManager.getService(IEnsure.class);
    }

        @Override
    public int getSettingsRepeatInterval() {
        // The report is a side effect only. Whether ExposedManager.needsReporting fires or not,
        // the value returned below is the same.
        if (ExposedManager.needsReporting("poll_interval")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                // A fresh Throwable records the current call stack, so the report shows which
                // caller read the key, together with ExposedManager.getSettingsUsingTime and the
                // reading thread's name.
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = poll_interval time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        // Primitive values are not memoized, so each call goes to Storage. With no Storage or no
        // stored poll_interval the result is 3600. After an update whose JSON carries
        // poll_interval 600, the result is 600.
        if (mStorage != null && mStorage.contains("poll_interval"))
            return mStorage.getInt("poll_interval");
        return 3600;
    }

        @Override
    public int getVersion() {
        // Same reporting step as the other getters, keyed by version.
        if (ExposedManager.needsReporting("version")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = version time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        // Falls back to 0 when Storage is null or no version has been stored. updateSettings
        // writes version through optInt, which gives 0 for a value that cannot be read as a
        // number, so a result of 0 can come from either case.
        if (mStorage != null && mStorage.contains("version"))
            return mStorage.getInt("version");
        return 0;
    }

        @Override
    public TimeTableSetting getTimeTableSetting() {
        if (ExposedManager.needsReporting("time_table")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = time_table time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        TimeTableSetting value;
        // A memo hit returns the earlier parsed object without touching Storage. On a miss the
        // stored text is parsed, and the result is cached only if it is non-null.
        if (mCachedSettings.containsKey("time_table")) {
            value = (TimeTableSetting) mCachedSettings.get("time_table");
        } else {
            if(mStorage != null && mStorage.contains("time_table")) {
                final String json = mStorage.getString("time_table");
                try {
                    // The TypeToken passes the target type to Gson. Malformed text makes fromJson
                    // throw; the catch turns that into null, which is not cached, so the same bad
                    // text is parsed again on the next call.
                    value = GSON.fromJson(json, new TypeToken<TimeTableSetting>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            // Needed because ConcurrentHashMap.put throws on a null value. It also means a missing
            // time_table costs one Storage lookup per call.
            if(value != null) {
                mCachedSettings.put("time_table", value);
            }
        }
        return value;
    }

        @Override
    public boolean isNiuDowngrade() {
        // Reported under is_niu_downgrade, the same literal the storage lookup below uses.
        if (ExposedManager.needsReporting("is_niu_downgrade")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = is_niu_downgrade time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        // Defaults to false. updateSettings stores this key through JsonUtil.optBoolean rather
        // than reading the JSON value directly.
        if (mStorage != null && mStorage.contains("is_niu_downgrade"))
            return mStorage.getBoolean("is_niu_downgrade");
        return false;
    }

        @Override
    public DeviceModel getDeviceModel() {
        // Reports and reads under the storage key passport, not under a key named after the
        // method. updateSettings writes the same literal, so both sides must change together.
        if (ExposedManager.needsReporting("passport")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = passport time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        DeviceModel value;
        // A memoized DeviceModel is handed back as the same instance to every caller until an
        // update of passport removes it.
        if (mCachedSettings.containsKey("passport")) {
            value = (DeviceModel) mCachedSettings.get("passport");
        } else {
            if(mStorage != null && mStorage.contains("passport")) {
                final String json = mStorage.getString("passport");
                try {
                    value = GSON.fromJson(json, new TypeToken<DeviceModel>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("passport", value);
            }
        }
        return value;
    }

        @Override
    public RainModel getRainModel() {
        // Keyed by rain. After updateSettings receives JSON with a rain object, it stores that
        // object's text and removes the rain memo. The first call here then parses and caches a
        // new RainModel, and later calls return that instance until the next rain update.
        if (ExposedManager.needsReporting("rain")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = rain time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        RainModel value;
        if (mCachedSettings.containsKey("rain")) {
            value = (RainModel) mCachedSettings.get("rain");
        } else {
            if(mStorage != null && mStorage.contains("rain")) {
                final String json = mStorage.getString("rain");
                try {
                    // Text that Gson cannot map to RainModel is caught here and yields null rather
                    // than an exception.
                    value = GSON.fromJson(json, new TypeToken<RainModel>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("rain", value);
            }
        }
        return value;
    }

        @Override
    public ShareSetting getShareSetting() {
        // Keyed by share; follows the same memo-then-parse path as the other Gson-backed getters.
        if (ExposedManager.needsReporting("share")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = share time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        ShareSetting value;
        // The returned ShareSetting is the shared memoized object, so changing its fields changes
        // what later callers see until the next share update drops it.
        if (mCachedSettings.containsKey("share")) {
            value = (ShareSetting) mCachedSettings.get("share");
        } else {
            if(mStorage != null && mStorage.contains("share")) {
                final String json = mStorage.getString("share");
                try {
                    value = GSON.fromJson(json, new TypeToken<ShareSetting>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("share", value);
            }
        }
        return value;
    }

        @Override
    public TaskModel getTaskModel() {
        // Keyed by task.
        if (ExposedManager.needsReporting("task")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = task time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        TaskModel value;
        if (mCachedSettings.containsKey("task")) {
            value = (TaskModel) mCachedSettings.get("task");
        } else {
            // A null Storage skips parsing and yields null, and nothing is cached, so a Storage
            // supplied later is never involved: mStorage is set only in the constructor.
            if(mStorage != null && mStorage.contains("task")) {
                final String json = mStorage.getString("task");
                try {
                    value = GSON.fromJson(json, new TypeToken<TaskModel>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("task", value);
            }
        }
        return value;
    }

        @Override
    public SponsorModel getSponsorModel() {
        // Keyed by sponsor.
        if (ExposedManager.needsReporting("sponsor")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = sponsor time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        SponsorModel value;
        if (mCachedSettings.containsKey("sponsor")) {
            value = (SponsorModel) mCachedSettings.get("sponsor");
        } else {
            if(mStorage != null && mStorage.contains("sponsor")) {
                final String json = mStorage.getString("sponsor");
                try {
                    value = GSON.fromJson(json, new TypeToken<SponsorModel>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                // Cached only after a successful, non-null parse of the sponsor text.
                mCachedSettings.put("sponsor", value);
            }
        }
        return value;
    }

        @Override
    public FeSettings getFeSettings() {
        // Keyed by fe. Unlike the Gson getters, the stored text is turned into FeSettings by a
        // converter.
        if (ExposedManager.needsReporting("fe")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = fe time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        FeSettings value;
        if (mCachedSettings.containsKey("fe")) {
            value = (FeSettings) mCachedSettings.get("fe");
        } else {
            if(mStorage != null && mStorage.contains("fe")) {
                final String json = mStorage.getString("fe");
                // InstanceCache.obtain supplies the FeSettingsConverter, using mInstanceCreator to
                // build one when needed. No exception is caught here, so anything the converter
                // throws reaches the caller and nothing is cached.
                value = InstanceCache.obtain(FeSettingsConverter.class, mInstanceCreator).to(json);
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("fe", value);
            }
        }
        return value;
    }

        @Override
    public CommonSettings getCommonSettings() {
        // Keyed by common.
        if (ExposedManager.needsReporting("common")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = common time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        CommonSettings value;
        if (mCachedSettings.containsKey("common")) {
            value = (CommonSettings) mCachedSettings.get("common");
        } else {
            if(mStorage != null && mStorage.contains("common")) {
                final String json = mStorage.getString("common");
                // Parsed by CommonSettingsConverter through the same InstanceCache and
                // mInstanceCreator path as getFeSettings, also without a catch around the
                // conversion.
                value = InstanceCache.obtain(CommonSettingsConverter.class, mInstanceCreator).to(json);
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("common", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getCoverModel() {
        // Keyed by cover. This and the other JsonObject getters return a Gson tree rather than a
        // model class.
        if (ExposedManager.needsReporting("cover")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = cover time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("cover")) {
            value = (JsonObject) mCachedSettings.get("cover");
        } else {
            if(mStorage != null && mStorage.contains("cover")) {
                final String json = mStorage.getString("cover");
                try {
                    // Gson's result is cast to JsonObject inside the try, so text that is valid
                    // JSON but not an object also ends in the catch and yields null.
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("cover", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getGeckosModel() {
        // Keyed by geckos; returns the memoized JsonObject tree, the same instance for every
        // caller until geckos is updated.
        if (ExposedManager.needsReporting("geckos")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = geckos time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("geckos")) {
            value = (JsonObject) mCachedSettings.get("geckos");
        } else {
            if(mStorage != null && mStorage.contains("geckos")) {
                final String json = mStorage.getString("geckos");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("geckos", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getPerfSwitchModel() {
        // Keyed by perf_switch.
        if (ExposedManager.needsReporting("perf_switch")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = perf_switch time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("perf_switch")) {
            value = (JsonObject) mCachedSettings.get("perf_switch");
        } else {
            if(mStorage != null && mStorage.contains("perf_switch")) {
                final String json = mStorage.getString("perf_switch");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("perf_switch", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getAliveSwitchModel() {
        // Keyed by alive_switch.
        if (ExposedManager.needsReporting("alive_switch")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = alive_switch time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("alive_switch")) {
            value = (JsonObject) mCachedSettings.get("alive_switch");
        } else {
            if(mStorage != null && mStorage.contains("alive_switch")) {
                final String json = mStorage.getString("alive_switch");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("alive_switch", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getSecondaryPerfSwitchModel() {
        // Keyed by secondary_perf_switch.
        if (ExposedManager.needsReporting("secondary_perf_switch")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = secondary_perf_switch time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("secondary_perf_switch")) {
            value = (JsonObject) mCachedSettings.get("secondary_perf_switch");
        } else {
            if(mStorage != null && mStorage.contains("secondary_perf_switch")) {
                final String json = mStorage.getString("secondary_perf_switch");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("secondary_perf_switch", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getSecondaryAliveSwitchModel() {
        // Keyed by secondary_keep_alive, which differs from the method name. updateSettings writes
        // the same literal.
        if (ExposedManager.needsReporting("secondary_keep_alive")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = secondary_keep_alive time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("secondary_keep_alive")) {
            value = (JsonObject) mCachedSettings.get("secondary_keep_alive");
        } else {
            if(mStorage != null && mStorage.contains("secondary_keep_alive")) {
                final String json = mStorage.getString("secondary_keep_alive");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("secondary_keep_alive", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getFeNiuDisasterConfig() {
        // Keyed by fe_niu_disaster_config.
        if (ExposedManager.needsReporting("fe_niu_disaster_config")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = fe_niu_disaster_config time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("fe_niu_disaster_config")) {
            value = (JsonObject) mCachedSettings.get("fe_niu_disaster_config");
        } else {
            if(mStorage != null && mStorage.contains("fe_niu_disaster_config")) {
                final String json = mStorage.getString("fe_niu_disaster_config");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("fe_niu_disaster_config", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getFeOriginDisasterConfig() {
        // Keyed by fe_origin_disaster_config. It is stored and memoized separately from
        // fe_niu_disaster_config, so updating one leaves the other's cached tree in place.
        if (ExposedManager.needsReporting("fe_origin_disaster_config")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = fe_origin_disaster_config time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("fe_origin_disaster_config")) {
            value = (JsonObject) mCachedSettings.get("fe_origin_disaster_config");
        } else {
            if(mStorage != null && mStorage.contains("fe_origin_disaster_config")) {
                final String json = mStorage.getString("fe_origin_disaster_config");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("fe_origin_disaster_config", value);
            }
        }
        return value;
    }

        @Override
    public NiuMonitorModel getMonitorSettings() {
        // Keyed by lynx_monitor_android and parsed into NiuMonitorModel from the api model
        // package.
        if (ExposedManager.needsReporting("lynx_monitor_android")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = lynx_monitor_android time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        NiuMonitorModel value;
        if (mCachedSettings.containsKey("lynx_monitor_android")) {
            value = (NiuMonitorModel) mCachedSettings.get("lynx_monitor_android");
        } else {
            if(mStorage != null && mStorage.contains("lynx_monitor_android")) {
                final String json = mStorage.getString("lynx_monitor_android");
                try {
                    value = GSON.fromJson(json, new TypeToken<NiuMonitorModel>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("lynx_monitor_android", value);
            }
        }
        return value;
    }

        @Override
    public CoolingConfig getCoolingConfig() {
        // Keyed by cooling.
        if (ExposedManager.needsReporting("cooling")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = cooling time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        CoolingConfig value;
        if (mCachedSettings.containsKey("cooling")) {
            value = (CoolingConfig) mCachedSettings.get("cooling");
        } else {
            if(mStorage != null && mStorage.contains("cooling")) {
                final String json = mStorage.getString("cooling");
                try {
                    value = GSON.fromJson(json, new TypeToken<CoolingConfig>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("cooling", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getPrefetchWindowModel() {
        // Keyed by prefetch_window.
        if (ExposedManager.needsReporting("prefetch_window")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = prefetch_window time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("prefetch_window")) {
            value = (JsonObject) mCachedSettings.get("prefetch_window");
        } else {
            if(mStorage != null && mStorage.contains("prefetch_window")) {
                final String json = mStorage.getString("prefetch_window");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("prefetch_window", value);
            }
        }
        return value;
    }

        @Override
    public PopupModel getPopupModel() {
        // Keyed by popup.
        if (ExposedManager.needsReporting("popup")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = popup time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        PopupModel value;
        if (mCachedSettings.containsKey("popup")) {
            value = (PopupModel) mCachedSettings.get("popup");
        } else {
            if(mStorage != null && mStorage.contains("popup")) {
                final String json = mStorage.getString("popup");
                try {
                    value = GSON.fromJson(json, new TypeToken<PopupModel>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("popup", value);
            }
        }
        return value;
    }

        @Override
    public JsonObject getExtra() {
        // Keyed by extra; returns the raw JsonObject tree with no model mapping.
        if (ExposedManager.needsReporting("extra")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = extra time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        JsonObject value;
        if (mCachedSettings.containsKey("extra")) {
            value = (JsonObject) mCachedSettings.get("extra");
        } else {
            if(mStorage != null && mStorage.contains("extra")) {
                final String json = mStorage.getString("extra");
                try {
                    value = GSON.fromJson(json, new TypeToken<JsonObject>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("extra", value);
            }
        }
        return value;
    }

        @Override
    public DownloadSettings getDownloadSettings() {
        // Keyed by downloader.
        if (ExposedManager.needsReporting("downloader")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.reportLogException(new Throwable(),
                        "get settings key = downloader time = " + ExposedManager.getSettingsUsingTime() + " thread name = " + Thread.currentThread().getName());
            }
        }
        DownloadSettings value;
        if (mCachedSettings.containsKey("downloader")) {
            value = (DownloadSettings) mCachedSettings.get("downloader");
        } else {
            if(mStorage != null && mStorage.contains("downloader")) {
                final String json = mStorage.getString("downloader");
                try {
                    value = GSON.fromJson(json, new TypeToken<DownloadSettings>() {}.getType());
                } catch (Exception e) {
                    value = null;
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                value = null;
            }
            if(value != null) {
                mCachedSettings.put("downloader", value);
            }
        }
        return value;
    }

    /**
     * Applies settings data to Storage. A non-null argument is applied as given. A null argument
     * means no fresh data, and MetaInfo decides whether the locally cached data for settings id
     * niu_settings_2021 is loaded instead. Only keys present in the data are written, and absent
     * keys keep their stored values.
     */
    public void updateSettings(final SettingsData appSettings) {
        SettingsData settingsData = appSettings;

        // MetaInfo holds this class's recorded settings version, the update check, the migration
        // mark and the update token. All four are read or written below under the same meta key.
        final MetaInfo metaInfo = MetaInfo.getInstance(GlobalConfig.getContext());
        if (appSettings == null) {
            // When the recorded version differs from VERSION, for example because nothing has been
            // recorded yet, the locally cached data is read and the recorded version is brought up
            // to VERSION.
            if (VERSION != metaInfo.getSettingsVersion("niu_server_com.bytedance.ug.sdk.niu.base.settings.NiuSettings")) {
                // 版本不一致，读取本地 settings data
                settingsData = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("niu_settings_2021");
                // 更新 version
                try {
                    // With the one-store flag on, the version is recorded only when local data was
                    // found, so a later null-argument call with an empty cache takes this branch
                    // again.
                    if (ExposedManager.isUseOneSpForAppSettingsStatic()) {
                        if (settingsData != null) {
                            metaInfo.setSettingsVersion("niu_server_com.bytedance.ug.sdk.niu.base.settings.NiuSettings", VERSION);
                        }
                    } else {
                        // With the flag off, the version is recorded even if no local data was
                        // found, so later calls move on to the needUpdate check instead.
                        metaInfo.setSettingsVersion("niu_server_com.bytedance.ug.sdk.niu.base.settings.NiuSettings", VERSION);
                    }
                } catch (Throwable throwable) {
                    // If reading the flag throws, the version is recorded only when local data was
                    // found, and the failure is reported.
                    if (settingsData != null) {
                        metaInfo.setSettingsVersion("niu_server_com.bytedance.ug.sdk.niu.base.settings.NiuSettings", VERSION);
                    }
                    IEnsure iEnsure = this.iEnsure;
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            } else if (metaInfo.needUpdate("niu_server_com.bytedance.ug.sdk.niu.base.settings.NiuSettings", "niu_settings_2021")) {
                // 需要更新时，重新读取本地 settings data
                settingsData = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("niu_settings_2021");
            } else {
                try {
                    // Runs only when the version matches and MetaInfo reports no pending update.
                    // With the one-store flag on and no migration mark yet, the local data is read
                    // once.
                    if (settingsData == null && ExposedManager.isUseOneSpForAppSettingsStatic()) {
                        if (!metaInfo.isOneSpMigrateDone("niu_server_com.bytedance.ug.sdk.niu.base.settings.NiuSettings")) {
                            settingsData = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("niu_settings_2021");
                            // The mark is set even when the read returned null, so an empty local
                            // cache is not read again through this branch.
                            metaInfo.setOneSpMigrateDone("niu_server_com.bytedance.ug.sdk.niu.base.settings.NiuSettings");
                        }
                    }
                } catch (Throwable throwable) {
                    // A failure while checking the flag or the mark is reported, and settingsData
                    // keeps whatever value it had; here that is null unless the read itself
                    // succeeded.
                    IEnsure iEnsure = this.iEnsure;
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            }
        }

        // Writing needs both data and Storage. With either missing, no key is written, no token is
        // recorded and memoized objects stay in place.
        if (settingsData != null && mStorage != null) {
            // getAppSettings may return null. Then no key is written, but apply and the token
            // update below still run.
            final JSONObject json = settingsData.getAppSettings();
            if (json != null) {
                // Primitive keys are written with their typed putters and have no memo entry to
                // clear.
                if (json.has("poll_interval")) {
                    mStorage.putInt("poll_interval", json.optInt("poll_interval"));
                }
                if (json.has("version")) {
                    mStorage.putInt("version", json.optInt("version"));
                }
                if (json.has("time_table")) {
                    // Object-valued keys are stored as JSON text, and their memo entry is removed
                    // right after, so the matching getter parses the new text on its next call.
                    // optString gives a nested object as its JSON text and a string value as it
                    // stands.
                    mStorage.putString("time_table", json.optString("time_table"));
                    mCachedSettings.remove("time_table");
                }
                if (json.has("is_niu_downgrade")) {
                    // JsonUtil.optBoolean does the conversion to boolean for this one key.
                    mStorage.putBoolean("is_niu_downgrade", JsonUtil.optBoolean(json, "is_niu_downgrade"));
                }
                if (json.has("passport")) {
                    // Written under passport, which getDeviceModel reads.
                    mStorage.putString("passport", json.optString("passport"));
                    mCachedSettings.remove("passport");
                }
                if (json.has("rain")) {
                    mStorage.putString("rain", json.optString("rain"));
                    mCachedSettings.remove("rain");
                }
                if (json.has("share")) {
                    mStorage.putString("share", json.optString("share"));
                    mCachedSettings.remove("share");
                }
                if (json.has("task")) {
                    mStorage.putString("task", json.optString("task"));
                    mCachedSettings.remove("task");
                }
                if (json.has("sponsor")) {
                    mStorage.putString("sponsor", json.optString("sponsor"));
                    mCachedSettings.remove("sponsor");
                }
                if (json.has("fe")) {
                    // fe and common are later parsed by their converters rather than Gson, but
                    // they are stored and invalidated the same way.
                    mStorage.putString("fe", json.optString("fe"));
                    mCachedSettings.remove("fe");
                }
                if (json.has("common")) {
                    mStorage.putString("common", json.optString("common"));
                    mCachedSettings.remove("common");
                }
                if (json.has("cover")) {
                    mStorage.putString("cover", json.optString("cover"));
                    mCachedSettings.remove("cover");
                }
                if (json.has("geckos")) {
                    mStorage.putString("geckos", json.optString("geckos"));
                    mCachedSettings.remove("geckos");
                }
                if (json.has("perf_switch")) {
                    mStorage.putString("perf_switch", json.optString("perf_switch"));
                    mCachedSettings.remove("perf_switch");
                }
                if (json.has("alive_switch")) {
                    mStorage.putString("alive_switch", json.optString("alive_switch"));
                    mCachedSettings.remove("alive_switch");
                }
                if (json.has("secondary_perf_switch")) {
                    mStorage.putString("secondary_perf_switch", json.optString("secondary_perf_switch"));
                    mCachedSettings.remove("secondary_perf_switch");
                }
                if (json.has("secondary_keep_alive")) {
                    // secondary_keep_alive is the key getSecondaryAliveSwitchModel reads.
                    mStorage.putString("secondary_keep_alive", json.optString("secondary_keep_alive"));
                    mCachedSettings.remove("secondary_keep_alive");
                }
                if (json.has("fe_niu_disaster_config")) {
                    mStorage.putString("fe_niu_disaster_config", json.optString("fe_niu_disaster_config"));
                    mCachedSettings.remove("fe_niu_disaster_config");
                }
                if (json.has("fe_origin_disaster_config")) {
                    mStorage.putString("fe_origin_disaster_config", json.optString("fe_origin_disaster_config"));
                    mCachedSettings.remove("fe_origin_disaster_config");
                }
                if (json.has("lynx_monitor_android")) {
                    // lynx_monitor_android is the key getMonitorSettings reads.
                    mStorage.putString("lynx_monitor_android", json.optString("lynx_monitor_android"));
                    mCachedSettings.remove("lynx_monitor_android");
                }
                if (json.has("cooling")) {
                    mStorage.putString("cooling", json.optString("cooling"));
                    mCachedSettings.remove("cooling");
                }
                if (json.has("prefetch_window")) {
                    mStorage.putString("prefetch_window", json.optString("prefetch_window"));
                    mCachedSettings.remove("prefetch_window");
                }
                if (json.has("popup")) {
                    mStorage.putString("popup", json.optString("popup"));
                    mCachedSettings.remove("popup");
                }
                if (json.has("extra")) {
                    mStorage.putString("extra", json.optString("extra"));
                    mCachedSettings.remove("extra");
                }
                if (json.has("downloader")) {
                    mStorage.putString("downloader", json.optString("downloader"));
                    mCachedSettings.remove("downloader");
                }
            }
            // Called once, after all the puts above, including when the JSON was null.
            mStorage.apply();
            // update token
            metaInfo.setStorageKeyUpdateToken("niu_server_com.bytedance.ug.sdk.niu.base.settings.NiuSettings", settingsData.getToken());
        } else if (settingsData != null) {
            Storage storage = mStorage;
        }
    }

    /**
     * Set once in the constructor. It is null when the service lookup finds nothing, and each use
     * checks for that.
     */
    private IEnsure iEnsure;
}
