// Stand-in for the web container's calendar-reminder result: code 0 is success.
package com.bytedance.ug.sdk.luckycat.impl.model;

public class CalendarRemindResult {
    public static final int SUCCESS = 0;
    public static final int NO_PERMISSION = -1;
    public static final int NO_CALENDAR = -2;
    public static final int REPEATED = -3;
    public static final int INSERT_FAILED = -4;

    public final int code;

    public CalendarRemindResult(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
