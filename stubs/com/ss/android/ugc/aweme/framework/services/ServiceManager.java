// Stand-in for the host app's service registry: services are bound by interface and looked up.
package com.ss.android.ugc.aweme.framework.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceManager get() {
        return INSTANCE;
    }

    public <T> void bind(Class<T> type, T service) {
        services.put(type, service);
    }

    /** Null when no service of that type is bound. */
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
