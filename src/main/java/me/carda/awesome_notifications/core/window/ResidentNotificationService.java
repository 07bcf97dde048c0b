package me.carda.awesome_notifications.core.window;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xq.pclock.ResidentNotification;

/**
 * Keeps the app in the foreground under the resident notification, which names the next alarm.
 * Each start posts it again with fresh text; stopping the service closes it.
 */
public class ResidentNotificationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(ResidentNotification.NOTIFICATION_ID, ResidentNotification.createNotification(this));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        ResidentNotification.closeNotification();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
