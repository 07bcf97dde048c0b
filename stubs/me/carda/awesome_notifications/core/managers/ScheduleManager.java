/*
 * Stand-in for the notifications plugin's ScheduleManager: the scheduled notifications, kept as
 * id -> model JSON in device-protected storage, so a locked boot and the app see the same set.
 */
package me.carda.awesome_notifications.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import me.carda.awesome_notifications.core.AwesomeNotifications;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;

public class ScheduleManager {
    private static SharedPreferences store(Context context) {
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences("awesome_notifications_schedules", Context.MODE_PRIVATE);
    }

    public static void saveSchedule(Context context, int id, String json) {
        store(context).edit().putString(String.valueOf(id), json).commit();
    }

    public static String getScheduleById(Context context, String id) {
        return store(context).getString(id, null);
    }

    public static void removeSchedule(Context context, String id) {
        store(context).edit().remove(id).commit();
    }

    public static List<String> listScheduledIds(Context context) {
        return new ArrayList<>(store(context).getAll().keySet());
    }

    public static void cancelScheduleById(Context context, String id) throws AwesomeNotificationsException {
        try {
            AwesomeNotifications.cancelAlarm(context, Integer.parseInt(id));
        } catch (NumberFormatException e) {
            throw new AwesomeNotificationsException("Invalid schedule id " + id, e);
        }
        removeSchedule(context, id);
    }
}
