// Stands in for the settings framework's manager of one settings id: makes the generated settings classes over
// SharedPreferences, fetches through the configured RequestService on a background thread, stores the delivery,
// pushes it into the server settings classes and tells the listeners on the main thread.
package com.bytedance.news.common.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.LocalCache;
import com.bytedance.news.common.settings.internal.PrefsStorage;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IndividualManager {

    private static final Map<String, IndividualManager> MANAGERS = new ConcurrentHashMap<>();

    private final String settingsId;

    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    private final List<SettingsUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile LazyConfig lazyConfig;

    private volatile SettingsConfig config;

    private Context builtFor;

    private IndividualManager(String settingsId) {
        this.settingsId = settingsId;
    }

    public static IndividualManager obtainManager(String settingsId) {
        IndividualManager manager = MANAGERS.get(settingsId);
        if (manager == null) {
            synchronized (MANAGERS) {
                manager = MANAGERS.get(settingsId);
                if (manager == null) {
                    manager = new IndividualManager(settingsId);
                    MANAGERS.put(settingsId, manager);
                }
            }
        }
        return manager;
    }

    public void init(LazyConfig lazyConfig) {
        this.lazyConfig = lazyConfig;
    }

    private synchronized SettingsConfig config() {
        if (config == null && lazyConfig != null) {
            config = lazyConfig.create();
            GlobalConfig.setContext(config.getContext());
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    public <T> T obtain(Class<T> clazz) {
        Context context = GlobalConfig.getContext();
        synchronized (instances) {
            if (context != builtFor) {
                // another application is running: what was built for the last one is dropped
                instances.clear();
                config = null;
                builtFor = context;
            }
        }
        Object instance = instances.get(clazz);
        if (instance == null) {
            synchronized (instances) {
                instance = instances.get(clazz);
                if (instance == null) {
                    instance = create(clazz);
                    instances.put(clazz, instance);
                }
            }
        }
        return (T) instance;
    }

    private Object create(Class<?> clazz) {
        config();
        Settings settings = clazz.getAnnotation(Settings.class);
        Storage storage = new PrefsStorage(settings != null ? settings.storageKey() : clazz.getName());
        try {
            Object instance = Class.forName(clazz.getName() + "$$Impl").getConstructor(Storage.class).newInstance(storage);
            if (instance instanceof ISettings) {
                // brings in what an earlier run stored, when this class has not taken it yet
                push(instance, null);
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no generated settings class for " + clazz.getName(), e);
        }
    }

    public void registerListener(final SettingsUpdateListener listener, boolean isNotifyImmediately) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        if (isNotifyImmediately && GlobalConfig.getContext() != null) {
            final SettingsData local = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData(settingsId);
            if (local != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSettingsUpdate(local);
                    }
                });
            }
        }
    }

    public void unregisterListener(SettingsUpdateListener listener) {
        listeners.remove(listener);
    }

    public void updateSettings(boolean force) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SettingsConfig settingsConfig = config();
                if (settingsConfig == null || settingsConfig.getRequestService() == null) {
                    return;
                }
                Response response = settingsConfig.getRequestService().request();
                if (response != null && response.success && response.settingsData != null) {
                    onSettingsFetched(response.settingsData);
                }
            }
        });
    }

    private void onSettingsFetched(final SettingsData data) {
        data.setToken(UUID.randomUUID().toString());
        if (GlobalConfig.getContext() != null) {
            LocalCache.getInstance(GlobalConfig.getContext()).saveLocalSettingsData(settingsId, data);
        }
        for (Object instance : instances.values()) {
            if (instance instanceof ISettings) {
                push(instance, data);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SettingsUpdateListener listener : listeners) {
                    listener.onSettingsUpdate(data);
                }
            }
        });
    }

    private static void push(Object instance, SettingsData data) {
        try {
            instance.getClass().getMethod("updateSettings", SettingsData.class).invoke(instance, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot update " + instance.getClass().getName(), e);
        }
    }
}
