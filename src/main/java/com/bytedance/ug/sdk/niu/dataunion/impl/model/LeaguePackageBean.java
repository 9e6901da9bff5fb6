package com.bytedance.ug.sdk.niu.dataunion.impl.model;

/**
 * An app of the union, asked for its token when its version is at least versionCode.
 */
public class LeaguePackageBean {
    private String packageName;
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
