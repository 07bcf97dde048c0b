package me.carda.awesome_notifications.core.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Do Not Disturb is on while the system filters interruptions in any way.
 */
public class DndUtils {
    public static boolean isDoNotDisturbOn(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int filter = manager.getCurrentInterruptionFilter();
        return filter != NotificationManager.INTERRUPTION_FILTER_ALL
                && filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
    }
}
