// Stands in for the settings framework's hook that fetches settings from the server.
package com.bytedance.news.common.settings.api;

public interface RequestService {

    Response request();
}
