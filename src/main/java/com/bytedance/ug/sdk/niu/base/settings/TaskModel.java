/*
 * Holds a task configuration payload mapped from JSON through Gson @SerializedName keys: a popup
 * start and end pair (PopupBean), a read block of card and gold start and end pairs (ReadBean),
 * and a list of named tasks (TasksBean). The popup, read and tasks fields start as empty objects
 * or an empty list, so their getters return non-null when those keys are absent; the nested
 * numbers then stay 0 and names null. Accessors store and return values unchanged, with no checks
 * on time order.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaskModel {

    @SerializedName("popup")
    private PopupBean popup = new PopupBean();
    @SerializedName("read")
    private ReadBean read = new ReadBean();
    /**
     * getTasks returns this list itself, so a caller's add or remove changes the model;
     * setTasks(null) removes the empty default.
     */
    @SerializedName("tasks")
    private List<TasksBean> tasks = new ArrayList<>();

    private JSONObject rawData;

    public PopupBean getPopup() {
        return popup;
    }

    public void setPopup(PopupBean popup) {
        this.popup = popup;
    }

    public ReadBean getRead() {
        return read;
    }

    public void setRead(ReadBean read) {
        this.read = read;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * Only a start and end pair; nothing orders them, so an end before the start is kept as given.
     */
    public static class PopupBean {

        @SerializedName("start_time_ms")
        private long start_time_ms;
        @SerializedName("end_time_ms")
        private long end_time_ms;

        public void setStart_time_ms(long start_time_ms) {
            this.start_time_ms = start_time_ms;
        }

        public void setEnd_time_ms(long end_time_ms) {
            this.end_time_ms = end_time_ms;
        }

        public long getStart_time_ms() {
            return start_time_ms;
        }

        public long getEnd_time_ms() {
            return end_time_ms;
        }
    }

    /**
     * Two independent pairs, card_* and gold_*, each a long start and end that defaults to 0 when
     * missing.
     */
    public static class ReadBean {

        @SerializedName("card_start_time_ms")
        private long card_start_time_ms;
        @SerializedName("card_end_time_ms")
        private long card_end_time_ms;
        @SerializedName("gold_start_time_ms")
        private long gold_start_time_ms;
        @SerializedName("gold_end_time_ms")
        private long gold_end_time_ms;

        public long getCard_start_time_ms() {
            return card_start_time_ms;
        }

        public void setCard_start_time_ms(long card_start_time_ms) {
            this.card_start_time_ms = card_start_time_ms;
        }

        public long getCard_end_time_ms() {
            return card_end_time_ms;
        }

        public void setCard_end_time_ms(long card_end_time_ms) {
            this.card_end_time_ms = card_end_time_ms;
        }

        public long getGold_start_time_ms() {
            return gold_start_time_ms;
        }

        public void setGold_start_time_ms(long gold_start_time_ms) {
            this.gold_start_time_ms = gold_start_time_ms;
        }

        public long getGold_end_time_ms() {
            return gold_end_time_ms;
        }

        public void setGold_end_time_ms(long gold_end_time_ms) {
            this.gold_end_time_ms = gold_end_time_ms;
        }
    }

    /**
     * task_id is an int that is 0 both when absent and when sent as 0, and name is null when
     * absent.
     */
    public static class TasksBean {

        @SerializedName("name")
        private String name;
        @SerializedName("task_id")
        private int task_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }
    }
}
