// Stands in for the settings framework's factory of converter instances used by generated settings classes.
package com.bytedance.news.common.settings.internal;

public interface InstanceCreator {

    <T> T create(Class<T> clazz);
}
