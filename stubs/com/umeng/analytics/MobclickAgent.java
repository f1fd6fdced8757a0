// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics, com.umeng.sdk:analytics 7.5.3; the served jar
// fails Robolectric's class verification and would send to Umeng's servers). It keeps what the app reports in
// memory: events, page visits with their durations and sessions, and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One reported event: its id, its label or attributes, and when it came. */
    private static final class Event {
        final String id;
        final Map<String, String> attributes;
        final long time;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
            this.time = System.currentTimeMillis();
        }
    }

    private static final List<Event> events = new ArrayList<>();
    /** Pages started and not yet ended, by name, with their start times. */
    private static final Map<String, Long> openPages = new LinkedHashMap<>();
    /** Ended page visits: name and milliseconds spent. */
    private static final List<Map.Entry<String, Long>> pageVisits = new ArrayList<>();
    /** Ended sessions: [start, end] in milliseconds. */
    private static final List<long[]> sessions = new ArrayList<>();
    /** A session goes on when the app comes back within this time after its last pause. */
    private static final long SESSION_CONTINUE_MILLIS = 30_000;
    private static long sessionStart = -1;
    private static long lastPause = -1;
    private static boolean activityDurationTrack = true;

    private MobclickAgent() {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, Collections.<String, String>emptyMap()));
    }

    /** An event with a label; the label is kept as the value of the event id. */
    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(new Event(eventId, Collections.singletonMap(eventId, label)));
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(new Event(eventId, attributes == null
                ? Collections.<String, String>emptyMap() : new HashMap<>(attributes)));
    }

    /** With false, activities are not counted as pages by themselves: the app reports its pages with onPageStart/onPageEnd. */
    public static synchronized void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }

    public static synchronized void onPageStart(String page) {
        openPages.put(page, System.currentTimeMillis());
    }

    /** Ends a started page and keeps its visit; a page never started is ignored. */
    public static synchronized void onPageEnd(String page) {
        Long start = openPages.remove(page);
        if (start != null) {
            pageVisits.add(new AbstractMap.SimpleEntry<>(page, System.currentTimeMillis() - start));
        }
    }

    /** An activity came to the front: a session starts, unless the last one paused less than 30 s ago. */
    public static synchronized void onResume(Context context) {
        long now = System.currentTimeMillis();
        if (sessionStart >= 0 && lastPause >= 0 && now - lastPause > SESSION_CONTINUE_MILLIS) {
            endSession();
        }
        if (sessionStart < 0) {
            sessionStart = now;
        }
        lastPause = -1;
        if (activityDurationTrack && context != null) {
            onPageStart(context.getClass().getName());
        }
    }

    /** An activity left the front: the session ends here unless an activity resumes within 30 s. */
    public static synchronized void onPause(Context context) {
        if (activityDurationTrack && context != null) {
            onPageEnd(context.getClass().getName());
        }
        lastPause = System.currentTimeMillis();
    }

    private static void endSession() {
        if (sessionStart >= 0) {
            sessions.add(new long[]{sessionStart, lastPause >= 0 ? lastPause : System.currentTimeMillis()});
            sessionStart = -1;
            lastPause = -1;
        }
    }

    /** Called before the app kills its process: ends the open pages and session so nothing is lost. */
    public static synchronized void onKillProcess(Context context) {
        for (String page : new ArrayList<>(openPages.keySet())) {
            onPageEnd(page);
        }
        endSession();
    }
}
