/*
 * Builds and posts an ongoing, high-priority notification whose text names the type and time of
 * the nearest future visible alarm, or a fixed message when none lies ahead. createNotification
 * makes sure the channel exists, scans CommonUtil.getShowAlarmList, posts under NOTIFICATION_ID
 * and returns the built Notification. The static notificationManager and isClose are shared:
 * createNotification stores the manager on first use and clears isClose, while closeNotification
 * cancels the same id and sets isClose only once a manager has been stored.
 */
package com.xq.pclock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Date;
import java.util.List;

import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.window.Alarm;

public class ResidentNotification {

    private static final String CHANNEL_ID = "resident_notif";
    private static final String CHANNEL_NAME = "常驻通知";
    /**
     * A fixed id makes each new post replace the previous one rather than stack.
     */
    public static final int NOTIFICATION_ID = 2323225;
    public static NotificationManager notificationManager;
    /**
     * True after closeNotification cancelled the notification; reset on the next
     * createNotification.
     */
    public static boolean isClose = false;


    /**
     * Does nothing until createNotification has stored a manager.
     */
    public static void closeNotification () {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            isClose = true;
        }
    }

    public static Notification createNotification (Context context) {
        createNotificationChannel(context);

        List<Alarm> list = CommonUtil.getShowAlarmList(context);

        // -1 means no future alarm found yet and picks the fallback text below.
        int labelType = -1;
        Date lastDate = null;
        for (Alarm alarm : list) {
            // Each alarm's configuration JSON is parsed to read its scheduled time. At 08:00 with
            // alarms at 07:00, 09:30 and 08:45, the past 07:00 is skipped, 09:30 is taken first,
            // then 08:45 replaces it; on equal times the earlier list entry stays because before
            // is strict.
            AlarmUtil alarmItem = CommonUtil.gson.fromJson(alarm.getConfiguration(),AlarmUtil.class);
            Date currentDate = new Date();
            boolean after = alarmItem.getScheduledNotificationDateTime().after(currentDate); // 指定日期 在当前日期之后
            if (after) {
                if (lastDate == null) {
                    labelType = alarm.getLabelType();
                    lastDate = alarmItem.getScheduledNotificationDateTime();
                } else {
                    boolean before = alarmItem.getScheduledNotificationDateTime().before(lastDate); // 指定日期 在目前最近的闹钟之前
                    if (before) {
                        labelType = alarm.getLabelType();
                        lastDate = alarmItem.getScheduledNotificationDateTime();
                    }
                }
            }
        }
        // lastDate is non-null whenever labelType is not -1, since both are set together.
        String bodyText = labelType == -1 ? "服务运行保障您的闹钟稳定运行" : "下个"+ getTypeName(labelType) +"将在"+ CommonUtil.sdf.format(lastDate) +"提醒您";

        isClose = false;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setOngoing(true)
               .setAutoCancel(false)
                .setSmallIcon(R.drawable.res_app_icon)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setContentTitle("智能闹钟时钟")
                .setContentText(bodyText)
                .setTicker("ticker")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);



        Notification notification = builder.build();

        // The manager is fetched once and reused by closeNotification.
        if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);

        return notification;
    }

    /**
     * Channels exist only from API 26; creating the same id again on each call is allowed by the
     * platform.
     */
    private static void createNotificationChannel (Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("常驻通知");
            NotificationManager notificationManagers = context.getSystemService(NotificationManager.class);
            notificationManagers.createNotificationChannel(channel);
        }
    }

    /**
     * 0 and 1 have their own labels; any other value, including -1, gets the third label.
     */
    public static String getTypeName(int type) {
        if (type == 0) {
            return "报时";
        } else if (type == 1) {
            return "闹钟";
        }
        return "提醒";
    }

}
