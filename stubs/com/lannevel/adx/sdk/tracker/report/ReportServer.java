// Stand-in for the ad-exchange SDK's report server (not available here): keeps every event it is
// sent in memory, where a caller can read it, and logs it.
package com.lannevel.adx.sdk.tracker.report;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportServer {
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    public static void send(String name, Map<String, String> fields) {
        events.add(new Event(name, fields));
        BLogger.d("REPORT", name + " " + fields);
    }

    public static final class Event {
        public final String name;
        public final Map<String, String> fields;

        Event(String name, Map<String, String> fields) {
            this.name = name;
            this.fields = fields;
        }
    }
}
