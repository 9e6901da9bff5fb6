/*
 * Carries a set of schedule timestamps that Gson reads from snake_case JSON keys, plus a list of
 * peak windows and two raw JSON arrays. Each long field is a plain value with a getter and setter
 * and no checks, so a key missing from the JSON stays 0. The object can cross component boundaries
 * as a Parcelable, so writeToParcel and the Parcel constructor must stay in step field for field,
 * and the nested PeakTimeListBean keeps its own matching pair. Only the long fields and the peak
 * list go into the parcel; the two JsonArray fields do not.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TimeTableSetting implements Parcelable {
    /**
     * The start/end pairs arrive as separate keys, and nothing here checks that a start comes
     * before its end or that different pairs line up.
     */
    @SerializedName("card_end_time_ms")
    private long card_end_time_ms;
    @SerializedName("card_start_time_ms")
    private long card_start_time_ms;
    @SerializedName("fuqi_end_time_ms")
    private long fuqi_end_time_ms;
    @SerializedName("fuqi_start_time_ms")
    private long fuqi_start_time_ms;
    @SerializedName("open_card_time_ms")
    private long open_card_time_ms;
    @SerializedName("preheat_end_time_ms")
    private long preheat_end_time_ms;
    @SerializedName("preheat_start_time_ms")
    private long preheat_start_time_ms;
    /**
     * Starts as an empty ArrayList from the no-arg constructor. Gson replaces it when the key is
     * present, and the Parcel constructor replaces it with whatever createTypedArrayList returns.
     */
    @SerializedName("peak_time_list")
    private List<PeakTimeListBean> peak_time_list;
    @SerializedName("activity_start_time_ms")
    private long activity_start_time_ms;
    @SerializedName("activity_end_time_ms")
    private long activity_end_time_ms;
    @SerializedName("disable_show_income_time_ms")
    private long disable_show_income_time_ms;
    @SerializedName("gold_start_time_ms")
    private long gold_start_time_ms;
    @SerializedName("gold_end_time_ms")
    private long gold_end_time_ms;

    /**
     * Kept as raw Gson arrays with no typed model, so callers parse the elements themselves.
     * Neither array is written to the parcel, so an instance rebuilt through CREATOR has both
     * fields null.
     */
    @SerializedName("peak_time")
    private JsonArray peakTime;
    @SerializedName("settlement_time")
    private JsonArray settlementTime;

    @SerializedName("rain_start_time_ms")
    private long rainStartTimeMs;
    @SerializedName("rain_end_time_ms")
    private long rainEndTimeMs;

    public long getCard_end_time_ms() {
        return card_end_time_ms;
    }

    public void setCard_end_time_ms(long card_end_time_ms) {
        this.card_end_time_ms = card_end_time_ms;
    }

    public long getCard_start_time_ms() {
        return card_start_time_ms;
    }

    public void setCard_start_time_ms(long card_start_time_ms) {
        this.card_start_time_ms = card_start_time_ms;
    }

    public long getFuqi_end_time_ms() {
        return fuqi_end_time_ms;
    }

    public void setFuqi_end_time_ms(long fuqi_end_time_ms) {
        this.fuqi_end_time_ms = fuqi_end_time_ms;
    }

    public long getFuqi_start_time_ms() {
        return fuqi_start_time_ms;
    }

    public void setFuqi_start_time_ms(long fuqi_start_time_ms) {
        this.fuqi_start_time_ms = fuqi_start_time_ms;
    }

    public long getOpen_card_time_ms() {
        return open_card_time_ms;
    }

    public void setOpen_card_time_ms(long open_card_time_ms) {
        this.open_card_time_ms = open_card_time_ms;
    }

    public long getPreheat_end_time_ms() {
        return preheat_end_time_ms;
    }

    public void setPreheat_end_time_ms(long preheat_end_time_ms) {
        this.preheat_end_time_ms = preheat_end_time_ms;
    }

    public long getPreheat_start_time_ms() {
        return preheat_start_time_ms;
    }

    public void setPreheat_start_time_ms(long preheat_start_time_ms) {
        this.preheat_start_time_ms = preheat_start_time_ms;
    }

    /**
     * One peak window with its own Parcelable code, so the outer class can write the list with
     * writeTypedList and read it back with createTypedArrayList(PeakTimeListBean.CREATOR).
     */
    public static class PeakTimeListBean implements Parcelable {
        @SerializedName("peak_end_time_ms")
        private long peak_end_time_ms;
        @SerializedName("peak_start_time_ms")
        private long peak_start_time_ms;

        public long getPeak_end_time_ms() {
            return peak_end_time_ms;
        }

        public void setPeak_end_time_ms(long peak_end_time_ms) {
            this.peak_end_time_ms = peak_end_time_ms;
        }

        public long getPeak_start_time_ms() {
            return peak_start_time_ms;
        }

        public void setPeak_start_time_ms(long peak_start_time_ms) {
            this.peak_start_time_ms = peak_start_time_ms;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // End is written before start, and the Parcel constructor below reads them in that
            // same order; changing one side swaps the two values on read.
            dest.writeLong(this.peak_end_time_ms);
            dest.writeLong(this.peak_start_time_ms);
        }

        public PeakTimeListBean() {
        }

        /**
         * Reads exactly the two longs that writeToParcel wrote, so any field added to the bean
         * must be added to both methods at the same position.
         */
        protected PeakTimeListBean(Parcel in) {
            this.peak_end_time_ms = in.readLong();
            this.peak_start_time_ms = in.readLong();
        }

        /**
         * The Parcelable contract requires this public static field named CREATOR, and the outer
         * class's createTypedArrayList call depends on it.
         */
        public static final Creator<PeakTimeListBean> CREATOR = new Creator<PeakTimeListBean>() {
            @Override
            public PeakTimeListBean createFromParcel(Parcel source) {
                return new PeakTimeListBean(source);
            }

            @Override
            public PeakTimeListBean[] newArray(int size) {
                return new PeakTimeListBean[size];
            }
        };
    }

    public List<PeakTimeListBean> getPeak_time_list() {
        return peak_time_list;
    }

    public void setPeak_time_list(List<PeakTimeListBean> peak_time_list) {
        this.peak_time_list = peak_time_list;
    }

    public long getActivity_start_time_ms() {
        return activity_start_time_ms;
    }

    public void setActivity_start_time_ms(long activity_start_time_ms) {
        this.activity_start_time_ms = activity_start_time_ms;
    }

    public long getActivity_end_time_ms() {
        return activity_end_time_ms;
    }

    public void setActivity_end_time_ms(long activity_end_time_ms) {
        this.activity_end_time_ms = activity_end_time_ms;
    }

    public long getDisable_show_income_time_ms() {
        return disable_show_income_time_ms;
    }

    public void setDisable_show_income_time_ms(long disable_show_income_time_ms) {
        this.disable_show_income_time_ms = disable_show_income_time_ms;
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

    public JsonArray getPeakTime() {
        return peakTime;
    }

    public void setPeakTime(JsonArray peakTime) {
        this.peakTime = peakTime;
    }

    public JsonArray getSettlementTime() {
        return settlementTime;
    }

    public void setSettlementTime(JsonArray settlementTime) {
        this.settlementTime = settlementTime;
    }

    public long getRainStartTimeMs() {
        return rainStartTimeMs;
    }

    public void setRainStartTimeMs(long rainStartTimeMs) {
        this.rainStartTimeMs = rainStartTimeMs;
    }

    public long getRainEndTimeMs() {
        return rainEndTimeMs;
    }

    public void setRainEndTimeMs(long rainEndTimeMs) {
        this.rainEndTimeMs = rainEndTimeMs;
    }

    /**
     * Gson calls this no-arg constructor, so the peak list is non-null even when the JSON omits
     * peak_time_list.
     */
    public TimeTableSetting() {
        this.peak_time_list = new ArrayList<PeakTimeListBean>();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is seven long fields, then the peak list, then seven more longs. The Parcel
        // constructor mirrors it value for value. Reordering either side shifts every later value
        // read.
        dest.writeLong(this.card_end_time_ms);
        dest.writeLong(this.card_start_time_ms);
        dest.writeLong(this.fuqi_end_time_ms);
        dest.writeLong(this.fuqi_start_time_ms);
        dest.writeLong(this.open_card_time_ms);
        dest.writeLong(this.preheat_end_time_ms);
        dest.writeLong(this.preheat_start_time_ms);
        // writeTypedList writes the size and then a presence marker and the data for each element.
        // A null list is written as size -1, which createTypedArrayList turns back into null, so a
        // null list comes back null and an empty list comes back empty.
        dest.writeTypedList(this.peak_time_list);
        dest.writeLong(this.activity_start_time_ms);
        dest.writeLong(this.activity_end_time_ms);
        dest.writeLong(this.disable_show_income_time_ms);
        dest.writeLong(this.gold_start_time_ms);
        dest.writeLong(this.gold_end_time_ms);
        dest.writeLong(this.rainStartTimeMs);
        dest.writeLong(this.rainEndTimeMs);
    }

    /**
     * The field initializer of the no-arg constructor does not run here, so peak_time_list is
     * whatever the list read returns, and peakTime and settlementTime stay null.
     */
    protected TimeTableSetting(Parcel in) {
        this.card_end_time_ms = in.readLong();
        this.card_start_time_ms = in.readLong();
        this.fuqi_end_time_ms = in.readLong();
        this.fuqi_start_time_ms = in.readLong();
        this.open_card_time_ms = in.readLong();
        this.preheat_end_time_ms = in.readLong();
        this.preheat_start_time_ms = in.readLong();
        // Each element is rebuilt through PeakTimeListBean.CREATOR, which reads the two longs
        // written by that bean's writeToParcel.
        this.peak_time_list = in.createTypedArrayList(PeakTimeListBean.CREATOR);
        this.activity_start_time_ms = in.readLong();
        this.activity_end_time_ms = in.readLong();
        this.disable_show_income_time_ms = in.readLong();
        this.gold_start_time_ms = in.readLong();
        this.gold_end_time_ms = in.readLong();
        this.rainStartTimeMs = in.readLong();
        this.rainEndTimeMs = in.readLong();
    }

    /**
     * Lets Android rebuild instances from a Parcel; newArray only allocates the array and leaves
     * every slot null.
     */
    public static final Creator<TimeTableSetting> CREATOR = new Creator<TimeTableSetting>() {
        @Override
        public TimeTableSetting createFromParcel(Parcel source) {
            return new TimeTableSetting(source);
        }

        @Override
        public TimeTableSetting[] newArray(int size) {
            return new TimeTableSetting[size];
        }
    };
}
