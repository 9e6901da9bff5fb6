/*
 * Holds a lantern list parsed by Gson from JSON, where each @SerializedName key maps one
 * snake_case JSON field to the field of the same name. LanternModel wraps the list under the
 * "lanterns" key. Each LanternBean carries one entry's time window, push and task texts, image and
 * schema strings, tab icon and animation URLs, and an integer id. Neither class checks or
 * transforms its data, so callers read raw values through the getters.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LanternModel {

    /**
     * Starts as an empty ArrayList, so a model built by the no-argument constructor, by code or by
     * Gson, has a list even when the JSON has no "lanterns" key. setLanterns stores whatever list
     * it gets, null included, and getLanterns returns that same list object, so changes made
     * through it change the model.
     */
    @SerializedName("lanterns")
    private List<LanternBean> lanterns = new ArrayList<>();


    public List<LanternBean> getLanterns() {
        return lanterns;
    }

    public void setLanterns(List<LanternBean> lanterns) {
        this.lanterns = lanterns;
    }

    /**
     * Static nested, so an entry can be created without an outer LanternModel instance. Fields
     * absent from the JSON keep Java defaults: 0 for the two times and lantern_id, and null for
     * every string.
     */
    public static class LanternBean {

        /**
         * Named as milliseconds, but nothing here checks that start_time_ms is below end_time_ms,
         * so a reader comparing them against a clock must handle an empty or reversed window
         * itself.
         */
        @SerializedName("start_time_ms")
        private long start_time_ms;
        @SerializedName("end_time_ms")
        private long end_time_ms;
        @SerializedName("push_title")
        private String push_title;
        @SerializedName("push_sub_title")
        private String push_sub_title;
        @SerializedName("push_image_url")
        private String push_image_url;
        @SerializedName("push_schema")
        private String push_schema;
        @SerializedName("task_title")
        private String task_title;
        @SerializedName("task_sub_title")
        private String task_sub_title;
        @SerializedName("task_image_url")
        private String task_image_url;
        @SerializedName("task_schema")
        private String task_schema;
        @SerializedName("tab_icon_url")
        private String tab_icon_url;
        @SerializedName("tab_lottie_url")
        private String tab_lottie_url;
        /**
         * Read as an int, so Gson rejects a JSON number outside the int range with a parse error
         * rather than wrapping it.
         */
        @SerializedName("lantern_id")
        private int lantern_id;

        public long getStart_time_ms() {
            return start_time_ms;
        }

        public void setStart_time_ms(long start_time_ms) {
            this.start_time_ms = start_time_ms;
        }

        public long getEnd_time_ms() {
            return end_time_ms;
        }

        public void setEnd_time_ms(long end_time_ms) {
            this.end_time_ms = end_time_ms;
        }

        public String getPush_title() {
            return push_title;
        }

        public void setPush_title(String push_title) {
            this.push_title = push_title;
        }

        public String getPush_sub_title() {
            return push_sub_title;
        }

        public void setPush_sub_title(String push_sub_title) {
            this.push_sub_title = push_sub_title;
        }

        public String getPush_image_url() {
            return push_image_url;
        }

        public void setPush_image_url(String push_image_url) {
            this.push_image_url = push_image_url;
        }

        public String getPush_schema() {
            return push_schema;
        }

        public void setPush_schema(String push_schema) {
            this.push_schema = push_schema;
        }

        public String getTask_title() {
            return task_title;
        }

        public void setTask_title(String task_title) {
            this.task_title = task_title;
        }

        public String getTask_sub_title() {
            return task_sub_title;
        }

        public void setTask_sub_title(String task_sub_title) {
            this.task_sub_title = task_sub_title;
        }

        public String getTask_image_url() {
            return task_image_url;
        }

        public void setTask_image_url(String task_image_url) {
            this.task_image_url = task_image_url;
        }

        public String getTask_schema() {
            return task_schema;
        }

        public void setTask_schema(String task_schema) {
            this.task_schema = task_schema;
        }

        public String getTab_icon_url() {
            return tab_icon_url;
        }

        public void setTab_icon_url(String tab_icon_url) {
            this.tab_icon_url = tab_icon_url;
        }

        public String getTab_lottie_url() {
            return tab_lottie_url;
        }

        public void setTab_lottie_url(String tab_lottie_url) {
            this.tab_lottie_url = tab_lottie_url;
        }

        public int getLantern_id() {
            return lantern_id;
        }

        public void setLantern_id(int lantern_id) {
            this.lantern_id = lantern_id;
        }
    }
}
