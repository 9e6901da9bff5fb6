/*
 * Holds one rain configuration payload as fields that Gson fills by the JSON keys in the
 * @SerializedName annotations, with nested static types for the shared display strings
 * (RainStaticBean and its TabIconBean) and for each scheduled rain (RainsBean). Values come in
 * from JSON onto the private fields and go out through the getters. Setters only overwrite, and no
 * accessor validates, converts or relates one field to another. The root owns one RainStaticBean
 * and a list of RainsBean entries in the order of the JSON array. A missing key leaves a number at
 * 0, a flag at false and a reference at null, except rain_static and rains, which start non-null.
 */
package com.bytedance.ug.sdk.niu.base.settings;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep the implicit no-argument constructor: Gson builds the object through it, so the
 * initializers on rain_static and rains run before JSON values are written over them.
 */
public class RainModel {

    /**
     * Any JSON subtree under extra is kept untyped as a JsonObject, so new keys inside it need no
     * Java field; it is null when the payload has no extra key.
     */
    @SerializedName("extra")
    private JsonObject extra;
    /**
     * Starts as an empty RainStaticBean so getRain_static() returns an object, with all its
     * strings null, when the rain_static key is absent; setRain_static(null) can still clear it.
     */
    @SerializedName("rain_static")
    private RainStaticBean rain_static = new RainStaticBean();
    /**
     * Held as a long, like the other time fields in this file except book_random_interval_ms, so
     * counts above int's limit of 2147483647 fit; 0 when the key is missing.
     */
    @SerializedName("global_ping_start_ms")
    private long global_ping_start_ms;
    /**
     * Paired with global_ping_start_ms, but nothing here checks that it is not earlier than the
     * start.
     */
    @SerializedName("global_ping_end_ms")
    private long global_ping_end_ms;
    /**
     * 0 both when the payload sends 0 and when the key is missing, so those two cases cannot be
     * told apart from this value.
     */
    @SerializedName("version")
    private int version;
    /**
     * Stored exactly as received; this class does not advance it or compare it with the rain_id
     * values in rains.
     */
    @SerializedName("next_id")
    private int next_id;
    /**
     * false when the key is missing; force_use_http_minute and use_https_fallback are separate
     * keys that this class does not combine with it.
     */
    @SerializedName("use_https")
    private boolean use_https;
    /**
     * A bare int whose key names minutes; no unit conversion happens here, and it is 0 when the
     * key is absent.
     */
    @SerializedName("force_use_http_minute")
    private int force_use_http_minute;
    /**
     * Starts as an empty ArrayList so a loop over getRains() runs zero times instead of throwing
     * when the rains key is absent.
     */
    @SerializedName("rains")
    private List<RainsBean> rains = new ArrayList<>();
    /**
     * The JSON key says https while the field and its accessors say Http, so code reaches
     * use_https_fallback only through isUseHttpFallback and setUseHttpFallback.
     */
    @SerializedName("use_https_fallback")
    private boolean useHttpFallback;

    /**
     * Same key as RainsBean.is_chuxi, but read at this level as a long rather than a boolean; the
     * two are parsed independently.
     */
    @SerializedName("is_chuxi")
    private long isChuxi;

    /**
     * Returns the held JsonObject itself, so changes made through it show up in this model.
     */
    public JsonObject getExtra() {
        return extra;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }

    public long getGlobal_ping_start_ms() {
        return global_ping_start_ms;
    }

    public void setGlobal_ping_start_ms(long global_ping_start_ms) {
        this.global_ping_start_ms = global_ping_start_ms;
    }

    public long getGlobal_ping_end_ms() {
        return global_ping_end_ms;
    }

    public void setGlobal_ping_end_ms(long global_ping_end_ms) {
        this.global_ping_end_ms = global_ping_end_ms;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the nested object itself, so calling its setters changes this model's shared strings
     * directly.
     */
    public RainStaticBean getRain_static() {
        return rain_static;
    }

    public void setRain_static(RainStaticBean rain_static) {
        this.rain_static = rain_static;
    }

    public int getNext_id() {
        return next_id;
    }

    public void setNext_id(int next_id) {
        this.next_id = next_id;
    }

    public boolean isUse_https() {
        return use_https;
    }

    public void setUse_https(boolean use_https) {
        this.use_https = use_https;
    }

    public int getForce_use_http_minute() {
        return force_use_http_minute;
    }

    public void setForce_use_http_minute(int force_use_http_minute) {
        this.force_use_http_minute = force_use_http_minute;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds, removes or sorts entries
     * changes this model.
     */
    public List<RainsBean> getRains() {
        return rains;
    }

    /**
     * Keeps the caller's list reference as is; passing null replaces the empty-list default, and
     * getRains() will then return null.
     */
    public void setRains(List<RainsBean> rains) {
        this.rains = rains;
    }

    public boolean isUseHttpFallback() {
        return useHttpFallback;
    }

    public void setUseHttpFallback(boolean useHttpFallback) {
        this.useHttpFallback = useHttpFallback;
    }

    public long getIsChuxi() {
        return isChuxi;
    }

    public void setIsChuxi(long isChuxi) {
        this.isChuxi = isChuxi;
    }

    /**
     * Strings shared by all rains, held once under rain_static rather than repeated in each
     * RainsBean. Every field is a reference with no initializer, so each key missing from the JSON
     * leaves its field null, tab_icon included.
     */
    public static class RainStaticBean {

        @SerializedName("fission_url")
        private String fission_url;
        @SerializedName("alert_url")
        private String alert_url;
        @SerializedName("douyin_schema")
        private String douyin_schema;
        @SerializedName("rain_end_text")
        private String rain_end_text;
        /**
         * A separate string beside rain_end_text; nothing in this class falls back from one to the
         * other, so each must be supplied under its own key.
         */
        @SerializedName("rain_end_text_tc")
        private String rain_end_text_tc;
        /**
         * Unlike RainModel.rain_static this has no default object, so getTab_icon() returns null
         * when the key is absent and callers need their own null check.
         */
        @SerializedName("tab_icon")
        private TabIconBean tab_icon;
        @SerializedName("top_icon_url")
        private String top_icon_url;

        @SerializedName("luckybag_url")
        private String luckybag_url;
        @SerializedName("task_title")
        private String task_title;
        @SerializedName("task_subtitle")
        private String task_subtitle;

        public String getTop_icon_url() {
            return top_icon_url;
        }

        public void setTop_icon_url(String top_icon_url) {
            this.top_icon_url = top_icon_url;
        }

        public String getTask_title() {
            return task_title;
        }

        public void setTask_title(String task_title) {
            this.task_title = task_title;
        }

        public String getTask_subtitle() {
            return task_subtitle;
        }

        public void setTask_subtitle(String task_subtitle) {
            this.task_subtitle = task_subtitle;
        }

        public String getLuckybag_url() {
            return luckybag_url;
        }

        public void setLuckybag_url(String luckybag_url) {
            this.luckybag_url = luckybag_url;
        }

        public TabIconBean getTab_icon() {
            return tab_icon;
        }

        public void setTab_icon(TabIconBean tab_icon) {
            this.tab_icon = tab_icon;
        }

        public String getAlert_url() {
            return alert_url;
        }

        public void setAlert_url(String alert_url) {
            this.alert_url = alert_url;
        }

        public String getRain_end_text() {
            return rain_end_text;
        }

        public void setRain_end_text(String rain_end_text) {
            this.rain_end_text = rain_end_text;
        }

        public String getFission_url() {
            return fission_url;
        }

        public void setFission_url(String fission_url) {
            this.fission_url = fission_url;
        }

        public String getDouyin_schema() {
            return douyin_schema;
        }

        public void setDouyin_schema(String douyin_schema) {
            this.douyin_schema = douyin_schema;
        }

        public String getRain_end_text_tc() {
            return rain_end_text_tc;
        }

        public void setRain_end_text_tc(String rain_end_text_tc) {
            this.rain_end_text_tc = rain_end_text_tc;
        }

        /**
         * Only String fields, each mapped from one JSON key and left null when that key is
         * missing; toString below prints every one of them.
         */
        public static class TabIconBean {

            @SerializedName("bg_url")
            private String bg_url;
            @SerializedName("text")
            private String text;
            @SerializedName("rain_text")
            private String rain_text;
            @SerializedName("rain_in_progress_pop")
            private String rain_in_progress_pop;
            @SerializedName("fuqi_pop")
            private String fuqi_pop;
            @SerializedName("lottie_url")
            private String lottie_url;
            @SerializedName("rain_prehot_bg_url")
            private String rain_prehot_bg_url;
            @SerializedName("rain_in_progress_bg_url")
            private String rain_in_progress_bg_url;

            @SerializedName("start_icon_url")
            private String start_icon_url;

            @SerializedName("start_lottie_url")
            private String start_lottie_url;

            @SerializedName("rain_icon_url")
            private String rain_icon_url;

            @SerializedName("rain_lottie_url")
            private String rain_lottie_url;

            public String getStart_icon_url() {
                return start_icon_url;
            }

            public void setStart_icon_url(String start_icon_url) {
                this.start_icon_url = start_icon_url;
            }

            public String getStart_lottie_url() {
                return start_lottie_url;
            }

            public void setStart_lottie_url(String start_lottie_url) {
                this.start_lottie_url = start_lottie_url;
            }

            public String getRain_icon_url() {
                return rain_icon_url;
            }

            public void setRain_icon_url(String rain_icon_url) {
                this.rain_icon_url = rain_icon_url;
            }

            public String getRain_lottie_url() {
                return rain_lottie_url;
            }

            public void setRain_lottie_url(String rain_lottie_url) {
                this.rain_lottie_url = rain_lottie_url;
            }

            public String getRain_prehot_pop() {
                return rain_prehot_pop;
            }

            public void setRain_prehot_pop(String rain_prehot_pop) {
                this.rain_prehot_pop = rain_prehot_pop;
            }



            @SerializedName("rain_prehot_pop")
            private String rain_prehot_pop;

            @SerializedName("gold_pop")
            private String gold_pop;


            public String getGold_pop() {
                return gold_pop;
            }

            public void setGold_pop(String gold_pop) {
                this.gold_pop = gold_pop;
            }

            public String getBg_url() {
                return bg_url;
            }

            public void setBg_url(String bg_url) {
                this.bg_url = bg_url;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getRain_text() {
                return rain_text;
            }

            public void setRain_text(String rain_text) {
                this.rain_text = rain_text;
            }

            public String getRain_in_progress_pop() {
                return rain_in_progress_pop;
            }

            public void setRain_in_progress_pop(String rain_in_progress_pop) {
                this.rain_in_progress_pop = rain_in_progress_pop;
            }

            public String getFuqi_pop() {
                return fuqi_pop;
            }

            public void setFuqi_pop(String fuqi_pop) {
                this.fuqi_pop = fuqi_pop;
            }

            public String getLottie_url() {
                return lottie_url;
            }

            public void setLottie_url(String lottie_url) {
                this.lottie_url = lottie_url;
            }

            public String getRain_prehot_bg_url() {
                return rain_prehot_bg_url;
            }

            public void setRain_prehot_bg_url(String rain_prehot_bg_url) {
                this.rain_prehot_bg_url = rain_prehot_bg_url;
            }

            public String getRain_in_progress_bg_url() {
                return rain_in_progress_bg_url;
            }

            public void setRain_in_progress_bg_url(String rain_in_progress_bg_url) {
                this.rain_in_progress_bg_url = rain_in_progress_bg_url;
            }

            /**
             * Concatenates all 14 fields, each wrapped in single quotes. A null field prints as
             * the four letters null inside the quotes, for example bg_url='null', which looks the
             * same as a stored string with that text. A field added to this class appears here
             * only if it is also added to this expression.
             */
            @Override
            public String toString() {
                return "TabIconBean{" +
                        "bg_url='" + bg_url + '\'' +
                        ", text='" + text + '\'' +
                        ", rain_text='" + rain_text + '\'' +
                        ", rain_in_progress_pop='" + rain_in_progress_pop + '\'' +
                        ", fuqi_pop='" + fuqi_pop + '\'' +
                        ", lottie_url='" + lottie_url + '\'' +
                        ", rain_prehot_bg_url='" + rain_prehot_bg_url + '\'' +
                        ", rain_in_progress_bg_url='" + rain_in_progress_bg_url + '\'' +
                        ", start_icon_url='" + start_icon_url + '\'' +
                        ", start_lottie_url='" + start_lottie_url + '\'' +
                        ", rain_icon_url='" + rain_icon_url + '\'' +
                        ", rain_lottie_url='" + rain_lottie_url + '\'' +
                        ", rain_prehot_pop='" + rain_prehot_pop + '\'' +
                        ", gold_pop='" + gold_pop + '\'' +
                        '}';
            }
        }
    }

    /**
     * One scheduled rain, one entry per element of the rains array: an int id, time points and
     * windows held as long, strings grouped by key prefix (start_, book_, push_, calendar_), and
     * boolean flags. Values are kept exactly as parsed, and no order among the time fields is
     * checked.
     */
    public static class RainsBean {

        /**
         * An int, while ad_id is a long, so an id above 2147483647 cannot be held here.
         */
        @SerializedName("rain_id")
        private int rain_id;
        /**
         * Start and end are independent fields. If a payload gives start 5000 and end 3000, end
         * minus start is -2000, since nothing here orders them.
         */
        @SerializedName("start_time_ms")
        private long start_time_ms;
        @SerializedName("end_time_ms")
        private long end_time_ms;
        @SerializedName("start_title")
        private String start_title;
        @SerializedName("start_subtitle")
        private String start_subtitle;
        @SerializedName("calendar_url")
        private String calendar_url;
        @SerializedName("alert_time_ms")
        private long alert_time_ms;
        @SerializedName("total")
        private int total;
        @SerializedName("calendar_title")
        private String calendar_title;
        @SerializedName("preview_time_ms")
        private long preview_time_ms;
        @SerializedName("ping_time_ms")
        private long ping_time_ms;
        /**
         * book_begin_time_ms and book_end_time_ms form another independent pair, stored without
         * any check that begin comes first.
         */
        @SerializedName("book_begin_time_ms")
        private long book_begin_time_ms;
        @SerializedName("book_end_time_ms")
        private long book_end_time_ms;
        /**
         * Held as an int, unlike the long times around it, so its largest value is 2147483647;
         * taken as milliseconds, that is about 24.8 days.
         */
        @SerializedName("book_random_interval_ms")
        private int book_random_interval_ms;
        /**
         * sponsor_id and sponsor_id_h are two separate ints under separate keys; neither is
         * derived from the other here.
         */
        @SerializedName("sponsor_id")
        private int sponsor_id;
        @SerializedName("start_btn")
        private String start_btn;
        @SerializedName("book_title")
        private String book_title;
        @SerializedName("book_subtitle")
        private String book_subtitle;
        @SerializedName("book_btn")
        private String book_btn;
        /**
         * Like every boolean flag in RainsBean, false both when the payload sends false and when
         * the key is missing.
         */
        @SerializedName("is_exclusive")
        private boolean is_exclusive;
        @SerializedName("sponsor_id_h")
        private int sponsor_id_h;
        /**
         * push_begin_time_ms and push_end_time_ms are stored as given, with no check that the
         * window is ordered or that the push strings below are present.
         */
        @SerializedName("push_begin_time_ms")
        private long push_begin_time_ms;
        @SerializedName("push_end_time_ms")
        private long push_end_time_ms;
        @SerializedName("push_title")
        private String push_title;
        @SerializedName("push_content")
        private String push_content;
        @SerializedName("push_image_url")
        private String push_image_url;
        @SerializedName("push_schema")
        private String push_schema;
        /**
         * A per-rain flag that shares its key with the root RainModel field read as a long; this
         * class does not copy the root value into it.
         */
        @SerializedName("is_chuxi")
        private boolean is_chuxi;

        /**
         * null unless the payload supplies it; nothing here ties it to is_chuxi being true.
         */
        @SerializedName("chuxi_start_image_url")
        private String chuxi_start_image_url;

        @SerializedName("is_drill")
        private boolean is_drill;
        /**
         * A long, so unlike rain_id and the sponsor ids it can hold values past 2147483647; 0 when
         * absent.
         */
        @SerializedName("ad_id")
        private long ad_id;
        @SerializedName("result_banner")
        private String result_banner;
        @SerializedName("is_tc")
        private boolean is_tc;
        @SerializedName("global_pop")
        private boolean global_pop;

        /**
         * The key is spelled tutoral; changing that spelling in the annotation would stop Gson
         * from filling this field from payloads that use it.
         */
        @SerializedName("tutoral_duration_time_ms")
        private long tutoral_duration_time_ms;//提示语有效时间
        @SerializedName("niu_peek_duration_ms")
        private long niu_peek_duration_ms;

        /**
         * alert_count_down_step_ms (long) and alert_count_down_nr (int) arrive under separate
         * keys; this class stores them independently and derives no total from them.
         */
        @SerializedName("alert_count_down_step_ms")
        private long alert_count_down_step_ms;
        @SerializedName("alert_count_down_nr")
        private int alert_count_down_nr;

        public long getAlert_count_down_step_ms() {
            return alert_count_down_step_ms;
        }

        public void setAlert_count_down_step_ms(long alert_count_down_step_ms) {
            this.alert_count_down_step_ms = alert_count_down_step_ms;
        }

        public int getAlert_count_down_nr() {
            return alert_count_down_nr;
        }

        public void setAlert_count_down_nr(int alert_count_down_nr) {
            this.alert_count_down_nr = alert_count_down_nr;
        }




        public int getRain_id() {
            return rain_id;
        }

        public void setRain_id(int rain_id) {
            this.rain_id = rain_id;
        }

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

        public String getStart_title() {
            return start_title;
        }

        public void setStart_title(String start_title) {
            this.start_title = start_title;
        }

        public String getStart_subtitle() {
            return start_subtitle;
        }

        public void setStart_subtitle(String start_subtitle) {
            this.start_subtitle = start_subtitle;
        }

        public String getCalendar_url() {
            return calendar_url;
        }

        public void setCalendar_url(String calendar_url) {
            this.calendar_url = calendar_url;
        }

        public long getAlert_time_ms() {
            return alert_time_ms;
        }

        public void setAlert_time_ms(long alert_time_ms) {
            this.alert_time_ms = alert_time_ms;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getCalendar_title() {
            return calendar_title;
        }

        public void setCalendar_title(String calendar_title) {
            this.calendar_title = calendar_title;
        }

        public long getPreview_time_ms() {
            return preview_time_ms;
        }

        public void setPreview_time_ms(long preview_time_ms) {
            this.preview_time_ms = preview_time_ms;
        }

        public long getPing_time_ms() {
            return ping_time_ms;
        }

        public void setPing_time_ms(long ping_time_ms) {
            this.ping_time_ms = ping_time_ms;
        }

        public long getBook_begin_time_ms() {
            return book_begin_time_ms;
        }

        public void setBook_begin_time_ms(long book_begin_time_ms) {
            this.book_begin_time_ms = book_begin_time_ms;
        }

        public long getBook_end_time_ms() {
            return book_end_time_ms;
        }

        public void setBook_end_time_ms(long book_end_time_ms) {
            this.book_end_time_ms = book_end_time_ms;
        }

        public int getBook_random_interval_ms() {
            return book_random_interval_ms;
        }

        public void setBook_random_interval_ms(int book_random_interval_ms) {
            this.book_random_interval_ms = book_random_interval_ms;
        }

        public int getSponsor_id() {
            return sponsor_id;
        }

        public void setSponsor_id(int sponsor_id) {
            this.sponsor_id = sponsor_id;
        }

        public String getStart_btn() {
            return start_btn;
        }

        public void setStart_btn(String start_btn) {
            this.start_btn = start_btn;
        }

        public String getBook_title() {
            return book_title;
        }

        public void setBook_title(String book_title) {
            this.book_title = book_title;
        }

        public String getBook_subtitle() {
            return book_subtitle;
        }

        public void setBook_subtitle(String book_subtitle) {
            this.book_subtitle = book_subtitle;
        }

        public String getBook_btn() {
            return book_btn;
        }

        public void setBook_btn(String book_btn) {
            this.book_btn = book_btn;
        }

        public boolean isIs_exclusive() {
            return is_exclusive;
        }

        public void setIs_exclusive(boolean is_exclusive) {
            this.is_exclusive = is_exclusive;
        }

        public int getSponsor_id_h() {
            return sponsor_id_h;
        }

        public void setSponsor_id_h(int sponsor_id_h) {
            this.sponsor_id_h = sponsor_id_h;
        }

        public long getPush_begin_time_ms() {
            return push_begin_time_ms;
        }

        public void setPush_begin_time_ms(long push_begin_time_ms) {
            this.push_begin_time_ms = push_begin_time_ms;
        }

        public long getPush_end_time_ms() {
            return push_end_time_ms;
        }

        public void setPush_end_time_ms(long push_end_time_ms) {
            this.push_end_time_ms = push_end_time_ms;
        }

        public String getPush_title() {
            return push_title;
        }

        public void setPush_title(String push_title) {
            this.push_title = push_title;
        }

        public String getPush_content() {
            return push_content;
        }

        public void setPush_content(String push_content) {
            this.push_content = push_content;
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

        /**
         * Reads only the per-rain boolean; the root-level value comes from RainModel.getIsChuxi().
         */
        public boolean isIs_chuxi() {
            return is_chuxi;
        }

        public void setIs_chuxi(boolean is_chuxi) {
            this.is_chuxi = is_chuxi;
        }

        public boolean isIs_tc() {
            return is_tc;
        }

        public void setIs_tc(boolean is_tc) {
            this.is_tc = is_tc;
        }

        public long getAd_id() {
            return ad_id;
        }

        public void setAd_id(long ad_id) {
            this.ad_id = ad_id;
        }

        public String getResult_banner() {
            return result_banner;
        }

        public void setResult_banner(String result_banner) {
            this.result_banner = result_banner;
        }

        public boolean isGlobal_pop() {
            return global_pop;
        }

        public void setGlobal_pop(boolean global_pop) {
            this.global_pop = global_pop;
        }

        public long getTutoral_duration_time_ms() {
            return tutoral_duration_time_ms;
        }

        public void setTutoral_duration_time_ms(long tutoral_duration_time_ms) {
            this.tutoral_duration_time_ms = tutoral_duration_time_ms;
        }

        public long getNiu_peek_duration_ms() {
            return niu_peek_duration_ms;
        }

        public void setNiu_peek_duration_ms(long niu_peek_duration_ms) {
            this.niu_peek_duration_ms = niu_peek_duration_ms;
        }

        public boolean isIs_drill() {
            return is_drill;
        }

        public void setIs_drill(boolean is_drill) {
            this.is_drill = is_drill;
        }

        public String getChuxi_start_image_url() {
            return chuxi_start_image_url;
        }

        public void setChuxi_start_image_url(String chuxi_start_image_url) {
            this.chuxi_start_image_url = chuxi_start_image_url;
        }
    }
}
