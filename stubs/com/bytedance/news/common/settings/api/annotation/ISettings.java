// Stands in for the settings framework's marker of server-delivered settings interfaces.
package com.bytedance.news.common.settings.api.annotation;

public interface ISettings {
}
