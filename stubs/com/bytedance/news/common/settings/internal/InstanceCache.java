// Stands in for the settings framework's cache of converter instances: one per class, made by the creator.
package com.bytedance.news.common.settings.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstanceCache {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T obtain(Class<T> clazz, InstanceCreator creator) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            instance = creator.create(clazz);
            if (instance != null) {
                INSTANCES.put(clazz, instance);
            }
        }
        return (T) instance;
    }
}
