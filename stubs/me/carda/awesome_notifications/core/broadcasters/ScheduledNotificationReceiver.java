/*
 * Stand-in for the notifications plugin's scheduled-notification receiver: when a schedule comes
 * due, posts the notification and opens the alarm window with the model's JSON as "detail".
 */
package me.carda.awesome_notifications.core.broadcasters;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.xq.pclock.R;

import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.models.NotificationModel;
import me.carda.awesome_notifications.core.window.AlarmWindowActivity;

public class ScheduledNotificationReceiver extends BroadcastReceiver {
    public static final String EXTRA_DETAIL = "detail";

    @Override
    public void onReceive(Context context, Intent intent) {
        String detail = intent.getStringExtra(EXTRA_DETAIL);
        if (detail == null) {
            return;
        }
        NotificationModel model = new NotificationModel().fromJson(detail);
        // The stub drops the stored schedule on every firing, while the real plugin reschedules
        // repeating ones.
        ScheduleManager.removeSchedule(context, String.valueOf(model.content.id));

        Intent window = new Intent(context, AlarmWindowActivity.class);
        window.putExtra(EXTRA_DETAIL, detail);
        window.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(model.content.channelKey, model.content.channelKey,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(model.content.id, new NotificationCompat.Builder(context, model.content.channelKey)
                .setSmallIcon(R.drawable.res_app_icon)
                .setContentTitle(model.content.title)
                .setContentText(model.content.body)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, model.content.id, window,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
        // Opening the alarm window from the receiver is this stub's own step; the real plugin's
        // receiver only posts the notification.
        context.startActivity(window);
    }
}
