/*
 * Converts settings data into data-union config objects. convertLeaguePackages maps each entry
 * through convertLeaguePackage, and convertStrategies maps each name through convertStrategy.
 * Entries that come back null are dropped. Both list methods always return a new list, possibly
 * empty and never null, so callers can pass the result straight into a config builder.
 */
package com.bytedance.ug.sdk.niu.base.device;

import android.text.TextUtils;

import com.bytedance.ug.sdk.niu.base.settings.DeviceModel;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.LeaguePackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 将Settings 返回的数据转换为数据联盟配置
 */
public class DeviceConfigConverter {
    /**
     * A null or empty input gives an empty list. Null elements are skipped because
     * convertLeaguePackage returns null for them.
     */
    public static List<LeaguePackageBean> convertLeaguePackages(List<DeviceModel.LeaguePackagesBean> listData) {
        List<LeaguePackageBean> result = new ArrayList<>();
        if (listData != null && listData.size() > 0) {
            for (DeviceModel.LeaguePackagesBean temp : listData) {
                LeaguePackageBean config = convertLeaguePackage(temp);
                if (config != null) {
                    result.add(config);
                }
            }
        }
        return result;
    }


    public static LeaguePackageBean convertLeaguePackage(DeviceModel.LeaguePackagesBean data) {
        if (data == null) {
            return null;
        }

        // Only the package name and version code are carried over; nothing else from the settings
        // entry is kept.
        LeaguePackageBean config = new LeaguePackageBean();
        config.setPackageName(data.getPackage_name());
        config.setVersionCode(data.getVersion_code());
        return config;
    }


    /**
     * Empty or unknown names are dropped. For example, ["union_file", "x", ""] gives a one-element
     * list holding UNION_FILE.
     */
    public static List<DataUnionStrategy> convertStrategies(List<String> listData) {
        List<DataUnionStrategy> result = new ArrayList<>();
        if (listData != null && listData.size() > 0) {
            for (String temp : listData) {
                DataUnionStrategy config = convertStrategy(temp);
                if (config != null) {
                    result.add(config);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for null, empty or unrecognised names. Matching is exact and case-sensitive, so
     * "Union_File" gives null.
     */
    public static DataUnionStrategy convertStrategy(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        switch (source) {
            case "union_account":
                return DataUnionStrategy.UNION_ACCOUNT;
            case "union_provider":
                return DataUnionStrategy.UNION_PROVIDER;
            case "union_activity":
                return DataUnionStrategy.UNION_ACTIVITY;
            case "union_file":
                return DataUnionStrategy.UNION_FILE;
            case "union_clipboard":
                return DataUnionStrategy.UNION_CLIPBOARD;
            default:
                return null;
        }
    }
}
