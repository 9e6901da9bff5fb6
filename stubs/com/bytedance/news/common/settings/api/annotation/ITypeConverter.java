// Stands in for the settings framework's converter between a stored string and a settings object.
package com.bytedance.news.common.settings.api.annotation;

public interface ITypeConverter<T> {

    T to(String value);

    String from(T value);
}
