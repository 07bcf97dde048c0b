/*
 * Builds and posts an ongoing, high-priority alarm-category notification that opens the app's
 * launch activity, and cancels it by its fixed id. createNotification registers the channel on
 * Android O and later, posts the notification and keeps the NotificationManager in a static field;
 * closeNotification only works once that field has been set.
 */
package me.carda.awesome_notifications.core.window;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import me.carda.awesome_notifications.R;

public class LockedBootNotification {
    public static final int NOTIFICATION_ID = 2323226; // 自定义ID
    private static final String CHANNEL_ID = "locked_boot_notif";
    private static final String CHANNEL_NAME = "重启通知";

    /**
     * Stays null until createNotification runs; until then closeNotification does nothing.
     */
    public static NotificationManager notificationManager = null; // 延迟初始化
    /**
     * 关闭通知
     */
    public static void closeNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID); // 取消通知
        }
    }

    /**
     * 创建通知
     * @param context 上下文
     * @return 构建的通知对象
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static Notification createNotification(Context context) {
        // The channel must exist before posting on Android O and later; creating it again with the
        // same id does not change its importance.
        createNotificationChannel(context);

        NotificationCompat.Builder  builder = new NotificationCompat.Builder (context, CHANNEL_ID);

        Intent contentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // FLAG_IMMUTABLE keeps other apps from changing the launch intent inside the
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);

        // Ongoing and not auto-cancelled, so the notification stays until closeNotification
        // cancels it.
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.drawable.res_app_icon);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        builder.setTicker("ticker");
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Notification notification = builder.build();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); // 初始化一次
        }
        // Posting with the fixed id replaces any earlier notification from this class.
        notificationManager.notify(NOTIFICATION_ID, notification);
        return notification;
    }

    /**
     * 创建通知渠道
     * @param context 上下文
     */
    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(CHANNEL_NAME);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
