// Stand-in for AppLog's event upload: events are logged and kept in memory, newest last.
package com.ss.android.common.lib;

import android.util.Log;
import android.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLogNewUtils {
    private static final int MAX = 500;
    private static final List<Pair<String, JSONObject>> EVENTS = new ArrayList<>();

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", event + " " + params);
        synchronized (EVENTS) {
            if (EVENTS.size() == MAX) {
                EVENTS.remove(0);
            }
            EVENTS.add(Pair.create(event, params));
        }
    }

    public static List<Pair<String, JSONObject>> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
