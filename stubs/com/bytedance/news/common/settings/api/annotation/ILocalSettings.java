// Stands in for the settings framework's marker of locally kept settings interfaces.
package com.bytedance.news.common.settings.api.annotation;

public interface ILocalSettings {
}
