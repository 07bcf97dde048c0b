/*
 * Stand-in for the notifications plugin's core. createNotification schedules the notification at
 * its schedule with AlarmManager (exact, allowed while idle); when it comes due,
 * ScheduledNotificationReceiver posts it and opens AlarmWindowActivity with the model's JSON as
 * the extra "detail". Scheduled ids are kept by ScheduleManager.
 */
package me.carda.awesome_notifications.core;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import me.carda.awesome_notifications.core.broadcasters.ScheduledNotificationReceiver;
import me.carda.awesome_notifications.core.completion_handlers.NotificationThreadCompletionHandler;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;
import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.models.NotificationModel;

public class AwesomeNotifications {
    public static boolean debug = false;
    private final Context context;

    public AwesomeNotifications(Context context) throws AwesomeNotificationsException {
        if (context == null) {
            throw new AwesomeNotificationsException("A context is needed", null);
        }
        this.context = context;
    }

    private static PendingIntent alarmIntent(Context context, int id, String json, int flags) {
        Intent intent = new Intent(context, ScheduledNotificationReceiver.class);
        intent.putExtra(ScheduledNotificationReceiver.EXTRA_DETAIL, json);
        return PendingIntent.getBroadcast(context, id, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public void createNotification(NotificationModel model, NotificationThreadCompletionHandler handler)
            throws AwesomeNotificationsException {
        // Unlike the real plugin, which also posts notifications without a schedule at once, this
        // stub takes only scheduled ones and throws otherwise.
        if (model.content == null || model.schedule == null) {
            throw new AwesomeNotificationsException("A scheduled notification needs content and schedule", null);
        }
        String json = model.toJson();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, model.schedule.timeInMillis(),
                alarmIntent(context, model.content.id, json, PendingIntent.FLAG_UPDATE_CURRENT));
        ScheduleManager.saveSchedule(context, model.content.id, json);
        handler.handle(true, null);
    }

    /** Cancels the system alarm of that id, if any. */
    public static void cancelAlarm(Context context, int id) {
        PendingIntent pendingIntent = alarmIntent(context, id, null, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /** True when a notification of that id was scheduled. */
    public boolean cancelNotification(int id) throws AwesomeNotificationsException {
        boolean scheduled = ScheduleManager.getScheduleById(context, String.valueOf(id)) != null;
        ScheduleManager.cancelScheduleById(context, String.valueOf(id));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        return scheduled;
    }

    public void cancelAllNotifications() throws AwesomeNotificationsException {
        for (String id : ScheduleManager.listScheduledIds(context)) {
            ScheduleManager.cancelScheduleById(context, id);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
