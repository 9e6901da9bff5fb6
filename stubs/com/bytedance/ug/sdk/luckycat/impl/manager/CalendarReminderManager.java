// Stand-in for the web container's calendar reminder: adds an event with alarms to the device's
// first calendar through the calendar provider.
package com.bytedance.ug.sdk.luckycat.impl.manager;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.bytedance.ug.sdk.luckycat.impl.model.AddCalendarRemindConfig;
import com.bytedance.ug.sdk.luckycat.impl.model.CalendarRemindResult;

import java.util.TimeZone;

public class CalendarReminderManager {
    private static final CalendarReminderManager INSTANCE = new CalendarReminderManager();

    public interface ICalendarCallback {
        void onResult(CalendarRemindResult result);
    }

    public static CalendarReminderManager getInstance() {
        return INSTANCE;
    }

    public void tryAddCalendarReminder(Activity activity, AddCalendarRemindConfig config, ICalendarCallback callback) {
        callback.onResult(new CalendarRemindResult(add(activity, config)));
    }

    private int add(Activity activity, AddCalendarRemindConfig config) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            if (config.isRequestPermission) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 0);
            }
            return CalendarRemindResult.NO_PERMISSION;
        }
        ContentResolver resolver = activity.getContentResolver();
        long calendarId;
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return CalendarRemindResult.NO_CALENDAR;
            }
            calendarId = c.getLong(0);
        }
        if (!config.isTitleRepeated) {
            try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.TITLE + "=?", new String[]{config.remindTitle}, null)) {
                if (c != null && c.moveToFirst()) {
                    return CalendarRemindResult.REPEATED;
                }
            }
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, config.remindTitle);
        event.put(CalendarContract.Events.DESCRIPTION, config.description);
        event.put(CalendarContract.Events.DTSTART, config.remindStartTime);
        event.put(CalendarContract.Events.DTEND, config.remindStartTime + config.durationMinutes * 60_000L);
        event.put(CalendarContract.Events.HAS_ALARM, config.remindCount > 0 ? 1 : 0);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return CalendarRemindResult.INSERT_FAILED;
        }
        long eventId = Long.parseLong(eventUri.getLastPathSegment());
        for (int i = 0; i < config.remindCount; i++) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, i * config.durationMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        return CalendarRemindResult.SUCCESS;
    }
}
