// Stand-in for BDBridge's generated index contract: which bridge class serves a page name, and the
// method description for each class.
package com.bytedance.sdk.bridge;

import java.util.Map;

public interface IBridgeIndex {
    void putSubscriberInfoMap(Class<?> subscriberClass);

    void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String bridgeName);

    void getSubscriberClassMap(Map<String, Class<?>> subscriberClassMap);
}
