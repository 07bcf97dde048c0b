package com.xq.pclock;

import android.content.ContentValues;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.DBHelper;
import me.carda.awesome_notifications.core.window.Alarm;

/** Test data: Alarm rows as the Dart side writes them, read back as the app reads them. */
public class Alarms {
    /** Inserts a shown row; extra configuration keys go over the defaults. */
    public static Alarm insert(Context context, int labelType, String period, String time, Map<String, Object> config) {
        Map<String, Object> json = new HashMap<>();
        json.put("period", period);
        json.put("time", time);
        json.put("label", "起床");
        json.put("labelType", labelType);
        json.put("closeAlarmMode", "0");
        json.put("broadcastContent", "0#{\"uri\":\"\"}");
        json.put("alarmMode", 0);
        json.put("photo", "{}");
        json.put("video", "{}");
        json.putAll(config);
        ContentValues values = new ContentValues();
        values.put("alarm_id", 1);
        values.put("time", time);
        values.put("is_show", 1);
        values.put("label", "起床");
        values.put("label_type", labelType);
        values.put("period", period);
        values.put("subscript", 0);
        long id = DBHelper.getInstance(context).getWritableDatabase().insert("Alarm", null, values);
        // The configuration names its row, as the Dart side writes it.
        json.put("id", id);
        values.put("configuration", CommonUtil.gson.toJson(AlarmUtil.fromJson(json)));
        DBHelper.getInstance(context).getWritableDatabase().update("Alarm", values, "id = ?", new String[]{String.valueOf(id)});
        return MyAlarmWidget.getAlarmById(context, id);
    }

    public static AlarmUtil config(Context context, long id) {
        return CommonUtil.gson.fromJson(MyAlarmWidget.getAlarmById(context, id).getConfiguration(), AlarmUtil.class);
    }

    /** The next moment at that time of day, today or tomorrow. */
    public static Date next(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (!calendar.after(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTime();
    }
}
