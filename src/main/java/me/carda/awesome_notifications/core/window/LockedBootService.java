/*
 * Does all its work synchronously inside one onStartCommand. It goes foreground, points the
 * plugin's static AwesomeNotifications at device-protected storage, and re-arms each alarm in the
 * list CommonUtil reads from there. It then leaves the foreground and stops itself, and this
 * happens whether or not that work threw.
 */
package me.carda.awesome_notifications.core.window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import me.carda.awesome_notifications.AwesomeNotificationsFlutterExtension;
import me.carda.awesome_notifications.AwesomeNotificationsPlugin;
import me.carda.awesome_notifications.core.AwesomeNotifications;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.CommonUtil;

/**
 * Started after a locked boot, before the first unlock: in the foreground under the locked-boot
 * notification, it schedules again the shown alarms that device-protected storage holds, then
 * stops and closes that notification.
 */
public class LockedBootService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Going foreground comes before any other step, and the notification is removed again at
        // the end of this method.
        startForeground(LockedBootNotification.NOTIFICATION_ID, LockedBootNotification.createNotification(this));
        // Credential-protected storage cannot be read before the first unlock, so every read and
        // write below goes through this context.
        Context deContext = createDeviceProtectedStorageContext();
        try {
            AwesomeNotificationsFlutterExtension.initialize();
            AwesomeNotificationsPlugin.awesomeNotifications = new AwesomeNotifications(deContext);
            for (Alarm alarm : new CommonUtil().getShowAlarmList(deContext)) {
                AlarmUtil.setAlarmItem(deContext, alarm);
            }
        } catch (AwesomeNotificationsException e) {
            // A failure skips the remaining alarms only; the service still leaves the foreground
            // and stops below.
            e.printStackTrace();
        }
        stopForeground(true);
        LockedBootNotification.closeNotification();
        stopSelf();
        // The system will not recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
