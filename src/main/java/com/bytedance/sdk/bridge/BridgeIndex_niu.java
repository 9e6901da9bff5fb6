/*
 * Maps bridge names to the classes that implement them, and registers by reflection the method
 * each name calls, with its namespace, mode and parameter descriptions. Lookups go through
 * getSubscriberInfoMap. It fills the name-to-class map on first use, registers the class for the
 * requested name, then copies everything registered so far into the caller's map. Both maps are
 * static, so registrations outlive any one instance and build up across calls.
 */
package com.bytedance.sdk.bridge;

import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.GetGeckoInfoBridge;
import com.bytedance.ug.sdk.niu.impl.luckycat.bridge.UpdateGeckoInfoBridge;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BridgeIndex_niu implements IBridgeIndex {

    /**
     * Keyed by bridge class. Each SubscriberInfo collects the method entries added by
     * putSubscriberInfo, and because the map is static they persist across calls and instances.
     */
    private static Map<Class<?>, SubscriberInfo>
            sSubscriberInfoMap = new HashMap<>();
    /**
     * Bridge name to declaring class, filled lazily by getSubscriberClassMap.
     */
    private static Map<String, Class<?>> sClassNameMap = new HashMap<>();


    @Override
    public void putSubscriberInfoMap(Class<?> subscriberClass) {
        // Only these two classes are recognised; any other class registers nothing.
        if (subscriberClass.equals(UpdateGeckoInfoBridge.class)) {
            try {
                putSubscriberInfo(UpdateGeckoInfoBridge.class, UpdateGeckoInfoBridge.class.getDeclaredMethod(
                                "updateGeckoInfo", new Class[]{IBridgeContext.class}),
                        "luckycatUpdateGeckoInfo", "protected",
                        "ASYNC", new BridgeParamInfo[]{
                                new BridgeParamInfo(1)});
            } catch (NoSuchMethodException e) {
                ThrowableExtension.printStackTrace(e);
                // getDeclaredMethod throws before putSubscriberInfo runs, so this removal drops
                // any entry left by an earlier successful registration and the class contributes
                // nothing.
                sSubscriberInfoMap.remove(UpdateGeckoInfoBridge.class);
            }
        } else if (subscriberClass.equals(GetGeckoInfoBridge.class)) {
            try {
                // The parameter types passed here must match getGeckoInfo's declaration exactly,
                // or the lookup throws NoSuchMethodException.
                putSubscriberInfo(GetGeckoInfoBridge.class, GetGeckoInfoBridge.class.getDeclaredMethod(
                                "getGeckoInfo", new Class[]{JSONArray.class, IBridgeContext.class}),
                        "luckycatGetGeckoInfo", "protected",
                        "ASYNC", new BridgeParamInfo[]{
                                new BridgeParamInfo(0, JSONArray.class, "channels", null, false),
                                new BridgeParamInfo(1)});
            } catch (NoSuchMethodException e) {
                ThrowableExtension.printStackTrace(e);
                sSubscriberInfoMap.remove(GetGeckoInfoBridge.class);
            }
        }
    }

    private static void putSubscriberInfo(Class<?> subscriberClass, Method method, String name,
                                          String namespace, String mode, BridgeParamInfo[] params) {
        // Lets the method be invoked reflectively even when it is not public.
        method.setAccessible(true);
        SubscriberInfo subscriberInfo;
        // Reuses the class's existing SubscriberInfo, so several methods of one class gather under
        // a single key instead of replacing each other's holder.
        if (sSubscriberInfoMap.containsKey(subscriberClass)) {
            subscriberInfo = sSubscriberInfoMap.get(subscriberClass);
        } else {
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(subscriberClass, subscriberInfo);
        }
        subscriberInfo.putMethodInfo(name, new BridgeMethodInfo(method, name, namespace, mode, params));
    }

    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String bridgeName) {
        // An empty map means no name lookup has run yet, so the names are filled before the
        // containsKey check below.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }
        if (sClassNameMap.containsKey(bridgeName)) {
            Class<?> clz = sClassNameMap.get(bridgeName);
            putSubscriberInfoMap(clz);
        }
        // Copies every entry built up so far, not just the one for bridgeName. An unknown name
        // registers nothing but still returns earlier registrations.
        subscriberInfoMap.putAll(sSubscriberInfoMap);
    }

    private void getSubscriberClassMap() {
        try {
            sClassNameMap.put("luckycatUpdateGeckoInfo", UpdateGeckoInfoBridge.class);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            sClassNameMap.put("luckycatGetGeckoInfo", GetGeckoInfoBridge.class);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> subscriberClassMap) {
        // Refilling only overwrites the same two keys, so repeated calls keep the map at two
        // entries.
        getSubscriberClassMap();
        subscriberClassMap.putAll(sClassNameMap);
    }


}
