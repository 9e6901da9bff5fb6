/*
 * Gson model for device-related switches, a list of package name and version code pairs, and a
 * list of strategy strings. The constructor gives both lists empty defaults, so absent keys still
 * read as empty lists, while every boolean defaults to false. Accessors follow the JSON key names,
 * and only setEnable_alert returns the instance for chaining.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeviceModel {

    public static class LeaguePackagesBean {
        /**
         * This annotation applies to package_name below; the blank line between them does not
         * matter to Java.
         */
        @SerializedName("package_name")

        private String package_name;
        /**
         * An int, so a missing version_code reads as 0 rather than null.
         */
        @SerializedName("version_code")
        private int version_code;

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

    }

    @SerializedName("enable_apply_token")private boolean enable_apply_token;

    @SerializedName("enable_refresh_act_id")private boolean enable_refresh_act_id;

    public boolean isEnable_apply_token() {
        return enable_apply_token;
    }

    public void setEnable_apply_token(boolean enable_apply_token) {
        this.enable_apply_token = enable_apply_token;
    }

    public boolean isEnable_refresh_act_id() {
        return enable_refresh_act_id;
    }

    public void setEnable_refresh_act_id(boolean enable_refresh_act_id) {
        this.enable_refresh_act_id = enable_refresh_act_id;
    }

    @SerializedName("enable_alert")
    private boolean enable_alert;

    public boolean isEnable_alert() {
        return enable_alert;
    }

    /**
     * Returns this, so model.setEnable_alert(true).isEnable_alert() evaluates to true in one
     * expression.
     */
    public DeviceModel setEnable_alert(boolean enable_alert) {
        this.enable_alert = enable_alert;
        return this;
    }

    @SerializedName("league_packages")
    private List<LeaguePackagesBean> league_packages;

    public List<LeaguePackagesBean> getLeague_packages() {
        return league_packages;
    }

    public void setLeague_packages(List<LeaguePackagesBean> league_packages) {
        this.league_packages = league_packages;
    }

    @SerializedName("dataunion_strategies") private List<String> dataunion_strategies;

    public List<String> getDataunion_strategies() {
        return dataunion_strategies;
    }

    public void setDataunion_strategies(List<String> dataunion_strategies) {
        this.dataunion_strategies = dataunion_strategies;
    }

    /**
     * Gson uses this constructor when parsing, so the lists are non-null unless the JSON holds an
     * explicit null.
     */
    public DeviceModel() {
        league_packages = new ArrayList<>();
        dataunion_strategies = new ArrayList<>();
    }
}
