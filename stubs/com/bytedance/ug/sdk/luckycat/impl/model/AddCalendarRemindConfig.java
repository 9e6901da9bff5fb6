// Stand-in for the web container's calendar-reminder request: title, description, start, duration
// and how many reminders; whether to ask for the calendar permission and whether a same-title
// event may be added again.
package com.bytedance.ug.sdk.luckycat.impl.model;

public class AddCalendarRemindConfig {
    public boolean isRequestPermission = true;
    public boolean isTitleRepeated;
    public int durationMinutes;
    public int remindCount;
    public long remindStartTime;
    public String remindTitle;
    public String description;
}
