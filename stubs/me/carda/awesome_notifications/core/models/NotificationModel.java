/*
 * Stand-in for the notifications plugin's NotificationModel: the content and schedule maps that
 * AlarmUtil builds, kept as JSON both ways.
 */
package me.carda.awesome_notifications.core.models;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class NotificationModel {
    private static final Gson gson = new Gson();
    public Content content;
    public Schedule schedule;

    public static class Content {
        public int id;
        public String channelKey;
        public String title;
        public String body;
        public Map<String, String> payload = new HashMap<>();
    }

    public static class Schedule {
        public String timeZone;
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;

        /** The moment this schedule names; month is 1-based. */
        public long timeInMillis() {
            Calendar calendar = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone));
            calendar.clear();
            calendar.set(year, month - 1, day, hour, minute, second);
            return calendar.getTimeInMillis();
        }
    }

    public NotificationModel fromMap(Map<String, Object> map) {
        // org.json, not Gson, writes the maps: callers build them as anonymous HashMap subclasses,
        // which Gson leaves out.
        return fromJson(new JSONObject(map).toString());
    }

    public NotificationModel fromJson(String json) {
        NotificationModel model = gson.fromJson(json, NotificationModel.class);
        content = model.content;
        schedule = model.schedule;
        return this;
    }

    public String toJson() {
        return gson.toJson(this);
    }
}
